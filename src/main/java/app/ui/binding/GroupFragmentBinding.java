/*
 * Gives typed access to the views of the group_fragment layout. inflate builds the layout and
 * passes its root to bind, which looks up three required children in a fixed order and throws with
 * the resource name of the first one it cannot find. The root RelativeLayout is kept privately and
 * is also exposed as rootLayout.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartpanics.android.protegida.R;

/**
 * ViewBinding para el layout group_fragment.xml
 */
public final class GroupFragmentBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final FrameLayout frameGroup;
    @NonNull
    public final RelativeLayout mainLayout;
    @NonNull
    public final RelativeLayout moduleDisabledLayout;
    @NonNull
    public final RelativeLayout rootLayout;

    private GroupFragmentBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout frameGroup,
            @NonNull RelativeLayout mainLayout,
            @NonNull RelativeLayout moduleDisabledLayout,
            @NonNull RelativeLayout rootLayout) {
        this.rootView = rootView;
        this.frameGroup = frameGroup;
        this.mainLayout = mainLayout;
        this.moduleDisabledLayout = moduleDisabledLayout;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    /**
     * This is the only inflate form. parent must be non-null when attachToParent is true, because
     * the root is then added through parent.addView.
     */
    @NonNull
    public static GroupFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attached by the inflater, so bind always receives the layout's own root; parent
        // only supplies LayoutParams for that root.
        View root = inflater.inflate(R.layout.group_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static GroupFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Each id is stored before its lookup so the error path can name it. For example, if
        // flGroup is found but fra_mov_lay_main is not, id still holds fra_mov_lay_main when the
        // block is left.
        missingId: {
            id = R.id.flGroup;
            FrameLayout frameGroup = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameGroup == null) {
                break missingId;
            }

            id = R.id.fra_mov_lay_main;
            RelativeLayout mainLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (mainLayout == null) {
                break missingId;
            }

            id = R.id.fra_mov_lay_moduledisabled;
            RelativeLayout moduleDisabledLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (moduleDisabledLayout == null) {
                break missingId;
            }

            // The cast root fills both rootView and rootLayout, so the two are one object. A root
            // that is not a RelativeLayout throws ClassCastException here, after the three
            // lookups.
            return new GroupFragmentBinding((RelativeLayout) rootView, frameGroup, 
                    mainLayout, moduleDisabledLayout, (RelativeLayout) rootView);
        }
        // Turns the remembered id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
