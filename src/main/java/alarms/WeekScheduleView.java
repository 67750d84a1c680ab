/*
 * Draws a weekly timetable: one header row of hour labels and seven day rows, each split into
 * eight three-hour columns after a label column. Each Schedule turns into a ScheduleSpan with
 * fractional open and close hours. onDraw paints the background, then the green bars, then the
 * grid on top. onMeasure fixes the height at eight rows and rounds the width down to a multiple of
 * nine columns, so columns line up with whole pixels.
 */
package alarms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.Schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeekScheduleView extends View {
    /**
     * Column 0 holds day names. Columns 1 to 8 each cover 3 hours, so together they cover 24.
     */
    private final int columnCount = 9;
    /**
     * Row 0 holds the hour labels, and rows 1 to 7 hold the days.
     */
    private final int rowCount = 8;

    private List<ScheduleSpan> spans = new ArrayList<>();
    /**
     * rowHeight is set once in initPaints. columnWidth is worked out again from the canvas width
     * in every draw method.
     */
    int rowHeight, columnWidth;
    private Paint barPaint, backgroundPaint, gridPaint, labelPaint, minorGridPaint;
    private int labelHeight;
    private String[] dayNames;

    public WeekScheduleView(Context context, List<Schedule> schedule) {
        super(context);

        for (Schedule s : schedule) {
            spans.add(new ScheduleSpan(s));
        }

        initPaints(context);
    }

    private void drawBackground(Canvas canvas) {
        int h = canvas.getHeight();
        int w = canvas.getWidth();

        columnWidth = w / columnCount;

        canvas.drawRect(0,0,w,h,backgroundPaint);
    }

    /**
     * Each hour is a third of a column. For example, on a 900 px canvas a column is 100 px and an
     * hour is about 33.3 px, so a 08:30 start begins at 100 + round(8.5 × 33.3) = 383.
     */
    private void drawSchedules(Canvas canvas) {
        int w = canvas.getWidth();

        columnWidth = w / columnCount;
        float hourWidth = columnWidth / 3f;

        for (ScheduleSpan s : spans) {
            // Day value d is drawn in row d, which carries dayNames[d - 1], so 1 is the Sunday
            // row. A span with a close day before its open day draws nothing.
            for (int i = s.getSchedule().getDiaApertura(); i <= s.getSchedule().getDiaCierre(); i++) {
                int top = i * rowHeight;
                // The first day runs from the start time to the right edge, the last day runs from
                // the hour grid's left edge to the end time, and days in between are filled
                // across. A single-day span uses both times.
                canvas.drawRect(columnWidth + (i == s.getSchedule().getDiaApertura() ? Math.round(s.getStart() * hourWidth) : 0), top, columnWidth + (i == s.getSchedule().getDiaCierre() ? Math.round(s.getEnd() * hourWidth) : w), top + rowHeight, barPaint);
            }
        }
    }

    private void drawGrid(Canvas canvas) {
        int h = canvas.getHeight();
        int w = canvas.getWidth();

        columnWidth = w / columnCount;
        int hourWidth = columnWidth / 3;
        int padding = dp(4);

        // Columns
        for (int i = 0; i < columnCount; i++) {
            float lineX = i * columnWidth;
            canvas.drawLine(lineX,0, lineX,h,gridPaint);
            if (i > 0) {
                // Labels read 00:00, 03:00 and so on up to 21:00 for columns 1 to 8.
                String label = String.format(Locale.US,"%02d:00", (i - 1) * 3);
                // Half of the height of "A" is added to the row middle so that the baseline
                // roughly centres the text vertically.
                canvas.drawText(label, lineX + padding / 2, rowHeight / 2 + labelHeight / 2, labelPaint);
                for (int j = 1; j < 3; j++) {
                    float lineX2 = lineX + (hourWidth * j);
                    // Minor lines mark the 1-hour and 2-hour points inside each column. They start
                    // below the header row.
                    canvas.drawLine(lineX2, rowHeight, lineX2, h, minorGridPaint);
                }
            }
        }

        // Rows
        for (int i = 0; i < rowCount; i++) {
            float lineY = i * rowHeight;
            canvas.drawLine(0, lineY, w, lineY,gridPaint);
            // The bounds check keeps the loop from indexing past the seven day names.
            if (i > 0 && i - 1 < dayNames.length) {
                canvas.drawText(dayNames[i - 1], padding, lineY + rowHeight / 2 + labelHeight / 2, labelPaint);
            }

        }
    }

    private void initPaints(Context context) {
        // Twenty dp per row gives a fixed total height of eight rows.
        rowHeight = dp(20);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setAntiAlias(true);

        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(ContextCompat.getColor(context, R.color.horarioGreen));
        barPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(dp(10));
        labelPaint.setAntiAlias(true);
        Rect bounds = new Rect();
        // Measures a capital letter to get the text height used to centre labels in their rows.
        labelPaint.getTextBounds("A",0,1,bounds);
        labelHeight = bounds.height();

        minorGridPaint = new Paint();
        minorGridPaint.setStyle(Paint.Style.FILL);
        minorGridPaint.setColor(Color.BLACK);
        minorGridPaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(Color.BLACK);
        gridPaint.setAntiAlias(true);

        dayNames = new String[7];
        dayNames[0] = context.getString(R.string.sunday);
        dayNames[1] = context.getString(R.string.monday);
        dayNames[2] = context.getString(R.string.tuesday);
        dayNames[3] = context.getString(R.string.wednesday);
        dayNames[4] = context.getString(R.string.thursday);
        dayNames[5] = context.getString(R.string.friday);
        dayNames[6] = context.getString(R.string.saturday);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, 20 at density 2.625 gives
     * (int)(52.5 + 0.5) = 53.
     */
    int dp(int size) {
        float d = RenvaTroApplication.instance.getResources().getDisplayMetrics().density;
        return (int) ((size * d) + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid is drawn last so its lines and labels stay visible over the bars.
        drawBackground(canvas);

        drawSchedules(canvas);

        drawGrid(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 1000 px gives 1000 % 9 = 1, so the width becomes 999 and each column is
        // exactly 111 px.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int horizontalPad = width % columnCount;
        int w = ((width - horizontalPad) / columnCount) * columnCount;
        int h = rowHeight * rowCount;
        setMeasuredDimension(w, h);
    }

    private static class ScheduleSpan {
        Schedule schedule;
        float start, end;

        public ScheduleSpan(Schedule schedule) {
            this.schedule = schedule;
            start = parseTime(schedule.getHoraApertura());
            end = parseTime(schedule.getHoraCierre());
        }

        /**
         * Expects "H:mm" text and returns fractional hours, so "17:45" gives 17.75. Text without a
         * colon or with non-numbers throws while the view is being built.
         */
        private float parseTime(String time) {
            String[] vals = time.split(":");
            return Integer.parseInt(vals[0]) + Integer.parseInt(vals[1]) / 60f;
        }

        public float getEnd() {
            return end;
        }

        public float getStart() {
            return start;
        }

        public Schedule getSchedule() {
            return schedule;
        }
    }
}
