/*
 * Lists two picture sources as tappable rows and passes the tapped row's position to the callback
 * after closing. The views are built in onCreate, so they are created the first time the dialog is
 * shown.
 */
package alarms

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.smartpanics.android.protegida.R

/**
 * Asks where a new picture comes from: 0 = gallery, 1 = camera.
 */
class OptionsDialog(activity: Activity, private val onOption: (Any) -> Unit) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        // The list index is the answer, so this order fixes 0 = gallery and 1 = camera. The Int
        // reaches onOption boxed as Any.
        listOf(R.string.choose_from_gallery, R.string.take_photo).forEachIndexed { index, label ->
            val option = TextView(context)
            option.setText(label)
            option.setPadding(48, 36, 48, 36)
            option.setOnClickListener {
                dismiss()
                onOption(index)
            }
            list.addView(option)
        }
        setContentView(list)
    }
}
