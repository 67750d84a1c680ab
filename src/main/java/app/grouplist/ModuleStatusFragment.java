package app.grouplist;

import app.ui.binding.GroupFragmentBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import mj.g_2;
import mj.i_2;

import app.settings.GroupSettings;

import app.util.ViewUtils;

/**
 * Shows either the disabled-module panel or the group content, depending on GroupSettings.
 */
public final class ModuleStatusFragment extends Fragment {
    public static final Companion Companion = new Companion(null);
    private View contentLayout;
    private GroupFragmentBinding binding;
    private View moduleDisabled;

    /**
     * Status 0 means the module is off. The disabled panel is shown, the content is hidden, and no
     * child fragment is added.
     */
    private final void updateModuleVisibility() {
        if (GroupSettings.getModuleStatus() == 0) {
            View view = this.moduleDisabled;
            View view2 = null;
            if (view == null) {
                i_2.p("moduleDisabled");
                view = null;
            }
            ViewUtils.show(view);
            View view3 = this.contentLayout;
            if (view3 == null) {
                i_2.p("contentLayout");
            } else {
                view2 = view3;
            }
            ViewUtils.hide(view2);
            return;
        }
        // Any other status puts a fresh GroupMapFragment into flGroup. This happens on every call,
        // so each view creation builds a new one.
        Companion companion = Companion;
        FragmentManager childFragmentManager = getChildFragmentManager();
        i_2.d(childFragmentManager, "childFragmentManager");
        companion.showFragment(childFragmentManager, new GroupMapFragment());
        View view4 = this.moduleDisabled;
        if (view4 == null) {
            i_2.p("moduleDisabled");
            view4 = null;
        }
        ViewUtils.hide(view4);
        View view2 = null;
        View view5 = this.contentLayout;
        if (view5 == null) {
            i_2.p("contentLayout");
        } else {
            view2 = view5;
        }
        ViewUtils.show(view2);
    }

    @Override // androidx.fragment.app.Fragment
    public void B1() {
        super.B1();
        // After the base call, the home screen's current tab is refreshed.
        HomeActivity.Companion.refreshCurrentTab();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        i_2.e(view, "view");
        super.onViewCreated(view, bundle);
        GroupFragmentBinding fragmentGroupsBinding = this.binding;
        GroupFragmentBinding groupFragmentBinding = null;
        if (fragmentGroupsBinding == null) {
            i_2.p("binding");
            fragmentGroupsBinding = null;
        }
        RelativeLayout relativeLayout = fragmentGroupsBinding.fraMovLayModuledisabled;
        i_2.d(relativeLayout, "binding.fraMovLayModuledisabled");
        this.moduleDisabled = relativeLayout;
        GroupFragmentBinding groupFragmentBinding2 = this.binding;
        if (groupFragmentBinding2 == null) {
            i_2.p("binding");
        } else {
            groupFragmentBinding = groupFragmentBinding2;
        }
        RelativeLayout relativeLayout2 = groupFragmentBinding.fraMovLayMain;
        i_2.d(relativeLayout2, "binding.fraMovLayMain");
        this.contentLayout = relativeLayout2;
        updateModuleVisibility();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        i_2.e(inflater, "inflater");
        GroupFragmentBinding inflate = GroupFragmentBinding.inflate(inflater, viewGroup, false);
        i_2.d(inflate, "inflate(inflater, container, false)");
        // The binding is kept in a field so that onViewCreated can read its layouts.
        this.binding = inflate;
        if (inflate == null) {
            i_2.p("binding");
            inflate = null;
        }
        RelativeLayout root = inflate.getRoot();
        i_2.d(root, "binding.root");
        return root;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 defaultConstructorMarker) {
            this();
        }

        public final void showFragment(FragmentManager fragmentManager, Fragment fragment) {
            i_2.e(fragmentManager, "fragmentManager");
            i_2.e(fragment, "fragment");
            fragmentManager.p().r(R.id.flGroup, fragment).i();
        }

        /**
         * Same as showFragment except for the extra g(null) call before i().
         */
        public final void replaceFragment(FragmentManager fragmentManager, Fragment fragment) {
            i_2.e(fragmentManager, "fragmentManager");
            i_2.e(fragment, "fragment");
            fragmentManager.p().r(R.id.flGroup, fragment).g(null).i();
        }
    }
}
