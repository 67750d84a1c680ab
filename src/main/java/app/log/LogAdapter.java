/*
 * Fills the rows of a list of schedule log entries. Each row shows the entry's date and time, its
 * action text, an alarm icon picked from the entry's name, and a map icon that depends on the
 * entry's JSON payload. getView reuses recycled rows through a ViewHolder kept as the row's tag,
 * clears every view, then fills it from the entry at that position. Custom fire and assistance
 * names come from the application's shared config data. Gson parses the JSON payload into a
 * location packet or an event packet, depending on the name.
 */
package app.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.schedule.ScheduleEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.net.EventPacket;
import app.net.LocationPacket;

public class LogAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports an empty list.
     */
    List<ScheduleEntry> items;
    Context context;

    public LogAdapter(Context pContext, List<ScheduleEntry> pObjects) {
        super();
        items = pObjects;
        context = pContext;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an entry when the list changes.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so rows do not react as list items.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Lookups run only when a row is first inflated; a recycled row gets its cached views back
        // from the tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_log, null);

            holder = new ViewHolder();
            holder.dayLabel = convertView.findViewById(R.id.labelDay);
            holder.hourLabel = convertView.findViewById(R.id.labelHour);
            holder.actionLabel = convertView.findViewById(R.id.labelAction);
            holder.alarmIcon = convertView.findViewById(R.id.alarmIcon);
            holder.mapIcon = convertView.findViewById(R.id.mapIcon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // Clear the row first so a recycled row shows nothing of the previous entry.
            holder.dayLabel.setText("");
            holder.hourLabel.setText("");
            holder.actionLabel.setText("");
            holder.alarmIcon.setVisibility(View.GONE);
            holder.mapIcon.setVisibility(View.GONE);
            holder.mapIcon.setOnClickListener(null);
            // populate the data in the listitem views
            String sDate = items.get(position).getDay() + items.get(position).getHour();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat formatterShort = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat formatterHour = new SimpleDateFormat("HH:mm:ss");
            try {
                Date date;
                // If parsing fails, the catch leaves both date labels blank and the rest of the
                // row is still filled.
                date = formatter.parse(sDate);
                holder.dayLabel.setText(formatterShort.format(date));
                holder.hourLabel.setText(formatterHour.format(date));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String action = items.get(position).getAction();
            // An empty action falls back to the entry name. A null action or name throws into the
            // outer catch, which leaves the later views in their cleared state.
            if (action.equals(""))
                action = items.get(position).getName();
            holder.actionLabel.setText(action);

            String sName = items.get(position).getName();
            if (!sName.equals("")) {
                holder.alarmIcon.setVisibility(View.VISIBLE);
                // Name prefixes are checked in this order, and the first match wins: FIRE, the
                // configured fire button name, ASSISTANCE or the configured assist name, ON MY
                // WAY, then SOS. For example, a name like "SOS 2" gets the SOS icon, while
                // "TRACKER" matches nothing and hides the icon.
                if (sName.startsWith("FIRE")) {
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_log_fire));
                } else if (RenvaTroApplication.appConfigData.getFireButtonName() != null && !RenvaTroApplication.appConfigData.getFireButtonName().equals("") && sName.startsWith(RenvaTroApplication.appConfigData.getFireButtonName())) {
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_log_custom_alarm));
                } else if (sName.startsWith("ASSISTANCE") || (RenvaTroApplication.appConfigData.getAssistName() != null && !RenvaTroApplication.appConfigData.getAssistName().equals("") && sName.startsWith(RenvaTroApplication.appConfigData.getAssistName()))) {
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_log_assistance));
                } else if (sName.startsWith("ON MY WAY")) {
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_log_on_my_way));
                } else if (sName.startsWith("SOS")) {
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_log_sos));
                } else {
                    holder.alarmIcon.setVisibility(View.GONE);
                }
            } else {
                holder.alarmIcon.setVisibility(View.GONE);
            }

            // The map icon shows only when a payload exists. Names starting with TRACKER are read
            // as a location packet, and all others as an event packet.
            if (items.get(position).getJson() != null && !items.get(position).getJson().equals("")) {
                if (sName.startsWith("TRACKER")) {
                    // Only fields marked with Gson's Expose annotation are read from the JSON.
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();
                    LocationPacket packet = gson.fromJson(items.get(position).getJson(), LocationPacket.class);

                    holder.mapIcon.setVisibility(View.VISIBLE);
                    holder.mapIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();
                    EventPacket packet = gson.fromJson(items.get(position).getJson(), EventPacket.class);

                    // An event whose method is OFF keeps the map icon hidden. A null method throws
                    // into the outer catch.
                    if (packet.getMethod().equals("OFF")) {
                        holder.mapIcon.setVisibility(View.GONE);
                    } else {
                        holder.mapIcon.setVisibility(View.VISIBLE);
                        holder.mapIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
            } else {
                holder.mapIcon.setVisibility(View.GONE);
                holder.mapIcon.setOnClickListener(null);
            }


        } catch (Exception e) {
            // Any failure while filling the row is only logged, and the row is still returned in
            // whatever partly filled state it reached.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        TextView dayLabel;
        TextView hourLabel;
        TextView actionLabel;
        ImageView alarmIcon;
        ImageView mapIcon;
    }
}
