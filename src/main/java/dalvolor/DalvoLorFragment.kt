/*
 * Shows an account's normal and alternate weekly schedules, with pull-to-refresh, retry and close
 * controls. onCreateView inflates the binding, and onViewCreated then wires the views, reads the
 * account id and labels from the arguments, and starts loadSchedules(0). Each load builds a REST
 * URL from the application's server host and port, sends a GET request with a bearer token, and
 * passes the body to parseSchedules. A successful page 0 load then chains loadSchedules(1) to
 * fetch the alternate schedule. Parsed lists rebuild a WeekScheduleView inside the matching
 * container; a failed request shows a toast and the retry panel.
 */
package dalvolor

import app.ui.binding.DalvoLorBinding
import alarms.WeekScheduleView
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.awcc.AlternateSchedule
import com.renvatro.android.smartpanicsNG.domain.awcc.Schedule
import app.http.HttpGetRequest
import app.http.ResultCallback
import app.util.FileUtils
import java.util.ArrayList

/**
 * Fragmento de los horarios de la cuenta
 */
class DalvoLorFragment : Fragment() {

    /**
     * Assigned only in onCreateView, so bindViews and every other use must run after it;
     * onViewCreated meets that order.
     */
    private lateinit var binding: DalvoLorBinding

    /**
     * Taken from the "ID_CUENTA" argument and placed in the request path; it stays null if no
     * arguments were supplied.
     */
    private var accountId: String? = null
    private lateinit var scheduleLayout: RelativeLayout
    private lateinit var alternateScheduleLayout: RelativeLayout
    /**
     * Null until the first normal schedule is shown, then replaced by a new view on each
     * successful load.
     */
    private var scheduleAdapter: WeekScheduleView? = null
    private var alternateScheduleAdapter: WeekScheduleView? = null
    private lateinit var  retryLayout: RelativeLayout
    private lateinit var  retryButton: AppCompatButton
    private lateinit var loadingLayout: RelativeLayout

    private lateinit var swipeContainer: SwipeRefreshLayout

    private val tag = DalvoLorFragment::class.java.simpleName

    /**
     * Vincular vistas
     */
    private fun bindViews() {
        binding.btnClose.setOnClickListener { v: View -> onActionClick(v) }
        scheduleLayout = binding.scheduleLayout
        alternateScheduleLayout = binding.alternativeScheduleLayout
        swipeContainer = binding.swipeContainer
        retryLayout = binding.retryLayout
        retryButton = binding.retryButton
        retryButton.setOnClickListener { v: View -> onRetryClick(v) }

        // Found by id on the root view instead of through a binding property; it is hidden here
        // and again whenever any request returns.
        loadingLayout = binding.rootView.findViewById(R.id.loading)
        loadingLayout.visibility = View.GONE

        // A pull-down restarts from page 0, so both schedules reload in sequence.
        swipeContainer.setOnRefreshListener { onRefresh() }
        swipeContainer.setColorSchemeResources(
            R.color.darkGrayRenvaTro,
            R.color.grayRenvaTro,
            R.color.darkGrayRenvaTro,
            R.color.black
        )
    }

    /**
     * Regresar al fragmento anterior
     */
    private fun onActionClick(v: View) {
        parentFragmentManager.popBackStack()
    }

    /**
     * Cargar los horarios cuando falla la carga inicial
     */
    private fun onRetryClick(v: View) {
        loadSchedules(0)
    }

    /**
     * Refrescar los horarios al inicio del pulldown
     */
    private fun onRefresh() {
        loadSchedules(0)
    }

    /**
     * Activar la rotación del "pulldown to refresh"
     */
    private fun showRefreshing() {
        swipeContainer.isRefreshing = true
    }

    /**
     * Mostrar los horarios
     */
    private fun showSchedules(schedules: List<Schedule?>) {
        // Clears the previous grid so that repeated loads replace it instead of stacking views.
        scheduleLayout.removeAllViews()
        scheduleAdapter = WeekScheduleView(context, schedules)
        scheduleAdapter!!.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        scheduleLayout.addView(scheduleAdapter)
        scheduleLayout.invalidate()

        scheduleAdapter!!.invalidate()
    }

