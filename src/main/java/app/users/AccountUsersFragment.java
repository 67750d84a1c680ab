/*
 * Shows the users of one account, whose ID, name and title arrive as fragment arguments. After the
 * view is created, it either fetches the list over HTTP with the stored token or, after
 * recreation, rebuilds it from JSON saved in the instance state. Gson parses the response into the
 * users list, which the adapter displays. Swipe-to-refresh clears the list and fetches again, and
 * a failed fetch shows a retry layout whose button repeats the fetch. View references are bound in
 * onViewCreated from the binding inflated in onCreateView, so they exist only after that point.
 */
package app.users;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.ui.binding.AccountUsersBinding;

import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccUsuario;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.util.FileUtils;

import kotlin.jvm.internal.Intrinsics;

import app.util.ViewUtils;

public final class AccountUsersFragment extends Fragment {

    private final String tag = AccountUsersFragment.class.getSimpleName();
    /**
     * Replaced by new list objects rather than cleared, so each change has to be pushed to the
     * adapter with setUsers.
     */
    private ArrayList<AwccUsuario> users = new ArrayList<>();
    private UsersAdapter adapter;
    private AccountUsersBinding binding;
    private String cuentaId;
    private RelativeLayout reintentarLayout;
    private AppCompatButton reintentarButton;
    private RelativeLayout loading;
    private SwipeRefreshLayout swipeContainer;
    private ListView listView;
    /**
     * True from the start of loadUsers until its response is handled; it stays true if the
     * response arrives after the activity is gone.
     */
    private boolean requestInProgress;
    private final String restResponseKey = "REST_RESPONSE";
    /**
     * Non-empty after a successful fetch or a restore; onViewCreated uses that to skip the network
     * fetch.
     */
    private String restResponse = "";

