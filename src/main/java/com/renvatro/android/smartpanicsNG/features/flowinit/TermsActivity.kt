/*
 * Runs the terms screen. On creation it logs in with the stored name and phone, puts the returned
 * terms text into one view, then fetches a second terms text and reveals the terms layout; if
 * either step fails, a retry button is offered. Accepting takes two presses of one button: the
 * first saves the acceptance flags and swaps the terms layout for a success layout, the second
 * opens HomeActivity, sometimes after biometric authentication. Declining clears application data
 * and returns to SplashActivity. A hidden send-log button loads schedule entries, writes a report
 * of account, alarm, tracking and device settings on a background coroutine, and hands the file to
 * a share chooser.
 */
package com.renvatro.android.smartpanicsNG.features.flowinit

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import base.BaseActivity
import callback.LoadCallback
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment
import app.ui.binding.RetryButtonBinding
import app.ui.binding.TermsBinding
import background.IoScheduler
import app.schedule.ScheduleEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loader.RemoteLoader
import app.log.Logger
import app.photo.PhotoDeviceFragment
import prefs.PreferenceUtils
import app.request.LoginRequest
import model.AlarmSettings
import subscriber.BannerSubscriber
import io.reactivex.observers.DisposableSingleObserver
import mainthread.MainThreadScheduler
import app.terms.TermsLoader
import tracking.TrackingSettings
import app.loader.ProfilePostLoader
import app.util.BiometricHelper
import app.util.HashUtils
import app.util.DeviceUtils
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The screen's step is held only in view visibility: onNextClick reads isShown on llTerm and
 * llTermSuccess instead of a separate state field.
 */
class TermsActivity : BaseActivity() {

    private lateinit var binding: TermsBinding
    private lateinit var bindingRetry: RetryButtonBinding

    /**
     * onNextClick checks llTerm first and llTermSuccess second, so whichever is showing decides
     * what the accept button does.
     */
    private lateinit var llTerm: LinearLayout
    /**
     * Hidden until loadTerms succeeds, then shown through setTermsVisible.
     */
    private lateinit var llTermCond: LinearLayout
    private lateinit var llTermSuccess: LinearLayout

    private lateinit var btnAccept: CardView
    private lateinit var btnDecline: CardView

    /**
     * Shown when login or terms loading fails, and hidden again when loginUser starts a new
     * attempt.
     */
    private lateinit var layRetry: RelativeLayout
    private lateinit var btnRetry: AppCompatButton

    private lateinit var tvTitle: TextView

    private lateinit var tvRenvaTroTerms: TextView
    private lateinit var tvTerms: TextView
    private lateinit var tvTermCond: TextView

    /**
     * Built in onCreate just before the first loginUser call, and cancelled in onDestroy.
     */
    private lateinit var loginUseCase: ProfilePostLoader

    /**
     * Counts down once per logo tap; the send-log button appears when it reaches zero.
     */
    private var tapCount = 4

    /**
     * Parent of every log-writing coroutine. As a SupervisorJob it is not cancelled when one child
     * fails, so later sends still launch. onDestroy cancels it.
     */
    private val logJob = SupervisorJob()

