/*
 * Wraps the root of the loading view and looks up no children. bind only checks the root for null
 * and casts it, and the same RelativeLayout serves as both rootView and loadingLayout.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * ViewBinding de la vista de carga incluida en otros layouts.
 */
public final class LoadingBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final RelativeLayout loadingLayout;

    private LoadingBinding(@NonNull RelativeLayout rootView,
                           @NonNull RelativeLayout loadingLayout) {
        this.rootView = rootView;
        this.loadingLayout = loadingLayout;
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @SuppressLint("ResourceType")
    @NonNull
    public static LoadingBinding bind(@NonNull View rootView) {
        // Checked explicitly despite the @NonNull annotation, so a null argument fails at once
        // with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the given view is not a RelativeLayout.
        return new LoadingBinding((RelativeLayout) rootView,
                (RelativeLayout) rootView);
    }
}
