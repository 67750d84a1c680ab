package adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.AdditionalFunction
import com.renvatro.android.smartpanicsNG.domain.Option
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity
import com.smartpanics.android.protegida.R
import model.AlarmFunction
import java.util.Locale

/**
 * Pages of the home screen: My alarms, Utilities, My vehicles, Groups, Accounts, Videos and My
 * environment. A page is offered when the login answer lists its function (utilities: when the
 * configuration has extra buttons); the configuration orders them and moves the surplus to the
 * menu's additional function. Page titles are the upper-cased resource names HomeActivity
 * matches; tab labels are the names the server gives.
 */
@Suppress("DEPRECATION")
class HomePagerAdapter(private val fm: FragmentManager, private val activity: HomeActivity) :
    FragmentPagerAdapter(fm) {

    private class Tab(
        private val optionId: Int,
        private val pageTitle: String,
        private val icon: Int,
        private val shown: Boolean
    ) : Option, AdditionalFunction {
        override fun getId(): Int = optionId
        override fun isVisible(): Boolean = shown
        override fun getTitle(): String = pageTitle
        override fun getMenuIcon(): Int = icon
        override fun isEnabled(): Boolean = shown
    }

    private val tabs: List<Tab>

    init {
        val functions: List<AlarmFunction>? = RenvaTroApplication.getLoginDataOrDefault()?.config?.functions
        fun tab(optionId: Int, code: String, title: Int, icon: Int) = Tab(
            optionId, activity.getString(title).uppercase(Locale.getDefault()), icon,
            functions == null || functions.contains(AlarmFunction(code))
        )
        val all = arrayListOf(
            tab(0, "FuncMisAlarmas", R.string.my_alarms, R.drawable.ic_tab_alarms),
            Tab(3, activity.getString(R.string.utilities).uppercase(Locale.getDefault()), R.drawable.ic_tab_utilities,
                RenvaTroApplication.appConfig.buildContactList().isNotEmpty()),
            tab(6, "FuncMisMoviles", R.string.my_vehicles, R.drawable.ic_tab_vehicles),
            tab(4, "FuncMiGrupo", R.string.groups, R.drawable.ic_tab_groups),
            tab(1, "FuncMisCuentas", R.string.accounts, R.drawable.ic_tab_accounts),
            tab(2, "FuncMisCamaras", R.string.videos_android, R.drawable.ic_tab_videos),
            tab(13, "FuncMiEntorno", R.string.my_Environment, R.drawable.icon_entorno)
        )
        tabs = RenvaTroApplication.appConfig.filterOptions(all)
    }

    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Fragment = activity.createFragment(tabs[position].title)

    override fun getPageTitle(position: Int): CharSequence = tabs[position].title

    /** The label shown on the tab: the server's name for the function. */
    fun getTabLabel(position: Int): CharSequence = activity.resolveTitle(tabs[position].title)

    fun isTabEnabled(position: Int): Boolean = tabs[position].isEnabled

    /** Swiping between pages is offered only when there is more than one page. */
    fun hasListTabs(): Boolean = tabs.size > 1

    /** Position of the page with this tab icon, -1 when no page has it. */
    fun getPositionForIcon(icon: Int): Int = tabs.indexOfFirst { it.menuIcon == icon }

    /** The fragment shown at this position, when the pager has created it. */
    fun getFragment(pager: ViewPager, position: Int): Fragment? =
        fm.findFragmentByTag("android:switcher:" + pager.id + ":" + getItemId(position))
}
