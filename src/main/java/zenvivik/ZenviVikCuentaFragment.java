/*
 * Shows the technical-service records of one account, fetched over HTTP, with a panel for
 * filtering them by status. onAttach builds the filter adapter and onCreateView inflates the
 * binding. onViewCreated then fills the six default filters, binds the views, reads the arguments
 * and restores any saved raw response, which it either fetches anew or re-parses, before wiring
 * the filter editor. The raw JSON in restResponse is the state kept across recreation. filtroList
 * holds the filter state that the list adapter and the header text read.
 */
package zenvivik;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.binding.TechnicalServiceBinding;
import app.util.FileUtils;
import app.http.HttpGetRequest;
import app.http.ResultCallback;
import unnamed.FilterOption;
import unnamed.ServicioTecnicoCuentaResponse;
import app.util.ViewUtils;

import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public final class ZenviVikCuentaFragment extends Fragment {

    // Estado y configuración del módulo
    private TechnicalServiceBinding binding;
    private final String TAG = ZenviVikCuentaFragment.class.getSimpleName();

    // Referencias de vistas
    private TextView filterText;
    private LinearLayout llFiltro;
    private LinearLayout llFiltroLista;
    private ImageView ivCerrarFiltro;
    private ImageView ivFiltro;
    private SwipeRefreshLayout swipeContainer;
    private RelativeLayout loading;
    private RelativeLayout layoutReintentar;
    private AppCompatButton buttonReintentar;
    private ListView list;

    // Datos del servicio y filtros
    private String restResponse = "";
    private String idCuenta;
    /**
     * Last parsed response; null until showResults has parsed a response, which reloadData checks
     * before touching it.
     */
    private ServicioTecnicoCuentaResponse response;
    private ZenviVikCuentaAdapter zenviVikCuentaAdapter;
    private final String responseKey = "REST_RESPONSE";
    /**
     * Created here and filled by loadFilterOptions; parseFilters later replaces it with a new list
     * rather than editing it in place.
     */
    private List<FilterOption> filtroList = new ArrayList<>();
    private FiltroAdapter adapter;

    private final void parseFilters(String filtersJson) {
        // The token's type is List<? extends FilterOption>, so Gson builds new FilterOption
        // objects rather than generic maps, and the unchecked cast below holds.
        Type listType = (new ServicioListTypeToken()).getType();
        Object json = (new Gson()).fromJson(filtersJson, listType);
        this.filtroList = (List<FilterOption>) json;
        this.updateFilterText();
    }

    /**
     * Produces "<filters>: <summary>". For example, a label "Filters" and a summary "A, B" give
     * "Filters: A, B".
     */
    private final void updateFilterText() {
        ZenviVikCuentaAdapter adapter = this.zenviVikCuentaAdapter;
        // The adapter receives the new filters before getFilterSummary is called, so the summary
        // is read after the current list has been set.
        adapter.setFilters(this.filtroList);
        TextView filtro = this.filterText;

        Locale locale = Locale.US;
        String pattern = "%s: %s";
        Object[] arr = new Object[]{this.getString(R.string.filters), null};
        ZenviVikCuentaAdapter adapter1 = this.zenviVikCuentaAdapter;

        arr[1] = adapter1.getFilterSummary();
        String texto = String.format(locale, pattern, Arrays.copyOf(arr, 2));
        filtro.setText(texto);
    }

    private final void bindViews() {
        TechnicalServiceBinding binding = this.binding;
        TextView filterText = binding.filterText;
        this.filterText = filterText;
        LinearLayout filterLayout = binding.filterLayout;
        this.llFiltro = filterLayout;
        LinearLayout filterListLayout = binding.filterListLayout;
        this.llFiltroLista = filterListLayout;

        ImageView closeFilterIcon = binding.closeFilterIcon;
        this.ivCerrarFiltro = closeFilterIcon;

        ImageView filterIcon = binding.filterIcon;
        this.ivFiltro = filterIcon;

        SwipeRefreshLayout swipeRefresh = binding.swipeRefresh;
        this.swipeContainer = swipeRefresh;

        RelativeLayout retryLayout = binding.retryLayout;
        this.layoutReintentar = retryLayout;

        AppCompatButton retryButton = binding.retryButton;
        this.buttonReintentar = retryButton;

        // Retry re-runs the same search with the current idCuenta; loadServicios hides this layout
        // again before requesting.
        AppCompatButton reintentar = this.buttonReintentar;
        reintentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                loadServicios();
            }
        });

        ListView contactsList = binding.contactsList;
        this.list = contactsList;

        list.setDividerHeight(0);
        Context context = this.getContext();
        // Without a context no adapter is created, and later calls that dereference
        // zenviVikCuentaAdapter would fail, so this relies on the fragment being attached.
        if (context != null) {
            this.zenviVikCuentaAdapter = new ZenviVikCuentaAdapter(context, CollectionsKt.emptyList(), this.filtroList);
            ListView listView = this.list;

            ZenviVikCuentaAdapter cuentaAdapter = this.zenviVikCuentaAdapter;

            listView.setAdapter(cuentaAdapter);
        }

        // The loading overlay is looked up by id rather than through a binding field, and it
        // starts hidden.
        View loadingView = binding.getRoot().findViewById(R.id.loading);
        this.loading = (RelativeLayout) loadingView;

        ViewUtils.hide(loading);

        binding.closeButton.setOnClickListener((v) -> {
            this.getParentFragmentManager().popBackStack();

        });

        // The filter icon and the close icon toggle between the collapsed filter bar and the
        // expanded option list; exactly one of the two is visible after either click.
        this.ivFiltro.setOnClickListener((v) -> {
            LinearLayout layout = this.llFiltro;

            ViewUtils.hide(layout);
            layout = this.llFiltroLista;
            ViewUtils.show(layout);

        });

        this.ivCerrarFiltro.setOnClickListener((v) -> {
            LinearLayout layout = this.llFiltroLista;

            ViewUtils.hide(layout);
            layout = this.llFiltro;

            ViewUtils.show(layout);
        });

        // Initial header text before any filter is accepted, built from the three status strings;
        // for example labels "F", "P", "A" and "E" give "F: P, A, E". It does not call
        // getFilterSummary.
        TextView filtro = this.filterText;

        Locale locale = Locale.US;
        String pattern = "%s: %s, %s, %s";
        Object[] arr = new Object[]{this.getString(R.string.filters), null, null, null};
        String label = this.getString(R.string.pending);
        arr[1] = label;
        label = this.getString(R.string.assigned);
        arr[2] = label;
        label = this.getString(R.string.in_execution);
        arr[3] = label;
        String texto = String.format(locale, pattern, Arrays.copyOf(arr, 4));
        filtro.setText(texto);
    }

    private final void setupFilterList(View view) {
        RecyclerView listFilters = (RecyclerView) view.findViewById(R.id.listFilters);
        CardView cvAceptarFiltroEstado = (CardView) view.findViewById(R.id.cvAceptarFiltroEstado);
        // Serializing and re-parsing through Gson yields new FilterOption objects, so toggling
        // states here leaves the objects in filtroList unchanged until the user accepts.
        Type listType = (new FilterListTypeToken()).getType();
        // Copia de los filtros para editarlos sin tocar la lista original
        String filtersJson = (new Gson()).toJson(this.filtroList);
        Object json = (new Gson()).fromJson(filtersJson, listType);
        List<FilterOption> filterList = (List<FilterOption>) json;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());

        listFilters.setNestedScrollingEnabled(false);
        listFilters.setLayoutManager(linearLayoutManager);
        // Seeds the adapter's selection from the copy: position i is selected exactly when its
        // state is 1, so the six defaults select positions 0, 1, 2 and 5.
        int i = 0;

        for (int len = filterList.size(); i < len; ++i) {
            if (filterList.get(i).getState() == 1) {
                adapter.setSelected(i, true);
            } else {
                adapter.setSelected(i, false);
            }
        }

        listFilters.setAdapter(adapter);

        // On accept, every state is first reset to 0 and then only the selected positions are set
        // to 1; for example, selections {0, 2} give states 1, 0, 1, 0, 0, 0. The copy is then
        // serialized and parsed into filtroList, which also updates the adapter and the header.
        cvAceptarFiltroEstado.setOnClickListener((v) -> {
            int len = filterList.size();
            for (int index = 0; index < len; ++index) {
                filterList.get(index).setState(0);
            }

            FiltroAdapter filtroAdapter = this.adapter;
            // Positions come from the adapter and index the copy directly, so they must stay below
            // the copy's size, six with the defaults.
            for (Number index : filtroAdapter.getSelectedItemPositions()) filterList.get(index.intValue()).setState(1);
            String filterText = new Gson().toJson(filterList);
            this.parseFilters(filterText);
            View hideView = llFiltroLista;
            hideView.setVisibility(View.GONE);
            View showView = this.llFiltro;
            showView.setVisibility(View.VISIBLE);
        });

    }

    private final void reloadData() {
        // Both checks skip the work when nothing has been parsed yet; otherwise the items are
        // emptied and handed to the adapter so old rows disappear while the new search runs.
        if (response != null) {
            response.setItems(new ArrayList<>());
        }
        ZenviVikCuentaAdapter adapter = this.zenviVikCuentaAdapter;
        if (response != null) {
            adapter.setItems(response.getItems());
        }
        loadServicios();
    }

    /**
     * Fills filtroList with six options with ids "1" to "6", replacing any earlier ones. Finished and cancelled
     * start unselected (state 0); the others start selected.
     */
    private final void loadFilterOptions() {
        // Clearing first keeps the list at six entries when the view is created again on the same
        // fragment instance.
        this.filtroList.clear();
        List<FilterOption> options = this.filtroList;
        String label = this.getString(R.string.pending);
        FilterOption option = new FilterOption(label, "1", 1);
        options.add(option);
        options = this.filtroList;
        label = this.getString(R.string.assigned);
        option = new FilterOption(label, "2", 1);
        options.add(option);
        options = this.filtroList;
        label = this.getString(R.string.in_execution);
        option = new FilterOption(label, "3", 1);
        options.add(option);
        options = this.filtroList;
        label = this.getString(R.string.finished);
        option = new FilterOption(label, "4", 0);
        options.add(option);
        options = this.filtroList;
        label = this.getString(R.string.cancelled);
        option = new FilterOption(label, "5", 0);
        options.add(option);
        options = this.filtroList;
        label = this.getString(R.string.on_my_way_android);
        option = new FilterOption(label, "6", 1);
        options.add(option);
    }

    private final void restoreState(Bundle bundle) {
        // Only an existing key changes restResponse; requireNonNull throws if the key holds a null
        // value. onSaveInstanceState stores an empty string when nothing has loaded, which leads
        // to a fresh fetch.
        if (bundle != null && bundle.containsKey(this.responseKey)) {
            String saved = bundle.getString(this.responseKey);
            Objects.requireNonNull(saved);
            this.restResponse = saved;
        }
    }

    private final void setupSwipeRefresh() {
        SwipeRefreshLayout swipe = this.swipeContainer;

        swipe.setOnRefreshListener(() -> {
            reloadData();
        });
        swipe = this.swipeContainer;

        swipe.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro, R.color.black);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the raw JSON lets a recreated view re-parse it in showResults instead of
        // requesting the server again.
        outState.putString(this.responseKey, this.restResponse);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Order matters: the filter options must exist before bindViews builds the list adapter
        // with filtroList, and bindViews must assign the views before the swipe setup,
        // loadServicios and showResults use them.
        this.loadFilterOptions();
        this.bindViews();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.idCuenta = arguments.getString("ID_CUENTA");
            TechnicalServiceBinding binding = this.binding;
            binding.accountLabel.setText(arguments.getString("NOMBRE_CUENTA"));
            binding = this.binding;

            binding.titleText.setText(arguments.getString("TITLE"));
        }
        // restoreState must run before the restResponse check below, otherwise a saved response
        // would never be reused.
        this.restoreState(bundle);
        this.setupSwipeRefresh();
        String text = restResponse;
        if ("".equals(text)) {
            this.loadServicios();
        } else {
            this.showResults(restResponse);
        }

        // Depends on this.adapter, which onAttach created before the view existed.
        this.setupFilterList(view);
    }

    public final void loadServicios() {
        RelativeLayout retryLayout = this.layoutReintentar;

        ViewUtils.hide(retryLayout);
        SwipeRefreshLayout swipe = this.swipeContainer;

        // Posted to the view's queue, so the refresh indicator is set after the layout is ready
        // rather than immediately.
        swipe.post((() -> {
            this.swipeContainer.setRefreshing(true);
        }));
        RenvaTroApplication.Companion application = RenvaTroApplication.Companion;
        String port = String.valueOf(application.getServerConfig().getPort());
        // With host "h" and port 8080 this gives
        // "h:8080/Rest/search/ServTec?page=1&start=0&limit=100&sort=...&filter=...", where the
        // sort JSON orders by modification date descending and the filter JSON carries idCuenta,
        // both URI-encoded.
        String searchUrl = (new StringBuilder()).append(application.getServerConfig().getHost())
                .append(':')
                .append(port)
                .append("/Rest/search/ServTec")
                .append("?page=1")
                .append("&start=0")
                .append("&limit=100")
                .append("&sort=")
                .append(Uri.encode("[{\"property\":\"stc_dfecha_modificacion\",\"direction\":\"DESC\"}]"))
                .append("&filter=")
                .append(Uri.encode("[{\"property\":\"stc_iid_cuenta\",\"value\":\"" + idCuenta + "\"}]")).toString();
        String url = searchUrl + FileUtils.getCacheBusterParam(false);
        String token = application.getSession().getToken();
        // The callback checks getActivity first, so a result that arrives after the fragment has
        // detached is ignored.
        HttpGetRequest request = new HttpGetRequest(url, token, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                if (getActivity() != null) {
                    View loadingView = loading;
                    loadingView.setVisibility(View.GONE);
                    if (success) {
                        // Only a successful body is stored, so a failed request keeps the previous
                        // raw response for state saving.
                        restResponse = response;
                        showResults(response);
                    } else {
                        Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                        SwipeRefreshLayout swipeRefresh = swipeContainer;
                        swipeRefresh.setRefreshing(false);
                        ViewUtils.show(layoutReintentar);
                    }
                }
            }
        });
        request.execute();
    }

    /**
     * On any exception, including a null parse result, the stack trace is printed, refreshing
     * stops and the retry layout is shown.
     */
    public final void showResults(String json) {
        try {
            // requireNonNull turns a null parse result, such as from empty input, into an
            // exception handled by the catch block below.
            response = new Gson().fromJson(json, ServicioTecnicoCuentaResponse.class);
            ZenviVikCuentaAdapter adapter = zenviVikCuentaAdapter;
            adapter.setItems(Objects.requireNonNull(response).getItems());
            SwipeRefreshLayout swipeRefresh = swipeContainer;
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            swipeContainer.setRefreshing(false);
            ViewUtils.show(layoutReintentar);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so that it exists before onViewCreated calls setupFilterList.
        this.adapter = new FiltroAdapter(context, this.filtroList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(this.TAG, "onCreate");
        TechnicalServiceBinding viewBinding = TechnicalServiceBinding.inflate(inflater, container, false);
        // Kept in a field because bindViews and onViewCreated read the views through it.
        this.binding = viewBinding;
        RelativeLayout contentView = viewBinding.getRoot();
        return contentView;
    }
}
