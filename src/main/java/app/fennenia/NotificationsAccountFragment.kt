/*
 * Shows an account's message history in a list backed by a NotificationAdapter. On view creation
 * it reads the account id and header texts from the arguments, then either requests the account's
 * queued messages from the REST server or reparses a response kept in the saved state. A
 * successful parse fills the adapter and then starts a second request for the account's mail
 * program rows, which are added as events tagged with type 1. The retry button and pull-to-refresh
 * both rerun the first request. Tapping a row fills and shows the detail panel.
 */
package app.fennenia

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccBaseItem
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccNotification
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccNotificationMail
import com.renvatro.android.smartpanicsNG.domain.awcc.EmailNotificationResult
import com.renvatro.android.smartpanicsNG.domain.awcc.NotificationResult

import app.http.HttpGetRequest
import app.ui.binding.FenneNiaBinding
import app.util.FileUtils
import app.util.ViewUtils

class NotificationsAccountFragment : Fragment() {

    private lateinit var binding: FenneNiaBinding

    /**
     * Needs binding to be set, so it can only run after onCreateView; the loading view is nullable
     * and is hidden only if the layout has one.
     */
    private fun bindViews() {
        reintentarLayout = binding.rootView.findViewById(R.id.layoutReintentar)
        reintentarButton = binding.rootView.findViewById(R.id.buttonReintentar)
        loading = binding.rootView.findViewById(R.id.loading)
        layoutDetail = binding.layoutDetail
        labelClose = binding.labelClose
        labelDestino = binding.labelDestination
        labelAsunto = binding.labelSubject
        list = binding.listItems
        swipeContainer = binding.swipeRefresh

        reintentarButton.setOnClickListener { onRetryClicked(it) }
        binding.imageClose.setOnClickListener { onActionClicked(it) }
        labelClose.setOnClickListener { onLabelCloseClicked(it) }

        loading?.let { ViewUtils.hide(it) }

    }

    private fun onRetryClicked(v: View) {
        requestNotifications()
    }

    private fun onActionClicked(v: View) {
        this.parentFragmentManager.popBackStack()
    }

    private fun onLabelCloseClicked(v: View) {
        ViewUtils.hide(layoutDetail)
    }

    /**
     * Only the first request's raw response and the page are kept; on restore the mail rows are
     * fetched again, because parseNotificationsJson always ends by calling requestAccountSms.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(restResponseKey, response)
        outState.putInt(currentPageKey, currentPage)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()

        this.arguments?.let { bundle ->
            this.accountId = bundle.getString("ID_CUENTA")
            binding.labelAccount.text = bundle.getString("NOMBRE_CUENTA")
            binding.textTitle.text = bundle.getString("TITLE")
        }

        // The adapter was already created in onAttach, so the list is attached before any restore
        // or request can fill it.
        setupList()

        this.restoreState(savedInstanceState)
        this.setupRefresh()

        // An empty response means nothing was saved and no request has succeeded yet, so the
        // server is asked; otherwise the kept JSON is parsed again without a network call.
        if (this.response == "") {
            this.requestNotifications()
        } else {
            this.parseNotificationsJson(response)
        }
    }

    private fun requestNotifications() {
        // Clears a previous failure so only the refresh indicator shows while the request runs.
        this.reintentarLayout.visibility = View.GONE

        showRefreshingSwipe()

        // Builds host:port/Rest/search/smsqueue? followed by a query for the current page,
        // starting at 0 with at most 25 rows. The rows are sorted by que_tfechahora descending and
        // filtered to this account, leaving out rows whose que_nEstado is 3. For accountId 42 the
        // filter before encoding is
        // [{"property":"cue_iid","value":42},{"property":"que_nEstado:NOT","value":3}].
        val url: StringBuilder = RenvaTroApplication.appServerData.port.let { port ->
            StringBuilder().append(RenvaTroApplication.appServerData.host).append(":").append(port.toString()).append("/Rest/search/smsqueue?")
        }
        url.append("page=").append(this.currentPage)
        url.append("&start=").append(0)
        url.append("&limit=").append(25)
        url.append("&sort=").append(Uri.encode("[{\"property\":\"que_tfechahora\",\"direction\":\"DESC\"}]"))
        url.append("&filter=").append(Uri.encode("[{\"property\":\"cue_iid\",\"value\":${this.accountId}},{\"property\":\"que_nEstado:NOT\",\"value\":3}]"))
        url.append(FileUtils.getCacheBusterParam(false))

        // The callback drops the result once the fragment is detached. On success the body is
        // stored in response, so onSaveInstanceState can keep it.
        val request = HttpGetRequest(url.toString(), RenvaTroApplication.appConfig.token) { result, response ->
                // Ignore the response once the fragment has no activity
                if (this.activity == null) return@HttpGetRequest
                loading?.visibility = View.GONE
                if (result) {
                    this.response = response
                    this.parseNotificationsJson(response)
                } else {
                    Toast.makeText(this.activity, R.string.connection_error_android, Toast.LENGTH_LONG).show()
                    swipeContainer.isRefreshing = false
                    this.reintentarLayout.visibility = View.VISIBLE
                }
            }
        request.execute()
    }

    private fun showRefreshingSwipe() {
        // Posting defers the change to the view's message queue instead of applying it during the
        // current call.
        this.swipeContainer.post { this.swipeContainer.isRefreshing = true }
    }

    /**
     * Fetches SmartMailProgramCuenta rows for the same account and page, with no sort and no state
     * filter. It is reached only through a successful parseNotificationsJson. A failure here shows
     * a toast but not the retry layout.
     */
    private fun requestAccountSms() {
        val url: StringBuilder = RenvaTroApplication.appServerData.port.let { port ->
            StringBuilder().append(RenvaTroApplication.appServerData.host).append(":").append(port.toString()).append("/Rest/search/SmartMailProgramCuenta?")
        }
        url.append("page=").append(this.currentPage)
        url.append("&start=").append(0)
        url.append("&limit=").append(25)
        url.append("&filter=").append(Uri.encode("[{\"property\":\"cue_iid\",\"value\":${this.accountId}}]"))
        url.append(FileUtils.getCacheBusterParam(false))

        val request = HttpGetRequest(url.toString(), RenvaTroApplication.appConfig.token) { result, response ->
            if (this.activity == null) return@HttpGetRequest
            if (result) {
                this.parseSmsJson(response)
            } else {
                Toast.makeText(this.activity, R.string.connection_error_android, Toast.LENGTH_LONG).show()
                swipeContainer.isRefreshing = false
            }
        }
        request.execute()
    }

