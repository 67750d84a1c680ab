/*
 * Shows the alarm panel details of one account, filled from two REST GET calls on the app server.
 * The first call asks for the panel row of the account id from the fragment arguments. Its cell,
 * location, company and SIM fields are written into the views. Then a panel list of up to 500 rows
 * is read to turn the panel's codigo and grps codes into readable descriptions. Each raw JSON
 * response is kept as a string and saved in the instance state. After recreation the stored text
 * is parsed again, and only a missing response is fetched again. The list step always runs after
 * panelData is set, because matching needs it.
 */
package app.panelaccount

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import app.http.HttpGetRequest
import app.http.ResultCallback
import app.ui.binding.AccountAlarmPanelBinding
import app.util.FileUtils
import app.util.ViewUtils
import com.google.gson.Gson
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccPanelListResponse
import com.renvatro.android.smartpanicsNG.domain.awcc.Panel
import com.renvatro.android.smartpanicsNG.domain.awcc.PanelResult

/**
 * Both requests show the loading overlay while they run, and a failure shows the retry layout
 * along with a toast.
 */
class PanelAccountFragment : Fragment() {
    private lateinit var binding: AccountAlarmPanelBinding

    private lateinit var reintentarLayout: RelativeLayout
    private lateinit var reintentarButton: AppCompatButton
    private lateinit var loadingLayout: RelativeLayout

    private lateinit var textViewPanel: TextView
    private lateinit var textViewLocation: TextView
    private lateinit var textViewCellId: TextView
    private lateinit var textViewEquipment: TextView
    private lateinit var textViewSim1: TextView
    private lateinit var textViewSim2: TextView
    private lateinit var textViewCompany1: TextView
    private lateinit var textViewCompany2: TextView
    private lateinit var labelAccount: TextView
    private lateinit var textTitle: TextView
    private lateinit var closeButton: ImageView
    /**
     * Holds the first row of the panel response. applyPanelList dereferences it with !!, so it has
     * to be set before that method runs.
     */
    private var panelData: Panel? = null
    private var accountId: String? = null
    /**
     * An empty string means this response has not been received yet. onViewCreated and
     * applyPanelData use that to decide whether to send a request.
     */
    private var panelResponse = ""
    private var panelExtraResponse = ""

    /**
     * Needs binding from onCreateView. It starts with the loading overlay hidden and routes the
     * retry button to onRetry.
     */
    private fun bindViews() {
        labelAccount = binding.accountLabel
        textTitle = binding.titleText
        closeButton = binding.btnClose
        textViewPanel = binding.panelText
        textViewLocation = binding.locationText
        textViewCellId = binding.cellIdText
        textViewEquipment = binding.equipmentText
        textViewSim1 = binding.sim1Text
        textViewSim2 = binding.sim2Text
        textViewCompany1 = binding.companyOneText
        textViewCompany2 = binding.companyTwoText
        reintentarLayout = binding.retryLayout
        reintentarButton = binding.buttonRetry
        loadingLayout = binding.root.findViewById<View>(R.id.loading) as RelativeLayout
        ViewUtils.hide(loadingLayout)
        reintentarButton.setOnClickListener {
            onRetry()
        }
    }

    /**
     * Retry always starts again from the panel request. The list request is sent after it only if
     * no list response is cached.
     */
    private fun onRetry() {
        fetchPanel()
    }

    /**
     * The URL is the server url, a colon, the port, the t_paneles path with page 1 and limit 500,
     * and a cache-buster parameter from FileUtils.
     */
    private fun fetchPanelExtraData() {
        ViewUtils.hide(reintentarLayout)
        ViewUtils.show(loadingLayout)
        val port = RenvaTroApplication.appServerData.port.toString()
        var url = RenvaTroApplication.appServerData.url + ":" + port
        url += "/Rest/t_paneles/?page=1&start=0&limit=500"
        url += FileUtils.getCacheBusterParam(false)
        val mode = RenvaTroApplication.appConfig.mode.toString()
        HttpGetRequest(url, mode, object : ResultCallback {
            override fun onResult(result: Boolean, response: String) {
                // A null context means the fragment was detached before the reply came back.
                // Returning here keeps the views and requireContext from being touched.
                if (context == null) {
                    return
                }
                ViewUtils.hide(loadingLayout)
                if (result) {
                    // The raw list is stored before parsing, so onSaveInstanceState and later
                    // applyPanelData calls can reuse it without another request.
                    panelExtraResponse = response
                    applyPanelList(response)
                } else {
                    ViewUtils.show(reintentarLayout)
                    Toast.makeText(
                        requireContext(),
                        R.string.connection_error_android, Toast.LENGTH_LONG
                    ).show()
                }
            }
        }).execute()
    }

