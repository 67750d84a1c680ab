/*
 * Gives typed access to one item_adapter_chat row: a CardView root holding an icon, a LinearLayout
 * and two text views. inflate creates the row and passes it to bind. bind finds the four required
 * children in order and hands them to a private constructor with final fields. The first absent
 * child ends binding with a NullPointerException naming its id.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class ChatItemBinding {
    /**
     * The CardView at the top of the row, returned by getRoot. There is no separate container
     * field here.
     */
    @NonNull
    private final CardView root;

    @NonNull
    public final ImageView itemIcon;

    @NonNull
    public final LinearLayout layoutLeft;

    @NonNull
    public final TextView textViewChsLastModification;

    @NonNull
    public final TextView textViewChsName;

    /**
     * Reached only from bind once all four views are found. The constructor stores them unchecked.
     */
    private ChatItemBinding(@NonNull CardView rootView, @NonNull ImageView itemIcon,
            @NonNull LinearLayout layoutLeft, @NonNull TextView textViewChsLastModification,
            @NonNull TextView textViewChsName) {
        this.root = rootView;
        this.itemIcon = itemIcon;
        this.layoutLeft = layoutLeft;
        this.textViewChsLastModification = textViewChsLastModification;
        this.textViewChsName = textViewChsName;
    }

    @NonNull
    public CardView getRoot() {
        return root;
    }

    /**
     * The parent supplies layout parameters but is joined only when attachToParent is true, which
     * then needs a non-null parent. A row that fails to bind has already been added in that case.
     */
    @NonNull
    public static ChatItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_adapter_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Stops at the first absent child. Example: if layoutLeft is absent, item_icon is found, id
     * stays at R.id.layoutLeft, and neither text view is looked up.
     */
    @NonNull
    public static ChatItemBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be named in the exception.
        int id;
        // All breaks land after this block with id set; success returns from inside.
        missingId: {
            // The field itemIcon is bound from the id item_icon.
            id = R.id.item_icon;
            ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
            if (itemIcon == null) {
                break missingId;
            }

            id = R.id.layoutLeft;
            LinearLayout layoutLeft = ViewBindings.findChildViewById(rootView, id);
            if (layoutLeft == null) {
                break missingId;
            }

            id = R.id.textViewChsLastModification;
            TextView textViewChsLastModification = ViewBindings.findChildViewById(rootView, id);
            if (textViewChsLastModification == null) {
                break missingId;
            }

            id = R.id.textViewChsName;
            TextView textViewChsName = ViewBindings.findChildViewById(rootView, id);
            if (textViewChsName == null) {
                break missingId;
            }

            // The root must be a CardView; any other type throws ClassCastException here.
            return new ChatItemBinding((CardView) rootView, itemIcon, layoutLeft,
                    textViewChsLastModification, textViewChsName);
        }
        // The message carries the qualified resource name of the failed id, not its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