    private lateinit var swipeContainer: SwipeRefreshLayout

    /**
     * Creating the adapter here, with an empty list, guarantees it exists before onViewCreated
     * calls setupList.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.listAdapter = NotificationAdapter(context, ArrayList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        Log.d(this.logTag, "onCreate")

        // Inflated without attaching to the container, because the fragment manager adds the
        // returned root itself.
        binding = FenneNiaBinding.bind(inflater.inflate(R.layout.account_notifications_fragments, container, false))

        return binding.rootView
    }

    /**
     * On success the rows go to the adapter and the account mail request follows. If parsing
     * throws, the request is not made, the indicator stops and the retry layout is shown.
     */
    private fun parseNotificationsJson(response: String) {
        try {
            val notificationResult = Gson().fromJson(response, NotificationResult::class.java) as NotificationResult

            // The total is only recorded here and cleared by resetAndReload.
            this.total = notificationResult.total

            this.swipeContainer.isRefreshing = false
            this.listAdapter.setNotifications(notificationResult.rows)
            this.requestAccountSms()
        }
        catch (ex: Exception) {
            ex.printStackTrace()
            this.swipeContainer.isRefreshing = false
            this.reintentarLayout.visibility = View.VISIBLE
        }
    }

    private fun parseSmsJson(response: String) {
        try {
            val notificationResult = Gson().fromJson(response, EmailNotificationResult::class.java) as EmailNotificationResult
            // Marking every mail row as type 1 is what makes onListItemClicked cast it to
            // AwccNotificationMail. A parse failure here only logs, so the rows already loaded
            // stay in the list.
            notificationResult.rows.forEach { it.notificationType = 1 }

            this.listAdapter.setEvents(notificationResult.rows)
            this.swipeContainer.isRefreshing = false
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun onRefreshTriggered() {
        this.resetAndReload()
    }

    /**
     * A refresh always returns to page 1, whatever page the saved state held.
     */
    private fun resetAndReload() {
        this.currentPage = 1
        this.total = 0
        this.requestNotifications()
    }

    private fun setupRefresh(){
        this.swipeContainer.setOnRefreshListener{ onRefreshTriggered() }
        // The spinner cycles through these four colours in order.
        this.swipeContainer.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro, R.color.darkGrayRenvaTro, R.color.black)
    }

    /**
     * A null bundle, as on first creation, leaves the defaults: an empty response and page 1.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.let { data ->
            if (data.containsKey(this.restResponseKey)) {
                // response is a non-null String, so a value saved under this key is never null.
                this.response = data.getString(this.restResponseKey)!!
            }

            if (data.containsKey(this.currentPageKey)) {
                this.currentPage = data.getInt(this.currentPageKey)
            }
        }
    }

    private fun setupList() {
        this.list.dividerHeight = 0
        this.list.adapter = this.listAdapter
        this.list.setOnItemClickListener(this::onListItemClicked)
    }

    /**
     * A null item ends the click without showing the panel. Type 0 puts the subject in the subject
     * label, and type 1 puts the mail body there. Any other type returns before the panel is made
     * visible. The destination line joins the localized label and destino with ": ".
     */
    private fun onListItemClicked(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val item = this.listAdapter.getItem(position) ?: return

        when(item.notificationType){
            0 -> {
                val notificacion = (item as AwccNotification)
                this.labelAsunto.text = notificacion.asunto
                this.labelDestino.text = String.format("%s: %s", getString(R.string.destination), notificacion.destino)
            }
            1 -> {
                val notificacion = (item as AwccNotificationMail)
                this.labelAsunto.text = notificacion.cuerpo
                this.labelDestino.text = String.format("%s: %s", getString(R.string.destination), notificacion.destino)
            }
            else -> return
        }

        this.layoutDetail.visibility = View.VISIBLE
    }

    private val logTag = NotificationsAccountFragment::class.java.simpleName

    private lateinit var listAdapter: NotificationAdapter

    private var accountId: String? = null

    private var loading: RelativeLayout? = null
    private lateinit var layoutDetail: View
    private lateinit var list: ListView
    private lateinit var labelClose: TextView
    private lateinit var labelDestino: TextView
    private lateinit var labelAsunto: TextView

    private lateinit var reintentarLayout: RelativeLayout
    private lateinit var reintentarButton: AppCompatButton

    private val notifications = mutableListOf<AwccBaseItem>()

    /**
     * Bundle keys shared by onSaveInstanceState and restoreState.
     */
    private val restResponseKey = "REST_RESPONSE"
    private val currentPageKey = "CURRENT_PAGE"

    /**
     * Stays empty until a request succeeds; onViewCreated uses the empty value to decide whether
     * to fetch.
     */
    private var response: String = ""
    /**
     * Sent as the page parameter of both requests.
     */
    private var currentPage = 1
    private var total: Long = 0
}
