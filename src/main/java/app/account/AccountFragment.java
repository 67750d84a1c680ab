/*
 * Shows the devices of one account, loaded from the app server and kept across view rebuilds and
 * configuration changes. onAttach builds the list adapter and onCreateView inflates the binding.
 * onViewCreated then wires the views, reads the account arguments, and either restores earlier
 * results or calls loadAccount. loadAccount sends an HTTP GET whose callback passes the body to
 * parseResponse, which fills result and pushes its rows into the adapter. restResponse records
 * whether a load has succeeded, and tapping a row opens CalraVioFragment for that device on top of
 * this list in the back stack.
 */
package app.account;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.SmartPanicResult;
import com.renvatro.android.smartpanicsNG.domain.Device;

import app.fennenia.SmartPanicAccountAdapter;
import app.http.HttpGetRequest;
import app.network.RequestMode;
import app.http.ResultCallback;
import app.calravio.CalraVioFragment;
import app.ui.binding.AccountUsersBinding;
import app.util.FileUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountFragment extends Fragment {
    private AccountUsersBinding binding;
    private SmartPanicAccountAdapter adapter;
    private final String tag;
    /**
     * Holds the rows on screen. Row clicks index into it, and onSaveInstanceState serialises it
     * with Gson.
     */
    private SmartPanicResult result;
    private final String responseKey;
    /**
     * Empty until a load succeeds. After that it holds the raw server body, or after a restore the
     * Gson JSON of result. onViewCreated loads again only while it is empty.
     */
    private String restResponse;
    /**
     * Set true when loadAccount starts, and false at the end of a callback that still finds a
     * context.
     */
    private boolean requestInFlight;
    /**
     * Only the initial list given to the adapter in onAttach. Later data reaches the adapter
     * through updateItems.
     */
    private List<Device> rows;
    private AppCompatButton reintentarButton;
    private RelativeLayout reintentarLayout;
    private ListView listView;
    private SwipeRefreshLayout swipeContainer;
    private RelativeLayout loadingLayout;
    /**
     * Taken from the ID_CUENTA argument and stays null when the fragment has no arguments. It is
     * written unquoted into the request filter, so null becomes a JSON null value.
     */
    private String accountId;

    public AccountFragment() {
        this.tag = AccountFragment.class.getSimpleName();
        this.result = new SmartPanicResult();
        this.rows = CollectionsKt.emptyList();
        this.responseKey = "REST_RESPONSE";
        this.restResponse = "";
    }

    /**
     * Needs binding from onCreateView. It caches the swipe container, retry views, list and
     * loading layout in fields that loadAccount and its callback read later, so it must run before
     * any load. Both the retry button and a swipe gesture start a fresh load.
     */
    private final void bindViews() {
        AccountUsersBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        currentBinding.btnCerrar.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Close returns to the previous entry of the parent's back stack.
                getParentFragmentManager().popBackStack();
            }
        });
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        SwipeRefreshLayout swipeLayout = currentBinding.swipeContainer;
        Intrinsics.checkNotNullExpressionValue(swipeLayout, "binding.swipeContainer");
        this.swipeContainer = swipeLayout;
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        RelativeLayout retryLayout = currentBinding.layoutReintentar;
        Intrinsics.checkNotNullExpressionValue(retryLayout, "binding.layoutReintentar");
        this.reintentarLayout = retryLayout;
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        AppCompatButton retryButton = currentBinding.buttonReintentar;
        Intrinsics.checkNotNullExpressionValue(retryButton, "binding.buttonReintentar");
        this.reintentarButton = retryButton;
        if (this.reintentarButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reintentarButton");
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                loadAccount();
            }
        });
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        ListView list = currentBinding.list;
        Intrinsics.checkNotNullExpressionValue(list, "binding.list");
        this.listView = list;
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        View loading = currentBinding.getRoot().findViewById(R.id.loading);
        Intrinsics.checkNotNullExpressionValue(loading, "binding.root.findViewById(R.id.loading)");
        // The loading view is looked up by id under the root, not through a binding field, and
        // must be a RelativeLayout for this cast.
        this.loadingLayout = (RelativeLayout) loading;
        if (this.loadingLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
        }

        // Hidden at once, because progress is shown by the swipe indicator. The response callback
        // hides it again.
        ViewUtils.hide(this.loadingLayout);
        SwipeRefreshLayout refreshLayout = this.swipeContainer;
        if (refreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                loadAccount();
            }
        });
        refreshLayout = this.swipeContainer;
        if (refreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
        }

        refreshLayout.setColorSchemeResources(new int[]{
                R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black
        });
    }

    /**
     * Needs adapter from onAttach and listView from bindViews, so it must follow both.
     */
    private final void setupList() {
        ListView list = this.listView;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listView");
        }

        SmartPanicAccountAdapter listAdapter = this.adapter;
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        list.setAdapter(listAdapter);
        list = this.listView;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listView");
        }

        list.setDividerHeight(0);
        list = this.listView;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listView");
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SmartPanicResult currentResult = result;
                Intrinsics.checkNotNull(currentResult);
                Device currentDevice;
                // The tapped position indexes result's rows, so the adapter must show those rows
                // in the same order.
                currentDevice = (Device) currentResult.getRows().get(position);
                Bundle payload = new Bundle();
                Bundle bundle = getArguments();
                // The account name is passed on from this fragment's own arguments, and is null
                // when there are none.
                payload.putString("NOMBRE_CUENTA", bundle != null ? bundle.getString("NOMBRE_CUENTA") : null);
                payload.putString("INFO", currentDevice.getJson());

                CalraVioFragment calraVioFragment = new CalraVioFragment();
                calraVioFragment.setArguments(payload);
                // Replacing flDataAccount and adding to the back stack lets Back return to this
                // list. The rebuilt view then finds restResponse set and skips the reload.
                getParentFragmentManager()
                        .beginTransaction()
                        .replace(R.id.flDataAccount, calraVioFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    /**
     * Only a present key overwrites restResponse. A saved empty string leaves it empty, so a load
     * follows.
     */
    private final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(this.responseKey)) {
            String savedResponse = savedInstanceState.getString(this.responseKey);
            Intrinsics.checkNotNull(savedResponse);
            this.restResponse = savedResponse;
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        Gson gson = new Gson();
        // Once a load has succeeded, result is saved as Gson JSON under responseKey and parsed back
        // in onViewCreated; otherwise an empty string is saved so that a load starts again.
        outState.putString(this.responseKey, Intrinsics.areEqual(this.restResponse, "") ? "" : gson.toJson(this.result));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.bindViews();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.accountId = arguments.getString("ID_CUENTA");
            AccountUsersBinding currentBinding = this.binding;
            if (currentBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            currentBinding.labelAccount.setText((CharSequence) arguments.getString("NOMBRE_CUENTA"));
            currentBinding = this.binding;
            if (currentBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            currentBinding.icon.setImageResource(R.drawable.ic_module_smartpanics);
            currentBinding = this.binding;
            if (currentBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            }

            currentBinding.textTitle.setText(arguments.getString("TITLE"));
        }

        this.setupList();
        this.restoreState(savedInstanceState);
        // Empty means no load has succeeded in this instance or its saved state, so the list is
        // fetched. Otherwise the view is being rebuilt. Coming back from the back stack keeps
        // result in memory, while after a restore restResponse holds result's Gson JSON, which is
        // parsed back.
        if (Intrinsics.areEqual(this.restResponse, "")) {
            this.loadAccount();
        } else {
            // rows takes the list of result as it stood before any restore, and the adapter is fed
            // from result below.
            this.rows = result.getRows();
            if (savedInstanceState != null) {
                SmartPanicResult restored = (SmartPanicResult) (new Gson()).fromJson(this.restResponse, SmartPanicResult.class);
                Intrinsics.checkNotNullExpressionValue(restored, "Gson().fromJson(restResp…tPanicResult::class.java)");
                this.result = restored;
            }

            SmartPanicResult result = this.result;

            SmartPanicAccountAdapter listAdapter = this.adapter;
            if (listAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
            }

            listAdapter.updateItems(result.getRows());
        }

    }

    /**
     * Hides the retry panel and shows the refresh indicator, then fetches page 1 with up to 1000
     * rows, filtered by account. For example, accountId "42" gives the filter
     * [{"property":"CuentaId","value":42}], URL-encoded after filter=. Retry and swipe can call
     * this while a request is pending, and each callback handles its own response.
     */
    public final void loadAccount() {
        this.requestInFlight = true;
        RelativeLayout retryLayout = this.reintentarLayout;
        if (retryLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
        }

        retryLayout.setVisibility(View.GONE);
        View container = (View) this.swipeContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
        }

        // setRefreshing is queued with post, so it runs from the view's message queue.
        container.post(new Runnable() {
            public final void run() {
                SwipeRefreshLayout refreshLayout = swipeContainer;
                if (refreshLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                }

                refreshLayout.setRefreshing(true);
            }
        });
        RenvaTroApplication.Companion companion = RenvaTroApplication.companion;
        String port = String.valueOf(companion.getAppServerData().getPort());
        StringBuilder urlBuilder = new StringBuilder();
        String url = (urlBuilder.append(companion.getAppServerData().getHost()).append(":").append(port).append("/rest/search/smartpaniccuenta").append("?page=1&start=0&limit=1000&filter=").append(Uri.encode("[{\"property\":\"CuentaId\",\"value\":" + this.accountId + "}]"))).toString();
        // The suffix from FileUtils is appended after the filter parameter.
        String requestUrl = url + FileUtils.getCacheBusterParam(false);
        companion.getAppConfig().load();
        ResultCallback listener = new ResultCallback() {
            public void onResult(boolean isOnline, @NotNull String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // A null context means the fragment is no longer attached. The response is dropped
                // and no view is touched.
                if (getContext() == null) {
                    return;
                } else {
                    View loading = (View) loadingLayout;
                    if (loading == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loading");
                    }

                    loading.setVisibility(View.GONE);
                    View refreshView = (View) swipeContainer;
                    if (refreshView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                    }

                    refreshView.post(new Runnable() {
                        public final void run() {
                            SwipeRefreshLayout refreshLayout = swipeContainer;
                            if (refreshLayout == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                            }

                            refreshLayout.setRefreshing(false);
                        }
                    });
                    // On success the body is stored before parsing, so a later view rebuild skips
                    // the reload even when parsing yields no rows. On failure a toast and the
                    // retry panel appear, and the earlier rows stay in the list.
                    if (isOnline) {
                        restResponse = response;
                        parseResponse(response);
                    } else {
                        Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                        RelativeLayout retryLayout = reintentarLayout;
                        if (retryLayout == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
                        }

                        retryLayout.setVisibility(View.VISIBLE);
                    }

                    requestInFlight = false;
                }
            }
        };
        HttpGetRequest httpGetRequest = new HttpGetRequest(requestUrl, listener, RequestMode.HYBRID);
        httpGetRequest.execute();
    }

    /**
     * Builds a fresh Device list from the "rows" array of the body, keeping each device whose
     * parseJson returns true, then replaces result's rows and refreshes the adapter. A
     * JSONException ends the loop but keeps what was already parsed: if row 3 of 5 is not an
     * object, rows 1 and 2 are shown. A body without "rows" yields an empty list and clears the
     * display.
     */
    public final void parseResponse(String response) {
        try {
            List<Device> list = new ArrayList<>();

            try {
                JSONArray rowsArray = new JSONObject(response).getJSONArray("rows");
                int i = 0;

                for (int length = rowsArray.length(); i < length; ++i) {
                    Device device = new Device();
                    JSONObject rowObject = rowsArray.getJSONObject(i);
                    Intrinsics.checkNotNullExpressionValue(rowObject, "list.getJSONObject(i)");
                    if (device.parseJson(rowObject)) {
                        list.add(device);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.result.setRows(list);
            SmartPanicAccountAdapter listAdapter = this.adapter;
            if (listAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
            }

            listAdapter.updateItems(this.result.getRows());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Built here because it needs a Context, and onAttach runs before onViewCreated calls
        // setupList. It starts with the empty rows list.
        this.adapter = new SmartPanicAccountAdapter(context, this.rows);
    }

    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Log.d(this.tag, "onCreate");
        // Inflated without attaching to container, because the fragment manager adds the returned
        // root itself.
        AccountUsersBinding inflated = AccountUsersBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(inflater, container, false)");
        this.binding = inflated;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        RelativeLayout root = inflated.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

}
