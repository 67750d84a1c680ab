/*
 * Shows devices as list rows with a phone and a name. The adapter keeps its own list reference:
 * getItem, getCount and getView all read it, and updateItems swaps it and redraws. Recycled rows
 * reuse the text views stored in their tag, so each view is looked up only once.
 */
package app.fennenia

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.domain.Device

class SmartPanicAccountAdapter(private val context: Context, private var items: List<Device>) : ArrayAdapter<Device>(context, R.layout.item_smartpanic_cuenta, items) {


    private class ViewHolder(val phoneLabel: TextView, val nameLabel: TextView)

    /**
     * Reads the adapter's own items, so the result matches getCount even after updateItems
     * replaces the list.
     */
    override fun getItem(position: Int): Device {
        return this.items[position]
    }

    /**
     * Only the reference is replaced; the caller's list is not copied, so later changes to it show
     * up at the next redraw.
     */
    fun updateItems(newList: List<Device>) {
        items = newList
        this.notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * The id is just the position, so it does not follow a device if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder

        // A null convertView means no row is available for reuse: the row is inflated and its
        // holder is stored in the tag. Otherwise the tag set here is read back.
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.item_smartpanic_cuenta, parent, false)
            val phoneLabel = view.findViewById<TextView>(R.id.labelPhone)
            val nameLabel = view.findViewById<TextView>(R.id.labelName)
            holder = ViewHolder(phoneLabel, nameLabel)
            view.tag = holder
        } else {
            holder = view!!.tag as ViewHolder
        }

        val smartPanic: Device = items[position]

        // Both labels are set on every call, so a recycled row never keeps the previous device's
        // texts.
        holder.let {
            it.phoneLabel.text = smartPanic.telefono
            it.nameLabel.text = smartPanic.nombre
        }

        return view
    }
}
