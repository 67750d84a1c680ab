/*
 * Renders a mixed list: header Eventos become day separators and the rest become event rows. Two
 * view types keep each kind's recycled views apart. setData swaps the rows and the historic flag
 * together, because the flag changes what the status line shows.
 */
package app.events

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.domain.model.Evento
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Event history rows of one account: a day header row for each header Evento, else the event's
 * code and description on its colour, its time and who reported it. In the historic report the
 * zone is shown with the user. Keeps its own copy of the rows.
 */
class EventsAdapter(
    private val context: Context,
    events: ArrayList<Evento>,
    private var historicReport: Boolean
) : BaseAdapter() {

    private val items = ArrayList(events)
    /**
     * Shows time of day only; the day itself is shown by the header rows.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    fun setData(events: List<Evento>, historicReport: Boolean) {
        items.clear()
        items.addAll(events)
        this.historicReport = historicReport
        notifyDataSetChanged()
    }

    fun addItem(evento: Evento) {
        items.add(evento)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Evento = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    /**
     * Must match the layout chosen in getView: 0 for a header, 1 for an event. That way the
     * convertView handed back is of the matching layout.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].isHeader) 0 else 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val evento = items[position]
        val header = evento.isHeader
        val view = convertView ?: LayoutInflater.from(context).inflate(
            if (header) R.layout.item_evento_header else R.layout.item_evento, parent, false
        )
        if (header) {
            view.findViewById<TextView>(R.id.labelGroup).text = evento.day
            return view
        }
        view.findViewById<TextView>(R.id.labelDescription).text = "${evento.codigo} - ${evento.descripcion}"
        view.findViewById<TextView>(R.id.labelDateTime).text =
            evento.fechaHoraDate?.let { timeFormat.format(it) } ?: ""
        val user = evento.cnombreOrUsuarioNombre ?: ""
        view.findViewById<TextView>(R.id.labelEstado).text =
            if (historicReport) listOfNotNull(evento.zona ?: evento.zonaAlt, user).joinToString(" - ") else user
        // OR-ing with black forces full alpha. For example, a colour of 0x00FF0000 becomes opaque
        // red, 0xFFFF0000.
        view.findViewById<View>(R.id.viewColor).setBackgroundColor(Color.BLACK or evento.backgroundColorMod)
        return view
    }
}
