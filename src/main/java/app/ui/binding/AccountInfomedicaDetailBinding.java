/*
 * Binds the views of the account_infomedica_detail_fragment layout to typed public fields, so
 * callers reach them without their own lookups. inflate builds the view tree and hands it to bind.
 * bind finds each required id under the root, casts it to its widget type and throws at the first
 * id it cannot find. The private constructor runs only after every lookup has succeeded, so a
 * returned binding never holds a null view. The root view fills both rootLayout and rootContainer,
 * and getRoot returns it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class AccountInfomedicaDetailBinding {
    /**
     * The root of the bound tree, cast to RelativeLayout. It is the same object as rootContainer.
     */
    private final RelativeLayout rootLayout;

    /**
     * Each public view field is set once in the constructor from the view that bind found under
     * the matching id, and the reference stays fixed for the life of the binding.
     */
    public final ImageView btnCerrar;
    public final TextView labelAccount;

    public final LinearLayout llHeader;

    public final ScrollView scrollView;

    public final TextView textTitle;
    public final TextView textViewAmbulancia;
    public final TextView textViewAsociado;
    public final TextView textViewDiscapacitado;
    public final TextView textViewEdad;
    public final TextView textViewFechaNac;
    public final TextView textViewGenero;
    public final TextView textViewMedico;
    public final TextView textViewObraSocial;
    public final TextView textViewObservations;
    public final TextView textViewViveSolo;

    /**
     * Private so that only bind can build an instance. Arguments are positional and eleven of them
     * share the TextView type, so if their order changes, the call in bind must change the same
     * way. Otherwise the code still compiles and fields silently get the wrong view.
     */
    private AccountInfomedicaDetailBinding(
            RelativeLayout rootLayout,
            ImageView btnCerrar,
            TextView labelAccount,
            LinearLayout llHeader,
            ScrollView scrollView,
            TextView textTitle,
            TextView textViewAmbulancia,
            TextView textViewAsociado,
            TextView textViewDiscapacitado,
            TextView textViewEdad,
            TextView textViewFechaNac,
            TextView textViewGenero,
            TextView textViewMedico,
            TextView textViewObraSocial,
            TextView textViewObservations,
            TextView textViewViveSolo,
            RelativeLayout rootContainer
    ) {
        this.rootLayout = rootLayout;
        this.btnCerrar = btnCerrar;
        this.labelAccount = labelAccount;
        this.llHeader = llHeader;
        this.scrollView = scrollView;
        this.textTitle = textTitle;
        this.textViewAmbulancia = textViewAmbulancia;
        this.textViewAsociado = textViewAsociado;
        this.textViewDiscapacitado = textViewDiscapacitado;
        this.textViewEdad = textViewEdad;
        this.textViewFechaNac = textViewFechaNac;
        this.textViewGenero = textViewGenero;
        this.textViewMedico = textViewMedico;
        this.textViewObraSocial = textViewObraSocial;
        this.textViewObservations = textViewObservations;
        this.textViewViveSolo = textViewViveSolo;
        // rootContainer is declared further down, but a final field may be assigned here wherever
        // its declaration sits in the class.
        this.rootContainer = rootContainer;
    }

    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * Holds the same object as rootLayout, exposed publicly with its concrete RelativeLayout type.
     */
    public final RelativeLayout rootContainer;

    /**
     * Inflates with attachToRoot false even when attaching is requested, so the inflater returns
     * the layout's own root, with layout params built from parent when parent is non-null. The
     * view is then added by hand. parent must be non-null when attachToRoot is true, or addView
     * fails with a NullPointerException.
     */
    public static AccountInfomedicaDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.account_infomedica_detail_fragment, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing id still throws even though the view has already
        // been added to parent.
        return bind(root);
    }

    /**
     * Accepts any tree holding these ids, not only one built by inflate. rootView must be a
     * RelativeLayout, or the cast at the end throws ClassCastException. The lookups run in a fixed
     * order and the first missing id ends the method, so later ids are not checked.
     */
    public static AccountInfomedicaDetailBinding bind(View rootView) {
        // id is reassigned before each lookup, so the value passed to throwMissingView is always
        // the id that just failed.
        int id;

        id = R.id.btnCerrar;
        ImageView btnCerrar = (ImageView) ViewBindings.findChildViewById(rootView, id);
        // throwMissingView always throws, so execution never goes on with a null view, even though
        // the call is written as a plain statement.
        if (btnCerrar == null) throwMissingView(rootView, id);

        id = R.id.labelAccount;
        TextView labelAccount = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (labelAccount == null) throwMissingView(rootView, id);

        id = R.id.llHeader;
        LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llHeader == null) throwMissingView(rootView, id);

        id = R.id.scrollView;
        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
        if (scrollView == null) throwMissingView(rootView, id);

        // The layout id is text_title in underscore form, while the field is textTitle. A search
        // for one name will not find the other.
        id = R.id.text_title;
        TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textTitle == null) throwMissingView(rootView, id);

        id = R.id.textViewAmbulancia;
        TextView textViewAmbulancia = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textViewAmbulancia == null) throwMissingView(rootView, id);

        id = R.id.textViewAsociado;
        TextView textViewAsociado = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textViewAsociado == null) throwMissingView(rootView, id);

        id = R.id.textViewDiscapacitado;
        TextView textViewDiscapacitado = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textViewDiscapacitado == null) throwMissingView(rootView, id);

        id = R.id.textViewEdad;
        TextView textViewEdad = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textViewEdad == null) throwMissingView(rootView, id);

        id = R.id.textViewFechaNac;
        TextView textViewFechaNac = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textViewFechaNac == null) throwMissingView(rootView, id);

        id = R.id.textViewGenero;
        TextView textViewGenero = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textViewGenero == null) throwMissingView(rootView, id);

        id = R.id.textViewMedico;
        TextView textViewMedico = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textViewMedico == null) throwMissingView(rootView, id);

        id = R.id.textViewObraSocial;
        TextView textViewObraSocial = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textViewObraSocial == null) throwMissingView(rootView, id);

        id = R.id.textViewObservations;
        TextView textViewObservations = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textViewObservations == null) throwMissingView(rootView, id);

        id = R.id.textViewViveSolo;
        TextView textViewViveSolo = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textViewViveSolo == null) throwMissingView(rootView, id);

        // The root needs no lookup. It is cast here and again in the argument list, so rootLayout
        // and rootContainer get the same object.
        RelativeLayout rootContainer = (RelativeLayout) rootView;
        return new AccountInfomedicaDetailBinding(
                (RelativeLayout) rootView,
                btnCerrar,
                labelAccount,
                llHeader,
                scrollView,
                textTitle,
                textViewAmbulancia,
                textViewAsociado,
                textViewDiscapacitado,
                textViewEdad,
                textViewFechaNac,
                textViewGenero,
                textViewMedico,
                textViewObraSocial,
                textViewObservations,
                textViewViveSolo,
                rootContainer
        );
    }

    /**
     * Builds the message from the resource name that getResourceName returns in package:type/entry
     * form, for example one ending in id/btnCerrar. It always throws NullPointerException and
     * never returns. If the id has no resource name, getResourceName throws
     * Resources.NotFoundException first.
     */
    private static void throwMissingView(View rootView, int missingId) {
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
