/*
 * Provides a fragment with no behavior of its own: newInstance returns a new instance, and
 * onCreateView logs the call and inflates the fragment_empty layout, passing false so the view is
 * not attached to the container.
 */
package app.empty;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.smartpanics.android.protegida.R;

/**
 * A fragment class that shows an empty layout.
 */
public class EmptyFragment extends Fragment {
    private final static String tag = "a";

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreate");
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }
}
