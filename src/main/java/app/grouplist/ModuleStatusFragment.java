/*
 * Chooses between a "module disabled" panel and the group content, depending on
 * GroupSettings.getModuleStatus(). onCreateView inflates the binding, and onViewCreated then takes
 * the two layouts from it and calls updateModuleVisibility. Because every field is read through an
 * uninitialized-property check, that call order is required: touching the fields before those
 * callbacks have run throws. The Companion helpers put a fragment into the R.id.flGroup container,
 * with or without a back-stack entry, and onResume asks HomeActivity to refresh its current tab.
 */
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

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.settings.GroupSettings;

import app.util.ViewUtils;

public final class ModuleStatusFragment extends Fragment {
    /**
     * Static holder for the helpers below; its constructor is given null only to satisfy the
     * marker overload.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Set from binding.mainLayout in onViewCreated; reading it before then throws.
     */
    private View contentLayout;
    /**
     * Assigned in onCreateView; every later read goes through an uninitialized check.
     */
    private GroupFragmentBinding binding;
    /**
     * Set from binding.moduleDisabledLayout in onViewCreated.
     */
    private View moduleDisabled;

    /**
     * A status of 0 shows the disabled panel, hides the content and returns without loading the
     * map. Any other value, for example 1 or -1, puts a fresh GroupMapFragment into flGroup and
     * then swaps which view is visible.
     */
    private final void updateModuleVisibility() {
        if (GroupSettings.getModuleStatus() == 0) {
            View view = this.moduleDisabled;
            View view2 = null;
            if (view == null) {
                // Throws when onViewCreated has not yet assigned the field, so the null assignment
                // after it never takes effect.
                Intrinsics.throwUninitializedPropertyAccessException("moduleDisabled");
                view = null;
            }
            ViewUtils.show(view);
            View view3 = this.contentLayout;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("contentLayout");
            } else {
                view2 = view3;
            }
            ViewUtils.hide(view2);
            return;
        }
        Companion companion = Companion;
        // The child manager makes the map fragment belong to this fragment rather than to the
        // activity.
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        // Each call builds a new GroupMapFragment, and showFragment adds nothing to the back
        // stack, so repeated calls replace the map instead of stacking copies.
        companion.showFragment(childFragmentManager, new GroupMapFragment());
        View view4 = this.moduleDisabled;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("moduleDisabled");
            view4 = null;
        }
        ViewUtils.hide(view4);
        View view2 = null;
        View view5 = this.contentLayout;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentLayout");
        } else {
            view2 = view5;
        }
        ViewUtils.show(view2);
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the home tab is refreshed each time this
        // screen returns.
        HomeActivity.Companion.refreshCurrentTab();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        // Both binding reads below rely on onCreateView having already assigned it.
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        GroupFragmentBinding fragmentGroupsBinding = this.binding;
        GroupFragmentBinding groupFragmentBinding = null;
        if (fragmentGroupsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            fragmentGroupsBinding = null;
        }
        RelativeLayout relativeLayout = fragmentGroupsBinding.moduleDisabledLayout;
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "binding.fraMovLayModuledisabled");
        this.moduleDisabled = relativeLayout;
        GroupFragmentBinding groupFragmentBinding2 = this.binding;
        if (groupFragmentBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            groupFragmentBinding = groupFragmentBinding2;
        }
        RelativeLayout relativeLayout2 = groupFragmentBinding.mainLayout;
        Intrinsics.checkNotNullExpressionValue(relativeLayout2, "binding.fraMovLayMain");
        this.contentLayout = relativeLayout2;
        // Visibility is decided only here, when the view is created; a status change made later
        // shows up only after the view is recreated.
        updateModuleVisibility();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment framework attaches the returned root to the
        // container itself.
        GroupFragmentBinding inflate = GroupFragmentBinding.inflate(inflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
        this.binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        RelativeLayout root = inflate.getRootView();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Overload taking a marker argument; it just delegates to the private constructor, which
         * is how the static Companion field is built.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Replaces whatever occupies flGroup with the given fragment; commit() schedules the
         * transaction rather than running it immediately.
         */
        public static void showFragment(FragmentManager fragmentManager, Fragment fragment) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            fragmentManager.beginTransaction().replace(R.id.flGroup, fragment).commit();
        }

        /**
         * Same as showFragment, but the transaction is added to the back stack.
         */
        public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            fragmentManager.beginTransaction().replace(R.id.flGroup, fragment).addToBackStack(null).commit();
        }
    }
}
