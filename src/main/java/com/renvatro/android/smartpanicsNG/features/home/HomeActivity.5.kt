package com.renvatro.android.smartpanicsNG.features.home

import android.content.BroadcastReceiver
import android.location.LocationListener
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager.BadTokenException
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import app.alarm.AlarmFragment
import app.photo.PhotoDeviceFragment
import app.remote.LoadListener
import app.util.ExtraDownloadListener
import com.google.android.material.tabs.TabLayout
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.RenvatroAdBanner
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import rd.BaseActivity
import ue.HomePagerAdapter
import ge.AlarmFunction
import java.util.Locale
import ze.UtilitiesFragment

class HomeActivity : BaseActivity(), LocationListener, ExtraDownloadListener, AlarmFragment.OnAlarmInteractionListener, LoadListener {

    private var widgetAlarmReceiver: BroadcastReceiver? = null
    private var alarmedReceiver: BroadcastReceiver? = null
    private var isStarted = false
    private lateinit var slidingTabLayout: TabLayout
    private lateinit var pagerAdapter: HomePagerAdapter
    private lateinit var viewPager: CustomSwipeViewPager
    private lateinit var ivTracking: ImageView
    private lateinit var llMenu: LinearLayout
    private lateinit var btnCerrar: ImageView
    private lateinit var llContainer: LinearLayout
    private var items = emptyList<RenvatroAdBanner>()

    companion object {
        private var isRunning = false
    }

