/*
 * Shows one account's details. onViewCreated reads an account ID, an "INFO" JSON Account and two
 * labels from the arguments. It then either redraws a response string kept from earlier or fetches
 * /rest/cuenta/{id} with the session token through HttpGetRequest. The fetched JSON supplies the
 * code, phone and status, and the argument Account supplies the address, city and type. A spinner,
 * the scrolling content and a retry layout are toggled to show the loading, loaded or failed
 * state. The view fields are set in initViews and cleared in onDestroyView.
 */
package ui.account;

import app.ui.binding.AccountInfoBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AccountDetail;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.Account;

import app.http.HttpGetRequest;

import app.util.FileUtils;

import app.util.ViewUtils;

public final class AccountDetailFragment extends Fragment {
    private AccountInfoBinding binding;
    private RelativeLayout loading;
    private ScrollView contentLayout;
    private RelativeLayout reintentarLayout;

    private TextView textViewAddress1;
    private TextView textViewCity;
    private TextView textViewPhone;
    private TextView textViewAccountType;
    private TextView textViewAccountCode;
    private TextView textViewAccountStatus;

    private String accountId;
    /**
     * This starts as an empty string, not null, so the length() check in onViewCreated triggers a
     * fetch when nothing was restored or fetched yet.
     */
    private String response = "";
    /**
     * Parsed from the "INFO" argument. Gson returns null for a null string, so a missing argument
     * leaves this null and showAccount falls into its retry branch.
     */
    private Account account;

    public AccountDetailFragment() {}

    private void initViews() {
        ScrollView scrollView = binding.scrollView;
        contentLayout = scrollView;

        RelativeLayout reintentar = binding.layoutReintentar;
        reintentarLayout = reintentar;

        AppCompatButton buttonRetry = binding.getRoot().findViewById(R.id.buttonReintentar);
        // Both handlers go through static helpers that receive the fragment. Retry reruns the
        // whole load, which resets the three layouts first.
        buttonRetry.setOnClickListener((v) -> onRetryClick(this, v));

        binding.btnCerrar.setOnClickListener((v) -> onBackClick(this, v));

        RelativeLayout view = binding.getRoot().findViewById(R.id.loading);
        loading = view;
        loading.setVisibility(View.GONE);

        TextView txtAddress1 = binding.textViewAddress1;
        textViewAddress1 = txtAddress1;

        TextView txtCity = binding.textViewCity;
        textViewCity = txtCity;

        TextView txtPhone = binding.textViewPhone;
        textViewPhone = txtPhone;

        TextView txtAccType = binding.textViewAccountType;
        textViewAccountType = txtAccType;

        TextView txtAccCode = binding.textViewAccountCode;
        textViewAccountCode = txtAccCode;

        TextView txtAccStatus = binding.textViewAccountStatus;
        textViewAccountStatus = txtAccStatus;
    }

    private static final void onRetryClick(AccountDetailFragment fragment, View view) {
        fragment.loadAccount();
    }

    private static final void onBackClick(AccountDetailFragment fragment, View view) {
        fragment.getParentFragmentManager().popBackStack();
    }


    /**
     * Example: host "h", port 8080, accountId "12" gives "h:8080/rest/cuenta/12", followed by the
     * getCacheBusterParam(true) suffix.
     */
    private void loadAccount() {
        // All three layouts are reset before the request, so a retry after a failure hides the
        // retry layout again.
        reintentarLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        // Host, port and token are read on every call, so a retry uses the current server config
        // and session.
        String puerto = String.valueOf(RenvaTroApplication.Companion.getServerConfig().getPort());
        String urlConf = RenvaTroApplication.Companion.getServerConfig().getHost() + ":" + puerto + "/rest/cuenta/" + accountId;
        String url = urlConf + FileUtils.getCacheBusterParam(true);
        String token = RenvaTroApplication.Companion.getSession().getToken();

        (new HttpGetRequest(url, token, (success, response) -> {
            // The callback can arrive after onDestroyView has nulled binding and the view fields.
            // Returning here keeps it from touching those null references.
            if (binding == null) {
                return;
            }
            // The spinner is cleared before the getActivity() check, so it goes away even when the rest is
            // skipped.
            loading.setVisibility(View.GONE);
            if (getActivity() != null) {
                if ((success)) {
                    // The raw string is kept only on success, so onSaveInstanceState can save it
                    // and a recreated view redraws without a new request.
                    this.response = response;
                    showAccount(response);
                } else {
                    contentLayout.setVisibility(View.GONE);
                    reintentarLayout.setVisibility(View.VISIBLE);
                }
            }

        })).execute();
    }

