/*
 * Shows a server-chosen landing page in a WebView and uses a config request to decide where the
 * app goes next: the landing form, the second connection step, the terms screen or home. onCreate
 * builds the landing URL with a `_dc` timestamp and a language fragment, then initViews wires the
 * buttons and setupWebView loads the page. tryConnection posts a ConfigRequest through
 * ConfigPostLoader, and LoginCallback saves the AlarmSettings result and routes on its type. The
 * page's script reaches back through the "Android" bridge, and webViewSuccess reruns
 * tryConnection, which closes the loop. Pending callbacks sit in a CompositeDisposable that is
 * disposed in onDestroy.
 */
package com.renvatro.android.smartpanicsNG.features.connection

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.Language
import com.renvatro.android.smartpanicsNG.features.flowinit.TermsActivity
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment
import app.ui.binding.ConnectionLandingPageBinding
import app.util.hide
import app.loader.ConfigPostLoader
import model.AlarmSettings
import app.request.ConfigRequest
import prefs.PreferenceUtils
import background.IoScheduler
import subscriber.BannerSubscriber
import mainthread.MainThreadScheduler
import io.reactivex.disposables.CompositeDisposable
import app.util.BiometricHelper
import app.util.DeviceUtils
import app.util.ExtraDownloadListener
import java.io.UnsupportedEncodingException
import java.util.Date

class ConnectionLandingPageActivity : BaseActivity(), ExtraDownloadListener {

    /**
     * Set in onCreate from the "landingUrl" extra, or "about:blank" when the extra is absent, and
     * then suffixed. handleLandingLogin replaces it when the server sends a different URL. It must
     * be non-null before setupWebView runs, because that method dereferences it with !!.
     */
    private var landingUrl: String? = null
    private var loadingLayout: RelativeLayout? = null
    private var tryConnLayout: RelativeLayout? = null
    /**
     * Assigned in initViews; onBackPressed and handleLandingLogin rely on initViews having run
     * first.
     */
    private lateinit var wv: WebView
    private val disposables = CompositeDisposable()

    private lateinit var binding: ConnectionLandingPageBinding

    /**
     * Keeps only the part of the language code before the first hyphen and repeats it, so "es-CL"
     * becomes "#googtrans(es|es)" and "en" becomes "#googtrans(en|en)". A null language gives an
     * empty string.
     */
    private fun getLanguageFragment(lang: Language?): String {
        var newLang = ""
        if (lang != null) {
            val tmp = lang.code.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            newLang = String.format("#googtrans(%1\$s|%1\$s)", tmp[0])
        }
        return newLang
    }

