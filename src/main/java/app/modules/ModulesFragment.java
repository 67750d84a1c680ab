/*
 * Shows the module menu for one account inside a parent AccountsFragment. onCreateView reads the
 * account id, name and info from the arguments. bindViews then wires the retry and close buttons
 * and either reuses a result restored by onCreate or calls loadModules. loadModules fetches the
 * module list over HTTP, parses it with Gson and drops filtered entries. It then waits for a panel
 * config load for the account before showModules fills the RecyclerView through ModulesAdapter.
 * Tapping a module opens its screen through openModuleFragment, which passes the same account
 * arguments on.
 */
package app.modules;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fennenia.NotificationsAccountFragment;
import app.accounts.AccountsFragment;
import app.account.AccountFragment;
import app.calls.AccountCallsFragment;
import app.commands.PanConfigLoader;
import app.contacts.ContactosCuentaFragment;
import app.events.AccountEventsFragment;
import app.eventaccount.ImageEventFragment;
import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.medicalinfo.MedicalInformationFragment;
import app.panelaccount.PanelAccountFragment;
import background.IoScheduler;
import mainthread.MainThreadScheduler;
import subscriber.BannerSubscriber;
import app.ui.binding.AccountDataBinding;
import app.util.ViewUtils;
import app.users.AccountUsersFragment;
import app.util.FileUtils;
import dalvolor.DalvoLorFragment;
import zenvivik.ZenviVikCuentaFragment;
import ui.account.AccountDetailFragment;
import zone.account.ZoneAccountFragment;

import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccModule;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccModulesResult;
import com.renvatro.android.smartpanicsNG.domain.model.commands.Pan;

