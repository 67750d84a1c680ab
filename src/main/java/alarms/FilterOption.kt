package alarms

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One choice of the location filter list: its title and the id the filter screen acts on. The
 * selected option is highlighted.
 */
open class FilterOption(context: Context, val title: String, val filterId: Int) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        isClickable = true
        addView(TextView(context).apply { text = title })
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setBackgroundColor(if (selected) Color.LTGRAY else Color.TRANSPARENT)
    }
}
