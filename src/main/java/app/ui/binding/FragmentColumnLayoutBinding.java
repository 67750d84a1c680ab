/*
 * Looks up the seven views of the column step by id once and keeps them as typed fields. inflate()
 * builds the layout and hands it to bind(), which checks that every id is present before the
 * constructor casts the views; getRoot() returns the LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

/**
 * Holds the views of the fragment_column_layout layout (the column count step of the camera view
 * wizard).
 */
public final class FragmentColumnLayoutBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final AppCompatButton buttonPrimary;
    @NonNull
    public final AppCompatButton btnBack;
    @NonNull
    public final AppCompatButton btnNext;
    @NonNull
    public final AppCompatButton btnAccept;
    @NonNull
    public final RadioButton buttonSingleColumn;
    @NonNull
    public final RadioButton buttonFourColumn;
    @NonNull
    public final RadioButton buttonSixColumn;

    /**
     * v must follow the order of the ids array in bind(), index 0 being buttonPrimary through 6
     * being buttonSixColumn; any other order casts the wrong view.
     */
    private FragmentColumnLayoutBinding(@NonNull LinearLayout rootView, @NonNull View[] v) {
        this.rootView = rootView;
        this.buttonPrimary = (AppCompatButton) v[0];
        this.btnBack = (AppCompatButton) v[1];
        this.btnNext = (AppCompatButton) v[2];
        this.btnAccept = (AppCompatButton) v[3];
        this.buttonSingleColumn = (RadioButton) v[4];
        this.buttonFourColumn = (RadioButton) v[5];
        this.buttonSixColumn = (RadioButton) v[6];
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentColumnLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so parent only supplies layout params and the adding happens
        // here; with attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.fragment_column_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Fails on the first of the seven views that is absent. */
    @NonNull
    public static FragmentColumnLayoutBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.buttonPrimary, R.id.btnBack, R.id.btnNext, R.id.btnAccept,
                R.id.buttonSingleColumn, R.id.buttonFourColumn, R.id.buttonSixColumn};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The resource name in the message names the first absent id, and the lookup stops
                // there.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root itself must be a LinearLayout, or the cast throws ClassCastException.
        return new FragmentColumnLayoutBinding((LinearLayout) rootView, views);
    }
}