    private fun fetchPanel() {
        ViewUtils.hide(reintentarLayout)
        ViewUtils.show(loadingLayout)
        val port = RenvaTroApplication.appServerData.port.toString()
        var url = RenvaTroApplication.appServerData.url + ":" + port
        // The filter selects the panel by pan_iidcuenta. For accountId 42 it is
        // [{"property":"pan_iidcuenta","value":42}] before Uri.encode, with the id inserted
        // unquoted, and limit=1 asks for a single row.
        url += "/Rest/panel/?page=1&start=0&limit=1&filter=" +
                Uri.encode("[{\"property\":\"pan_iidcuenta\",\"value\":" + accountId + "}]")
        url += FileUtils.getCacheBusterParam(false)
        val mode = RenvaTroApplication.appConfig.mode.toString()
        HttpGetRequest(url, mode, object : ResultCallback {
            override fun onResult(result: Boolean, response: String) {
                if (context == null) {
                    return
                }
                ViewUtils.hide(loadingLayout)
                if (result) {
                    // Saved as raw text so it can be put in the instance state and parsed again
                    // after recreation.
                    panelResponse = response
                    applyPanelData(response)
                } else {
                    ViewUtils.show(reintentarLayout)
                    Toast.makeText(
                        requireContext(),
                        R.string.connection_error_android, Toast.LENGTH_LONG
                    ).show()
                }
            }
        }).execute()
    }

    /**
     * Each list row is compared after trimming every character up to a space from both ends. A
     * match on the panel's codigo sets the panel text, and a match on its grps sets the equipment
     * text. A later matching row overwrites an earlier one. Any exception, including a null
     * panelData or bad JSON, is printed and the views are left as they were.
     */
    private fun applyPanelList(jsonList: String) {
        try {
            val listResult = Gson().fromJson(jsonList, AwccPanelListResponse::class.java)
            val rows = listResult.rows
            for (i in rows.indices) {
                val currentRow = rows[i]
                if (panelData!!.codigo.trim { it <= ' ' } == currentRow.codigo.trim { it <= ' ' }) {
                    textViewPanel.text = currentRow.descripcion
                }
                if (panelData!!.grps.trim { it <= ' ' } == currentRow.codigo.trim { it <= ' ' }) {
                    textViewEquipment.text = currentRow.descripcion
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Takes only the first row. An empty rows list throws inside the try, which is caught, so
     * neither the fields nor the list step run.
     */
    private fun applyPanelData(json: String) {
        try {
            val result = Gson().fromJson(json, PanelResult::class.java)
            val rows = result.rows
            panelData = rows[0]
            if (panelData != null) {
                textViewCellId.text = panelData!!.celular
                textViewLocation.text = panelData!!.ubicacion
                textViewCompany1.text = panelData!!.empresa1.toString()
                textViewCompany2.text = panelData!!.empresa2.toString()
                textViewSim1.text = panelData!!.sim1
                textViewSim2.text = panelData!!.sim2
            }
            // The list step is chained here, so codes are matched only after panelData exists. A
            // cached list is parsed again, and otherwise it is fetched.
            if (panelExtraResponse != "") {
                applyPanelList(panelExtraResponse)
            } else {
                fetchPanelExtraData()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The unparsed response strings are stored under fixed keys, and onViewCreated reads them back
     * under the same keys.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putString("PANEL_REST_RESPONSE", panelResponse)
        bundle.putString("PANEL_EXTRA_DATA_REST_RESPONSE", panelExtraResponse)
        super.onSaveInstanceState(bundle)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        bindViews()
        val args = arguments
        if (args != null) {
            accountId = args.getString("ID_CUENTA")
            labelAccount.text = args.getString("NOMBRE_CUENTA")
            textTitle.text = args.getString("TITLE")
        }
        // Restored values take over from the empty defaults, so the branch below can skip the
        // network.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("PANEL_REST_RESPONSE")) {
                panelResponse = savedInstanceState.getString("PANEL_REST_RESPONSE")!!
            }
            if (savedInstanceState.containsKey("PANEL_EXTRA_DATA_REST_RESPONSE")) {
                panelExtraResponse =
                    savedInstanceState.getString("PANEL_EXTRA_DATA_REST_RESPONSE")!!
            }
        }
        // With no stored panel response the request is sent. Otherwise the saved JSON is parsed
        // again, and that also applies or fetches the list.
        if (panelResponse == "") {
            fetchPanel()
        } else {
            applyPanelData(panelResponse)
        }
        closeButton.setOnClickListener(View.OnClickListener { onClose() })
    }

    /**
     * Leaves this screen by popping the parent manager's back stack.
     */
    private fun onClose() {
        parentFragmentManager.popBackStack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("AlarmPanelAccountFragment", "onCreate")
        // Inflating binding here is what lets bindViews in onViewCreated use it, since it is
        // lateinit.
        binding = AccountAlarmPanelBinding.inflate(inflater, container, false)
        val view = binding.root
        return view
    }

    companion object
}