import java.util.Iterator;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModulesFragment extends Fragment {
    @NotNull
    public static final Companion companion = new Companion();
    @NotNull
    private static final String TAG = ModulesFragment.class.getSimpleName();

    /**
     * Set in onCreateView before bindViews runs; getBinding returns it unchanged, so it is null
     * before then despite the annotation.
     */
    public AccountDataBinding binding;
    private RecyclerView moduleList;
    private RelativeLayout progressLayout;
    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;
    private NestedScrollView scrollView;
    private ImageView closeDataButton;

    /**
     * The three account fields are filled from the arguments in onCreateView, and a missing key
     * leaves an empty string, never null.
     */
    @NotNull
    private String accountId = "";
    @NotNull
    private String accountName = "";
    @NotNull
    private String accountInfo = "";

    /**
     * Last parsed result, kept across recreation through onSaveInstanceState and onCreate; when
     * set, bindViews shows it without a new request. The filtering in loadModules changes this
     * object in place, so the saved copy is already filtered.
     */
    @Nullable
    private AwccModulesResult modulesResponse;

    /**
     * Needs binding set and the account fields read first, because it uses both; onCreateView
     * calls it in that order. The loading and retry views are found by id on the root and cast to
     * RelativeLayout and AppCompatButton, so those ids must resolve to views of those types.
     */
    private void bindViews() {
        RecyclerView recyclerView = this.getBinding().modulesList;
        this.moduleList = recyclerView;
        NestedScrollView nestedScrollView = this.getBinding().scrollView;
        this.scrollView = nestedScrollView;
        View progressView = this.getBinding().getRootView().findViewById(R.id.view_loading);
        this.progressLayout = (RelativeLayout) progressView;
        View retryView = this.getBinding().getRootView().findViewById(R.id.view_retry);
        this.retryLayout = (RelativeLayout) retryView;
        View retryButtonView = this.getBinding().getRootView().findViewById(R.id.btn_retry);
        this.retryButton = (AppCompatButton) retryButtonView;
        ImageView imageView = this.getBinding().closeButton;
        this.closeDataButton = imageView;
        ModulesFragment modulesFragment = this;
        // Retry reruns the whole load, including the panel config step that follows a successful
        // request.
        retryButton.setOnClickListener(view -> {
            modulesFragment.loadModules();
        });
        ModulesFragment modulesFragment2 = this;
        closeDataButton.setOnClickListener(view -> {
            // Closing hides the flDataAccount container in the parent and shows llInfoAccount
            // again. The cast throws ClassCastException if the parent is another fragment type,
            // while a null parent or a parent without a view does nothing.
            AccountsFragment accountsFragment = (AccountsFragment) modulesFragment2.getParentFragment();
            if (accountsFragment != null) {
                View accountView = accountsFragment.getView();
                if (accountView != null) {
                    View dataView = accountView.findViewById(R.id.flDataAccount);
                    dataView.setVisibility(View.GONE);
                    View accountInf = accountView.findViewById(R.id.llInfoAccount);
                    accountInf.setVisibility(View.VISIBLE);
                }
            }
        });
        // A result restored in onCreate skips both the HTTP request and the panel config step and
        // goes straight to showModules.
        if (modulesResponse == null) {
            loadModules();
        } else {
            AwccModulesResult modulesResponseRef = modulesResponse;
            showModules(modulesResponseRef);
        }
        TextView accountText = this.getBinding().accountLabel;
        accountText.setText(accountName);
    }

    /**
     * Requests the account's modules from the application server and shows them when they arrive.
     */
    private void loadModules() {
        // The views are reset to the loading state before anything else, so a retry starts from
        // the same state as the first attempt.
        this.retryLayout.setVisibility(View.GONE);
        this.progressLayout.setVisibility(View.VISIBLE);
        String userToken = RenvaTroApplication.Companion.getUserData().getAwccUserToken();
        // An empty token returns with no request sent and the progress view still shown; a null
        // token does not match this check and continues.
        if (Objects.equals(userToken, "")) {
            return;
        }
        String port = String.valueOf(RenvaTroApplication.Companion.getAppServerData().getPort());
        // The URL is the server address, a colon, the port, and then the fixed modules path with
        // its query string. The output of FileUtils.getCacheBusterParam(false) is appended after
        // that.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(RenvaTroApplication.Companion.getAppServerData().getAddress());
        urlBuilder.append(":");
        urlBuilder.append(port);
        urlBuilder.append("/Rest/Security/Modules/11/Security?node=root&id=root");
        String requestUrl = urlBuilder.toString();
        String conditionalCacheBusterParam = FileUtils.getCacheBusterParam(false);
        StringBuilder urlBuilderCache = new StringBuilder();
        urlBuilderCache.append(requestUrl);
        urlBuilderCache.append(conditionalCacheBusterParam);
        String modulesUrl = urlBuilderCache.toString();
        String appServerToken = RenvaTroApplication.Companion.getAppConfig().getAppServerToken();
        // The callback receives a success flag and the response body. Its three failure branches
        // (request failed, null result, exception) each hide the progress view and show the retry
        // view.
        HttpGetRequest request = new HttpGetRequest(modulesUrl, appServerToken, new ResultCallback() {

            @Override
            public void onResult(boolean success, @NotNull String response) {
                if (success) {
                    try {
                        Gson gson = new Gson();
                        ModulesFragment parentRef = ModulesFragment.this;
                        // Gson returns null for an empty or "null" body, which the resultUnit
                        // check below handles, while malformed JSON throws into the catch.
                        parentRef.modulesResponse = gson.fromJson(response, AwccModulesResult.class);
                        AwccModulesResult modulesResponseRef = parentRef.modulesResponse;
                        // resultUnit only records whether a non-null result was parsed; it stays
                        // null otherwise.
                        Unit resultUnit = null;
                        if (modulesResponseRef != null) {
                            ModulesFragment moduleFragment = parentRef;
                            Iterator<AwccModule> it = modulesResponseRef.getModules().iterator();
                            while (it.hasNext()) {
                                AwccModule module = it.next();
                                // Drop modules with profile "0" and the views listed here
                                if ((Objects.equals(module.getProfile(), "0")) || (Objects.equals(module.getView(), "particioneschooserview")) ||
                                        (Objects.equals(module.getView(), "mgcuentaview")) ||
                                        (Objects.equals(module.getView(), "schedulegridview")) ||
                                        (Objects.equals(module.getView(), "reportegraficoview")) ||
                                        (Objects.equals(module.getView(), "notificacionespanelview"))) {
                                    // Removing through the iterator keeps the loop valid while the
                                    // list shrinks, whereas removing from the list directly inside
                                    // this loop would throw ConcurrentModificationException.
                                    it.remove();
                                }
                            }
                            // The modules appear only after a second request, the panel config for
                            // accountId, succeeds (onNext) or fails with the panel missing
                            // (below). Until then the progress view stays shown.
                            PanConfigLoader panConfigLoader =
                                new PanConfigLoader(IoScheduler.get(),
                                MainThreadScheduler.get(), moduleFragment.accountId);
                            panConfigLoader.execute(new BannerSubscriber<Pan>() {
                                @Override
                                public void onError(Throwable e) {
                                    // An IndexOutOfBoundsException (the account has no panel)
                                    // still shows the modules, with a "no remote commands"
                                    // toast. Any other error hides the list and the progress
                                    // view and shows the retry view.
                                    if (e instanceof IndexOutOfBoundsException) {
                                        moduleFragment.showModules(modulesResponseRef);
                                        RelativeLayout progressLayoutRef = moduleFragment.progressLayout;
                                        progressLayoutRef.setVisibility(View.GONE);
                                        // The toast is skipped when the fragment no longer has a
                                        // context.
                                        Context toastContext = moduleFragment.getContext();
                                        if (toastContext != null) {
                                            Toast.makeText(toastContext, R.string.noremote_commands, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        RelativeLayout progressLayoutRef = moduleFragment.progressLayout;
                                        progressLayoutRef.setVisibility(View.GONE);
                                        NestedScrollView scrollViewRef = moduleFragment.scrollView;
                                        scrollViewRef.setVisibility(View.GONE);
                                        RelativeLayout retryLayoutRef = moduleFragment.retryLayout;
                                        retryLayoutRef.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Completion changes no views; only onNext and onError do.
                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onNext(Pan response) {
                                    // The panel config value itself is not used; its arrival only
                                    // lets the filtered module list be shown.
                                    moduleFragment.showModules(modulesResponseRef);
                                    RelativeLayout progressLayoutRef = moduleFragment.progressLayout;
                                    progressLayoutRef.setVisibility(View.GONE);
                                }
                            });
                            resultUnit = Unit.INSTANCE;
                        }
                        // Reached when parsing produced null. The retry view is shown but the
                        // scroll view is left as it is, unlike in the request failure branch.
                        if (resultUnit == null) {
                            ViewUtils.hide(parentRef.progressLayout);
                            RelativeLayout retryViewRef = parentRef.retryLayout;
                            ViewUtils.show(retryViewRef);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse or filtering errors land here and get the same retry state as a
                        // null result.
                        ViewUtils.hide(ModulesFragment.this.progressLayout);
                        RelativeLayout retryViewRef = ModulesFragment.this.retryLayout;
                        ViewUtils.show(retryViewRef);
                    }
                } else {
                    // Request failure also hides the scroll view, so a list from an earlier
                    // attempt is not left visible under the retry view.
                    RelativeLayout progressLayoutRef = ModulesFragment.this.progressLayout;
                    ViewUtils.hide(progressLayoutRef);
                    NestedScrollView nestedScrollViewRef = ModulesFragment.this.scrollView;
                    ViewUtils.hide(nestedScrollViewRef);
                    RelativeLayout retryLayoutRef = ModulesFragment.this.retryLayout;
                    ViewUtils.show(retryLayoutRef);
                }
            }
        });
        request.execute();
    }

    /**
     * Shows the given modules in the list.
     *
     * @param modules the modules returned by the application server
     */
    private void showModules(AwccModulesResult modules) {
        // The layout manager is set on each call, even when no context is attached. Nested
        // scrolling is turned off so that the RecyclerView does not take part in the
        // NestedScrollView's scrolling.
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        RecyclerView moduleListRef = moduleList;
        moduleListRef.setNestedScrollingEnabled(false);
        RecyclerView lstRef = moduleList;
        lstRef.setLayoutManager(llm);
        modules.getModules().iterator();
        Context context = getContext();
        // Without an attached context, for example when the fragment was detached while the
        // request ran, no adapter is set and the scroll and retry views keep their state.
        if (context != null) {
            RecyclerView moduleLstRef = this.moduleList;
            // Turns a tapped module into a screen. select matches the same thirteen view strings
            // that ModulesAdapter gives icons, and opens a new fragment titled with the module's
            // text. Any other string returns without opening anything, and a null view throws
            // NullPointerException from the switch.
            final class ModuleClickListener implements Function1<AwccModule, Unit> {
                @Override
                public Unit invoke(AwccModule module) {
                    select(module);
                    return Unit.INSTANCE;
                }

                public final void select(AwccModule it) {
                    String viewId = it.getView();
                    switch (viewId) {
                        case "panelview":
                            ModulesFragment.this.openModuleFragment(new PanelAccountFragment(), it.getText(context));
                            break;
                        case "horarioview":
                            ModulesFragment.this.openModuleFragment(new DalvoLorFragment(), it.getText(context));
                            break;
                        case "griduser":
                            ModulesFragment.this.openModuleFragment(new AccountUsersFragment(), it.getText(context));
                            break;
                        case "llamadagridview":
                            ModulesFragment.this.openModuleFragment(new AccountCallsFragment(), it.getText(context));
                            break;
                        case "imagenesview":
                            ModulesFragment.this.openModuleFragment(new ImageEventFragment(), it.getText(context));
                            break;
                        case "recepcionview":
                            ModulesFragment.this.openModuleFragment(new AccountEventsFragment(), it.getText(context));
                            break;
                        case "medicalinfoview":
                            ModulesFragment.this.openModuleFragment(new MedicalInformationFragment(), it.getText(context));
                            break;
                        case "notificacionestabpanelview":
                            ModulesFragment.this.openModuleFragment(new NotificationsAccountFragment(), it.getText(context));
                            break;
                        case "multicuentaserviciotecnicoextdelaersearchgridview":
                            ModulesFragment.this.openModuleFragment(new ZenviVikCuentaFragment(), it.getText(context));
                            break;
                        case "gridphones":
                            ModulesFragment.this.openModuleFragment(new ContactosCuentaFragment(), it.getText(context));
                            break;
                        case "cuentaformview":
                            ModulesFragment.this.openModuleFragment(new AccountDetailFragment(), it.getText(context));
                            break;
                        case "gridzone":
                            ModulesFragment.this.openModuleFragment(new ZoneAccountFragment(), it.getText(context));
                            break;
                        case "smartpanicgridview":
                            ModulesFragment.this.openModuleFragment(new AccountFragment(), it.getText(context));
                            break;
                        default:
                            return;
                    }
                }
            }

            ModuleClickListener moduleClickListener = new ModuleClickListener();

            // The adapter holds the result's own list, so it shows the modules left after the
            // filtering in loadModules.
            ModulesAdapter moduleAdapter = new ModulesAdapter(context, modules.getModules(), moduleClickListener);
            moduleLstRef.setAdapter(moduleAdapter);
            NestedScrollView scrollViewRef = this.scrollView;
            // Showing the list also hides the retry view, which a previous failed attempt may have
            // left visible.
            ViewUtils.show(scrollViewRef);
            ViewUtils.hide(retryLayout);
        }
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        // With no result yet, Gson writes "null" here, which onCreate parses back to null, so
        // bindViews loads again after recreation.
        outState.putString("LOGIN_RESPONSE", gson.toJson(modulesResponse));
    }

    @NotNull
    public final AccountDataBinding getBinding() {
        return binding;
    }

    /**
     * Each module screen gets the account id, name and info under the same keys onCreateView
     * reads, plus TITLE. It replaces whatever is in flDataAccount through the parent fragment
     * manager and is added to the back stack, so Back pops this transaction and restores the
     * previous content.
     */
    public final void openModuleFragment(@NotNull Fragment fragment, @Nullable String title) {
        Bundle bundle = new Bundle();
        bundle.putString("ID_CUENTA", accountId);
        bundle.putString("NOMBRE_CUENTA", accountName);
        bundle.putString("INFO", accountInfo);
        bundle.putString("TITLE", title);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = this.getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.flDataAccount, fragment).addToBackStack(null).commit();
    }

    public final void setBinding(@NotNull AccountDataBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restore state
        if (savedInstanceState != null && savedInstanceState.containsKey("LOGIN_RESPONSE")) {
            Gson gson = new Gson();
            // This runs before onCreateView, where bindViews checks modulesResponse to decide
            // between showing this result and loading a new one.
            modulesResponse = gson.fromJson(savedInstanceState.getString("LOGIN_RESPONSE"), AwccModulesResult.class);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AccountDataBinding binding = AccountDataBinding.inflate(getLayoutInflater(), container, false);
        // The binding is stored before the arguments are read and before bindViews, which reaches
        // it through getBinding.
        this.setBinding(binding);
        Log.d(ModulesFragment.TAG, "onCreate");
        Bundle arguments = this.getArguments();
        // Without arguments the three account fields keep their empty defaults, and loadModules
        // still runs with an empty account id.
        if (arguments != null) {
            String idAccount = arguments.getString("ID_CUENTA");
            if (idAccount == null) {
                idAccount = "";
            }
            accountId = idAccount;
            String nomCuenta = arguments.getString("NOMBRE_CUENTA");
            if (nomCuenta == null) {
                nomCuenta = "";
            }
            accountName = nomCuenta;
            String info = arguments.getString("INFO");
            if (info == null) {
                info = "";
            }
            accountInfo = info;
        }
        // Called last, so the account label shows the name read above and loadModules sees the
        // final accountId.
        this.bindViews();
        LinearLayout rootFrame = this.getBinding().getRootView();
        return rootFrame;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
