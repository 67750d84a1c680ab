package container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.smartpanics.android.protegida.R;

/**
 * Host of the vehicles tab: a configuration card and a panel (flMoviles) where the screens of the
 * tab open, one over the other, through the navigator.
 */
public class ParentContainerFragment extends Fragment {

    public interface ParentNavigator {
        void showFragment(FragmentManager fragmentManager, Fragment fragment);
    }

    /** Opens a screen in the panel of the container that owns the given fragment manager. */
    public static final ParentNavigator navigator = (fragmentManager, fragment) ->
            fragmentManager.beginTransaction().replace(R.id.flMoviles, fragment).addToBackStack(null).commit();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_container, container, false);
    }
}