    /**
     * Called on the IO dispatcher from sendLogs. Every line ends with "\r" only. Any exception is
     * printed and turned into a null return, which sendLogs reports with a toast.
     */
    private fun writeLogFile(entries: List<ScheduleEntry>): File? {
        try {
            val date = SimpleDateFormat("ddMMyyyy", Locale.US)
                .format(Calendar.getInstance().time)
            // When the phone is null, nothing appears between "Android-" and "_". FileOutputStream
            // truncates, so a second export on the same day overwrites the earlier file.
            val phone = RenvaTroApplication.getAppServerData().getPhone() ?: ""
            val file = File(cacheDir, "SP-Logs-Android-${phone}_$date.txt")

            FileOutputStream(file).use { fos ->
                val acc = RenvaTroApplication.getAppServerData()
                val config = RenvaTroApplication.getAppConfig()

                // Blank button names are written as NO DATA so the report line is never left
                // empty.
                val fire = config.getFireButtonName().let { if (it != "") it else "NO DATA" }
                val assist = config.getAssistName().let { if (it != "") it else "NO DATA" }
                val appGlobal = RenvaTroApplication.getAppGlobalData()

                // Server login data joined and encoded into a single field
                val additional = HashUtils.hash(
                    listOf(
                        acc.getIpLogin(),
                        acc.getPortLogin(),
                        acc.getName(),
                        acc.getPhone(),
                        DeviceUtils.getDeviceId(this)
                    ).joinToString("|").toByteArray()
                )

                // Section header; the login and configuration values follow in one write.
                fos.write("Login Data\r".toByteArray())

                // Any value other than 0, 1 or 2 is printed as UNKNOWN rather than failing.
                val trackingStatus = when (TrackingSettings.getTrackingEnabled()) {
                    0 -> "NOT AVAILABLE"
                    1 -> "DISABLED"
                    2 -> "ENABLED"
                    else -> "UNKNOWN"
                }

                fos.write(
                    ("IP Login: ${acc.getIpLogin()}\r" +
                        "Port Login: ${acc.getPortLogin()}\r" +
                        "Name: ${acc.getName()}\r" +
                        "Phone Number: ${acc.getPhone()}\r" +
                        "IpReader Email: ${config.getIpReaderEmail()}\r" +
                        "Alarm Call Number: ${config.callPhone}\r" +
                        "Sos Alarm Code: ${config.sosAlarmCode}\r" +
                        "Sos Cancel Alarm Code: ${config.sosCancelAlarmCode}\r" +
                        "Assistance Alarm Code: ${config.assistanceAlarmCode}\r" +
                        "Assistance Cancel Alarm Code: ${config.assistanceCancelAlarmCode}\r" +
                        "Fire Alarm Code: ${config.fireAlarmCode}\r" +
                        "Fire Cancel Alarm Code: ${config.fireCancelAlarmCode}\r" +
                        "Test Alarm Code: ${config.testAlarmCode}\r" +
                        "Fire Alarm Descripcion: $fire\r" +
                        "Assistance Alarm Descripcion: $assist\r" +
                        "Delayed ON MY WAY timer start: ${config.sosDelayedTimerStartCode}\r" +
                        "Delayed ON MY WAY timer cancel: ${config.sosDelayedTimerCancelCode}\r" +
                        "Delayed ON MY WAY fire now: ${config.sosDelayedNowCode}\r" +
                        "Delayed ON MY WAY set min: ${config.sosDelayedMinCode}\r" +
                        "\r" +
                        "TRACKER INFO: \r" +
                        "Tracking Enabled: $trackingStatus\r" +
                        "Tracking Distance: ${TrackingSettings.getTrackingDistance()}m\r" +
                        "Tracking Time: ${TrackingSettings.getTrackingTime()}'\r" +
                        "\r" +
                        "Push Token: ${appGlobal.getPushToken()}\r" +
                        "\r" +
                        "Additional: $additional\r" +
                        "\r").toByteArray()
                )

                // Fills displayMetrics from the default display for the resolution and dpi line
                // below.
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                // This block's line breaks are written as "\r", like the rest of the file, and it
                // ends with one.
                fos.write(
                    """
                    Device Model: ${Build.MODEL}
                    System version: ${System.getProperty("os.version")}
                    Screen resolution: ${displayMetrics.widthPixels}, ${displayMetrics.heightPixels} (${displayMetrics.densityDpi}dpi)
                    """.trimIndent().replace("\n", "\r").plus("\r").toByteArray()
                )

                // Header for the schedule entries passed in by btnEnviarLog.
                fos.write("Alarms Data\r".toByteArray())

                // One space-separated line per entry. An empty action falls back to the entry
                // name, so action "" with name X writes X in that position.
                entries.forEach {
                    val action = if (it.action == "") it.name else it.action
                    fos.write("${it.day} ${it.hour} $action ${it.code} ${it.ack} ${it.json}\r".toByteArray())
                }
            }

            return file
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Copies binding views into the lateinit fields, wires the retry binding and calls bindViews.
     * It runs from onCreate and again after each log-load callback. Each run resets the accept and
     * decline buttons from the stored preference, undoing any visibility set by onNextClick.
     */
    private fun setupViews() {
        with(binding) {
            bindingRetry = RetryButtonBinding.bind(viewRetry.root)

            tvRenvaTroTerms = renvaTroTerms
            tvTerms = terms

            btnDecline = termsDeclineButton
            btnAccept = termsAcceptButton
            btnRetry = bindingRetry!!.btnRetry

            layRetry = bindingRetry!!.container
            this@TermsActivity.tvTitle = tvTitle
            this@TermsActivity.tvTermCond = tvTermCond
            // The terms text passes through PhotoDeviceFragment.capitalize before display.
            tvTermCond.text = PhotoDeviceFragment.capitalize(getString(R.string.terms_and_conditions_ios))

            bindViews()
        }

        // Accept and decline are shown until an agreement has been accepted.
        val isAccepted = PreferenceUtils.isAgreementAccepted()
        btnAccept.visibility = if (isAccepted) View.GONE else View.VISIBLE
        btnDecline.visibility = if (isAccepted) View.GONE else View.VISIBLE
    }

    /**
     * Second request, made only after a login response that carries an account. On success it
     * fills tvRenvaTroTerms, separately from tvTerms, and reveals llTermCond.
     */
    private fun loadTerms() {
        TermsLoader().requestTerms(object : DisposableSingleObserver<String>() {
            // On error the terms layout stays hidden and retry is offered.
            override fun onError(e: Throwable) {
                setRetryVisible(true)
            }

            override fun onSuccess(terms: String) {
                tvRenvaTroTerms.text = terms
                setTermsVisible(true)
            }

        })
    }

    /**
     * Overrides BaseActivity. It sets the version label as the app name plus a fixed suffix and
     * assigns the three layouts that onNextClick and setTermsVisible use. onCreate calls it
     * directly and setupViews calls it again.
     */
    override fun bindViews() {
        binding.tvAppVersion.text = "${getString(R.string.app_name)} V25.04.16"
        llTermCond = binding.llTermCond
        llTermSuccess = binding.llTermSuccess
        llTerm = binding.llTerm
    }

    /**
     * The authority string must match the app's declared FileProvider, and the cache directory
     * must be among its shared paths, or getUriForFile throws. The recipient is the IpReader email
     * from the configuration.
     */
    private fun shareLogFile(file: File) {
        val uri = FileProvider.getUriForFile(
            this, "com.smartpanics.android.protegida.provider", file
        )

        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(RenvaTroApplication.getAppConfig().getIpReaderEmail()))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Log SmartPanics")
        intent.putExtra(Intent.EXTRA_TEXT, "")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "text/plain"

        startActivity(Intent.createChooser(intent, "SmartPanics Logs"))
    }

    private fun sendLogs(list: List<ScheduleEntry>) {
        // Writing the file runs off the main thread under logJob, so closing the screen cancels an
        // unfinished export.
        CoroutineScope(Dispatchers.IO + logJob).launch {
            val file = writeLogFile(list)

            // The share chooser and the toast both need the main thread, so the result is handled
            // after switching to Main.
            withContext(Dispatchers.Main) {
                if (file != null) {
                    shareLogFile(file)
                } else {
                    Toast.makeText(applicationContext, "Error creating log file", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun setRetryVisible(show: Boolean) {
        layRetry.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun setTermsVisible(show: Boolean) {
        llTermCond.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Reads the button fields, so it must run after setupViews has assigned them, as onCreate
     * does.
     */
    private fun setupListeners() {
        btnAccept.setOnClickListener { onNextClick(it) }
        btnDecline.setOnClickListener { onDeclineClick(it) }
        btnRetry.setOnClickListener { onRetryClick(it) }
    }

    /**
     * First press (terms showing): persists acceptance, hides the terms and decline button and
     * shows the success layout. Second press (success showing): leaves for HomeActivity. It does
     * nothing if neither layout is shown.
     */
    private fun onNextClick(v: View) {
        if (llTerm.isShown) {
            PreferenceUtils.setTermsPending(false)
            PreferenceUtils.setTermsAccepted(true)
            // The account id is copied into preferences only when the configuration has a
            // non-empty one.
            if (RenvaTroApplication.getAppConfig().accountId != "") {
                PreferenceUtils.setAccountId(RenvaTroApplication.getAppConfig().accountId)
            }

            Logger().info("AGREEMENT ACCEPTED")

            RenvaTroApplication.getInstance().clearTermsPrompt()
            RenvaTroApplication.getInstance().markTermsShown()
            RenvaTroApplication.getInstance().termsAcceptedTime = System.currentTimeMillis()
            llTerm.visibility = View.GONE
            btnDecline.visibility = View.GONE

            llTermSuccess.visibility = View.VISIBLE
            tvTitle.text = "${getString(R.string.access_to)} ${getString(R.string.app_name)}"
        } else if (llTermSuccess.isShown) {
            // Biometrics are required only when termsFlag is the string "true", appStarts is
            // exactly 1 and biometrics are available. If authentication fails, GoHomeListener does
            // nothing, and the user stays on the success layout and can press again.
            if (RenvaTroApplication.getAppGlobalData().termsFlag == "true" && RenvaTroApplication.getInstance().appStarts == 1) {
                if (SeguridadFragment.isBiometricAvailable(applicationContext)) {
                    BiometricHelper.authenticateWithBiometrics(this, GoHomeListener(this))
                    return
                }
            }

            // Path without biometrics. Unlike GoHomeListener, it sets no no_countdown extra.
            val i = Intent(this, HomeActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
            finish()
        }
    }

    private fun onDeclineClick(v: View) {
        Logger().info("AGREEMENT DECLINED")
        // Application data is cleared before SplashActivity starts, so the flow begins again from
        // scratch.
        RenvaTroApplication.getInstance().clearApplicationData()
        val i = Intent(this, SplashActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(i)
        finish()
    }

    private fun onRetryClick(view: View) {
        loginUser()
    }

    /**
     * Does nothing when ipLogin is null: no progress is shown, no retry appears and no request is
     * sent. Otherwise it hides retry, shows progress and posts the name and phone through
     * loginUseCase.
     */
    protected fun loginUser() {
        if (RenvaTroApplication.getAppServerData().ipLogin != null) {
            setRetryVisible(false)
            showProgress()
            val subscriber: BannerSubscriber<AlarmSettings> = object : BannerSubscriber<AlarmSettings>() {
                override fun onError(e: Throwable) {
                    hideProgress()
                    setRetryVisible(true)

                    Toast.makeText(this@TermsActivity, resources.getString(R.string.login_error), Toast.LENGTH_LONG).show()
                }

                override fun onComplete() {}

                override fun onNext(loginResponse: AlarmSettings) {
                    hideProgress()
                    // Without an account the progress is hidden and a toast is shown, but retry is
                    // not revealed, so the screen offers no further attempt.
                    if (loginResponse.account == null) {
                        Logger().info(resources.getString(R.string.no_account))
                        Toast.makeText(
                            this@TermsActivity,
                            resources.getString(R.string.no_account),
                            Toast.LENGTH_LONG
                        ).show()
                        return
                    }
                    Logger().info("Terms DL : ${loginResponse.terms.text}")
                    // The login response fills tvTerms; loadTerms then fetches the text for
                    // tvRenvaTroTerms.
                    tvTerms.text = loginResponse.terms.text
                    loadTerms()
                }
            }

            Logger().info("Terms Login: Name : ${RenvaTroApplication.getAppServerData().name} | Phone : ${RenvaTroApplication.getAppServerData().phone}")
            loginUseCase.setPayload(LoginRequest(RenvaTroApplication.getAppServerData().name, RenvaTroApplication.getAppServerData().phone))
            loginUseCase.execute(subscriber)
        }
    }

    /**
     * Loads the records and sends them as the log. Both the success and the failure callback rerun
     * setupViews.
     */
    fun btnEnviarLog(v: View?) {
        val recordLoader = RemoteLoader()

        recordLoader.load(object : LoadCallback {
            override fun onSuccess(records: Any) {
                // A failed cast or launch is swallowed silently, and setupViews still runs
                // afterwards.
                try {
                    sendLogs(records as List<ScheduleEntry>)
                } catch (_: Exception) {
                }

                setupViews()
            }

            override fun onFailure() {
                setupViews()
            }
        }, -1)
    }

    // Tapping the logo four times reveals the send-log button
    fun imgLogoAction(view: View?) {
        // Pre-decrement: taps one to four leave 3, 2, 1, 0, so the fourth tap shows the button.
        // Later taps go negative and never match zero again.
        if (--tapCount == 0) findViewById<View>(R.id.btnSendLog).visibility = View.VISIBLE
    }

    /**
     * Order matters: views are bound before listeners read the buttons, and loginUseCase is
     * created before loginUser uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        binding = TermsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindViews()
        setupViews()
        setupListeners()

        loginUseCase = ProfilePostLoader(IoScheduler.get(), MainThreadScheduler.get())
        loginUser()
    }

    override fun onDestroy() {
        // Cancels the pending login request and log sending when the screen is destroyed.
        loginUseCase.cancel()
        logJob.cancel()
        super.onDestroy()
    }

    /**
     * Holds the activity so it can start HomeActivity and finish the screen once biometric
     * authentication succeeds.
     */
    private class GoHomeListener(private val activity: TermsActivity) : BiometricHelper.BiometricCallback {
        override fun onSuccess() {
            val i = Intent(activity, HomeActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // This path alone puts no_countdown, set to false, on the Home intent.
            i.putExtra("no_countdown", false)
            activity.startActivity(i)
            activity.finish()
        }

        override fun onError() {}
    }

    companion object {
        /**
         * Tag for the onCreate debug log line.
         */
        private val TAG: String = TermsActivity::class.java.simpleName
    }
}
