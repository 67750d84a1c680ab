/*
 * Gives typed access to the views of the item_llamada_cuenta layout. inflate builds the layout and
 * hands its root to bind, and bind can also take a view inflated elsewhere. bind resolves five
 * children by id and returns a holder only when all of them are found; otherwise it throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * View binding para el layout item_llamada_cuenta.
 */
public final class CallItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout layoutTitle;

    @NonNull
    public final TextView labelDateTime;

    @NonNull
    public final TextView labelInfo;

    @NonNull
    public final TextView labelName;

    @NonNull
    public final LinearLayout layoutFirstRow;

    /**
     * Reached only from bind, after every lookup has succeeded. Arguments are positional and three
     * of them are TextViews, so reordering them here or in bind would swap labels with no compile
     * error.
     */
    private CallItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView labelDateTime,
            @NonNull TextView labelInfo,
            @NonNull TextView labelName,
            @NonNull LinearLayout layoutFirstRow,
            @NonNull RelativeLayout layoutTitle) {
        this.rootView = rootView;
        this.labelDateTime = labelDateTime;
        this.labelInfo = labelInfo;
        this.labelName = labelName;
        this.layoutFirstRow = layoutFirstRow;
        this.layoutTitle = layoutTitle;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static CallItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so parent only supplies layout parameters. addView below
        // attaches the root only when asked, and always before bind runs.
        View root = inflater.inflate(R.layout.item_llamada_cuenta, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CallItemBinding bind(@NonNull View view) {
        // Assigned before each lookup so that, after a break, it still holds the id that was not
        // found.
        int id;
        missingId:
        {
            id = R.id.labelDateTime;
            TextView labelDateTime = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelDateTime == null) {
                break missingId;
            }

            id = R.id.labelInfo;
            TextView labelInfo = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelInfo == null) {
                break missingId;
            }

            id = R.id.labelName;
            TextView labelName = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelName == null) {
                break missingId;
            }

            id = R.id.layout_first_row;
            LinearLayout layoutFirstRow = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutFirstRow == null) {
                break missingId;
            }

            id = R.id.layoutTitle;
            RelativeLayout layoutTitle = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (layoutTitle == null) {
                break missingId;
            }

            // Unchecked cast: a root that is not a LinearLayout throws ClassCastException here
            // instead of the missing-view exception.
            return new CallItemBinding((LinearLayout) view, labelDateTime,
                    labelInfo, labelName, layoutFirstRow, layoutTitle);
        }
        // Lookups stop at the first null. If labelInfo and labelName are both missing, the message
        // names only labelInfo's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
