/*
 * A screen that lists the zones of one account, fetched over HTTP from the app server and shown in
 * a ListView through ZoneAdapter. onViewCreated wires the views, reads the account id, name and
 * title from the arguments, and then either reuses zones already held or saved in the state
 * bundle, or starts fetchZones. The HTTP callback feeds parseZones, which replaces zoneRows and
 * pushes it to the adapter. Pull-to-refresh clears the list and fetches again, and failures show a
 * retry layout whose button also calls fetchZones.
 */
package zone.account

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.http.HttpGetRequest
import app.http.ResultCallback
import app.ui.binding.AccountZoneFragmentBinding
import app.util.FileUtils
import app.util.ViewUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccZona
import com.renvatro.android.smartpanicsNG.domain.awcc.ZonaResult

class ZoneAccountFragment : Fragment() {
    private lateinit var binding: AccountZoneFragmentBinding
    private lateinit var listView: ListView
    private lateinit var adapter: ZoneAdapter
    private lateinit var retryLayout: RelativeLayout
    private lateinit var retryButton: AppCompatButton
    private lateinit var loadingLayout: RelativeLayout
    private lateinit var swipeContainer: SwipeRefreshLayout

    /**
     * Taken from the "ID_CUENTA" argument and written unquoted into the request filter as the
     * zon_iidcuenta value.
     */
    private var accountId: String? = null
    private var requestPending = false

    private val tag: String = ZoneAccountFragment::class.java.simpleName

    private var zoneRows: List<AwccZona> = ArrayList()
    private val restResponseKey = "REST_RESPONSE"
    /**
     * An empty string means no zones are held yet; this decides whether restoreZones fetches and
     * whether onSaveInstanceState saves anything.
     */
    private var restResponse: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Built when the fragment attaches, before any view exists, so setupListView and
        // restoreZones can use it; it starts with the empty zoneRows list.
        adapter = ZoneAdapter(context, zoneRows)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        binding = AccountZoneFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun bindViews() {
        binding.btnCerrar.setOnClickListener { parentFragmentManager.popBackStack() }

        swipeContainer = binding.swipeContainer
        retryLayout = binding.root.findViewById(R.id.layoutReintentar)
        retryButton = binding.root.findViewById(R.id.buttonReintentar)
        listView = binding.list
        loadingLayout = binding.root.findViewById(R.id.loading)

        retryButton.setOnClickListener { fetchZones() }
        ViewUtils.hide(loadingLayout)
    }

    /**
     * Copies the saved string back into restResponse so restoreZones can skip the network call.
     */
    private fun restoreRestResponse(bundle: Bundle?) {
        if (bundle != null && bundle.containsKey(restResponseKey)) {
            restResponse = bundle.getString(restResponseKey)!!
        }
    }

    private fun setupSwipeRefresh() {
        swipeContainer.setOnRefreshListener { resetAndReload() }

        swipeContainer.setColorSchemeResources(R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black)
    }

    /**
     * When no bundle is passed but restResponse is set, the view is being recreated on the same
     * instance, so the zoneRows already in memory are reused without parsing.
     */
    private fun restoreZones(bundle: Bundle?) {
        if (restResponse == "") {
            fetchZones()

        } else {
            if (bundle != null) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // AwccZona objects rather than plain maps.
                val listType =  object : TypeToken<ArrayList<AwccZona>>() {

                }.type

                zoneRows = Gson().fromJson(restResponse, listType)
            }

            adapter.updateItems(zoneRows)
        }
    }

    /**
     * The list is emptied first so stale rows disappear while the new request runs.
     */
    private fun resetAndReload() {
        zoneRows = ArrayList()
        adapter.updateItems(zoneRows)
        fetchZones()
    }

    private fun setupListView() {
        if (context != null) {
            listView.adapter = adapter
            listView.dividerHeight = 0

            listView.setOnItemClickListener { _, _, _, _ ->
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (restResponse != "") {
            // This saves the parsed zoneRows as a JSON array, not the raw server response, which
            // is why restoreZones parses it as ArrayList<AwccZona> rather than ZonaResult.
            outState.putString(restResponseKey, Gson().toJson(zoneRows))
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews()

        val bundle = arguments
        if (bundle != null) {
            accountId = bundle.getString("ID_CUENTA")
            binding.labelAccount.text = bundle.getString("NOMBRE_CUENTA")
            binding.textTitle.text = bundle.getString("TITLE")
        }

        setupListView()
        // These calls run after bindViews because fetchZones, reached through restoreZones, uses
        // swipeContainer and retryLayout. restoreRestResponse has to run before restoreZones.
        restoreRestResponse(savedInstanceState)
        setupSwipeRefresh()
        restoreZones(savedInstanceState)
    }

    fun fetchZones() {
        requestPending = true
        retryLayout.visibility = View.GONE
        // Posted to the view's queue so the spinner is switched on in a later message rather than
        // during this call.
        swipeContainer.post { swipeContainer.isRefreshing = true }

        val application = RenvaTroApplication.Companion
        val serverPort = application.getAppServerData().getPort().toString()
        var url = application.getAppServerData().getHost() + ":" + serverPort +
                "/Rest/Zona/?page=1&start=0&sort=[{\"property\":\"orderCodigo\",\"direction\":\"ASC\"}]&filter=" +
                Uri.encode("[{\"property\":\"zon_ccodigo:LIKENOT\",\"value\":\"PAR\"},{\"property\":\"zon_ccodigo:NOT\",\"value\":\"0\"},{\"property\":\"zon_ccodigo:ISNOTNULLOREMPTYTRIM\",\"value\":\"\"},{\"property\":\"zon_iidcuenta\",\"value\":" +
                accountId + "}]") +
                "&limit=200"

        // The cache-buster suffix keeps repeated GETs from being answered from a cache.
        url += FileUtils.getCacheBusterParam(false)

        val protocol = application.getAppConfig().getProtocol()

        val task = HttpGetRequest(url, protocol, ResultCallback { successful, response ->
            if (activity == null) {
                return@ResultCallback
            }

            loadingLayout.visibility = View.GONE

            if (successful) {
                // The raw response is stored only on success, so a failed first load leaves
                // restResponse empty and nothing is saved on rotation.
                restResponse = response
                parseZones(response)

            } else {
                Toast.makeText(activity, R.string.connection_error_android, Toast.LENGTH_LONG).show()
                swipeContainer.isRefreshing = false
                retryLayout.visibility = View.VISIBLE
            }

            requestPending = false
        })

        task.execute()
    }

    fun parseZones(response: String) {
        try {
            val zoneResponse = Gson().fromJson(response, ZonaResult::class.java)

            // A missing rows field becomes an empty list, so the adapter is never given null.
            zoneRows = zoneResponse.rows ?: emptyList()
            adapter.updateItems(zoneRows)
            swipeContainer.isRefreshing = false

        } catch (exception: Exception) {
            exception.printStackTrace()
            swipeContainer.isRefreshing = false
            retryLayout.visibility = View.VISIBLE
        }

    }
}
