/*
 * Wraps a view that already exists: a RelativeLayout root holding one required button with id
 * btn_retry. There is no inflate, so callers pass bind a view obtained elsewhere. A missing button
 * gives a NullPointerException naming the id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class RetryButtonBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final AppCompatButton btnRetry;

    /**
     * Same object as root; the root cast rather than looked up.
     */
    @NonNull
    public final RelativeLayout container;

    private RetryButtonBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatButton btnRetry,
            @NonNull RelativeLayout container) {
        this.root = rootView;
        this.btnRetry = btnRetry;
        this.container = container;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static RetryButtonBinding bind(@NonNull View rootView) {
        // Holds the id being searched for, so the path after the block can name it.
        int id;
        missingId: {
            id = R.id.btn_retry;
            AppCompatButton btnRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnRetry == null) {
                break missingId;
            }

            // A root of another type throws ClassCastException here rather than the missing-view
            // exception.
            RelativeLayout container = (RelativeLayout) rootView;

            return new RetryButtonBinding((RelativeLayout) rootView, btnRetry, container);
        }
        // Reached only through the break, with id set to R.id.btn_retry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
