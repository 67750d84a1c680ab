/*
 * Builds a plain message dialog in code, with no layout file: an optional title, the message, then
 * a right-aligned row of buttons. Each button dismisses the dialog before it reports, so the
 * callback runs while the dialog is already closing. A null callback only closes the dialog.
 */
package alarms;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smartpanics.android.protegida.R;

/**
 * A message with an accept button and, when asked for, a cancel button. The callback gets
 * Boolean.TRUE on accept and Boolean.FALSE on cancel.
 */
public class ConfirmDialog extends Dialog {

    public interface Callback {
        void onResult(Object result);
    }

    public ConfirmDialog(Context context, String title, String message, boolean withCancel, String button, Callback callback) {
        super(context);
        // 16 dp converted to pixels. For example, density 2.0 gives 32 px of padding around the
        // content and 16 px above the message.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        // A null or empty title adds no title view, so the message comes first.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            root.addView(titleView);
        }
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setPadding(0, pad / 2, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Cancel is added before accept, so with END gravity it sits to the left of accept.
        if (withCancel) {
            Button cancel = new Button(context);
            cancel.setText(R.string.cancel);
            cancel.setOnClickListener(v -> {
                dismiss();
                if (callback != null) callback.onResult(Boolean.FALSE);
            });
            buttons.addView(cancel);
        }
        Button accept = new Button(context);
        // A null or empty label falls back to the accept string.
        accept.setText(TextUtils.isEmpty(button) ? context.getString(R.string.accept) : button);
        accept.setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.onResult(Boolean.TRUE);
        });
        buttons.addView(accept);
        root.addView(buttons);
        setContentView(root);
    }
}
