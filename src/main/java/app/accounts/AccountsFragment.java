package app.accounts;

import access.ModeChecker;
import app.network.RequestMode;
import modules.SecurityModuleState;
import app.commands.PanConfigLoader;
import commandhistory.CommandHistoryFragment;
import commands.CommandSentListener;
import commands.CommandsFragment;
import commands.DataClosedListener;
import app.ui.binding.AccountsFragmentBinding;
import app.events.AccountEventsFragment;
import app.http.HttpGetRequest;
import app.http.ResultCallback;
import background.IoScheduler;
import app.log.Logger;
import mainthread.MainThreadScheduler;
import app.modules.ModulesFragment;
import subscriber.BannerSubscriber;
import sentcommands.SentCommandsLoader;
import app.util.FileUtils;
import app.util.ViewUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.Account;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountsResponse;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandRecord;
import com.renvatro.android.smartpanicsNG.domain.model.commands.Pan;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pantalla principal que muestra la lista de cuentas del usuario,
 * maneja filtros, detalles de cuenta y secciones de acciones rápidas
 * como comandos, historial de eventos y estado de bloqueo de la cuenta.
 */
public final class AccountsFragment extends Fragment implements CommandSentListener, DataClosedListener {

    // region COMPANION Y AUXILIARES

    public static final Companion Companion = new Companion(null);

    /**
     * Has no members of its own; the static Companion field above is built through the second
     * constructor, passing null as the marker.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Only forwards to the private constructor; the marker argument is ignored.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Simple class name used as the tag by every Log call in this class and as the prefix of the
     * URL message sent to Logger.
     */
    private static final String TAG = AccountsFragment.class.getSimpleName();

    // endregion

    // region ESTADO Y DATOS

    @NonNull
    private List<Account> accounts = new ArrayList<>();
    /**
     * True while the open-padlock filter is on. reloadAccounts resets it to false, and turning on
     * the closed-padlock filter clears it, so at most one of abierto and cerrado is true at any
     * time.
     */
    private boolean abierto;
    /**
     * Counterpart of abierto for the closed-padlock filter; flipped at the end of each
     * onUnlockToggleClick that finds an adapter, and cleared by onLockToggleClick when the open
     * filter turns on.
     */
    private boolean cerrado;
    /**
     * Account last tapped in the list, set only by the adapter callback built in reloadAccounts.
     * The loaders and the navigation helpers call getId() on it directly, so they must run only
     * after a tap has set it.
     */
    private Account selectedAccount;
    /**
     * Replaced by a new AccountsAdapter on each successful load. The padlock and sort helpers call
     * it directly, so they rely on a load having finished first.
     */
    private AccountsAdapter adapter;
    /**
     * Created in onCreateView and shared by the one-second config poll in updateLayoutState and
     * the two-second hide that onCommandSent schedules.
     */
    private Handler handler;


    // endregion

    // region VIEW BINDING HELPERS

    private AccountsFragmentBinding binding;
    /**
     * The view fields below are copied out of binding in onViewCreated. Each later use checks its
     * field for null and throws UninitializedPropertyAccessException with the field name when it
     * is missing.
     */
    private RelativeLayout rlAccounts;
    private RelativeLayout rlInfoAccount;
    private RecyclerView accountsList;
    private RelativeLayout reintentarLayout;
    private AppCompatButton reintentarButton;
    private SwipeRefreshLayout swipeContainer;
    private ImageView btnCerrarInfo;
    private ImageView ivLocking;
    private TextView labelAccount;
    private TextView labelAddress;
    private TextView labelEvent;
    /**
     * Info content of the detail panel; it and flDataAccount are swapped so only one of them shows
     * at a time.
     */
    private LinearLayout llInfoAccount;
    private LinearLayout btnDatosCuenta;
    /**
     * Container that hosts whichever child screen the panel buttons open; every helper replaces
     * into it through the child fragment manager.
     */
    private FrameLayout flDataAccount;
    /**
     * Colored and enabled or disabled per account by loadRemoteCommands.
     */
    private CardView btnComandos;
    private LinearLayout llComandoEnviado;
    /**
     * Shown only when loadSentCommands returns a non-empty list; hidden on errors and whenever the
     * detail panel closes.
     */
    private ImageView btnHistorialComandosEnviados;
    /**
     * Shown only when loadEventsCount finds a non-zero total; hidden on failure and whenever the
     * detail panel closes.
     */
    private ImageView btnHistorialEventos;
    private CardView cvFilter;
    /**
     * Layout shown instead of the list when the user mode is not allowed or Awcc is unavailable;
     * kept as a plain View because it is only shown or hidden.
     */
    private View moduleDisabled;
    private ImageView ivCandadoCerrado;
    private ImageView ivCandadoAbierto;
    private ImageView ivFiltroOrden;
    /**
     * Padlock filter row; shown by default and swapped with filtroOrden by the order icon and the
     * radio buttons.
     */
    private LinearLayout filtroCandado;
    private LinearLayout filtroOrden;
    private ImageView ivCerrarFiltro;
    private AppCompatRadioButton rbFiltroNombre;
    private AppCompatRadioButton rbFiltroFecha;
    private CardView cvLocking;

    // endregion

    // region LIFECYCLE HOOKS

    @Override
    public void onResume() {
        // Runs on each return to the screen, so every resume re-evaluates the mode and config and,
        // in the enabled case, reloads the account list.
        super.onResume();
        Log.d(TAG, "OnResume");
        HomeActivity.Companion.refresh();
        updateLayoutState();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending config poll so refreshRunnable cannot call updateLayoutState after the
        // view has been destroyed.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroyView();
    }