    interface ResultCallback {
        fun onResult(success: Boolean)
    }
    private fun setupViewPager() {
        pagerAdapter = HomePagerAdapter(
                supportFragmentManager, this
        )
        viewPager.setListTabsEnabled(pagerAdapter.hasListTabs())
        viewPager.adapter = pagerAdapter
        // This builds the tabs from the adapter's page titles, so the labels and enabled states
        // set in the loop below must come after it or they would be replaced.
        slidingTabLayout.setupWithViewPager(viewPager)
        // Registered before the loop below, so its select() of the first enabled tab goes through
        // these callbacks like a tap would.
        slidingTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (mainLayout.isShown || functionsFrame.isShown){
                    mainLayout.visibility = GONE
                    functionsFrame.visibility = GONE
                    viewPager.visibility = VISIBLE

                }
                resetActivity()
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every entry, so no
                // fragment from the previous tab stays on top of the pager.
                if (supportFragmentManager.backStackEntryCount > 0) { // Si tenemos fragment, cerrarlo
                    supportFragmentManager.popBackStack(
                            null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                }
                val title = pagerAdapter.getPageTitle(tab.position)
                // Page titles are matched against the string resources upper-cased with the
                // default locale, so the adapter's titles must use the same casing.
                if (title == getString(R.string.my_alarms).uppercase(Locale.getDefault())) {
                    try{
                        // A custom name comes from the login settings entry matching this
                        // function. Any exception here, such as missing login data or no matching
                        // entry, falls back to the default title below.
                        val name = RenvaTroApplication.getLoginData()!!.settings.functions[RenvaTroApplication.getLoginData()!!.settings.functions.indexOf(AlarmFunction("FuncMisAlarmas"))].name
                        if(name.isNotEmpty()){
                            tvTitle.setText(name)
                            // Returning skips the default title below, so a non-empty configured
                            // name wins.
                            return
                        }
                    }catch(e: Exception){
                        Log.w("AlarmasFragment", "No tiene funciones principales, no puedo setear el nombre.")
                    }
                    tvTitle.text = PhotoDeviceFragment.formatTitle(getString(R.string.my_alarms))
                }
                else if(title == getString(R.string.utilities).uppercase(Locale.getDefault())) {
                    // A configured utilities title takes precedence over the resource string.
                    if (RenvaTroApplication.appConfig.hasCustomUtilitiesTitle()) {
                        tvTitle.text = RenvaTroApplication.appConfig.utilitiesTitle
                    } else {
                        tvTitle.text = PhotoDeviceFragment.formatTitle(
                            getString(
                                R.string.utilities
                            )
                        )
                    }
                }
                else if(title == getString(R.string.my_vehicles).uppercase(Locale.getDefault())) {
                    try {
                        // Missing login data falls back to the default title below.
                        val name = RenvaTroApplication.getLoginData()!!.settings.functions[RenvaTroApplication.getLoginData()!!.settings.functions.indexOf(AlarmFunction("FuncMisMoviles"))].name
                        if(name.isNotEmpty()){
                            tvTitle.setText(name)
                            return
                        }
                    }catch (e: NullPointerException){
                        Log.w("MovilesFragment", "No tiene funciones principales, no puedo setear el nombre.")
                    }
                    tvTitle.text = PhotoDeviceFragment.formatTitle(getString(R.string.my_vehicles))
                }
                else if (title == getString(R.string.groups).uppercase(Locale.getDefault())) {
                    try {
                        val name = RenvaTroApplication.getLoginData()!!.settings.functions[RenvaTroApplication.getLoginData()!!.settings.functions.indexOf(AlarmFunction("FuncMiGrupo"))].name
                        if (name.isNotEmpty()) {
                            tvTitle.text = name
                            return
                        }
                        // An empty configured name also gets the default group title.
                        tvTitle.text = PhotoDeviceFragment.formatTitle(getString(R.string.my_group))
                    } catch (e: NullPointerException) {
                        Log.w(
                            "GrupoFragment",
                            "No tiene funciones principales, no puedo setear el nombre."
                        )
                        tvTitle.text = PhotoDeviceFragment.formatTitle(
                            getString(
                                R.string.my_group
                            )
                        )
                    }
                }
                else if (title == getString(R.string.accounts).uppercase(Locale.getDefault())) {
                    try{
                        val name = RenvaTroApplication.getLoginData()!!.settings.functions[RenvaTroApplication.getLoginData()!!.settings.functions.indexOf(AlarmFunction("FuncMisCuentas"))].name
                        if(name.isNotEmpty()){
                            tvTitle.setText(name)
                            return
                        }
                    }catch (e: NullPointerException){
                        Log.w("CuentasFragment", "No tiene funciones principales, no puedo setear el nombre.")
                    }
                    tvTitle.text = PhotoDeviceFragment.formatTitle(getString(R.string.accounts))
                }
                else if(title == getString(R.string.videos_android).uppercase(Locale.getDefault())) {
                    try{
                        val name = RenvaTroApplication.getLoginData()!!.settings.functions[RenvaTroApplication.getLoginData()!!.settings.functions.indexOf(AlarmFunction("FuncMisCamaras"))].name
                        if(name.isNotEmpty()){
                            tvTitle.setText(name)
                            return
                        }
                    }catch (e: NullPointerException){
                        Log.w("CamarasFragment", "No tiene funciones principales, no puedo setear el nombre.")
                    }
                    tvTitle.text = PhotoDeviceFragment.formatTitle(getString(R.string.videos_android))
                }else if(title == getString(R.string.my_Environment).uppercase(Locale.getDefault())){
                    try {
                        val name = RenvaTroApplication.getLoginData()!!.settings.functions[RenvaTroApplication.getLoginData()!!.settings.functions.indexOf(AlarmFunction("FuncMiEntorno"))].name
                        if (name.isNotEmpty()) {
                            tvTitle.text = name
                            return
                        }
                        tvTitle.text = PhotoDeviceFragment.formatTitle(getString(R.string.my_Environment))
                    } catch (e: NullPointerException) {
                        Log.w(
                            "MiEntornoFragment",
                            "No tiene funciones principales, no puedo setear el nombre."
                        )
                        tvTitle.text = PhotoDeviceFragment.formatTitle(
                                getString(
                                        R.string.my_Environment
                                )
                        )

                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Leaving the first tab shows the unavailable notice. It is skipped while
                // finishing, and BadTokenException is caught because showing a window fails once
                // the activity's window token is no longer valid.
                if(tab.position == 0) {
                    if(!isFinishing) {
                        try {
                            showAppUnavailable()
                        }catch (e: BadTokenException){
                            e.printStackTrace()
                        }
                    }
                }
                if (mainLayout.isShown || functionsFrame.isShown) {
                    mainLayout.visibility = GONE
                    // Pending actions run only when the main layout or functions frame was
                    // showing.
                    runPendingActions()
                }
                if (supportFragmentManager.backStackEntryCount > 0) { // Si tenemos fragment, cerrarlo
                    supportFragmentManager.popBackStack(
                            null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )

                }
                val title = pagerAdapter.getPageTitle(tab.position)
                // TabLayout reports the old tab as unselected before reporting the new one as
                // selected, so this title is normally replaced right after by onTabSelected.
                tvTitle.text = getTabTitle(title.toString())
                refreshSession()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                val title = pagerAdapter.getPageTitle(tab.position)
                // Only the utilities tab reacts to a reselect; the event goes to
                // UtilitiesFragment.
                if(getString(R.string.utilities).uppercase(Locale.getDefault()) == title){
                    UtilitiesFragment.onTabReselected()
                }
            }
        })


        // The TabLayout's first child is the strip holding one view per tab, so child i matches
        // tab i in the loop below.
        val mainTab = slidingTabLayout.getChildAt(0) as LinearLayout

        var hasSelectedFirstEnabledTab = false
        for (i in 0 until slidingTabLayout.tabCount) {
            val tab = slidingTabLayout.getTabAt(i)
            tab?.text = pagerAdapter.getTabLabel(i)
            mainTab.getChildAt(i).isClickable = pagerAdapter.isTabEnabled(i)
            mainTab.getChildAt(i).isEnabled = pagerAdapter.isTabEnabled(i)
            // Only the first enabled tab is selected. Disabled tabs are neither clickable nor
            // enabled, so the initial page never lands on one.
            if (pagerAdapter.isTabEnabled(i) && !hasSelectedFirstEnabledTab) {
                // getTabAt is non-null here because i stays below tabCount.
                tab!!.select()
                hasSelectedFirstEnabledTab = true
            }
            // A tab with an empty page title is hidden but still counts as a position, so it can
            // still be selected above if enabled.
            if(pagerAdapter.getPageTitle(i) == ""){
                mainTab.getChildAt(i).visibility = GONE
            }
        }
    }

}
