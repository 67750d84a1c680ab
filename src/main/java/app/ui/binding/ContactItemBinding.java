/*
 * Binds one item_contacto_cuenta row under a LinearLayout root. bind finds an image view and three
 * text labels, stores them as public fields and throws on the first absent id. inflate creates the
 * row from its layout and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class ContactItemBinding {
    private final LinearLayout rootView;

    public final ImageView imageView;
    public final TextView listLabel;
    public final TextView nameLabel;
    public final TextView phoneLabel;

    private ContactItemBinding(LinearLayout rootView, ImageView imageView, TextView listLabel,
            TextView nameLabel, TextView phoneLabel) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.listLabel = listLabel;
        this.nameLabel = nameLabel;
        this.phoneLabel = phoneLabel;
    }

    @NonNull
    public static ContactItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order imageView1, labelLista, labelName, labelPhone, and id tracks
        // the current one so the exception can name whichever is absent.
        id = R.id.imageView1;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            id = R.id.labelLista;
            TextView listLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (listLabel != null) {
                id = R.id.labelName;
                TextView nameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (nameLabel != null) {
                    id = R.id.labelPhone;
                    TextView phoneLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (phoneLabel != null) {
                        // listLabel, nameLabel and phoneLabel are all TextViews, so their order
                        // here must match the constructor; a swap would compile but mislabel
                        // fields.
                        return new ContactItemBinding((LinearLayout) rootView, imageView, listLabel, nameLabel, phoneLabel);
                    }
                }
            }
        }
        // For example, a row lacking labelPhone passes three checks and reports the labelPhone
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ContactItemBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with false makes the call return the row's own LinearLayout, which bind casts.
        View view = layoutInflater.inflate(R.layout.item_contacto_cuenta, root, false);
        if (attachToRoot) {
            // root is used directly here, so a true attachToRoot requires a non-null root.
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }
}
