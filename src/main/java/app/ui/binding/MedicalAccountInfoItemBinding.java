/*
 * Gives typed access to the views of the item_info_medica_cuenta layout: a LinearLayout root with
 * an arrow container, an icon, name and number labels and a first-row layout. inflate builds the
 * layout and passes the root to bind. bind looks up the five children by id, returning the holder
 * only when all exist and throwing otherwise.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * View binding para el layout item_info_medica_cuenta.
 */
public final class MedicalAccountInfoItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout layoutArrow;

    @NonNull
    public final ImageView imageIcon;

    @NonNull
    public final TextView labelName;

    @NonNull
    public final TextView labelNumber;

    @NonNull
    public final LinearLayout layoutFirstRow;

    /**
     * Used only by bind. labelName and labelNumber are both TextViews, so swapping their positions
     * here or at the call compiles and crosses the two labels.
     */
    private MedicalAccountInfoItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull RelativeLayout layoutArrow,
            @NonNull ImageView imageIcon,
            @NonNull TextView labelName,
            @NonNull TextView labelNumber,
            @NonNull LinearLayout layoutFirstRow) {
        this.rootView = rootView;
        this.layoutArrow = layoutArrow;
        this.imageIcon = imageIcon;
        this.labelName = labelName;
        this.labelNumber = labelNumber;
        this.layoutFirstRow = layoutFirstRow;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static MedicalAccountInfoItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches. parent gives layout parameters, and addView attaches only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_info_medica_cuenta, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MedicalAccountInfoItemBinding bind(@NonNull View view) {
        // Holds the id of the lookup in progress, so a break leaves it pointing at the missing
        // view.
        int id;
        missingId:
        {
            // arrow_layout fills layoutArrow and imageView1 fills imageIcon. labelName and
            // labelNumber keep their names, and layout_first_row fills layoutFirstRow.
            id = R.id.arrow_layout;
            RelativeLayout layoutArrow = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (layoutArrow == null) {
                break missingId;
            }

            id = R.id.imageView1;
            ImageView imageIcon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageIcon == null) {
                break missingId;
            }

            id = R.id.labelName;
            TextView labelName = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelName == null) {
                break missingId;
            }

            id = R.id.labelNumber;
            TextView labelNumber = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelNumber == null) {
                break missingId;
            }

            id = R.id.layout_first_row;
            LinearLayout layoutFirstRow = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutFirstRow == null) {
                break missingId;
            }

            // Unchecked cast of the root: anything other than a LinearLayout throws
            // ClassCastException here.
            return new MedicalAccountInfoItemBinding((LinearLayout) view, layoutArrow, imageIcon,
                    labelName, labelNumber, layoutFirstRow);
        }
        // Only a break reaches this line, and id then names the first of the five lookups, in the
        // order above, that returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
