/*
 * Binds the fragment_button_list layout, a RelativeLayout root holding a RecyclerView and a
 * TextView, to typed fields. inflate builds the tree and calls bind, which throws on the first
 * missing id, so a returned binding always holds both views. There is no rootContainer field here,
 * so getRoot is the only way to the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class ButtonListFragmentBinding {
    private final RelativeLayout rootLayout;

    public final RecyclerView list;
    public final TextView textViewExplicacion;

    private ButtonListFragmentBinding(
            RelativeLayout rootLayout,
            RecyclerView list,
            TextView textViewExplicacion
    ) {
        this.rootLayout = rootLayout;
        this.list = list;
        this.textViewExplicacion = textViewExplicacion;
    }

    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates without attaching, then adds the view to parent by hand. parent must be non-null
     * when attachToRoot is true.
     */
    public static ButtonListFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.fragment_button_list, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root is cast inside the constructor call after both lookups. A missing child is
     * therefore reported before a root that is not a RelativeLayout throws ClassCastException.
     */
    public static ButtonListFragmentBinding bind(View rootView) {
        int id;

        id = R.id.list;
        RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (list == null) throwMissingView(rootView, id);

        id = R.id.textViewExplicacion;
        TextView textViewExplicacion = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textViewExplicacion == null) throwMissingView(rootView, id);

        return new ButtonListFragmentBinding((RelativeLayout) rootView, list,
                textViewExplicacion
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