    private fun openHomeOrLogin() {
        // The biometric prompt is shown only when the saved login flag is exactly "true",
        // appStarts equals 1 and security is enabled in SeguridadFragment; in every other case the
        // user goes straight to home.
        if (RenvaTroApplication.appGlobalData.savedLoginFlag() != null && RenvaTroApplication.appGlobalData.savedLoginFlag() == "true" && RenvaTroApplication.context.appStarts == 1 && SeguridadFragment.isSecurityEnabled(this)) {
            Log.d(TAG, "Intent to loginActivity")
            BiometricHelper.authenticateWithBiometrics(this, object : BiometricHelper.BiometricCallback {
                override fun onSuccess() {
                    val intent2 = Intent(this@ConnectionLandingPageActivity, HomeActivity::class.java)
                    // CLEAR_TOP together with finish() takes this screen off the stack, so back
                    // from home does not return here.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent2.putExtra("no_countdown", false)
                    startActivity(intent2)
                    finish()
                }

                override fun onError() {
                }
            })

        } else {
            Log.d(TAG, "Intent to HomeActivity")
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
    }

    private fun openSecondStep() {
        val stepTwo = Intent(this, ConnectionSecondStepActivity::class.java)
        stepTwo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(stepTwo)
        finish()
    }

    private fun openTerms() {
        val terms = Intent(this, TermsActivity::class.java)
        terms.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        terms.putExtra("config", true)
        startActivity(terms)
        finish()
    }

    private fun handleLandingLogin(response: AlarmSettings) {
        val tempLandingUrl = response
            .config
            .landingMobileUrl
        if (tempLandingUrl != null && tempLandingUrl.isNotEmpty()) {
            // If the landing_url resource is anything other than "not_set", or the server returned
            // the URL already shown, the form counts as finished. The method then shows a dialog
            // instead of reloading the page.
            if (!getString(R.string.landing_url).contentEquals("not_set") || landingUrl == tempLandingUrl) {
                showLandingCompleteDialog()
                return
            }
            landingUrl = tempLandingUrl
            // WebView methods must run on the UI thread, so the load is posted there.
            runOnUiThread { wv.loadUrl(landingUrl!!) }
            return
        }
        // A null or empty landingMobileUrl means there is no landing form, so the flow moves on to
        // the second step.
        openSecondStep()
    }

    private fun handleHomeLogin(response: AlarmSettings) {
        val smartPanic = response.smartPanic
        // A missing smartPanic, or one with an empty name or phone, is treated as an incomplete
        // setup and sent back to the second step. Otherwise the response is stored, passing the
        // inverse of isFirstRun.
        if (smartPanic == null || smartPanic.name.isEmpty() || smartPanic.phone.isEmpty()) {
            openSecondStep()
        } else {
            RenvaTroApplication.context.setLoginResponse(
                response,
                !RenvaTroApplication.appGlobalData.isFirstRun
            )
            if (PreferenceUtils.isTermsPending()) {
                openTerms()
            } else {
                openHomeOrLogin()
            }
        }
    }

    private fun setupWebView() {
        // Clearing the cache, LOAD_NO_CACHE and the `_dc` query value together make every visit
        // fetch a fresh copy of the page.
        wv.clearCache(true)
        wv.settings.javaScriptEnabled = true
        wv.settings.allowContentAccess = false
        wv.settings.databaseEnabled = true
        wv.settings.domStorageEnabled = true
        wv.settings.allowFileAccess = false
        // This subclass keeps the base client's behaviour and reveals the WebView only once
        // progress reports 100. This keeps a partially loaded page hidden.
        wv.webViewClient = object : MyAppWebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (wv.progress == 100) {
                    wv.visibility = View.VISIBLE
                }
            }
        }
        wv.webChromeClient = WebChromeClient()
        // Exposes WebAppInterface to the page's script as the global object "Android"; the page
        // calls its three methods to report its state.
        wv.addJavascriptInterface(WebAppInterface(this), "Android")
        wv.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        wv.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        runOnUiThread { wv.loadUrl(landingUrl!!) }
    }

    private fun showLandingCompleteDialog() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(R.string.warning)
        alertDialogBuilder.setMessage(R.string.alert_body_form_landing_complete)
        alertDialogBuilder.setIcon(R.drawable.ic_sg_error_outline)
        alertDialogBuilder.setPositiveButton(R.string.accept) { dialog, _ -> dialog.cancel() }
        val dialog = alertDialogBuilder.create()
        dialog.show()
    }

    private fun setLoadingVisible(visible: Boolean) {
        loadingLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The loading flag decides whether the overlay is shown. The same flag goes to the callback,
     * so onNext hides the overlay only when this call showed it.
     */
    fun tryConnection(loading: Boolean) {
        Log.d(TAG, "tryConn, loading visible $loading")
        if (loading) setLoadingVisible(true)
        val loginCallback = LoginCallback(loading, this)
        // Registering the callback lets onDestroy dispose it, so a late response does not drive a
        // destroyed activity.
        disposables.add(loginCallback)
        val loginLoader = ConfigPostLoader(IoScheduler.get(), MainThreadScheduler.get())
        val payload = ConfigRequest()
        Log.d(TAG, "login body2:\n$payload")
        loginLoader.setPayload(payload)
        loginLoader.execute(loginCallback)
    }

    /**
     * A nested class without inner access, so it reaches the screen only through the activity
     * reference it is given.
     */
    class LoginCallback internal constructor(
        private val loading: Boolean,
        private val activity: ConnectionLandingPageActivity
    ) : BannerSubscriber<AlarmSettings>() {

        override fun onNext(loginResponse: AlarmSettings) {
            if (loading) {
                activity.setLoadingVisible(false)
            }
            RenvaTroApplication.appConfig.saveLoginResponse(loginResponse)
            // Only the exact type "LANDING" starts the landing flow; null or any other type goes
            // to the home flow.
            if (loginResponse.type != null && loginResponse.type == "LANDING") {
                //landing flow
                activity.handleLandingLogin(loginResponse)
            } else
                activity.handleHomeLogin(loginResponse)
        }

        /**
         * The overlay is hidden whatever the loading flag was, and the user can retry with
         * btnTryConn.
         */
        override fun onError(e: Throwable) {
            e.printStackTrace()
            activity.setLoadingVisible(false)
            Toast.makeText(
                activity,
                activity.resources.getString(R.string.login_error),
                Toast.LENGTH_LONG
            ).show()
        }

        override fun onComplete() {}
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }
    protected fun initViews() {
        setContentView(binding.root)

        val appVer = binding.appVersionText
        val back = binding.btnBack

        appVer.text = "${getString(R.string.app_name)} V"

        loadingLayout = findViewById(R.id.view_loading)

        wv = binding.webView

        if ("".contains("MiMuni")) {
            back.hide()
        }

        // A manual retry always shows the loading overlay.
        findViewById<View>(R.id.btnTryConn).setOnClickListener {
            tryConnection(true)
        }

        // Calls the base back handler directly, which skips the WebView history check in this
        // class's onBackPressed.
        findViewById<View>(R.id.btn_volver).setOnClickListener { super.onBackPressed() }

        setupWebView()

        // Looked up after setupWebView has started loading; webViewLoaded uses a safe call, so a
        // callback that arrives while this is still null does nothing.
        tryConnLayout = findViewById(R.id.relativelayoutTryCon)
    }

    inner class WebAppInterface(private val context: Context) {
        /**
         * To be called when the WebView page is loaded.
         */
        @JavascriptInterface
        fun webViewLoaded() = runOnUiThread {
            Log.d(TAG, "webViewLoaded: ")
            tryConnLayout?.visibility = View.GONE
        }

        /**
         * To be called when an error is found.
         */
        @JavascriptInterface
        fun webViewError() = runOnUiThread {
            Log.d(TAG, "webViewError: ")
            Toast.makeText(
                this@ConnectionLandingPageActivity,
                R.string.webViewError_title,
                Toast.LENGTH_SHORT
            ).show()
        }

        /**
         * To be called when a success message is received.
         */
        @JavascriptInterface
        fun webViewSuccess() = runOnUiThread {
            Log.d(TAG, "webViewSuccess: ")
            Toast.makeText(
                this@ConnectionLandingPageActivity,
                R.string.webViewSuccess_title,
                Toast.LENGTH_SHORT
            ).show()
            // A success report from the page asks for the config again without the overlay, and
            // the new response then decides the next screen.
            this@ConnectionLandingPageActivity.tryConnection(false)
        }
    }

    /**
     * Both shouldOverrideUrlLoading overloads return false, so every navigation stays inside the
     * WebView. The page start and finish events turn the loading overlay on and off.
     */
    open inner class MyAppWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return false
        }

        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            setLoadingVisible(false)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view,url,favicon)
            setLoadingVisible(true)
        }

        /**
         * Picks a specific message for four known primary errors and keeps the generic text for
         * any other. It then appends a question and lets the user's choice call proceed or cancel
         * on the handler.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            val builder = AlertDialog.Builder(this@ConnectionLandingPageActivity)
            var message = getString(R.string.ssl_error)
            when (error.primaryError) {
                SslError.SSL_UNTRUSTED -> message = getString(R.string.ssl_untrusted)
                SslError.SSL_EXPIRED -> message = getString(R.string.ssl_expired)
                SslError.SSL_IDMISMATCH -> message = getString(R.string.ssl_id_mismatch)
                SslError.SSL_NOTYETVALID -> message = getString(R.string.ssl_not_yet_valid)
            }
            message += getString(R.string.ssl_question)
            builder.setTitle(getString(R.string.ssl_error))
            builder.setMessage(message)
            builder.setPositiveButton(getString(R.string.continue_txt)) { _, _ -> handler.proceed() }
            builder.setNegativeButton(getString(R.string.cancel)) { _, _ -> handler.cancel() }
            val dialog = builder.create()
            dialog.show()
        }
    }

    @Suppress("DEPRECATION")
    override fun updateBackground() {
        val rl = findViewById<RelativeLayout>(R.id.vieContentPage)
        headerView = findViewById(R.id.header)
        val header = headerView

        // Without both the content layout and the header there is nothing to style, so the method
        // leaves the screen unchanged.
        if (rl == null || header == null) {
            return
        }
        val bd = RenvaTroApplication.context.backgroundDrawable
        if (bd != null) {
            rl.setBackgroundDrawable(bd)
        }
        // Applied after the full background, so when both exist the small one wins. The bg
        // resource is used only when neither exists.
        val smallBd = RenvaTroApplication.context.smallBackground
        if (smallBd != null) {
            rl.setBackgroundDrawable(smallBd)
        }
        if (bd == null && smallBd == null) {
            rl.setBackgroundResource(R.drawable.bg)
        }
        // The default user_background bitmap is used only when no custom background exists;
        // otherwise backgroundBitmap is used, and it may be null, in which case no image is added.
        val current =
            if (bd == null && smallBd == null) (ContextCompat.getDrawable(
                this,
                R.drawable.user_background
            ) as BitmapDrawable).bitmap else RenvaTroApplication.context.backgroundBitmap

        /* Checks if there is an image set, otherwise, it stays in the
		   default background set above. */
        if (backgroundImage != null) {
            // updateBackground runs from both onResume and onEnvironmentReady, so the previous
            // image is removed first to keep images from stacking.
            rl.removeView(backgroundImage)
            backgroundImage = null
        }

        if (current != null) {

            // background image
            backgroundImage = ImageView(this)
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val size = Point()
            windowManager.defaultDisplay.getSize(size)
            // When DeviceUtils.isWithinTwentyPercent(height, width) holds, the image gets fixed
            // raw pixel sizes (180x100, top margin 10) and the header is pushed down to a 120 top
            // margin.
            val isWithinTwentyPercent = DeviceUtils.isWithinTwentyPercent(size.y, size.x)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // safe area for small screen
            if (isWithinTwentyPercent) {
                layoutParams.topMargin = 10
                layoutParams.width = 180
                layoutParams.height = 100
                // header image
                val headerLayout = headerView
                if (headerLayout != null) {
                    val lpIcon = headerLayout.layoutParams as RelativeLayout.LayoutParams
                    lpIcon.topMargin = 120
                    headerLayout.layoutParams = lpIcon
                }
            } else {
                layoutParams.topMargin = 20
                // The height is 90 dp converted to pixels; at density 2.0 that is (90 *
                // 2.0).toInt() = 180 px.
                layoutParams.height = (90 * resources.displayMetrics.density).toInt()

            }
            backgroundImage?.scaleType = ImageView.ScaleType.FIT_CENTER
            backgroundImage?.setImageBitmap(current)
            backgroundImage?.layoutParams = layoutParams
            // Index 0 puts the image behind every other child of the layout.
            rl.addView(backgroundImage, 0)
        }
    }

    override fun onEnvironmentReady() {
        updateBackground()
    }

    override fun onBackPressed() {
        // Back first walks the WebView history and leaves the screen only when there is no page to
        // go back to.
        if (wv.canGoBack()) {
            wv.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConnectionLandingPageBinding.inflate(layoutInflater)
        landingUrl = if (intent.hasExtra("landingUrl")) intent.getStringExtra("landingUrl") else "about:blank"
        var trans: String?
        try {
            trans = getLanguageFragment(RenvaTroApplication.context.language)
        } catch (ex: UnsupportedEncodingException) {
            ex.printStackTrace()
            trans = null
        }
        landingUrl += (if (landingUrl!!.contains("?")) "&" else "?") + "_dc=" + Date().time + trans
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        Log.d(TAG, "landing url: $landingUrl")
        // Must run last, because it needs the inflated binding and the final landingUrl.
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()
        updateBackground()
    }

    companion object {
        /**
         * The TAG value is the class's simple name with "@-" in front of it.
         */
        val TAG = "@-" + ConnectionLandingPageActivity::class.java.simpleName
    }
}
