/*
 * Supplies three account tabs (info, balance and history) to a ViewPager2 through
 * FragmentStateAdapter. The tab count comes from the prebuilt fragments list, while createFragment
 * returns new fragments for the pages.
 */
package app.tabs;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import onboarding.AccountBalanceFragment;
import onboarding.AccountHistoryFragment;
import onboarding.AccountInfoFragment;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TabsAdapter extends FragmentStateAdapter {
    /**
     * The fragments are built once with the adapter and set the tab count; createFragment
     * builds a fresh instance for a position every time.
     */
    private final List<Fragment> fragments = CollectionsKt.listOf(
            new AccountInfoFragment(),
            new AccountBalanceFragment(),
            new AccountHistoryFragment()
    );

    public TabsAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        Intrinsics.checkNotNullParameter(fragmentActivity, "fragmentActivity");
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 maps to info, 1 to balance and 2 to history, each a new instance. The default
        // branch reads the prebuilt list, and getItemCount limits pages to those three positions.
        switch (position) {
            case 0:
                return new AccountInfoFragment();
            case 1:
                return new AccountBalanceFragment();
            case 2:
                return new AccountHistoryFragment();
            default:
                return fragments.get(position);
        }
    }
}
