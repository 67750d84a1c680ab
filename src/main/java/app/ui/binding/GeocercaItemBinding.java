/*
 * Binds the item_geocerca layout, a LinearLayout root with an ImageView, a TextView, a nested
 * LinearLayout and a SwitchCompat, to typed fields. inflate builds the tree and calls bind, which
 * throws on the first missing id. Field names differ from the ids: imageView comes from
 * imageView1, nameLabel from labelName, titleLayout from layoutTitle and enabledSwitch from
 * scEnabled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class GeocercaItemBinding {
    private final LinearLayout rootLayout;

    public final ImageView imageView;
    public final TextView nameLabel;
    public final SwitchCompat enabledSwitch;

    /**
     * Three of the parameters are LinearLayout (rootLayout, rootContainer, titleLayout), so their
     * order must match the call in bind exactly. The compiler cannot catch a swap.
     */
    private GeocercaItemBinding(
            LinearLayout rootLayout,
            ImageView imageView,
            TextView nameLabel,
            LinearLayout rootContainer,
            LinearLayout titleLayout,
            SwitchCompat enabledSwitch
    ) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.nameLabel = nameLabel;
        this.rootContainer = rootContainer;
        this.titleLayout = titleLayout;
        this.enabledSwitch = enabledSwitch;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Both hold views that bind passes in. rootContainer is the same object as rootLayout.
     */
    public final LinearLayout rootContainer;
    public final LinearLayout titleLayout;

    /**
     * Inflates without attaching, then adds the view to parent by hand when requested. parent must
     * be non-null in that case.
     */
    public static GeocercaItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.item_geocerca, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GeocercaItemBinding bind(View rootView) {
        int id;

        id = R.id.imageView1;
        ImageView imageView1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView1 == null) throwMissingView(rootView, id);

        id = R.id.labelName;
        TextView labelName = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (labelName == null) throwMissingView(rootView, id);

        // The root is cast before the last two lookups. A root that is not a LinearLayout throws
        // ClassCastException before layoutTitle and scEnabled are checked.
        LinearLayout rootLayout = (LinearLayout) rootView;

        id = R.id.layoutTitle;
        LinearLayout layoutTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (layoutTitle == null) throwMissingView(rootView, id);

        id = R.id.scEnabled;
        SwitchCompat switchEnabled = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
        if (switchEnabled == null) throwMissingView(rootView, id);

        // rootLayout is passed twice, filling the private rootLayout and the public rootContainer
        // with the same view.
        return new GeocercaItemBinding(
                rootLayout,
                imageView1,
                labelName,
                rootLayout,
                layoutTitle,
                switchEnabled
        );
    }

    /**
     * Always throws NullPointerException naming the missing id, for example one ending in
     * id/scEnabled. It never returns.
     */
    private static void throwMissingView(View rootView, int missingId) {
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