    /**
     * Mostrar los "horarios alternativos"
     */
    private fun showAlternateSchedules(schedules: List<Schedule?>) {
        alternateScheduleLayout.removeAllViews()
        alternateScheduleAdapter = WeekScheduleView(context, schedules)
        alternateScheduleAdapter!!.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        alternateScheduleLayout.addView(alternateScheduleAdapter)
        alternateScheduleLayout.invalidate()

        alternateScheduleAdapter!!.invalidate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        val arguments = this.arguments
        if (arguments != null) {
            accountId = arguments.getString("ID_CUENTA")
            binding.accountLabel.text = arguments.getString("NOMBRE_CUENTA")
            binding.titleText.text = arguments.getString("TITLE")
        }
        loadSchedules(0)
    }

    /**
     * Cargar los horarios (en dos pasadas, primero el horario normal y luego el alternativo)
     */
    fun loadSchedules(page: Int) {
        retryLayout.visibility = View.GONE
        // Posted to the view's message queue, so the spinner is switched on after the current UI
        // work, including the first layout when called from onViewCreated.
        swipeContainer.post { showRefreshing() }
        // Page 0 selects the "Horario" endpoint and any other value selects "HorarioAlternativo";
        // for example, loadSchedules(1) requests .../Cuenta/{id}/HorarioAlternativo.
        var scheduleType = "Horario"
        if (page != 0) {
            scheduleType = "HorarioAlternativo"
        }

        val sga = RenvaTroApplication

        // The query is always page=1, start=0, limit=25; the page argument only chooses the
        // endpoint.
        var serverUrl =
            sga.getAppServerData().getHost() + ":" + sga.getAppServerData().getPort()
                .toString() + "/Rest/Cuenta/" + accountId + "/" + scheduleType + "?page=1&start=0&limit=25"

        // Borrar el caché
        serverUrl += FileUtils.getCacheBusterParam(false)
        val bearerToken = sga.getAppConfig()
            .token
        val request = HttpGetRequest(serverUrl, bearerToken, object : ResultCallback {
            override fun onResult(result: Boolean, message: String) {
                // The reply can arrive after the fragment is detached; returning early avoids
                // touching views and the exception requireContext would throw.
                if (context == null) return
                loadingLayout.visibility = View.GONE
                if (result) {
                    swipeContainer.isRefreshing = false
                    // The page is passed as the parse type, so 0 decodes Schedule and 1 decodes
                    // AlternateSchedule; the chained call uses page 1, which stops the chain after
                    // the second request.
                    parseSchedules(message, page)
                    // Si es el primer request, hay que cargar el horario
                    // alternativo
                    if (page == 0) loadSchedules(1)
                } else {
                    Toast.makeText(
                        requireContext(),
                        R.string.connection_error_android,
                        Toast.LENGTH_LONG
                    ).show()
                    swipeContainer.isRefreshing = false
                    // The retry panel appears only for request failures, and retrying restarts
                    // from page 0.
                    retryLayout.visibility = View.VISIBLE
                }
            }
        })
        request.execute()
    }

    /**
     * These TypeToken subclasses keep the generic element type, which Gson needs in order to build
     * typed lists instead of raw maps.
     */
    private class ScheduleListTypeToken : TypeToken<ArrayList<Schedule>?>()

    private class AlternateScheduleListTypeToken : TypeToken<ArrayList<AlternateSchedule>?>()

    /**
     * Parsear los horarios recibidos (0: horario normal, otro valor: horario alternativo)
     */
    fun parseSchedules(response: String?, scheduleType: Int) {
        /**
         * Any exception thrown while decoding or drawing is caught and shown as a toast; the retry
         * panel stays hidden in that case.
         */
        try {
            if (scheduleType == 0) {
                val schedules = Gson().fromJson<ArrayList<Schedule>>(
                    response,
                    ScheduleListTypeToken().type
                )
                showSchedules(schedules)
            } else {
                val alternateSchedules = Gson().fromJson<ArrayList<AlternateSchedule>>(
                    response,
                    AlternateScheduleListTypeToken().type
                )

                // Convertir los horarios alternativos a Schedule
                val converted = ArrayList<Schedule>()
                for (schedule in alternateSchedules) {
                    // Each alternate entry is wrapped in a Schedule, so that one WeekScheduleView
                    // type can draw both lists.
                    converted.add(Schedule(schedule))
                }
                showAlternateSchedules(converted)
            }
        } catch (e: Exception) {
            Toast.makeText(
                requireContext(),
                R.string.connection_error_android,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Crear la vista
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(tag, "onCreate")
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DalvoLorBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    companion object
}