    private void bindViews() {
        SwipeRefreshLayout refreshLayout = binding.swipeContainer;
        Intrinsics.checkNotNullExpressionValue(refreshLayout, "binding.swipeContainer");
        swipeContainer = refreshLayout;
        View reintentarView = binding.getRoot().findViewById(R.id.layoutReintentar);
        Intrinsics.checkNotNullExpressionValue(reintentarView, "binding.root.findViewById(R.id.layoutReintentar)");
        reintentarLayout = (RelativeLayout) reintentarView;
        View buttonView = binding.getRoot().findViewById(R.id.buttonReintentar);
        Intrinsics.checkNotNullExpressionValue(buttonView, "binding.root.findViewById(R.id.buttonReintentar)");
        reintentarButton = (AppCompatButton) buttonView;
        View loadingView = binding.getRoot().findViewById(R.id.loading);
        Intrinsics.checkNotNullExpressionValue(loadingView, "binding.root.findViewById(R.id.loading)");
        loading = (RelativeLayout) loadingView;
        ListView listViewView = binding.list;
        Intrinsics.checkNotNullExpressionValue(listViewView, "binding.list");
        listView = listViewView;

        // The adapter exists only if a context is available here; the later setUsers calls rely on
        // it.
        Context context = getContext();
        if (context != null) {
            adapter = new UsersAdapter(context, users);
            listView.setAdapter(adapter);
        }

        binding.btnCerrar.setOnClickListener(v -> {
            getParentFragmentManager().popBackStack();
        });
        // The loading layout stays visible until the first response arrives, whether it succeeds
        // or fails.
        ViewUtils.show(loading);
        reintentarButton.setOnClickListener(v -> {
            loadUsers();
        });
        listView.setDividerHeight(0);
        listView.setOnItemClickListener((parent, view, position, id) -> {
        });
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            cuentaId = args.getString("ID_CUENTA");
            binding.labelAccount.setText(args.getString("NOMBRE_CUENTA"));
            binding.textTitle.setText(args.getString("TITLE"));
        }
    }

    private void setupSwipeRefresh() {
        swipeContainer.setOnRefreshListener(() -> {
            reloadUsers();
        });
        swipeContainer.setColorSchemeResources(
                R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black
        );
    }

    /**
     * Swaps in an empty list before fetching, so the old rows disappear while the request runs.
     */
    private void reloadUsers() {
        users = new ArrayList<>();
        if (getContext() != null) {
            adapter.setUsers(users);
            loadUsers();
        }
    }

    private void showRefreshing() {
        swipeContainer.setRefreshing(true);
    }

    private void restoreState(Bundle savedInstanceState) {
        Bundle state = savedInstanceState;
        // Restores the users JSON written by onSaveInstanceState, not the raw server response.
        if (state != null && state.containsKey(restResponseKey)) {
            restResponse = state.getString(restResponseKey);
            Intrinsics.checkNotNull(restResponse);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        // Users are saved as Gson JSON so that the list survives recreation without a new request.
        outState.putString(restResponseKey, new Gson().toJson(users));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        readArguments();
        restoreState(savedInstanceState);
        setupSwipeRefresh();

        // An empty value means there is neither saved state nor an earlier successful fetch, so
        // the list must be fetched.
        if (Intrinsics.areEqual(restResponse, "")) {
            loadUsers();
        } else if (getContext() != null) {
            // With saved state, the list is rebuilt from JSON; without it, the view was recreated
            // on the same instance, whose users field still holds the fetched list.
            if (savedInstanceState != null) {
                Type listType = new UsersListTypeToken().getType();
                Object parsed = new Gson().fromJson(restResponse, listType);
                Intrinsics.checkNotNullExpressionValue(parsed, "Gson().fromJson(restResponse, listType)");
                users = (ArrayList<AwccUsuario>) parsed;
            }
            adapter.setUsers(users);
        }
    }

    public void loadUsers() {
        requestInProgress = true;
        reintentarLayout.setVisibility(View.GONE);
        SwipeRefreshLayout refreshLayout = swipeContainer;
        // Posted so that the spinner is set from the view's message queue, after the layout is
        // attached.
        refreshLayout.post(() -> {
            showRefreshing();
        });

        // For host H, port P and account 12, the URL is H:P/Rest/Cuenta/12/Usuario?page=0&start=0
        // followed by the cache-buster parameter.
        StringBuilder urlBuilder = new StringBuilder();
        RenvaTroApplication.Companion companion = RenvaTroApplication.Companion;
        String port = String.valueOf(companion.getServer().getPort());
        urlBuilder.append(companion.getServer().getHost());
        urlBuilder.append(":");
        urlBuilder.append(port);
        urlBuilder.append("/Rest/Cuenta/");
        urlBuilder.append(cuentaId);
        urlBuilder.append("/Usuario?page=0&start=0");
        urlBuilder.append(FileUtils.getCacheBusterParam(false));
        String url = urlBuilder.toString();
        String appToken = companion.getPreferences().getToken();
        new HttpGetRequest(url, appToken, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // A detached fragment has no activity, so the response is dropped without touching
                // any views.
                if (getActivity() == null) {
                    return;
                }

                if (loading == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                }
                RelativeLayout loadingLayout = loading;
                if (loadingLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                    loadingLayout = null;
                }
                loadingLayout.setVisibility(View.GONE);

                if (success) {
                    // Keeps the raw response so that a recreated view knows the data was already
                    // loaded.
                    restResponse = response;
                    parseUsers(response);
                } else {
                    // On failure the spinner stops and the retry layout appears; its button calls
                    // loadUsers again.
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    SwipeRefreshLayout refreshLayout = swipeContainer;
                    if (refreshLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                        refreshLayout = null;
                    }
                    refreshLayout.setRefreshing(false);
                    reintentarLayout.setVisibility(View.VISIBLE);
                }
                requestInProgress = false;
            }
        }).execute();
    }

    /**
     * Gson expects a JSON array of users. A body that does not parse, or an empty body that makes
     * fromJson return null and fail the null check, lands in the catch, which stops the spinner
     * and shows the retry layout as a network failure does.
     */
    public void parseUsers(String response) {
        try {
            Type listType = new UsersResponseTypeToken().getType();
            Object parsed = new Gson().fromJson(response, listType);
            Intrinsics.checkNotNullExpressionValue(parsed, "Gson().fromJson(response, listType)");
            users = (ArrayList<AwccUsuario>) parsed;
            adapter.setUsers(users);
            SwipeRefreshLayout refreshLayout = swipeContainer;
            if (refreshLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                refreshLayout = null;
            }
            refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            swipeContainer.setRefreshing(false);
            reintentarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setRequestInProgress(boolean value) {
        requestInProgress = value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Log.d(tag, "onCreate");
        // The binding is created here and kept in the field; bindViews reads it in onViewCreated,
        // which the fragment lifecycle calls after this.
        binding = AccountUsersBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, container, false)");
        AccountUsersBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        RelativeLayout rootView = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(rootView, "binding.root");
        return rootView;
    }
}
