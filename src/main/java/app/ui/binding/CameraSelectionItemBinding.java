/*
 * Gives typed access to the check box, image view and two text views of the camera_selection_item
 * layout. inflate builds a new view tree and passes it to bind. bind can also take a root that
 * already exists. It looks up each child by id in a fixed order and then either builds the holder
 * or throws an exception naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.smartpanics.android.protegida.R;

public final class CameraSelectionItemBinding {
    /**
     * Returned by getRoot. bind casts the given root to ConstraintLayout, so a root of any other
     * type fails with a ClassCastException before any holder is built.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final ImageView ivCamSelection;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    private CameraSelectionItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull CheckBox checkBox, @NonNull ImageView ivCamSelection,
            @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.ivCamSelection = ivCamSelection;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Always inflates with attach set to false, so parent only supplies layout parameters, and
     * adds the root by hand when asked. Passing attachToParent as true therefore needs a non-null
     * parent.
     */
    @NonNull
    public static CameraSelectionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.camera_selection_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraSelectionItemBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it still identifies the view
        // that was missing.
        int id;
        missingId: {
            id = R.id.checkBox;
            CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.ivCamSelection;
            ImageView ivCamSelection = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivCamSelection == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            TextView tvSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new CameraSelectionItemBinding((ConstraintLayout) rootView, checkBox,
                    ivCamSelection, tvSubtitle, tvTitle);
        }
        // Example: if checkBox is found but ivCamSelection is not, id still equals
        // R.id.ivCamSelection, and the message ends with the resource name id/ivCamSelection.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
