/*
 * Holds typed references to the views of the group list layout. inflate builds the layout and
 * passes its root to bind. bind looks up each required child by id, stops at the first one missing
 * and throws with that view's resource name. A returned binding therefore has every field
 * non-null. The root must be a RelativeLayout and is reachable through both getRoot and
 * rootContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * A class used to access your app's views.
 * Views can be directly used in your logic.
 */
public final class GroupListFragmentBinding {
    /**
     * The top-level view, exposed only through getRoot and identical to rootContainer.
     */
    private final @NonNull
    RelativeLayout rootView;

    public final @NonNull
    AppCompatButton btnUpdateList;

    public final @NonNull
    CardView cvAddMember;

    public final @NonNull
    CardView cvContentMap;

    public final @NonNull
    CardView cvVerMap;

    public final @NonNull
    ImageView ivImageButton;

    public final @NonNull
    ListView listDevices;

    public final @NonNull
    LinearLayout buttonsLayout;

    public final @NonNull
    RelativeLayout loadingLayout;

    public final @NonNull
    TextView membersText;

    public final @NonNull
    TextView titleButtonText;

    /**
     * The same object as rootView, cast from the root passed to bind.
     */
    public final @NonNull
    RelativeLayout rootContainer;

    /**
     * Private, so instances come only from bind after every lookup has passed.
     */
    private GroupListFragmentBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatButton btnUpdateList, @NonNull CardView cvAddMember, @NonNull CardView cvContentMap, @NonNull CardView cvVerMap, @NonNull ImageView ivImageButton, @NonNull ListView listDevices, @NonNull LinearLayout buttonsLayout, @NonNull RelativeLayout loadingLayout, @NonNull TextView membersText, @NonNull TextView titleButtonText, @NonNull RelativeLayout rootContainer) {
        this.rootView = rootView;
        this.btnUpdateList = btnUpdateList;
        this.cvAddMember = cvAddMember;
        this.cvContentMap = cvContentMap;
        this.cvVerMap = cvVerMap;
        this.ivImageButton = ivImageButton;
        this.listDevices = listDevices;
        this.buttonsLayout = buttonsLayout;
        this.loadingLayout = loadingLayout;
        this.membersText = membersText;
        this.titleButtonText = titleButtonText;
        this.rootContainer = rootContainer;
    }

    public @NonNull
    RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * The only inflate offered here. When attachToParent is true, parent must be non-null because
     * addView is called on it.
     */
    public static @NonNull
    GroupListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                     boolean attachToParent) {
        // attach is false so inflate returns the layout's own root rather than parent, while still
        // taking parent's layout parameters when parent is non-null.
        View root = inflater.inflate(R.layout.group_list_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull
    GroupListFragmentBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after a break it holds the id that was not found.
        int id;
        // A miss breaks to the throw after the block, while full success returns from inside, so
        // the throw runs only on failure.
        missingId:
        {
            // Lookups search the views under rootView in this order and stop at the first null. A
            // found view of the wrong type fails its cast with ClassCastException.
            id = R.id.btnUpdateList;
            AppCompatButton btnUpdateList = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (btnUpdateList == null) {
                break missingId;
            }

            id = R.id.cvAddMember;
            CardView cvAddMember = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cvAddMember == null) {
                break missingId;
            }

            id = R.id.cvContentMap;
            CardView cvContentMap = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cvContentMap == null) {
                break missingId;
            }

            id = R.id.cvVerMapa;
            CardView cvVerMap = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cvVerMap == null) {
                break missingId;
            }

            id = R.id.ivImageButton;
            ImageView ivImageButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivImageButton == null) {
                break missingId;
            }

            id = R.id.listDispositivos;
            ListView listDevices = (ListView) ViewBindings.findChildViewById(rootView, id);
            if (listDevices == null) {
                break missingId;
            }

            id = R.id.llButtons;
            LinearLayout buttonsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayout == null) {
                break missingId;
            }

            id = R.id.loading;
            RelativeLayout loadingLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.textview_members;
            TextView membersText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (membersText == null) {
                break missingId;
            }

            id = R.id.tvTitleButton;
            TextView titleButtonText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleButtonText == null) {
                break missingId;
            }

            // Reached only after all ten child lookups succeed. Throws ClassCastException if the
            // root is not a RelativeLayout.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            return new GroupListFragmentBinding((RelativeLayout) rootView, btnUpdateList,
                    cvAddMember, cvContentMap, cvVerMap, ivImageButton, listDevices, buttonsLayout,
                    loadingLayout, membersText, titleButtonText, rootContainer);
        }
        // getResourceName expands the failing id into package:type/entry form. It throws
        // Resources.NotFoundException if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view is reported as a NullPointerException naming it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
