/*
 * Binds alarm buttons into a grid. The span and the available height come through the setters,
 * which do not redraw, so new values apply only from the next bind. Each bound row sizes itself
 * from the item count. It shows the bundled icon at once and replaces it with a remote icon when
 * one is given. Touch and long press are routed to the listener.
 */
package app.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.protegida.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm buttons. Touching a button reports pressed/released; holding it (long press) reports
 * a click, which is what raises the alarm. The available height is shared by the rows of the grid
 * (one row per button up to three, else three rows); a button spanning two columns lays out its
 * icon and name side by side.
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.ViewHolder> {

    public interface AlarmAdapterListener {
        void onAlarmClick(AlarmItem alarm);

        void onAlarmPressed(AlarmItem alarm);

        void onAlarmReleased(AlarmItem alarm);
    }

    private final Context context;
    private final AlarmAdapterListener listener;
    private List<AlarmItem> items = new ArrayList<>();
    private int spanSize = 1;
    /**
     * Total pixel height for the grid. At 0 the inflated layout keeps its own height.
     */
    private int layoutHeight;

    public AlarmAdapter(Context context, AlarmAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    public void setItems(List<AlarmItem> items) {
        // The list is kept as given, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alarm, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlarmItem item = items.get(position);
        // The row count is the item count capped at three, and at least one, so the division below
        // never divides by zero. For example, 2 items in 900 px give 450 px each; 7 items give 300
        // px each.
        int rows = items.size() <= 3 ? Math.max(items.size(), 1) : 3;
        if (layoutHeight > 0) {
            holder.itemView.getLayoutParams().height = layoutHeight / rows;
        }
        holder.content.setOrientation(spanSize == 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        holder.card.setCardBackgroundColor(item.getColor());
        holder.name.setText(item.getName());
        // Cancels any load still running for this recycled view, so an earlier item's remote icon
        // cannot land on this row.
        Picasso.get().cancelRequest(holder.icon);
        // The bundled icon is set first, so a row without a remote icon never keeps a recycled
        // one. It also serves as the placeholder while loading.
        holder.icon.setImageResource(item.getIcon());
        if (item.getIconResource() != null && !item.getIconResource().isEmpty()) {
            Picasso.get().load(item.getIconResource()).placeholder(item.getIcon()).into(holder.icon);
        }
        holder.itemView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.onAlarmPressed(item);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                listener.onAlarmReleased(item);
            }
            // Returning false leaves the touch unconsumed, so long-press detection still runs and
            // onAlarmClick can fire after onAlarmPressed.
            return false;
        });
        holder.itemView.setOnLongClickListener(v -> {
            listener.onAlarmClick(item);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CardView card;
        final LinearLayout content;
        final ImageView icon;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            // The inflated root is cast to CardView, so the item_alarm layout's root must be a
            // CardView.
            card = (CardView) view;
            content = view.findViewById(R.id.alarmContent);
            icon = view.findViewById(R.id.alarmIcon);
            name = view.findViewById(R.id.alarmName);
        }
    }
}
