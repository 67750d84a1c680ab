/*
 * Gives typed access to the views of the account_smartpanic_detail_fragment layout, whose root is
 * a RelativeLayout holding a close image, a header, a ScrollView and eighteen TextViews. inflate
 * builds the layout and passes the root to bind, or bind takes a view inflated elsewhere. bind
 * resolves twenty-one children by id in a fixed order and constructs the holder only when all are
 * found. The first missing one ends the lookups and is named in the thrown exception. The root is
 * kept twice, privately as rootView and publicly as rootLayout.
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

import androidx.annotation.NonNull;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * View binding para el layout account_smartpanic_detail_fragment.
 */
public final class SmartCalraVioBinding {
    /**
     * Private and returned by getRootView; bind sets it to the same object as rootLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Not resolved by id. It is the root view cast again, so changes made through it affect what
     * getRootView returns.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final LinearLayout layoutHeader;

    @NonNull
    public final ScrollView scrollContent;

    @NonNull
    public final ImageView imageClose;

    @NonNull
    public final TextView labelAccount;

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final TextView textMainScreen;

    @NonNull
    public final TextView textGroups;

    @NonNull
    public final TextView textAssistance;

    @NonNull
    public final TextView textAwccUser;

    @NonNull
    public final TextView textFire;

    @NonNull
    public final TextView textGroupCount;

    @NonNull
    public final TextView textGroupAvailable;

    @NonNull
    public final TextView textImei;

    @NonNull
    public final TextView textName;

    @NonNull
    public final TextView textOnMyWay;

    @NonNull
    public final TextView textPanic;

    @NonNull
    public final TextView textSegAvailable;

    @NonNull
    public final TextView textSegDistance;

    @NonNull
    public final TextView textSegTime;

    @NonNull
    public final TextView textPhone;

    @NonNull
    public final TextView textTracking;

    /**
     * Eighteen of the parameters are TextViews, and their order does not follow the field
     * declarations. The call in bind must list its arguments in exactly this order, because a
     * misplaced TextView compiles and shows data in the wrong label.
     */
    private SmartCalraVioBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView imageClose,
            @NonNull TextView textGroups,
            @NonNull TextView labelAccount,
            @NonNull LinearLayout layoutHeader,
            @NonNull TextView textMainScreen,
            @NonNull ScrollView scrollContent,
            @NonNull TextView textTitle,
            @NonNull TextView textAssistance,
            @NonNull TextView textAwccUser,
            @NonNull TextView textFire,
            @NonNull TextView textGroupCount,
            @NonNull TextView textGroupAvailable,
            @NonNull TextView textImei,
            @NonNull TextView textName,
            @NonNull TextView textOnMyWay,
            @NonNull TextView textPanic,
            @NonNull TextView textSegAvailable,
            @NonNull TextView textSegDistance,
            @NonNull TextView textSegTime,
            @NonNull TextView textPhone,
            @NonNull TextView textTracking,
            @NonNull RelativeLayout rootLayout) {
        this.rootView = rootView;
        this.imageClose = imageClose;
        this.textGroups = textGroups;
        this.labelAccount = labelAccount;
        this.layoutHeader = layoutHeader;
        this.textMainScreen = textMainScreen;
        this.scrollContent = scrollContent;
        this.textTitle = textTitle;
        this.textAssistance = textAssistance;
        this.textAwccUser = textAwccUser;
        this.textFire = textFire;
        this.textGroupCount = textGroupCount;
        this.textGroupAvailable = textGroupAvailable;
        this.textImei = textImei;
        this.textName = textName;
        this.textOnMyWay = textOnMyWay;
        this.textPanic = textPanic;
        this.textSegAvailable = textSegAvailable;
        this.textSegDistance = textSegDistance;
        this.textSegTime = textSegTime;
        this.textPhone = textPhone;
        this.textTracking = textTracking;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static SmartCalraVioBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so parent only contributes layout parameters. The
        // root joins parent through addView only when attachToParent is true, and bind runs
        // afterwards either way.
        View root = inflater.inflate(R.layout.account_smartpanic_detail_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also accepts a view inflated elsewhere, provided its root is a RelativeLayout and it
     * contains all twenty-one ids below.
     */
    @NonNull
    public static SmartCalraVioBinding bind(@NonNull View view) {
        // Reassigned before each of the twenty-one lookups, so whichever lookup breaks leaves its
        // own id here for the message.
        int id;
        // A break anywhere in this block skips the remaining lookups and the constructor and
        // reaches the throw.
        missingId:
        {
            // btnCerrar is an ImageView stored as imageClose. The later ids groups, main_screen,
            // scrollView and tracking fill textGroups, textMainScreen, scrollContent and
            // textTracking.
            id = R.id.btnCerrar;
            // A view with this id but of another class throws ClassCastException from the cast
            // rather than breaking out.
            ImageView imageClose = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageClose == null) {
                break missingId;
            }

            id = R.id.groups;
            TextView textGroups = (TextView) ViewBindings.findChildViewById(view, id);
            if (textGroups == null) {
                break missingId;
            }

            id = R.id.labelAccount;
            TextView labelAccount = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelAccount == null) {
                break missingId;
            }

            id = R.id.llHeader;
            LinearLayout layoutHeader = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutHeader == null) {
                break missingId;
            }

            id = R.id.main_screen;
            TextView textMainScreen = (TextView) ViewBindings.findChildViewById(view, id);
            if (textMainScreen == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollContent = (ScrollView) ViewBindings.findChildViewById(view, id);
            if (scrollContent == null) {
                break missingId;
            }

            id = R.id.text_title;
            TextView textTitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (textTitle == null) {
                break missingId;
            }

            id = R.id.textViewAssistance;
            TextView textAssistance = (TextView) ViewBindings.findChildViewById(view, id);
            if (textAssistance == null) {
                break missingId;
            }

            id = R.id.textViewAwccUser;
            TextView textAwccUser = (TextView) ViewBindings.findChildViewById(view, id);
            if (textAwccUser == null) {
                break missingId;
            }

            id = R.id.textViewFire;
            TextView textFire = (TextView) ViewBindings.findChildViewById(view, id);
            if (textFire == null) {
                break missingId;
            }

            // textViewGrupoCantidad fills textGroupCount and textViewGrupoDisponible fills
            // textGroupAvailable. Below, textViewSegDisponible, textViewSegDistancia,
            // textViewSegTiempo and textViewTelefono fill textSegAvailable, textSegDistance,
            // textSegTime and textPhone.
            id = R.id.textViewGrupoCantidad;
            TextView textGroupCount = (TextView) ViewBindings.findChildViewById(view, id);
            if (textGroupCount == null) {
                break missingId;
            }

            id = R.id.textViewGrupoDisponible;
            TextView textGroupAvailable = (TextView) ViewBindings.findChildViewById(view, id);
            if (textGroupAvailable == null) {
                break missingId;
            }

            id = R.id.textViewImei;
            TextView textImei = (TextView) ViewBindings.findChildViewById(view, id);
            if (textImei == null) {
                break missingId;
            }

            id = R.id.textViewName;
            TextView textName = (TextView) ViewBindings.findChildViewById(view, id);
            if (textName == null) {
                break missingId;
            }

            id = R.id.textViewOnMyWay;
            TextView textOnMyWay = (TextView) ViewBindings.findChildViewById(view, id);
            if (textOnMyWay == null) {
                break missingId;
            }

            id = R.id.textViewPanic;
            TextView textPanic = (TextView) ViewBindings.findChildViewById(view, id);
            if (textPanic == null) {
                break missingId;
            }

            id = R.id.textViewSegDisponible;
            TextView textSegAvailable = (TextView) ViewBindings.findChildViewById(view, id);
            if (textSegAvailable == null) {
                break missingId;
            }

            id = R.id.textViewSegDistancia;
            TextView textSegDistance = (TextView) ViewBindings.findChildViewById(view, id);
            if (textSegDistance == null) {
                break missingId;
            }

            id = R.id.textViewSegTiempo;
            TextView textSegTime = (TextView) ViewBindings.findChildViewById(view, id);
            if (textSegTime == null) {
                break missingId;
            }

            id = R.id.textViewTelefono;
            TextView textPhone = (TextView) ViewBindings.findChildViewById(view, id);
            if (textPhone == null) {
                break missingId;
            }

            // Checked last, so a missing tracking view is reported only when the other twenty
            // lookups have all succeeded.
            id = R.id.tracking;
            TextView textTracking = (TextView) ViewBindings.findChildViewById(view, id);
            if (textTracking == null) {
                break missingId;
            }

            // Reuses the root view instead of a lookup, making rootLayout and rootView one object.
            // It is cast only after all lookups pass.
            RelativeLayout rootLayout = (RelativeLayout) view;

            // Arguments follow the constructor's order, which matches the lookup order. The root
            // is passed first as rootView and again last as rootLayout.
            return new SmartCalraVioBinding((RelativeLayout) view, imageClose, textGroups,
                    labelAccount, layoutHeader, textMainScreen, scrollContent, textTitle,
                    textAssistance, textAwccUser, textFire, textGroupCount, textGroupAvailable,
                    textImei, textName, textOnMyWay, textPanic, textSegAvailable, textSegDistance,
                    textSegTime, textPhone, textTracking, rootLayout);
        }
        // The message joins the prefix with getResourceName for id, for example the resource name
        // of R.id.textViewImei when that lookup was the first to return null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
