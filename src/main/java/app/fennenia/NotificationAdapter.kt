/*
 * Feeds a ListView with two titled sections: a header at position 0, the notification rows, a
 * second header, then the mail event rows. Positions are mapped by arithmetic on the two list
 * sizes, with headerPosition marking the second header. setNotifications and setEvents replace a
 * list and call notifyDataSetChanged, so the list asks again for getCount, getItemViewType and
 * getView. getView inflates one of two layouts and keeps its labels in a holder stored in the
 * view's tag.
 */
package app.fennenia

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccBaseItem
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccNotification
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccNotificationMail
import java.text.SimpleDateFormat
import java.util.Locale

class NotificationAdapter(context: Context, list: List<AwccBaseItem>) :
    ArrayAdapter<AwccBaseItem>(context, R.layout.item_notificacion_cuenta, list) {

    /**
     * Holds the rows shown after the first header; setNotifications replaces it and moves
     * headerPosition.
     */
    private var notifications: List<AwccBaseItem> = list
    /**
     * Position of the second header; it stays 1 when there are no notifications, so both headers
     * sit at positions 0 and 1.
     */
    private var headerPosition = 1

    /**
     * Null until setEvents is called; while null, no mail rows are counted or shown.
     */
    private var events: List<AwccNotificationMail>? = null
    /**
     * Formats dates as day/month/year with a 12-hour clock and AM/PM marker, in US locale.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.US)

    /**
     * Maps a list position to its data item, skipping the two header slots. With 3 notifications
     * and 2 events, positions 1–3 give notifications[0..2], position 4 is the second header, and
     * position 5 gives events[5 - 3 - 2] = events[0]. Header positions return null.
     */
    override fun getItem(position: Int): AwccBaseItem? {
        return if (position >= 1 && position <= notifications.size) {
            notifications[position - 1]
        } else if (position > notifications.size + 1 && events != null) {
            events!![position - notifications.size - 2]
        } else {
            null
        }
    }

    fun setEvents(newList: List<AwccNotificationMail>) {
        this.events = newList
        notifyDataSetChanged()
    }

    fun setNotifications(newList: List<AwccNotification>) {
        this.notifications = newList
        // Example: 3 notifications put the second header at position 4, right after the rows at
        // 1–3.
        this.headerPosition = if (newList.isEmpty()) 1 else 1 + notifications.size
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // Two header rows plus both lists, so 3 notifications and 2 events give 7 rows; with no
        // events set, only the headers and notifications are counted.
        return 2 + notifications.size + (if (events == null) 0 else events!!.size)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returns 0 for headers, 1 for notification rows and 2 for mail rows. getView uses this to
     * pick the layout and holder, and the ListView uses it to hand back only a recycled view of
     * the same type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 || position == headerPosition) {
            0 // Header view
        } else if (!notifications.isEmpty() && position < notifications.size + 1) {
            1 // Notifications
        } else if (events != null && position > headerPosition) {
            2 // Mails
        } else {
            0 // Any other position is treated as a header
        }

    }

    /**
     * Must cover the three values getItemViewType returns, so recycled views are kept apart by
     * type.
     */
    override fun getViewTypeCount(): Int {
        return 3
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val view: View
        val viewHolder: Any?

        if (convertView == null) {
            // Types 1 and 2 share the notification layout and ItemViewHolder; only type 0 gets the
            // header layout.
            viewHolder = if (getItemViewType(position) == 0) {
                view = inflater.inflate(R.layout.item_evento_header, parent, false)
                val titleLabel = view.findViewById<TextView>(R.id.labelGroup)
                HeaderViewHolder(titleLabel)
            } else {
                view = inflater.inflate(R.layout.item_notificacion_cuenta, parent, false)
                val descriptionLabel = view.findViewById<TextView>(R.id.labelDescription)
                val statusLabel = view.findViewById<TextView>(R.id.labelEstado)
                val dateTimeLabel = view.findViewById<TextView>(R.id.labelDateTime)
                ItemViewHolder(descriptionLabel, statusLabel, dateTimeLabel)
            }
            // The holder in the tag lets a recycled view skip the findViewById lookups.
            view.tag = viewHolder
        } else {
            view = convertView
            // The cast depends on the recycled view having the same type as this position.
            if (getItemViewType(position) == 0) {
                viewHolder = view.tag as HeaderViewHolder
            } else {
                viewHolder = view.tag as ItemViewHolder
            }
        }

        when (getItemViewType(position)) {
            1 -> {
                // Notification rows start at position 1, so the offset is the single header above
                // them.
                val notification = notifications[position - 1] as AwccNotification
                val itemViewHolder = viewHolder as ItemViewHolder
                itemViewHolder.descriptionLabel.text =
                    context.getString(R.string.destination) + ": " + notification.destino
                // State "0" shows the pending label; any other state leaves it blank.
                itemViewHolder.statusLabel.text = if (notification.estado == "0") context.getString(R.string.pending) else ""
                itemViewHolder.dateTimeLabel.text = if (notification.getFecha() == null) "" else dateFormat.format(notification.getFecha())
            }
            2 -> {
                // Subtracts both header rows and the notification rows: with 3 notifications,
                // position 5 maps to event 0, and with none, mail rows start at position 2.
                val eventPos = position - 2 - (if (notifications.isEmpty()) 0 else notifications.size)
                val notification = events?.get(eventPos)
                if (notification != null) {
                    val itemViewHolder = viewHolder as ItemViewHolder
                    itemViewHolder.descriptionLabel.text = context.getString(R.string.destination) + ": " + notification.destino
                    // Only state "C" shows the complete label.
                    itemViewHolder.statusLabel.text = if (notification.estado == "C") context.getString(R.string.complete_android) else ""
                    itemViewHolder.dateTimeLabel.text = if (notification.fecha == null) "" else dateFormat.format(notification.fecha!!)
                }
            }
            0 -> {
                val headerViewHolder = viewHolder as HeaderViewHolder
                // Position 0 gets the SMS section title; every other header position gets the
                // email title.
                headerViewHolder.titleLabel.text = context.getString(if (position == 0) R.string.awcc_sms_android else R.string.email_android)
            }
        }

        return view
    }

    private class HeaderViewHolder(val titleLabel: TextView)

    private class ItemViewHolder(val descriptionLabel: TextView, val statusLabel: TextView, val dateTimeLabel: TextView)
}
