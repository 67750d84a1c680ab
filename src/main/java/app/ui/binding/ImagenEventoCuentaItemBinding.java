/*
 * Binds the item_imagen_evento_cuenta layout, a LinearLayout root with two TextViews and a
 * RelativeLayout, to typed fields. inflate builds the tree and calls bind. bind checks labelFecha,
 * labelName and layoutColor in that order and throws on the first one missing. There is no
 * rootContainer field, so getRoot is the only way to the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class ImagenEventoCuentaItemBinding {
    private final LinearLayout rootLayout;

    public final TextView labelFecha;
    public final TextView labelName;
    public final RelativeLayout layoutColor;

    private ImagenEventoCuentaItemBinding(
            LinearLayout rootLayout,
            TextView labelFecha,
            TextView labelName,
            RelativeLayout layoutColor
    ) {
        this.rootLayout = rootLayout;
        this.labelFecha = labelFecha;
        this.labelName = labelName;
        this.layoutColor = layoutColor;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates without attaching, so the layout's own root is returned, then adds it to parent
     * when attachToRoot is true. parent must be non-null in that case.
     */
    public static ImagenEventoCuentaItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.item_imagen_evento_cuenta, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImagenEventoCuentaItemBinding bind(View rootView) {
        int id;

        id = R.id.labelFecha;
        TextView labelFecha = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (labelFecha == null) throwMissingView(rootView, id);

        id = R.id.labelName;
        TextView labelName = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (labelName == null) throwMissingView(rootView, id);

        id = R.id.layoutColor;
        RelativeLayout layoutColor = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (layoutColor == null) throwMissingView(rootView, id);

        // The root is cast after all three lookups, so a missing child is reported before a wrong
        // root type throws ClassCastException.
        return new ImagenEventoCuentaItemBinding((LinearLayout) rootView, labelFecha,
                labelName, layoutColor
        );
    }

    /**
     * Always throws NullPointerException with the missing id's resource name. It never returns.
     */
    private static void throwMissingView(View rootView, int missingId) {
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
