/*
 * Holds typed references to the views of the fragment_group_name layout. It offers only the
 * three-argument inflate, so callers always pass a parent argument, which may be null when
 * attachToParent is false, plus bind for an existing tree. bind checks nine required children by
 * id and throws on the first missing one, naming it, so a binding that is returned has no null
 * fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * Vista binding del layout fragment_group_name.
 */
public final class FragmentGroupNameBinding {
    
    private final ConstraintLayout rootView;
    
    public final AppCompatButton btnAccept;
    
    /**
     * Filled from id btnClose, not from an id named closeButton.
     */
    public final ImageView closeButton;
    
    public final AppCompatButton btnNext;
    
    /**
     * groupNameLayout, groupNameCard, subtitleText and titleText come from ids clGroupName,
     * cvGroupName, tvSubtitle and tvTitle; the field names differ from the ids.
     */
    public final ConstraintLayout groupNameLayout;
    
    public final CardView groupNameCard;
    
    /**
     * Typed as plain View, so a view of any class with id divider is accepted.
     */
    public final View divider;
    
    public final EditText etGroupName;
    
    public final TextView subtitleText;
    
    public final TextView titleText;

    private FragmentGroupNameBinding(ConstraintLayout rootView,
            AppCompatButton btnAccept, ImageView closeButton,
            AppCompatButton btnNext, ConstraintLayout groupNameLayout,
            CardView groupNameCard, View divider,
            EditText etGroupName, TextView subtitleText,
            TextView titleText) {
        this.rootView = rootView;
        this.btnAccept = btnAccept;
        this.closeButton = closeButton;
        this.btnNext = btnNext;
        this.groupNameLayout = groupNameLayout;
        this.groupNameCard = groupNameCard;
        this.divider = divider;
        this.etGroupName = etGroupName;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * There is no single-argument overload here; pass null and false to inflate without a parent.
     * With attachToParent true, parent must be non-null.
     */
    public static FragmentGroupNameBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout's own root, which bind
        // needs; adding it to parent is done separately, before bind.
        View root = inflater.inflate(R.layout.fragment_group_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentGroupNameBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Checks stop at the first missing view, in this order.
            id = R.id.btnAccept;
            AppCompatButton btnAccept = ViewBindings.findChildViewById(rootView, id);
            if (btnAccept == null) {
                break missingId;
            }

            id = R.id.btnClose;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.btnNext;
            AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.clGroupName;
            ConstraintLayout groupNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (groupNameLayout == null) {
                break missingId;
            }

            id = R.id.cvGroupName;
            CardView groupNameCard = ViewBindings.findChildViewById(rootView, id);
            if (groupNameCard == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.etGroupName;
            EditText etGroupName = ViewBindings.findChildViewById(rootView, id);
            if (etGroupName == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Every lookup succeeded; the cast requires the layout's top view to be a
            // ConstraintLayout.
            return new FragmentGroupNameBinding((ConstraintLayout) rootView, btnAccept,
                    closeButton, btnNext, groupNameLayout, groupNameCard, divider,
                    etGroupName, subtitleText, titleText);
        }
        // Example: if etGroupName is missing, the six earlier lookups succeed, id holds
        // R.id.etGroupName, and the exception message ends with its resource name, of the form
        // package:id/etGroupName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
