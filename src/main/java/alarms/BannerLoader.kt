package alarms

import android.app.Activity
import android.app.Dialog
import app.ui.binding.CustomLocationDialogBinding
import com.smartpanics.android.protegida.R

/**
 * The dialog that explains why the app needs its permissions. "Configure" answers true, "done"
 * answers false; the caller shows the dialog.
 */
object BannerLoader {

    @JvmStatic
    fun showDialog(activity: Activity, onResult: (Boolean) -> Unit): Dialog {
        val dialog = Dialog(activity)
        val binding = CustomLocationDialogBinding.inflate(activity.layoutInflater)
        binding.tvTitle.setText(R.string.permissions_title)
        binding.tvExplanation.setText(R.string.permissions_explanation)
        binding.btnConfig.setOnClickListener {
            dialog.dismiss()
            onResult(true)
        }
        binding.btnDone.setOnClickListener {
            dialog.dismiss()
            onResult(false)
        }
        dialog.setContentView(binding.root)
        return dialog
    }
}
