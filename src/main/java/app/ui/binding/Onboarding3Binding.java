/*
 * Binds the fragment_onboarding3 layout, whose root is a LinearLayout, and exposes its single
 * image view. inflate creates the tree and passes it to bind, which either finds imageView or
 * throws an exception naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartpanics.android.protegida.R;

public final class Onboarding3Binding {
    /**
     * Returned by getRoot. bind casts the root to LinearLayout, so any other root type throws a
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageView;

    private Onboarding3Binding(@NonNull LinearLayout rootView, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Onboarding3Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_onboarding3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookup searches only below the given root. Another layout that reuses the id imageView
     * does not interfere as long as its tree is separate.
     */
    @NonNull
    public static Onboarding3Binding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.imageView;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            return new Onboarding3Binding((LinearLayout) rootView, imageView);
        }
        // Reached only when imageView is absent, so the message always ends with id/imageView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
