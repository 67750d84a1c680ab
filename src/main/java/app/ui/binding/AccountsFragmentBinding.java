/*
 * Binds the fragment_accounts layout, 29 required child views plus the root RelativeLayout, to
 * public fields of their concrete widget types. inflate builds the tree and passes it to bind.
 * bind looks up each id in alphabetical order, casts it and throws at the first one not found.
 * Only when all 29 are found does bind call the private constructor, so every field of a returned
 * binding is non-null. The root fills both rootLayout and rootContainer, and getRoot returns it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class AccountsFragmentBinding {
    /**
     * The root RelativeLayout, the same object as rootContainer.
     */
    private final RelativeLayout rootLayout;

    /**
     * Fields are grouped here in a different order from both the constructor parameters and the
     * lookups in bind. Only the parameter order matters for wiring, since assignment is by name
     * inside the constructor.
     */
    public final CardView cvLocking;
    public final CardView cvFilter;

    public final ImageView btnHistorialEventos;
    public final ImageView btnHistorialComandosEnviados;
    /**
     * btnComandos is a CardView and btnDatosCuenta a LinearLayout, not Button subclasses. The
     * casts in bind need exactly these types or subclasses of them.
     */
    public final CardView btnComandos;
    public final LinearLayout btnDatosCuenta;

    public final RelativeLayout rlAccounts;
    public final RelativeLayout rlInfoAccount;
    public final ImageView btnCerrarInfo;
    public final LinearLayout llInfoAccount;
    public final RelativeLayout layoutReintentarDispositivos;
    public final AppCompatButton buttonReintentarDispositivos;
    public final FrameLayout flDataAccount;
    /**
     * Filled from the id fra_mov_lay_moduledisabled. The field name and the id differ, so a search
     * for one will not find the other.
     */
    public final RelativeLayout frameMovisLayModuledisabled;

    /**
     * Nothing in this class sets a layout manager or adapter on rvCuentas. It is only found and
     * cast here.
     */
    public final RecyclerView rvCuentas;
    public final SwipeRefreshLayout swipeContainer;
    public final LinearLayout llComandoEnviado;

    /**
     * Five ImageView fields sit near each other here and among the constructor parameters. The
     * compiler cannot catch a mix-up between them.
     */
    public final ImageView ivCandadoAbierto;
    public final ImageView ivCandadoCerrado;
    public final LinearLayout filtroCandado;
    public final ImageView ivCerrarFiltro;
    public final ImageView ivFiltroOrden;
    public final LinearLayout filtroOrden;

    public final ImageView ivLocking;
    /**
     * The two radio buttons are bound separately. Any grouping or exclusive checking between them
     * comes from the layout, not from this class.
     */
    public final AppCompatRadioButton rbFiltroNombre;
    public final AppCompatRadioButton rbFiltroFecha;

    public final TextView labelAccount;
    public final TextView labelAddress;
    public final TextView labelEvent;

    /**
     * Parameters follow the alphabetical id order used in bind. Many share a type (ImageView,
     * LinearLayout, RelativeLayout, CardView), so swapping two in either place compiles and
     * silently binds the wrong view. Both lists must change together.
     */
    private AccountsFragmentBinding(
            RelativeLayout rootLayout,
            ImageView btnCerrarInfo,
            CardView btnComandos,
            LinearLayout btnDatosCuenta,
            ImageView btnHistorialComandosEnviados,
            ImageView btnHistorialEventos,
            AppCompatButton buttonReintentarDispositivos,
            CardView cvFilter,
            CardView cvLocking,
            LinearLayout filtroCandado,
            LinearLayout filtroOrden,
            FrameLayout flDataAccount,
            RelativeLayout frameMovisLayModuledisabled,
            ImageView ivCandadoAbierto,
            ImageView ivCandadoCerrado,
            ImageView ivCerrarFiltro,
            ImageView ivFiltroOrden,
            ImageView ivLocking,
            TextView labelAccount,
            TextView labelAddress,
            TextView labelEvent,
            RelativeLayout layoutReintentarDispositivos,
            LinearLayout llComandoEnviado,
            LinearLayout llInfoAccount,
            AppCompatRadioButton rbFiltroFecha,
            AppCompatRadioButton rbFiltroNombre,
            RelativeLayout rlAccounts,
            RelativeLayout rlInfoAccount,
            RecyclerView rvCuentas,
            SwipeRefreshLayout swipeContainer,
            RelativeLayout rootContainer
    ) {
        // Each assignment copies one parameter into the field of the same name.
        // frameMovisLayModuledisabled receives the view that bind found under
        // fra_mov_lay_moduledisabled.
        this.rootLayout = rootLayout;
        this.btnCerrarInfo = btnCerrarInfo;
        this.btnComandos = btnComandos;
        this.btnDatosCuenta = btnDatosCuenta;
        this.btnHistorialComandosEnviados = btnHistorialComandosEnviados;
        this.btnHistorialEventos = btnHistorialEventos;
        this.buttonReintentarDispositivos = buttonReintentarDispositivos;
        this.cvFilter = cvFilter;
        this.cvLocking = cvLocking;
        this.filtroCandado = filtroCandado;
        this.filtroOrden = filtroOrden;
        this.flDataAccount = flDataAccount;
        this.frameMovisLayModuledisabled = frameMovisLayModuledisabled;
        this.ivCandadoAbierto = ivCandadoAbierto;
        this.ivCandadoCerrado = ivCandadoCerrado;
        this.ivCerrarFiltro = ivCerrarFiltro;
        this.ivFiltroOrden = ivFiltroOrden;
        this.ivLocking = ivLocking;
        this.labelAccount = labelAccount;
        this.labelAddress = labelAddress;
        this.labelEvent = labelEvent;
        this.layoutReintentarDispositivos = layoutReintentarDispositivos;
        this.llComandoEnviado = llComandoEnviado;
        this.llInfoAccount = llInfoAccount;
        this.rbFiltroFecha = rbFiltroFecha;
        this.rbFiltroNombre = rbFiltroNombre;
        this.rlAccounts = rlAccounts;
        this.rlInfoAccount = rlInfoAccount;
        this.rvCuentas = rvCuentas;
        this.swipeContainer = swipeContainer;
        // rootContainer is declared below getRoot, but this final field may be set here wherever
        // its declaration sits.
        this.rootContainer = rootContainer;
    }

    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * Same object as rootLayout, exposed publicly with its concrete type.
     */
    public final RelativeLayout rootContainer;

    /**
     * Inflates with attachToRoot false so the layout's own root comes back, with layout params
     * from parent if parent is non-null. It is then added to parent by hand when requested. parent
     * must be non-null when attachToRoot is true, or addView throws NullPointerException.
     */
    public static AccountsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.fragment_accounts, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing id throws even though the view is already in
        // parent.
        return bind(root);
    }

    /**
     * Each lookup searches the tree anew, so one call makes 29 searches. Keeping the returned
     * binding avoids repeating them. rootView must be a RelativeLayout, or the cast at the end
     * throws ClassCastException.
     */
    public static AccountsFragmentBinding bind(View rootView) {
        // Reassigned before each lookup so that throwMissingView reports the id that just failed.
        int id;

        // Lookups go in alphabetical id order. If btnCerrarInfo and a later id are both missing,
        // only btnCerrarInfo is reported.
        id = R.id.btnCerrarInfo;
        ImageView btnCerrarInfo = (ImageView) ViewBindings.findChildViewById(rootView, id);
        // throwMissingView always throws, so control never continues past a null view.
        if (btnCerrarInfo == null) throwMissingView(rootView, id);

        id = R.id.btnComandos;
        CardView btnComandos = (CardView) ViewBindings.findChildViewById(rootView, id);
        if (btnComandos == null) throwMissingView(rootView, id);

        id = R.id.btnDatosCuenta;
        LinearLayout btnDatosCuenta = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (btnDatosCuenta == null) throwMissingView(rootView, id);

        id = R.id.btnHistorialComandosEnviados;
        ImageView btnHistorialComandosEnviados = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnHistorialComandosEnviados == null) throwMissingView(rootView, id);

        id = R.id.btnHistorialEventos;
        ImageView btnHistorialEventos = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnHistorialEventos == null) throwMissingView(rootView, id);

        id = R.id.buttonReintentarDispositivos;
        AppCompatButton buttonReintentarDispositivos = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
        if (buttonReintentarDispositivos == null) throwMissingView(rootView, id);

        id = R.id.cvFilter;
        CardView cvFilter = (CardView) ViewBindings.findChildViewById(rootView, id);
        if (cvFilter == null) throwMissingView(rootView, id);

        id = R.id.cvLocking;
        CardView cvLocking = (CardView) ViewBindings.findChildViewById(rootView, id);
        if (cvLocking == null) throwMissingView(rootView, id);

        id = R.id.filtroCandado;
        LinearLayout filtroCandado = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (filtroCandado == null) throwMissingView(rootView, id);

        id = R.id.filtroOrden;
        LinearLayout filtroOrden = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (filtroOrden == null) throwMissingView(rootView, id);

        id = R.id.flDataAccount;
        FrameLayout flDataAccount = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (flDataAccount == null) throwMissingView(rootView, id);

        // The id is in underscore form, the local is fraMovLayModuledisabled and the field is
        // frameMovisLayModuledisabled. Only the argument position in the constructor call ties
        // them together.
        id = R.id.fra_mov_lay_moduledisabled;
        RelativeLayout fraMovLayModuledisabled = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (fraMovLayModuledisabled == null) throwMissingView(rootView, id);

        id = R.id.ivCandadoAbierto;
        ImageView ivCandadoAbierto = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivCandadoAbierto == null) throwMissingView(rootView, id);

        id = R.id.ivCandadoCerrado;
        ImageView ivCandadoCerrado = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivCandadoCerrado == null) throwMissingView(rootView, id);

        id = R.id.ivCerrarFiltro;
        ImageView ivCerrarFiltro = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivCerrarFiltro == null) throwMissingView(rootView, id);

        id = R.id.ivFiltroOrden;
        ImageView ivFiltroOrden = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivFiltroOrden == null) throwMissingView(rootView, id);

        id = R.id.ivLocking;
        ImageView ivLocking = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivLocking == null) throwMissingView(rootView, id);

        id = R.id.labelAccount;
        TextView labelAccount = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (labelAccount == null) throwMissingView(rootView, id);

        id = R.id.labelAddress;
        TextView labelAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (labelAddress == null) throwMissingView(rootView, id);

        id = R.id.labelEvent;
        TextView labelEvent = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (labelEvent == null) throwMissingView(rootView, id);

        id = R.id.layoutReintentarDispositivos;
        RelativeLayout layoutReintentarDispositivos = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (layoutReintentarDispositivos == null) throwMissingView(rootView, id);

        id = R.id.llComandoEnviado;
        LinearLayout llComandoEnviado = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llComandoEnviado == null) throwMissingView(rootView, id);

        id = R.id.llInfoAccount;
        LinearLayout llInfoAccount = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llInfoAccount == null) throwMissingView(rootView, id);

        // rbFiltroFecha is looked up before rbFiltroNombre. This matches the constructor parameter
        // order but not the field order above.
        id = R.id.rbFiltroFecha;
        AppCompatRadioButton rbFiltroFecha = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
        if (rbFiltroFecha == null) throwMissingView(rootView, id);

        id = R.id.rbFiltroNombre;
        AppCompatRadioButton rbFiltroNombre = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
        if (rbFiltroNombre == null) throwMissingView(rootView, id);

        id = R.id.rlAccounts;
        RelativeLayout rlAccounts = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (rlAccounts == null) throwMissingView(rootView, id);

        id = R.id.rlInfoAccount;
        RelativeLayout rlInfoAccount = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (rlInfoAccount == null) throwMissingView(rootView, id);

        id = R.id.rvCuentas;
        RecyclerView rvCuentas = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (rvCuentas == null) throwMissingView(rootView, id);

        id = R.id.swipeContainer;
        SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
        if (swipeContainer == null) throwMissingView(rootView, id);

        // Cast after all 29 lookups, so missing children are reported before a wrong root type.
        // The root is passed twice, once as rootLayout and once as rootContainer.
        RelativeLayout rootContainer = (RelativeLayout) rootView;
        return new AccountsFragmentBinding(
                (RelativeLayout) rootView,
                btnCerrarInfo,
                btnComandos,
                btnDatosCuenta,
                btnHistorialComandosEnviados,
                btnHistorialEventos,
                buttonReintentarDispositivos,
                cvFilter,
                cvLocking,
                filtroCandado,
                filtroOrden,
                flDataAccount,
                fraMovLayModuledisabled,
                ivCandadoAbierto,
                ivCandadoCerrado,
                ivCerrarFiltro,
                ivFiltroOrden,
                ivLocking,
                labelAccount,
                labelAddress,
                labelEvent,
                layoutReintentarDispositivos,
                llComandoEnviado,
                llInfoAccount,
                rbFiltroFecha,
                rbFiltroNombre,
                rlAccounts,
                rlInfoAccount,
                rvCuentas,
                swipeContainer,
                rootContainer
        );
    }

    /**
     * Always throws NullPointerException naming the id by the resource name from getResources, for
     * example one ending in id/rvCuentas. It never returns.
     */
    private static void throwMissingView(View rootView, int missingId) {
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
