/*
 * Wraps a view that must be a RelativeLayout, exposing it as rootContainer, with no child lookups
 * and no inflate method.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * A class used to access your app's views.
 * Views can be directly used in your logic.
 */
public final class RelativeLayoutBinding {
    private final @NonNull
    RelativeLayout rootView;

    public final @NonNull
    RelativeLayout rootContainer;

    private RelativeLayoutBinding(@NonNull RelativeLayout rootView,
                                  @NonNull RelativeLayout rootContainer) {
        this.rootView = rootView;
        this.rootContainer = rootContainer;
    }

    public static @NonNull
    RelativeLayoutBinding bind(@NonNull View rootView) {
        // Casting null would succeed, so this check is the only thing that stops a binding with
        // null fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException for any view that is not a RelativeLayout.
        RelativeLayout rootContainer = (RelativeLayout) rootView;

        return new RelativeLayoutBinding((RelativeLayout) rootView, rootContainer);
    }
}
