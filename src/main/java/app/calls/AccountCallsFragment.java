/*
 * Shows the call history and the recorded calls of one account in two lists, each filled from its
 * own search endpoint. onAttach creates the calls adapter and onCreateView inflates the binding.
 * onViewCreated then caches the views through initViews, reads the account id, name and title from
 * the arguments, and either redraws saved JSON or starts loadCalls. loadCalls fetches the calls
 * and, only on success, chains into loadRecordings; each success stores the raw JSON, which
 * onSaveInstanceState writes out. The retry button and the swipe gesture both restart at
 * loadCalls, and the close button pops the back stack.
 */
package app.calls;

import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.util.ViewUtils;
import app.ui.binding.AccountCallsBinding;
import app.util.FileUtils;

import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.CallsResult;
import com.renvatro.android.smartpanicsNG.domain.awcc.RecordedCallsResult;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AccountCallsFragment extends Fragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Set once in the static block to the simple class name, AccountCallsFragment, and used as the
     * log tag in onCreateView.
     */
    private static final String TAG;
    /**
     * Filled from the ID_CUENTA argument and spliced into both search filters; it stays empty when
     * the fragment has no arguments bundle.
     */
    private String accountId = "";
    private TextView accountLabel;
    /**
     * Created in onAttach with an empty list and attached once by initViews; showCalls swaps rows
     * into this same instance instead of replacing it.
     */
    private CallHistoryAdapter adapter;
    private AccountCallsBinding binding;
    /**
     * Raw JSON of the last successful calls fetch, kept for onSaveInstanceState; empty means no
     * calls response has been stored yet.
     */
    private String callsResponse = "";
    private RecyclerView callsList;
    private ImageView closeButton;
    private RelativeLayout loadingLayout;
    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;
    /**
     * Raw JSON of the last successful recordings fetch; as with callsResponse, empty means nothing
     * stored, which makes onViewCreated fetch again.
     */
    private String recordingsResponse = "";
    private RecyclerView recordingsList;
    private SwipeRefreshLayout swipeContainer;
    private TextView titleText;

    static {
        String simpleName = AccountCallsFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "LlamadasCuentaFragment::class.java.simpleName");
        TAG = simpleName;
    }

    /**
     * These static accessors let the anonymous request callbacks in loadCalls and loadRecordings
     * read and write the fragment's private fields.
     */
    public static final RelativeLayout getLoadingLayout(AccountCallsFragment fragment) {
        return fragment.loadingLayout;
    }

    public static final SwipeRefreshLayout getSwipeContainer(AccountCallsFragment fragment) {
        return fragment.swipeContainer;
    }

    public static final void setRecordingsResponse(AccountCallsFragment fragment, String response) {
        fragment.recordingsResponse = response;
    }

    public static final void setCallsResponse(AccountCallsFragment fragment, String response) {
        fragment.callsResponse = response;
    }

    /**
     * Copies each view out of the binding into its own field, then wires the calls adapter, the
     * click listeners and the layout managers. Every guarded read throws
     * UninitializedPropertyAccessException when its field is still null, so this must run after
     * onCreateView has set binding and after onAttach has created adapter.
     */
    private final void initViews() {
        // The same null guard is repeated before each binding read; only the first can fire,
        // because binding does not change during this method.
        AccountCallsBinding binding = this.binding;
        RelativeLayout layout = null;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        TextView labelAccount = binding.labelAccount;
        Intrinsics.checkNotNullExpressionValue(labelAccount, "binding.labelAccount");
        this.accountLabel = labelAccount;
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        TextView textTitle = binding.textTitle;
        Intrinsics.checkNotNullExpressionValue(textTitle, "binding.textTitle");
        this.titleText = textTitle;
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        ImageView btnCerrar = binding.btnCerrar;
        Intrinsics.checkNotNullExpressionValue(btnCerrar, "binding.btnCerrar");
        this.closeButton = btnCerrar;
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        SwipeRefreshLayout swipe = binding.swipeContainer;
        Intrinsics.checkNotNullExpressionValue(swipe, "binding.swipeContainer");
        this.swipeContainer = swipe;
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        RelativeLayout layoutReintentar = binding.layoutReintentar;
        Intrinsics.checkNotNullExpressionValue(layoutReintentar, "binding.layoutReintentar");
        this.retryLayout = layoutReintentar;
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        AppCompatButton buttonReintentar = binding.buttonReintentar;
        Intrinsics.checkNotNullExpressionValue(buttonReintentar, "binding.buttonReintentar");
        this.retryButton = buttonReintentar;
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        RecyclerView listGrabadas = binding.listGrabadas;
        Intrinsics.checkNotNullExpressionValue(listGrabadas, "binding.listGrabadas");
        this.recordingsList = listGrabadas;
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        RelativeLayout loading = binding.loading;
        Intrinsics.checkNotNullExpressionValue(loading, "binding.loading");
        this.loadingLayout = loading;
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        RecyclerView list = binding.list;
        Intrinsics.checkNotNullExpressionValue(list, "binding.list");
        this.callsList = list;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listRealizadas");
            list = null;
        }
        CallHistoryAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            adapter = null;
        }
        // The calls list keeps this single adapter for its whole life, while the recordings list
        // has no adapter until showRecordings builds one.
        list.setAdapter(adapter);
        ImageView closeButton = this.closeButton;
        if (closeButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCerrar");
            closeButton = null;
        }
        // Retrying reruns the whole chain from the calls request, so a recordings failure also
        // refetches the calls.
        closeButton.setOnClickListener(view -> onCloseClicked(this, view));
        AppCompatButton retryButton = this.retryButton;
        if (retryButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reintentarButton");
            retryButton = null;
        }
        retryButton.setOnClickListener(view -> onRetryClicked(this, view));
        // Each RecyclerView needs its own LinearLayoutManager, because a manager already attached
        // to one RecyclerView cannot be set on a second.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        RecyclerView callsList = this.callsList;
        if (callsList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listRealizadas");
            callsList = null;
        }
        // Nested scrolling is off for both lists, so neither passes its scroll events up to a
        // nested-scrolling parent.
        callsList.setNestedScrollingEnabled(false);
        callsList = this.callsList;
        if (callsList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listRealizadas");
            callsList = null;
        }
        callsList.setLayoutManager(manager);
        LinearLayoutManager recordingsManager = new LinearLayoutManager(getActivity());
        RecyclerView recordingsList = this.recordingsList;
        if (recordingsList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listGrabadas");
            recordingsList = null;
        }
        recordingsList.setNestedScrollingEnabled(false);
        recordingsList = this.recordingsList;
        if (recordingsList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listGrabadas");
            recordingsList = null;
        }
        recordingsList.setLayoutManager(recordingsManager);
        // The loading overlay starts hidden; during fetches progress is shown by the swipe
        // spinner, and the callbacks hide the overlay again on every result.
        RelativeLayout loadingLayout = this.loadingLayout;
        if (loadingLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
        } else {
            layout = loadingLayout;
        }
        ViewUtils.hide(layout);
    }

    /**
     * popBackStack only queues the pop, so the fragment is removed when the manager runs its
     * pending operations, not inside this click.
     */
    private static final void onCloseClicked(AccountCallsFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragment.getParentFragmentManager().popBackStack();
    }

    private static final void onRetryClicked(AccountCallsFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragment.loadCalls();
    }

    /**
     * Posted from loadCalls, while loadRecordings posts the identical showSwipeRefreshing. Both
     * only turn the spinner on; the failure callbacks, the calls success callback, and showCalls
     * or showRecordings turn it off.
     */
    private static final void showSwipeRefresh(AccountCallsFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        SwipeRefreshLayout swipeContainer = fragment.swipeContainer;
        if (swipeContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
            swipeContainer = null;
        }
        swipeContainer.setRefreshing(true);
    }

    private static final void showSwipeRefreshing(AccountCallsFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        SwipeRefreshLayout swipeContainer = fragment.swipeContainer;
        if (swipeContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
            swipeContainer = null;
        }
        swipeContainer.setRefreshing(true);
    }

    /**
     * Pull-to-refresh restarts at the calls request, which reloads the recordings only after the
     * calls succeed.
     */
    private static final void onRefresh(AccountCallsFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragment.loadCalls();
    }

    /**
     * Writes both raw JSON strings under REST_RESPONSE and REST_GRABADAS_RESPONSE. A fetch that
     * never succeeded is saved as an empty string, and onViewCreated treats that as a reason to
     * fetch again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        outState.putString("REST_RESPONSE", this.callsResponse);
        outState.putString("REST_GRABADAS_RESPONSE", this.recordingsResponse);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreateView, so binding is already set when initViews caches the views, and it
     * runs before any fetch needs those fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.initViews();
        BaseBundle arguments = getArguments();
        SwipeRefreshLayout layout = null;
        if (arguments != null) {
            String id = arguments.getString("ID_CUENTA");
            // When a bundle exists, ID_CUENTA is required: checkNotNull throws
            // NullPointerException if that key is missing or null.
            Intrinsics.checkNotNull(id);
            this.accountId = id;
            TextView accountLabel = this.accountLabel;
            if (accountLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("labelAccount");
                accountLabel = null;
            }
            // NOMBRE_CUENTA and TITLE may be absent, because TextView shows null text as empty.
            accountLabel.setText(arguments.getString("NOMBRE_CUENTA"));
            TextView titleText = this.titleText;
            if (titleText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textTitle");
                titleText = null;
            }
            titleText.setText(arguments.getString("TITLE"));
        }

        // Restores the JSON saved by onSaveInstanceState. An absent key leaves its field at the
        // current value, normally the initial empty string.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("REST_RESPONSE")) {
                String response = savedInstanceState.getString("REST_RESPONSE");
                Intrinsics.checkNotNull(response);
                this.callsResponse = response;
            }

            if (savedInstanceState.containsKey("REST_GRABADAS_RESPONSE")) {
                String response = savedInstanceState.getString("REST_GRABADAS_RESPONSE");
                Intrinsics.checkNotNull(response);
                this.recordingsResponse = response;
            }
        }

        SwipeRefreshLayout swipeContainer = this.swipeContainer;
        if (swipeContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
            swipeContainer = null;
        }
        // Registered only after initViews, so swipeContainer is already cached when a swipe fires.
        swipeContainer.setOnRefreshListener(() -> onRefresh(this));
        swipeContainer = this.swipeContainer;
        if (swipeContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
        } else {
            layout = swipeContainer;
        }
        // The four colour resources are cycled through by the spinner's progress animation,
        // starting with the first.
        layout.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro, R.color.darkGrayRenvaTro, R.color.black);
        // reuse the saved responses only when both lists were restored
        if (!Intrinsics.areEqual(this.callsResponse, "") && !Intrinsics.areEqual(this.recordingsResponse, "")) {
            // Redrawing from saved JSON skips the network completely and leaves the spinner off.
            this.showCalls(this.callsResponse);
            this.showRecordings(this.recordingsResponse);
        } else {
            // If either saved string is empty, both lists are fetched again through the chain that
            // starts here.
            this.loadCalls();
        }
    }

    /**
     * Fetches the account's calls. On success it stores and draws them, then starts
     * loadRecordings; on failure it shows a toast and the retry panel.
     */
    public final void loadCalls() {
        RelativeLayout retryLayout = this.retryLayout;
        View view = null;
        if (retryLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
            retryLayout = null;
        }
        // The retry panel is hidden first, so a retry tap clears the error state before the new
        // request goes out.
        ViewUtils.hide(retryLayout);
        View swipeContainer = this.swipeContainer;
        if (swipeContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
        } else {
            view = swipeContainer;
        }
        // post queues the spinner start on the view's message queue instead of calling
        // setRefreshing during this call.
        view.post(() -> showSwipeRefresh(this));
        RenvaTroApplication.Companion application = RenvaTroApplication.Companion;
        String port = String.valueOf(application.getAppServerData().getPort());
        // Asks for page 1 from row 0 with limit 25. The id goes in without quotes, so accountId 42
        // gives the filter
        // [{"property":"o2.rec_iidcuenta","value":42},{"property":"o.rec_nestado","value":8}].
        // Uri.encode percent-escapes its brackets, braces, quotes, colons and commas before the
        // filter follows filter=.
        String url = application.getAppServerData().getHost() + ":" + port + "/rest/search/p_recepcion?page=1&start=0&limit=25&filter="
                + Uri.encode("[{\"property\":\"o2.rec_iidcuenta\",\"value\":" + this.accountId
                + "},{\"property\":\"o.rec_nestado\",\"value\":8}]");
        String requestUrl = url + FileUtils.getCacheBusterParam(false);
        String token = application.getAppConfig().getToken();
        // The callback gets a success flag and the response text, and checkNotNullParameter throws
        // if the response is null.
        new HttpGetRequest(requestUrl, token, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // A null from getActivity() ends the callback before any view or field is touched.
                if (AccountCallsFragment.this.getActivity() == null) {
                    return;
                }
                // This throws UninitializedPropertyAccessException if initViews never cached the
                // loading layout, before the overlay is hidden.
                if (AccountCallsFragment.getLoadingLayout(AccountCallsFragment.this) == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                }
                RelativeLayout loadingLayout = AccountCallsFragment.getLoadingLayout(AccountCallsFragment.this);
                SwipeRefreshLayout refreshLayout = null;
                if (loadingLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                    loadingLayout = null;
                }
                ViewUtils.hide(loadingLayout);
                if (success) {
                    SwipeRefreshLayout swipe = AccountCallsFragment.getSwipeContainer(AccountCallsFragment.this);
                    if (swipe == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                    } else {
                        refreshLayout = swipe;
                    }
                    // The spinner stops here and is turned on again by the post in loadRecordings
                    // for the second request.
                    refreshLayout.setRefreshing(false);
                    // The raw JSON is stored before parsing, so onSaveInstanceState keeps it even
                    // if showCalls then fails to parse it.
                    AccountCallsFragment.setCallsResponse(AccountCallsFragment.this, response);
                    AccountCallsFragment.this.showCalls(response);
                    // Recordings are requested only after the calls succeed, so a calls failure
                    // leaves both lists as they were.
                    AccountCallsFragment.this.loadRecordings();
                } else {
                    // On failure the toast and the retry panel appear and the spinner stops; the
                    // lists keep whatever they showed before.
                    Toast.makeText(AccountCallsFragment.this.getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    AccountCallsFragment.this.retryLayout.setVisibility(View.VISIBLE);
                    SwipeRefreshLayout swipe = AccountCallsFragment.getSwipeContainer(AccountCallsFragment.this);
                    if (swipe == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                    } else {
                        refreshLayout = swipe;
                    }
                    refreshLayout.setRefreshing(false);
                }
            }
        }).execute();
    }

    /**
     * Follows the same request flow as loadCalls against the recordings search, filtered only by
     * account id, for example [{"property":"gra_iidcuenta","value":42}] for id 42. Its success
     * path does not stop the spinner itself and leaves that to showRecordings.
     */
    public final void loadRecordings() {
        RelativeLayout retryLayout = this.retryLayout;
        View view = null;
        if (retryLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
            retryLayout = null;
        }
        ViewUtils.hide(retryLayout);
        View swipeContainer = this.swipeContainer;
        if (swipeContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
        } else {
            view = swipeContainer;
        }
        view.post(() -> showSwipeRefreshing(this));
        RenvaTroApplication.Companion application = RenvaTroApplication.Companion;
        String port = String.valueOf(application.getAppServerData().getPort());
        String url = application.getAppServerData().getHost() + ":" + port + "/rest/search/p_grabacion_audio?page=1&start=0&limit=25&filter="
                + Uri.encode("[{\"property\":\"gra_iidcuenta\",\"value\":" + this.accountId + "}]");
        String requestUrl = url + FileUtils.getCacheBusterParam(false);
        String token = application.getAppConfig().getToken();
        new HttpGetRequest(requestUrl, token, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                if (AccountCallsFragment.this.getActivity() == null) {
                    return;
                }
                if (AccountCallsFragment.getLoadingLayout(AccountCallsFragment.this) == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                }
                RelativeLayout loadingLayout = AccountCallsFragment.getLoadingLayout(AccountCallsFragment.this);
                SwipeRefreshLayout refreshLayout = null;
                if (loadingLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                    loadingLayout = null;
                }
                ViewUtils.hide(loadingLayout);
                if (success) {
                    // As in loadCalls, the JSON is saved before parsing so it survives in the
                    // saved state even if showRecordings cannot parse it.
                    AccountCallsFragment.setRecordingsResponse(AccountCallsFragment.this, response);
                    AccountCallsFragment.this.showRecordings(response);
                } else {
                    // A recordings failure shows the same retry panel, and retrying then refetches
                    // the calls as well, because the button calls loadCalls.
                    Toast.makeText(AccountCallsFragment.this.getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    AccountCallsFragment.this.retryLayout.setVisibility(View.VISIBLE);
                    SwipeRefreshLayout swipe = AccountCallsFragment.getSwipeContainer(AccountCallsFragment.this);
                    if (swipe == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                    } else {
                        refreshLayout = swipe;
                    }
                    refreshLayout.setRefreshing(false);
                }
            }
        }).execute();
    }

    /**
     * Parses the recordings JSON and attaches a new adapter. Any exception, including a parse
     * error, is printed, the spinner is stopped, and the previous adapter stays in place.
     */
    public final void showRecordings(String json) {
        try {
            RecordedCallsResult result = new Gson().fromJson(json, RecordedCallsResult.class);
            Context context = this.getContext();
            SwipeRefreshLayout layout = null;
            // With no context from getContext(), the list is not replaced, but the spinner is still
            // stopped.
            if (context != null) {
                RecyclerView recordingsList = this.recordingsList;
                if (recordingsList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listGrabadas");
                    recordingsList = null;
                }
                // The adapter rows and PlayRecordingHandler share one parsed result, so a tapped
                // position indexes the same list that row was drawn from. A new adapter replaces
                // the old one on each call.
                recordingsList.setAdapter(new RecordingsAdapter(context, result.getRows(), new PlayRecordingHandler(result, this)));
            }
            SwipeRefreshLayout swipeContainer = this.swipeContainer;
            if (swipeContainer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
            } else {
                layout = swipeContainer;
            }
            layout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            // Here a null swipeContainer is skipped instead of thrown on, because a throw inside
            // the handler would escape showRecordings.
            if (this.swipeContainer != null) {
                this.swipeContainer.setRefreshing(false);
            }
        }
    }

    /**
     * Parses the calls JSON, hands its rows to the existing adapter, and stops the spinner. If
     * parsing fails the adapter keeps its previous rows; the exception is only printed, and the
     * spinner is left as it was.
     */
    public final void showCalls(String json) {
        try {
            CallsResult result = new Gson().fromJson(json, CallsResult.class);
            CallHistoryAdapter adapter = this.adapter;
            SwipeRefreshLayout layout = null;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                adapter = null;
            }
            adapter.updateCalls(result.getRows());
            SwipeRefreshLayout swipeContainer = this.swipeContainer;
            if (swipeContainer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
            } else {
                layout = swipeContainer;
            }
            layout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the calls adapter with an empty list before any view exists, so initViews can attach
     * it; each new attach replaces it with a fresh empty adapter.
     */
    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        this.adapter = new CallHistoryAdapter(CollectionsKt.emptyList());
    }

    /**
     * Inflates with attachToParent false, because the fragment manager adds the returned root to
     * the container itself. The binding is kept so initViews can read every view from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Log.d(TAG, "onCreate");
        AccountCallsBinding inflated = AccountCallsBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(inflater, container, false)");
        this.binding = inflated;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflated = null;
        }
        RelativeLayout root = inflated.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    /**
     * Declares no members beyond its constructors; the public one ignores its
     * DefaultConstructorMarker and delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