    // region SETUP UI

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // binding is set in onCreateView, so this method must run after it. Each block below
        // re-reads binding, throws if it is still null, checks that the bound view is non-null and
        // copies it into its field.
        AccountsFragmentBinding currentBinding = binding;
        if (currentBinding == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        RelativeLayout rlAccountsLayout = currentBinding.rlAccounts;
        Intrinsics.checkNotNullExpressionValue(rlAccountsLayout, "binding.rlAccounts");
        rlAccounts = rlAccountsLayout;
        AccountsFragmentBinding currentBinding2 = binding;
        if (currentBinding2 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        RelativeLayout rlInfoAccountLayout = currentBinding2.rlInfoAccount;
        Intrinsics.checkNotNullExpressionValue(rlInfoAccountLayout, "binding.rlInfoAccount");
        rlInfoAccount = rlInfoAccountLayout;
        AccountsFragmentBinding currentBinding3 = binding;
        if (currentBinding3 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        RelativeLayout layoutReintentarLayout = currentBinding3.layoutReintentarDispositivos;
        Intrinsics.checkNotNullExpressionValue(layoutReintentarLayout, "binding.layoutReintentarDispositivos");
        reintentarLayout = layoutReintentarLayout;
        AccountsFragmentBinding currentBinding4 = binding;
        if (currentBinding4 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        AppCompatButton buttonReintentar = currentBinding4.buttonReintentarDispositivos;
        Intrinsics.checkNotNullExpressionValue(buttonReintentar, "binding.buttonReintentarDispositivos");
        reintentarButton = buttonReintentar;
        AccountsFragmentBinding currentBinding5 = binding;
        if (currentBinding5 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        RecyclerView rvCuentas = currentBinding5.rvCuentas;
        Intrinsics.checkNotNullExpressionValue(rvCuentas, "binding.rvCuentas");
        accountsList = rvCuentas;
        AccountsFragmentBinding currentBinding6 = binding;
        if (currentBinding6 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        SwipeRefreshLayout swipeRefreshLayout = currentBinding6.swipeContainer;
        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "binding.swipeContainer");
        swipeContainer = swipeRefreshLayout;
        AccountsFragmentBinding currentBinding7 = binding;
        if (currentBinding7 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        ImageView btnCerrarInfoView = currentBinding7.btnCerrarInfo;
        Intrinsics.checkNotNullExpressionValue(btnCerrarInfoView, "binding.btnCerrarInfo");
        btnCerrarInfo = btnCerrarInfoView;
        AccountsFragmentBinding currentBinding8 = binding;
        if (currentBinding8 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        ImageView ivLockingView = currentBinding8.ivLocking;
        Intrinsics.checkNotNullExpressionValue(ivLockingView, "binding.ivLocking");
        ivLocking = ivLockingView;
        AccountsFragmentBinding currentBinding9 = binding;
        if (currentBinding9 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        TextView labelAccountView = currentBinding9.labelAccount;
        Intrinsics.checkNotNullExpressionValue(labelAccountView, "binding.labelAccount");
        labelAccount = labelAccountView;
        AccountsFragmentBinding currentBinding10 = binding;
        if (currentBinding10 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        TextView labelAddressView = currentBinding10.labelAddress;
        Intrinsics.checkNotNullExpressionValue(labelAddressView, "binding.labelAddress");
        labelAddress = labelAddressView;
        AccountsFragmentBinding currentBinding11 = binding;
        if (currentBinding11 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        TextView labelEventView = currentBinding11.labelEvent;
        Intrinsics.checkNotNullExpressionValue(labelEventView, "binding.labelEvent");
        labelEvent = labelEventView;
        AccountsFragmentBinding currentBinding12 = binding;
        if (currentBinding12 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        LinearLayout llInfoAccountView = currentBinding12.llInfoAccount;
        Intrinsics.checkNotNullExpressionValue(llInfoAccountView, "binding.llInfoAccount");
        llInfoAccount = llInfoAccountView;
        AccountsFragmentBinding currentBinding13 = binding;
        if (currentBinding13 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        LinearLayout btnDatosCuentaView = currentBinding13.btnDatosCuenta;
        Intrinsics.checkNotNullExpressionValue(btnDatosCuentaView, "binding.btnDatosCuenta");
        btnDatosCuenta = btnDatosCuentaView;
        AccountsFragmentBinding currentBinding14 = binding;
        if (currentBinding14 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        FrameLayout flDataAccountView = currentBinding14.flDataAccount;
        Intrinsics.checkNotNullExpressionValue(flDataAccountView, "binding.flDataAccount");
        flDataAccount = flDataAccountView;
        AccountsFragmentBinding currentBinding15 = binding;
        if (currentBinding15 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        CardView btnComandosView = currentBinding15.btnComandos;
        Intrinsics.checkNotNullExpressionValue(btnComandosView, "binding.btnComandos");
        btnComandos = btnComandosView;
        AccountsFragmentBinding currentBinding16 = binding;
        if (currentBinding16 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        LinearLayout llComandoEnviadoView = currentBinding16.llComandoEnviado;
        Intrinsics.checkNotNullExpressionValue(llComandoEnviadoView, "binding.llComandoEnviado");
        llComandoEnviado = llComandoEnviadoView;
        AccountsFragmentBinding currentBinding17 = binding;
        if (currentBinding17 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        ImageView btnHistorialComandosView = currentBinding17.btnHistorialComandosEnviados;
        Intrinsics.checkNotNullExpressionValue(btnHistorialComandosView, "binding.btnHistorialComandosEnviados");
        btnHistorialComandosEnviados = btnHistorialComandosView;
        AccountsFragmentBinding currentBinding18 = binding;
        if (currentBinding18 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        ImageView btnHistorialEventosView = currentBinding18.btnHistorialEventos;
        Intrinsics.checkNotNullExpressionValue(btnHistorialEventosView, "binding.btnHistorialEventos");
        btnHistorialEventos = btnHistorialEventosView;
        AccountsFragmentBinding currentBinding19 = binding;
        if (currentBinding19 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        CardView cvFilterView = currentBinding19.cvFilter;
        Intrinsics.checkNotNullExpressionValue(cvFilterView, "binding.cvFilter");
        cvFilter = cvFilterView;
        AccountsFragmentBinding currentBinding20 = binding;
        if (currentBinding20 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        // The disabled-module layout is stored through the wider View type, so only generic View
        // calls are made on it later.
        RelativeLayout fraMovLayModuledisabledView = currentBinding20.frameMovisLayModuledisabled;
        Intrinsics.checkNotNullExpressionValue(fraMovLayModuledisabledView, "binding.fraMovLayModuledisabled");
        moduleDisabled = fraMovLayModuledisabledView;
        AccountsFragmentBinding currentBinding21 = binding;
        if (currentBinding21 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        ImageView ivCandadoCerradoView = currentBinding21.ivCandadoCerrado;
        Intrinsics.checkNotNullExpressionValue(ivCandadoCerradoView, "binding.ivCandadoCerrado");
        ivCandadoCerrado = ivCandadoCerradoView;
        AccountsFragmentBinding currentBinding22 = binding;
        if (currentBinding22 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        ImageView ivCandadoAbiertoView = currentBinding22.ivCandadoAbierto;
        Intrinsics.checkNotNullExpressionValue(ivCandadoAbiertoView, "binding.ivCandadoAbierto");
        ivCandadoAbierto = ivCandadoAbiertoView;
        AccountsFragmentBinding currentBinding23 = binding;
        if (currentBinding23 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        ImageView ivFiltroOrdenView = currentBinding23.ivFiltroOrden;
        Intrinsics.checkNotNullExpressionValue(ivFiltroOrdenView, "binding.ivFiltroOrden");
        ivFiltroOrden = ivFiltroOrdenView;
        AccountsFragmentBinding currentBinding24 = binding;
        if (currentBinding24 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        LinearLayout filtroCandadoView = currentBinding24.filtroCandado;
        Intrinsics.checkNotNullExpressionValue(filtroCandadoView, "binding.filtroCandado");
        filtroCandado = filtroCandadoView;
        AccountsFragmentBinding currentBinding25 = binding;
        if (currentBinding25 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        LinearLayout filtroOrdenView = currentBinding25.filtroOrden;
        Intrinsics.checkNotNullExpressionValue(filtroOrdenView, "binding.filtroOrden");
        filtroOrden = filtroOrdenView;
        AccountsFragmentBinding currentBinding26 = binding;
        if (currentBinding26 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        ImageView ivCerrarFiltroView = currentBinding26.ivCerrarFiltro;
        Intrinsics.checkNotNullExpressionValue(ivCerrarFiltroView, "binding.ivCerrarFiltro");
        ivCerrarFiltro = ivCerrarFiltroView;
        AccountsFragmentBinding currentBinding27 = binding;
        if (currentBinding27 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        AppCompatRadioButton rbFiltroNombreView = currentBinding27.rbFiltroNombre;
        Intrinsics.checkNotNullExpressionValue(rbFiltroNombreView, "binding.rbFiltroNombre");
        rbFiltroNombre = rbFiltroNombreView;
        AccountsFragmentBinding currentBinding28 = binding;
        if (currentBinding28 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        AppCompatRadioButton rbFiltroFechaView = currentBinding28.rbFiltroFecha;
        Intrinsics.checkNotNullExpressionValue(rbFiltroFechaView, "binding.rbFiltroFecha");
        rbFiltroFecha = rbFiltroFechaView;
        AccountsFragmentBinding currentBinding29 = binding;
        if (currentBinding29 == null) {
            throw new kotlin.UninitializedPropertyAccessException("binding");
        }
        CardView cvLockingView = currentBinding29.cvLocking;
        Intrinsics.checkNotNullExpressionValue(cvLockingView, "binding.cvLocking");
        cvLocking = cvLockingView;

        // Listeners are attached only after every field above is filled, because bindListeners
        // throws on the first view field that is still null.
        bindListeners();
    }

    // endregion

    // region CARGA INICIAL Y REFRESH

    public void reloadAccounts() {
        // A new adapter will show the whole list unfiltered, so both padlock icons go back to
        // their off images and both flags are cleared to match.
        ImageView ivCandadoCerradoView = ivCandadoCerrado;
        if (ivCandadoCerradoView == null) {
            throw new kotlin.UninitializedPropertyAccessException("ivCandadoCerrado");
        }
        ivCandadoCerradoView.setImageResource(R.drawable.ic_candado_cerrado_off);

        ImageView ivCandadoAbiertoView = ivCandadoAbierto;
        if (ivCandadoAbiertoView == null) {
            throw new kotlin.UninitializedPropertyAccessException("ivCandadoAbierto");
        }
        ivCandadoAbiertoView.setImageResource(R.drawable.ic_candado_abierto_off);
        abierto = false;
        cerrado = false;

        // The spinner is forced on only when there is no adapter yet or it has no rows, as on the
        // first load or after an empty result. The post defers setRefreshing to the view's message
        // queue, after the current layout work.
        boolean adapterMissing = accountsList.getAdapter() == null
                || (accountsList.getAdapter() != null
                && accountsList.getAdapter().getItemCount() == 0);
        if (adapterMissing) {
            View swipeLayout = swipeContainer;
            if (swipeLayout == null) {
                throw new kotlin.UninitializedPropertyAccessException("swipeContainer");
            }
            swipeLayout.post(() -> showRefreshing(this));
        }


        // The list and the retry layout both stay hidden until the callback decides which one to
        // show.
        ViewUtils.hide(accountsList);
        ViewUtils.hide(reintentarLayout);

        String port = String.valueOf(RenvaTroApplication.companion.getServerConfig().getPort());
        String baseUrl = RenvaTroApplication.companion.getServerConfig().getHost()
                + ":" + port + "/rest/search/cuentaByDealerAwcc?filter=";
        String url = baseUrl + android.net.Uri.encode("[{\"property\":\"cue_nllaveul\",\"value\":\"1\"}," +
                "{\"property\":\"_tip_nTipo:NOT\",\"value\":\"1,2,3,5\"}]")
                + FileUtils.getCacheBusterParam(false);

        // Sends the stored Awcc token, the same token that updateLayoutState requires to be
        // non-null and non-empty before it calls this method.
        HttpGetRequest httpGetRequest = new HttpGetRequest(url,
                RenvaTroApplication.companion.getUserPreferences().getAwccToken(),
                new ResultCallback() {
                    @Override
                    public void onResult(boolean result, @NonNull String response) {
                        Log.d(TAG, "result is: " + result + "\n" + "response is: " + response);
                        // The response can arrive after the fragment has left its activity;
                        // returning here keeps the code below from touching views or calling
                        // getActivity().getColor with no activity.
                        if (getActivity() == null) return;
                        // The spinner stops before parsing, so it also stops when the body turns
                        // out to be unusable.
                        swipeContainer.setRefreshing(false);
                        if (result) {
                            try {
                                // A Gson parse failure, a null rows list (addAll throws on null)
                                // or any other exception in this block lands in the catch below
                                // and shows the retry layout.
                                AccountsResponse accountsResponse = new Gson().fromJson(response,
                                        AccountsResponse.class);
                                List<Account> tempList = accountsResponse.getRows();
                                // The list is cleared and refilled in place, so the accounts field
                                // keeps the same List object that is handed to the new adapter.
                                accounts.clear();
                                accounts.addAll(tempList);

                                // Sorts by the string formed from line and account number,
                                // compared character by character: "A" with "10" gives "A10",
                                // which sorts before "A9" because '1' comes before '9'.
                                Collections.sort(accounts, (infoCuenta, t1) -> (infoCuenta.getLinea() + infoCuenta.getNumeroCuenta())
                                        .compareTo(t1.getLinea() + t1.getNumeroCuenta()));
                                // With no context the fragment is detached, so no adapter is built
                                // and the list stays hidden.
                                Context context = getContext();
                                if (context != null) {
                                    // Tap callback: stores the account, starts the three
                                    // per-account loads, then fills the detail panel and switches
                                    // to it. The loads run asynchronously, so their buttons update
                                    // after the panel is already showing.
                                    adapter = new AccountsAdapter(context, accounts, account -> {
                                        selectedAccount = account;
                                        loadEventsCount();
                                        loadSentCommands();
                                        loadRemoteCommands();

                                        // Estado "1" and "0" each pick a card color and icon; any
                                        // other value leaves the card as it was set for the
                                        // previously tapped account.
                                        if (selectedAccount != null && "1".equals(selectedAccount.getEstado())) {
                                            cvLocking.setCardBackgroundColor(getActivity().getColor(R.color.lockedColor));
                                            ivLocking.setImageResource(R.drawable.ic_unlocked);
                                        } else if (selectedAccount != null && "0".equals(selectedAccount.getEstado())) {
                                            cvLocking.setCardBackgroundColor(getActivity().getColor(R.color.unlockedColor));
                                            ivLocking.setImageResource(R.drawable.ic_locked);
                                        }

                                        labelAccount.setText(selectedAccount != null ? selectedAccount.getNombre() : null);
                                        labelAddress.setText(
                                                selectedAccount != null ? selectedAccount.getCalle() : null
                                        );

                                        // An empty alarm clears the event label; otherwise the
                                        // label shows the alarm text and its formatted date.
                                        if (!selectedAccount.getAlarma().isEmpty()) {
                                            // Pattern gives a two-digit day and month, a
                                            // four-digit year and 24-hour time; Locale.US fixes
                                            // the digits regardless of the device language.
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);

                                            // trimIndent drops the blank first and last lines and
                                            // the spaces shared by the remaining lines, so the
                                            // label ends up as the alarm text, a newline, then the
                                            // formatted date.
                                            String eventData = "\n                                " + selectedAccount.getAlarma()
                                                    + "\n                                " + sdf.format(selectedAccount.getFechaAlarmaDate())
                                                    + "\n                                ";
                                            labelEvent.setText(StringsKt.trimIndent(eventData));
                                        } else {
                                            labelEvent.setText("");
                                        }

                                        // Opening the panel resets the filter bar to the padlock
                                        // row and swaps the list container for the detail
                                        // container.
                                        ViewUtils.hide(filtroOrden);
                                        ViewUtils.show(filtroCandado);
                                        ViewUtils.hide(rlAccounts);
                                        ViewUtils.show(rlInfoAccount);
                                    });
                                    // Each successful load attaches a fresh adapter, discarding
                                    // any filter or sort applied to the old one, which is why the
                                    // padlock state is reset at the top of this method.
                                    accountsList.setAdapter(adapter);
                                    ViewUtils.show(accountsList);
                                }
                            } catch (Exception e1) {
                                // Any failure while parsing or building the adapter shows the
                                // retry layout and leaves the list hidden.
                                e1.printStackTrace();
                                Log.d(TAG, "getData onRequestFinished: " + e1.getMessage());
                                if (reintentarLayout != null) {
                                    ViewUtils.show(reintentarLayout);
                                }
                            }
                        } else {
                            // A failed request also shows the retry layout, so the user can start
                            // reloadAccounts again from the button wired in updateLayoutState.
                            Log.d(TAG, "getData else: ");
                            if (reintentarLayout != null) {
                                ViewUtils.show(reintentarLayout);
                            }
                        }
                    }
                });
        // Logs the full request URL through the app Logger before sending.
        Logger pantiLogger = new Logger();
        pantiLogger.info(TAG + " - Accounts URL: " + url);
        // Starts the request; the callback above receives the success flag and the response body.
        httpGetRequest.execute();
    }

    public void updateLayoutState() {
        // Spinner colors are set on every call, including each poll step and each resume.
        swipeContainer.setColorSchemeResources(
                R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black);
        try {
            // When the USER request mode is not allowed, only the disabled-module view shows and
            // no loading starts; this check comes before the config poll, so that case never
            // polls.
            if (!ModeChecker.INSTANCE.isAllowed(RequestMode.USER)) {
                ViewUtils.show(moduleDisabled);
                ViewUtils.hide(swipeContainer);
                ViewUtils.hide(reintentarButton);
                ViewUtils.hide(cvFilter);
                return;
            }
            // With mode 0 and the config not yet loaded, show the spinner and poll.
            // refreshRunnable re-enters this method after 1000 ms through postRefresh, so the
            // check repeats every second until the config reports loaded. Once it is loaded with
            // mode 0, the next branch fails on getAwccEnabled() != 0 and the else branch shows the
            // disabled module.
            if (SecurityModuleState.getAwccEnabled() == 0 && !RenvaTroApplication.companion.getAppConfig().isLoaded()) {
                // Se reintenta cada segundo hasta que la configuración esté lista
                ViewUtils.show(swipeContainer);
                ViewUtils.hide(moduleDisabled);
                ViewUtils.hide(reintentarButton);
                swipeContainer.setRefreshing(true);
                // Removing before posting keeps at most one poll pending, even when onResume and
                // the poll itself both reach this branch.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 1000);
                return;
            }
            // The enabled path needs all three: Awcc enabled, a non-zero Awcc user id, and a token
            // that is neither null nor empty.
            if (SecurityModuleState.getAwccEnabled() != 0 && RenvaTroApplication.companion.getUserPreferences().getAwccUserId() != 0L
                    && RenvaTroApplication.companion.getUserPreferences().getAwccToken() != null
                    && !RenvaTroApplication.companion.getUserPreferences().getAwccToken().equals("")) {
                ViewUtils.hide(moduleDisabled);
                ViewUtils.show(swipeContainer);
                swipeContainer.setRefreshing(true);
                // The retry button calls reloadAccounts directly, without re-checking mode, config
                // or token.
                reintentarButton.setOnClickListener(v -> reloadAccounts());
                // Pull to refresh puts the order radio buttons back on rbFiltroNombre before
                // reloading.
                swipeContainer.setOnRefreshListener(() -> {
                    // Carga de cuentas cada vez que el usuario desliza para refrescar
                    CompoundButton compoundButton = rbFiltroNombre;
                    if (compoundButton == null) {
                        throw new UninitializedPropertyAccessException("rbFiltroNombre");
                    }
                    // setChecked(true) fires onFiltroNombreChecked only if the button was not
                    // already checked; that handler sorts the current adapter just before
                    // reloadAccounts replaces it.
                    compoundButton.setChecked(true);
                    CompoundButton compoundButton2 = rbFiltroFecha;
                    if (compoundButton2 == null) {
                        throw new UninitializedPropertyAccessException("rbFiltroFecha");
                    }
                    compoundButton2.setChecked(false);
                    reloadAccounts();
                });
                // Every pass through this branch, including each onResume and the pass after a
                // finished poll, starts a load.
                reloadAccounts();
            } else {
                // Reached when Awcc is disabled after the config has loaded, or when the user id
                // or token is missing; the list, filters and retry button all stay hidden.
                ViewUtils.show(moduleDisabled);
                ViewUtils.hide(swipeContainer);

                ViewUtils.hide(cvFilter);
                ViewUtils.hide(reintentarButton);
            }
            // The token itself never reaches the log; only "***" or "null" is written.
            Log.d(TAG, "AwccEn: " + SecurityModuleState.getAwccEnabled() + " - " +
                    "AwccUserId: " + RenvaTroApplication.companion.getUserPreferences().getAwccUserId() + " - " +
                    (RenvaTroApplication.companion.getUserPreferences().getAwccToken() == null ? "AwccToken: null" :
                            "AwccToken: ***"));
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Poll step for updateLayoutState; going through postRefresh means it does nothing once the
     * fragment has no activity and otherwise runs the update on the UI thread.
     */
    private final Runnable refreshRunnable = () -> postRefresh(AccountsFragment.this);

    // endregion

    // region ACCIONES DE BÚSQUEDA Y COMANDOS

    private void loadEventsCount() {
        // Builds a ReporteHistorico query for the selected account: page 1, start 0, limit 20,
        // sorted by rec_tfechahora descending. With id "42" the query contains "Cuentas=42", and
        // the sort JSON is percent-encoded.
        String port = String.valueOf(RenvaTroApplication.companion.getServerConfig().getPort());
        String url = RenvaTroApplication.companion.getServerConfig().getHost() + ":" + port +
                "/Rest/Search/ReporteHistorico?Origenes=&Cuentas=" + selectedAccount.getId() +
                "&OrdenarFecha=ASC&page=1&start=0&limit=20&sort=" +
                android.net.Uri.encode("[{\"property\":\"rec_tfechahora\",\"direction\":\"DESC\"}]") +
                FileUtils.getCacheBusterParam(false);

        // Sends the session token, not the Awcc token used by reloadAccounts.
        HttpGetRequest obtenerEventosCantidadRequest = new HttpGetRequest(url,
                RenvaTroApplication.companion.getSession().getToken(),
                new ResultCallback() {
                    @Override
                    public void onResult(boolean result, @NonNull String response) {
                        // Skips the update when the response arrives after the fragment has left
                        // its activity.
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            if (result) {
                                JSONObject jsonObject = new JSONObject(response);
                                // total is parsed as a float, so "0" and "0.0" both count as zero
                                // and leave the button untouched; since onCerrarInfoClick hides it
                                // on each panel close, it only reappears for an account with
                                // events.
                                if (Float.parseFloat(jsonObject.getString("total")) != 0) {
                                    ViewUtils.show(btnHistorialEventos);
                                }
                            } else {
                                // A failed request hides the button.
                                ViewUtils.hide(btnHistorialEventos);
                            }
                        } catch (JSONException e3) {
                            // A body that is not JSON or lacks "total" is logged and hides the
                            // button.
                            Log.d(TAG, "loadEventsCount: " + e3.getMessage());
                            ViewUtils.hide(btnHistorialEventos);
                        }
                    }
                });
        obtenerEventosCantidadRequest.execute();
    }


    private void loadSentCommands() {
        // Loads the sent-command records for the selected account on the IO scheduler and delivers
        // them through the main-thread scheduler, so the callbacks below may touch views.
        SentCommandsLoader loader = new SentCommandsLoader(
                IoScheduler.get(),
                MainThreadScheduler.get(),
                selectedAccount.getId()
        );
        loader.execute(new BannerSubscriber<List<CommandRecord>>() {

            @Override
            public void onNext(List<CommandRecord> comandoEnviados) {
                // An empty list leaves the button as it was, which after a panel close means
                // hidden.
                if (!comandoEnviados.isEmpty()) {
                    ViewUtils.show(btnHistorialComandosEnviados);
                }
            }

            @Override
            public void onError(Throwable e1) {
                // Any load error hides the history button.
                ViewUtils.hide(btnHistorialComandosEnviados);
            }

            @Override
            public void onComplete() {
                // Cancels the loader once the stream has completed.
                loader.cancel();
            }
        });
    }

    private void loadRemoteCommands() {
        // Loads the command configuration for the selected account with the same IO and
        // main-thread schedulers.
        PanConfigLoader loader = new PanConfigLoader(
                IoScheduler.get(),
                MainThreadScheduler.get(),
                selectedAccount.getId()
        );
        loader.execute(new BannerSubscriber<Pan>() {

            @Override
            public void onNext(Pan comandos) {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                // A null or empty command list greys out and disables the commands card, so its
                // click handler does not run for that account.
                if (comandos.getComandoList() != null && comandos.getComandoList().size() > 0) {
                    btnComandos.setCardBackgroundColor(context.getColor(R.color.orange));
                    btnComandos.setEnabled(true);
                } else {
                    btnComandos.setCardBackgroundColor(context.getColor(R.color.buttonDisabled));
                    btnComandos.setEnabled(false);
                }
            }

            @Override
            public void onError(Throwable e1) {
                // Only shows a toast; the commands card keeps the color and enabled state left
                // from the previous account.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), R.string.noremote_commands, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    // endregion

    // region LISTENERS Y HELPERS

    private void bindListeners() {
        // Needs every view field filled by onViewCreated; a missing one throws with its field
        // name.
        ImageView imageView = ivCandadoCerrado;
        if (imageView == null) {
            throw new UninitializedPropertyAccessException("ivCandadoCerrado");
        }
        // Each handler is a lambda that forwards to a static helper, passing this fragment and the
        // clicked view.
        imageView.setOnClickListener(view -> onUnlockToggleClick(AccountsFragment.this, view));

        ImageView imageView2 = ivCandadoAbierto;
        if (imageView2 == null) {
            throw new UninitializedPropertyAccessException("ivCandadoAbierto");
        }
        imageView2.setOnClickListener(view -> onLockToggleClick(AccountsFragment.this, view));

        ImageView imageView3 = ivFiltroOrden;
        if (imageView3 == null) {
            throw new UninitializedPropertyAccessException("ivFiltroOrden");
        }
        imageView3.setOnClickListener(view -> onFilterOrdenClick(AccountsFragment.this, view));

        ImageView imageView4 = ivCerrarFiltro;
        if (imageView4 == null) {
            throw new UninitializedPropertyAccessException("ivCerrarFiltro");
        }
        imageView4.setOnClickListener(view -> onCerrarFiltroClick(AccountsFragment.this, view));

        CompoundButton compoundButton = rbFiltroNombre;
        if (compoundButton == null) {
            throw new UninitializedPropertyAccessException("rbFiltroNombre");
        }
        // Both radio buttons act only when they become checked; the call with isChecked false does
        // nothing.
        compoundButton.setOnCheckedChangeListener((compoundButton2, isChecked) ->
                onFiltroNombreChecked(AccountsFragment.this, compoundButton2, isChecked));

        CompoundButton compoundButton3 = rbFiltroFecha;
        if (compoundButton3 == null) {
            throw new UninitializedPropertyAccessException("rbFiltroFecha");
        }
        compoundButton3.setOnCheckedChangeListener((compoundButton4, isChecked) ->
                onFiltroFechaChecked(AccountsFragment.this, compoundButton4, isChecked));

        ImageView imageView5 = btnCerrarInfo;
        if (imageView5 == null) {
            throw new UninitializedPropertyAccessException("btnCerrarInfo");
        }
        imageView5.setOnClickListener(view -> onCerrarInfoClick(AccountsFragment.this, view));

        LinearLayout linearLayout = btnDatosCuenta;
        if (linearLayout == null) {
            throw new UninitializedPropertyAccessException("btnDatosCuenta");
        }
        linearLayout.setOnClickListener(view -> onDatosCuentaClick(AccountsFragment.this, view));

        CardView cardView = btnComandos;
        if (cardView == null) {
            throw new UninitializedPropertyAccessException("btnComandos");
        }
        cardView.setOnClickListener(view -> onComandosClick(AccountsFragment.this, view));

        ImageView imageView6 = btnHistorialComandosEnviados;
        if (imageView6 == null) {
            throw new UninitializedPropertyAccessException("btnHistorialComandosEnviados");
        }
        imageView6.setOnClickListener(view -> onHistorialComandosClick(AccountsFragment.this, view));

        ImageView imageView7 = btnHistorialEventos;
        if (imageView7 == null) {
            throw new UninitializedPropertyAccessException("btnHistorialEventos");
        }
        imageView7.setOnClickListener(view -> onHistorialEventosClick(AccountsFragment.this, view));
    }

    // endregion

    // region INTERFAZ CommandSentListener


    @Override
    public void onCommandSent() {
        // Replaces the child screen with the sent-command confirmation, then schedules
        // hideCommandSent to return to the account list.
        FrameLayout dataFrame = flDataAccount;
        if (dataFrame == null) {
            throw new UninitializedPropertyAccessException("flDataAccount");
        }
        ViewUtils.hide(dataFrame);

        LinearLayout commandSentLayout = llComandoEnviado;
        if (commandSentLayout == null) {
            throw new UninitializedPropertyAccessException("llComandoEnviado");
        }
        ViewUtils.show(commandSentLayout);

        // After 2000 ms the confirmation closes, the detail panel closes and the list shows again.
        handler.postDelayed(() -> hideCommandSent(AccountsFragment.this), 2000);
    }

    // endregion

    // region INICIALIZACIÓN

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // new Handler() binds to the looper of the thread running onCreateView, the main thread
        // for fragments, so posted work can touch views.
        handler = new Handler();


        // Inicializar la vista
        binding = AccountsFragmentBinding.inflate(getLayoutInflater(), container, false);
        // Returns the root of the binding that onViewCreated then reads every view from.
        return binding.getRoot();
    }

    // endregion

    // region MÉTODOS AUXILIARES

    private static void showRefreshing(AccountsFragment fragment) {
        // Target of the post in reloadAccounts; turns on the swipe spinner.
        fragment.swipeContainer.setRefreshing(true);
    }


    /**
     * Does nothing once the fragment is detached; otherwise runs refreshOnUi on the activity's UI
     * thread.
     */
    private static void postRefresh(AccountsFragment fragment) {
        if (fragment.getActivity() != null) {
            fragment.requireActivity().runOnUiThread(() -> refreshOnUi(fragment));
        }
    }


    private static void refreshOnUi(AccountsFragment fragment) {
        // Re-enters updateLayoutState, which either posts the next poll step or ends the loop.
        fragment.updateLayoutState();
    }


    private static void hideCommandSent(AccountsFragment fragment) {
        // Closes the confirmation and the detail panel and makes llInfoAccount visible again, so
        // the next account tap opens the info view rather than the confirmation.
        LinearLayout commandSentLayout = fragment.llComandoEnviado;
        if (commandSentLayout == null) {
            throw new UninitializedPropertyAccessException("llComandoEnviado");
        }
        ViewUtils.hide(commandSentLayout);

        RelativeLayout infoLayout = fragment.rlInfoAccount;
        if (infoLayout == null) {
            throw new UninitializedPropertyAccessException("rlInfoAccount");
        }
        ViewUtils.hide(infoLayout);

        LinearLayout infoContentLayout = fragment.llInfoAccount;
        if (infoContentLayout == null) {
            throw new UninitializedPropertyAccessException("llInfoAccount");
        }
        ViewUtils.show(infoContentLayout);

        RelativeLayout accountsLayout = fragment.rlAccounts;
        if (accountsLayout == null) {
            throw new UninitializedPropertyAccessException("rlAccounts");
        }
        ViewUtils.show(accountsLayout);
    }


    private static void onUnlockToggleClick(AccountsFragment fragment, View view) {
        // Proceeds whenever an adapter is attached, since getItemCount() never returns a negative
        // number.
        boolean hasAdapter = fragment.accountsList.getAdapter() != null
                && fragment.accountsList.getAdapter().getItemCount() >= 0;
        if (hasAdapter) {
            // Turning on sets the closed icon on and the open icon off, clears abierto and calls
            // applyLockFilter(true, false). Turning off sets the closed icon off and calls
            // applyLockFilter(false, false). From cerrado=false and abierto=true, one tap leaves
            // cerrado=true and abierto=false.
            if (!fragment.cerrado) {
                ImageView closedImageView = fragment.ivCandadoCerrado;
                if (closedImageView == null) {
                    throw new UninitializedPropertyAccessException("ivCandadoCerrado");
                }
                closedImageView.setImageResource(R.drawable.ic_candado_cerrado_on);

                ImageView openImageView = fragment.ivCandadoAbierto;
                if (openImageView == null) {
                    throw new UninitializedPropertyAccessException("ivCandadoAbierto");
                }
                openImageView.setImageResource(R.drawable.ic_candado_abierto_off);

                fragment.abierto = false;
                AccountsAdapter accountsAdapter = fragment.adapter;
                accountsAdapter.applyLockFilter(true, false);
            } else {
                ImageView closedImageView = fragment.ivCandadoCerrado;
                if (closedImageView == null) {
                    throw new UninitializedPropertyAccessException("ivCandadoCerrado");
                }
                closedImageView.setImageResource(R.drawable.ic_candado_cerrado_off);

                AccountsAdapter accountsAdapter = fragment.adapter;
                accountsAdapter.applyLockFilter(false, false);
            }
            // The flip follows either branch, so cerrado matches the icon just set.
            fragment.cerrado = !fragment.cerrado;
        }
    }


    /**
     * Counterpart of onUnlockToggleClick for the open padlock: turning it on passes (false, true)
     * and clears cerrado; turning it off passes (false, false).
     */
    private static void onLockToggleClick(AccountsFragment fragment, View view) {
        boolean hasAdapter = fragment.accountsList.getAdapter() != null
                && fragment.accountsList.getAdapter().getItemCount() >= 0;
        if (hasAdapter) {
            if (!fragment.abierto) {
                ImageView openImageView = fragment.ivCandadoAbierto;
                if (openImageView == null) {
                    throw new UninitializedPropertyAccessException("ivCandadoAbierto");
                }
                openImageView.setImageResource(R.drawable.ic_candado_abierto_on);

                ImageView closedImageView = fragment.ivCandadoCerrado;
                if (closedImageView == null) {
                    throw new UninitializedPropertyAccessException("ivCandadoCerrado");
                }
                closedImageView.setImageResource(R.drawable.ic_candado_cerrado_off);

                fragment.cerrado = false;
                AccountsAdapter accountsAdapter = fragment.adapter;
                accountsAdapter.applyLockFilter(false, true);
            } else {
                ImageView openImageView = fragment.ivCandadoAbierto;
                if (openImageView == null) {
                    throw new UninitializedPropertyAccessException("ivCandadoAbierto");
                }
                openImageView.setImageResource(R.drawable.ic_candado_abierto_off);

                AccountsAdapter accountsAdapter = fragment.adapter;
                accountsAdapter.applyLockFilter(false, false);
            }
            // The flip follows either branch, so abierto matches the icon just set.
            fragment.abierto = !fragment.abierto;
        }
    }


    /**
     * Swaps the padlock row for the order row once an adapter is attached.
     */
    private static void onFilterOrdenClick(AccountsFragment fragment, View view) {
        boolean hasAdapter = fragment.accountsList.getAdapter() != null
                && fragment.accountsList.getAdapter().getItemCount() >= 0;
        if (hasAdapter) {
            LinearLayout lockFilterLayout = fragment.filtroCandado;
            if (lockFilterLayout == null) {
                throw new UninitializedPropertyAccessException("filtroCandado");
            }
            ViewUtils.hide(lockFilterLayout);

            LinearLayout orderFilterLayout = fragment.filtroOrden;
            if (orderFilterLayout == null) {
                throw new UninitializedPropertyAccessException("filtroOrden");
            }
            ViewUtils.show(orderFilterLayout);
        }
    }


    /**
     * Closes the order row and brings back the padlock row without changing the sort.
     */
    private static void onCerrarFiltroClick(AccountsFragment fragment, View view) {
        LinearLayout orderFilterLayout = fragment.filtroOrden;
        if (orderFilterLayout == null) {
            throw new UninitializedPropertyAccessException("filtroOrden");
        }
        ViewUtils.hide(orderFilterLayout);

        LinearLayout lockFilterLayout = fragment.filtroCandado;
        if (lockFilterLayout == null) {
            throw new UninitializedPropertyAccessException("filtroCandado");
        }
        ViewUtils.show(lockFilterLayout);
    }


    private static void onFiltroNombreChecked(
            AccountsFragment fragment,
            CompoundButton compoundButton,
            boolean isChecked) {
        // Calls applySort(1) on the current adapter, then closes the order row again.
        if (isChecked) {
            AccountsAdapter accountsAdapter = fragment.adapter;
            accountsAdapter.applySort(1);

            LinearLayout orderFilterLayout = fragment.filtroOrden;
            if (orderFilterLayout == null) {
                throw new UninitializedPropertyAccessException("filtroOrden");
            }
            ViewUtils.hide(orderFilterLayout);

            LinearLayout lockFilterLayout = fragment.filtroCandado;
            if (lockFilterLayout == null) {
                throw new UninitializedPropertyAccessException("filtroCandado");
            }
            ViewUtils.show(lockFilterLayout);
        }
    }


    private static void onFiltroFechaChecked(
            AccountsFragment fragment,
            CompoundButton compoundButton,
            boolean isChecked) {
        if (isChecked) {
            // Calls applySort(2) on the current adapter, then closes the order row again.
            AccountsAdapter accountsAdapter = fragment.adapter;
            accountsAdapter.applySort(2);

            LinearLayout orderFilterLayout = fragment.filtroOrden;
            if (orderFilterLayout == null) {
                throw new UninitializedPropertyAccessException("filtroOrden");
            }
            ViewUtils.hide(orderFilterLayout);

            LinearLayout lockFilterLayout = fragment.filtroCandado;
            if (lockFilterLayout == null) {
                throw new UninitializedPropertyAccessException("filtroCandado");
            }
            ViewUtils.show(lockFilterLayout);
        }
    }


    /**
     * Returns to the list and hides both history buttons, which the loaders show again only when
     * the next tapped account has events or sent commands.
     */
    private static void onCerrarInfoClick(AccountsFragment fragment, View view) {
        RelativeLayout infoLayout = fragment.rlInfoAccount;
        if (infoLayout == null) {
            throw new UninitializedPropertyAccessException("rlInfoAccount");
        }
        ViewUtils.hide(infoLayout);

        RelativeLayout accountsLayout = fragment.rlAccounts;
        if (accountsLayout == null) {
            throw new UninitializedPropertyAccessException("rlAccounts");
        }
        ViewUtils.show(accountsLayout);

        ImageView historyEventsButton = fragment.btnHistorialEventos;
        if (historyEventsButton == null) {
            throw new UninitializedPropertyAccessException("btnHistorialEventos");
        }
        ViewUtils.hide(historyEventsButton);

        ImageView historySentButton = fragment.btnHistorialComandosEnviados;
        if (historySentButton == null) {
            throw new UninitializedPropertyAccessException("btnHistorialComandosEnviados");
        }
        ViewUtils.hide(historySentButton);
    }


    private static void onDatosCuentaClick(AccountsFragment fragment, View view) {
        // The child receives the account id under ID_CUENTA, its name under NOMBRE_CUENTA, and the
        // whole account serialized by Gson under INFO.
        Bundle bundle = new Bundle();
        bundle.putString("ID_CUENTA", fragment.selectedAccount.getId());
        Account currentSelection = fragment.selectedAccount;
        bundle.putString("NOMBRE_CUENTA", currentSelection != null
                ? currentSelection.getNombre()
                : null);
        bundle.putString("INFO", new Gson().toJson(fragment.selectedAccount));
        Fragment fragmentInfoCuenta = new ModulesFragment();
        fragmentInfoCuenta.setArguments(bundle);
        // Uses the child fragment manager so the child lives inside this fragment; replace swaps
        // out any screen already in flDataAccount.
        FragmentTransaction fragmentTransaction = fragment.getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.flDataAccount, fragmentInfoCuenta);
        fragmentTransaction.commit();

        // Hides the info content and shows the frame that now hosts the child.
        LinearLayout infoContentLayout = fragment.llInfoAccount;
        if (infoContentLayout == null) {
            throw new UninitializedPropertyAccessException("llInfoAccount");
        }
        ViewUtils.hide(infoContentLayout);

        FrameLayout dataLayout = fragment.flDataAccount;
        if (dataLayout == null) {
            throw new UninitializedPropertyAccessException("flDataAccount");
        }
        ViewUtils.show(dataLayout);
    }


    private static void onComandosClick(AccountsFragment fragment, View view) {
        // Passes the selected account's id and name with false as the third argument, then sets
        // this fragment as the child's listener.
        CommandsFragment fragment2 = CommandsFragment.Companion.newInstance(
                fragment.selectedAccount.getId(),
                fragment.selectedAccount.getNombre(),
                false);
        fragment2.setListener(fragment);
        FragmentTransaction fragmentTransaction = fragment.getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.flDataAccount, fragment2);
        fragmentTransaction.commit();

        LinearLayout infoContentLayout = fragment.llInfoAccount;
        if (infoContentLayout == null) {
            throw new UninitializedPropertyAccessException("llInfoAccount");
        }
        ViewUtils.hide(infoContentLayout);

        FrameLayout dataLayout = fragment.flDataAccount;
        if (dataLayout == null) {
            throw new UninitializedPropertyAccessException("flDataAccount");
        }
        ViewUtils.show(dataLayout);
    }


    private static void onHistorialComandosClick(AccountsFragment fragment, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("ID_CUENTA", fragment.selectedAccount.getId());
        Account currentSelection = fragment.selectedAccount;
        bundle.putString("NOMBRE_CUENTA", currentSelection != null
                ? currentSelection.getNombre()
                : null);

        // Gets the same id and name keys and this fragment as listener, then takes over
        // flDataAccount like the other children.
        CommandHistoryFragment commandsListFragment = new CommandHistoryFragment();
        commandsListFragment.setArguments(bundle);
        commandsListFragment.setListener(fragment);
        FragmentTransaction fragmentTransaction = fragment.getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.flDataAccount, commandsListFragment);
        fragmentTransaction.commit();

        LinearLayout infoContentLayout = fragment.llInfoAccount;
        if (infoContentLayout == null) {
            throw new UninitializedPropertyAccessException("llInfoAccount");
        }
        ViewUtils.hide(infoContentLayout);

        FrameLayout dataLayout = fragment.flDataAccount;
        if (dataLayout == null) {
            throw new UninitializedPropertyAccessException("flDataAccount");
        }
        ViewUtils.show(dataLayout);
    }


    /**
     * AccountEventsFragment gets id and name and no listener; it opens as the historic report.
     */
    private static void onHistorialEventosClick(AccountsFragment fragment, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("ID_CUENTA", fragment.selectedAccount.getId());
        Account currentSelection = fragment.selectedAccount;
        bundle.putString("NOMBRE_CUENTA", currentSelection != null
                ? currentSelection.getNombre()
                : null);

        bundle.putBoolean("REPORTE_HISTORICO", true);

        Fragment eventsListFragment = new AccountEventsFragment();
        eventsListFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragment.getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.flDataAccount, eventsListFragment);
        fragmentTransaction.commit();

        LinearLayout infoContentLayout = fragment.llInfoAccount;
        if (infoContentLayout == null) {
            throw new UninitializedPropertyAccessException("llInfoAccount");
        }
        ViewUtils.hide(infoContentLayout);

        FrameLayout dataLayout = fragment.flDataAccount;
        if (dataLayout == null) {
            throw new UninitializedPropertyAccessException("flDataAccount");
        }
        ViewUtils.show(dataLayout);
    }

    // endregion

    // region INTERFAZ DataClosedListener

    @Override
    public void onDataClosed() {
        // Hides the frame and shows the info content again. The child fragment is not removed
        // here; the next replace into flDataAccount swaps it out.
        FrameLayout dataLayout = flDataAccount;
        if (dataLayout == null) {
            throw new UninitializedPropertyAccessException("flDataAccount");
        }
        ViewUtils.hide(dataLayout);

        LinearLayout infoContentLayout = llInfoAccount;
        if (infoContentLayout == null) {
            throw new UninitializedPropertyAccessException("llInfoAccount");
        }
        ViewUtils.show(infoContentLayout);
    }

    // endregion

}