    private void restoreResponse(Bundle savedInstanceState) {
        // The field is overwritten only when the key exists; with no bundle it keeps its current
        // value.
        if (savedInstanceState != null && savedInstanceState.containsKey("response")) {
            String restored = savedInstanceState.getString("response");
            this.response = restored;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // Any exception from putString is swallowed, so super.onSaveInstanceState still runs.
            outState.putString("response", response);
        } catch (Exception ignored) {
        }

        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
           // Without arguments, accountId stays null and the URL is built as
           // ".../rest/cuenta/null".
           accountId = arguments.getString("ID_CUENTA");
           account = new Gson().fromJson(arguments.getString("INFO"), Account.class);
           binding.labelAccount.setText(arguments.getString("NOMBRE_CUENTA"));
           binding.textTitle.setText(arguments.getString("TITLE"));
        }
            // When the fragment instance outlives its view, as on the back stack, the bundle is
            // null but the field still holds the earlier response, so the view is redrawn without
            // a request.
            restoreResponse(savedInstanceState);

            // Reutiliza la respuesta guardada si existe; si no, la pide al servidor
            if (this.response.length() == 0) {
                this.loadAccount();
            } else {
                this.showAccount(this.response);
            }

    }

    /**
     * Code, phone and status come from the fetched JSON, while the other lines come from the "INFO"
     * argument. Any parse or null failure hides the content and shows the retry layout. This
     * method does not touch the spinner.
     */
    public final void showAccount(String json) {
        if (this.getActivity() != null) {
            try {
                // A malformed string makes Gson throw, and a null string yields a null detail that
                // fails on first use; both cases land in the catch.
                AccountDetail detail =  new Gson().fromJson(json, AccountDetail.class);

                textViewAccountCode.setText(getString(R.string.account_code_android) +" "+ detail.getAccountName());
                textViewAddress1.setText(getString(R.string.address)+": "+account.getCalle());
                textViewCity.setText(getString(R.string.city) + ": " + account.getLocalidad() + ", " + account.getProvincia()+" ("+account.getCodigoPostal()+")");
                textViewPhone.setText(getString(R.string.phone_2_android) + " " + detail.getTelefono());
                textViewAccountType.setText(getString(R.string.account_type_android) + " " + account.getTipo());
                textViewAccountStatus.setText(getString(R.string.label_state) + " " + detail.getSituacion());

                ViewUtils.show(contentLayout);
            } catch (Exception e) {
                e.printStackTrace();
                ViewUtils.hide(contentLayout);
                ViewUtils.show(reintentarLayout);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        AccountInfoBinding inflated = AccountInfoBinding.inflate(inflater, container, false);
        binding = inflated;
        View root;

             root = binding.getRoot();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fetch callback checks for this null binding. Clearing the view fields also stops the
        // fragment from holding the old hierarchy while its view is gone.
        binding = null;
        loading = null;
        contentLayout = null;
        reintentarLayout = null;
        textViewAddress1 = null;
        textViewCity = null;
        textViewPhone = null;
        textViewAccountType = null;
        textViewAccountCode = null;
        textViewAccountStatus = null;
    }
}
