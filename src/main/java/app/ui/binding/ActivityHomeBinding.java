/*
 * Holds typed references to the views of the activity_home layout so callers can reach them
 * without repeated lookups. Callers get an instance either through inflate, which builds the
 * layout from its resource and then delegates to bind, or by calling bind directly on a view tree
 * that was already inflated. bind looks up every required child by id in a fixed order. It aborts
 * with a NullPointerException naming the first id it cannot find, so a binding that is returned
 * has every field non-null. The instance keeps no other state: all fields are final and set once
 * in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager;

import androidx.viewbinding.ViewBindings;

/**
 * Vista binding del layout activity_home.
 */
public final class ActivityHomeBinding {
    
    /**
     * The layout's top-level view, exposed through getRoot; bind casts the view it receives to
     * RelativeLayout, so the layout must have a RelativeLayout at its top.
     */
    private final RelativeLayout rootView;
    
    /**
     * Typed as ImageView, so the layout's backgroundLayout view must be an ImageView or a
     * subclass; the same rule holds for every field, since the generic lookup in bind casts to the
     * declared type at assignment and a mismatch throws ClassCastException there.
     */
    public final ImageView backgroundLayout;
    
    public final CardView btnCancel;
    
    public final ImageView btnClose;
    
    public final SwitchCompat btnHideMode;
    
    public final CardView btnOk;
    
    public final CardView btnUpdatePos;
    
    /**
     * Field names use lower camel case while some layout ids use underscores, as with
     * button_nav_view here; bind maps the ids btn_cancel, button_nav_view, cv_tabs, footer_custom
     * and sliding_tabs to their camel-case fields.
     */
    public final ImageView buttonNavView;
    
    public final CardView cvMember;
    
    public final CardView cvTabs;
    
    public final FrameLayout flFunciones;
    
    public final ImageView footerCustom;
    
    public final RelativeLayout header;
    
    public final ImageView imgNotifCenter;
    
    public final ImageView ivAdditionalMainFunction;
    
    public final ImageView ivBluetooth;
    
    public final ImageView ivImage;
    
    public final ImageView ivTracking;
    
    public final ImageView ivTrackingDistance;
    
    public final LinearLayout layoutTrackingOptions;
    
    public final LinearLayout llAditionalMenuItems;
    
    public final LinearLayout llBtnsLicense;
    
    public final LinearLayout llComandos;
    
    public final LinearLayout llConfig;
    
    public final LinearLayout llDivLine;
    
    public final LinearLayout llHeader;
    
    public final LinearLayout llLogo;
    
    public final LinearLayout llMenuH;
    
    public final LinearLayout llNotifCenter;
    
    public final LinearLayout llProgress;
    
    public final LinearLayout llZenviVik;
    
    public final LinearLayout llTermsView;
    
    public final LinearLayout llTrackOptHide;
    
    public final ImageView logo;
    
    /**
     * Declared as the project's own pager type, so the view with id pager must be of that class or
     * its assignment in bind fails with a ClassCastException.
     */
    public final CustomSwipeViewPager pager;
    
    /**
     * Filled from the view with id progressBar2, not from an id named progressBar.
     */
    public final ProgressBar progressBar;
    
    public final RelativeLayout rlTerms;
    
    public final TabLayout slidingTabs;
    
    public final TextView tvAditionalMainFunction;
    
    public final TextView tvComandos;
    
    public final TextView tvHeaderLicense;
    
    public final TextView tvLicense;
    
    public final TextView tvName;
    
    public final TextView tvZenviVik;
    
    public final TextView tvTel;
    
    public final TextView tvTitle;
    
    /**
     * Not a separate child: bind sets it to the root view itself, so it refers to the same object
     * that getRoot returns.
     */
    public final RelativeLayout rootLayout;
    
    public final ViewPager2 vpAdsBanners;

    /**
     * Only bind calls this constructor, after confirming each view exists; argument order must
     * match the call in bind exactly, because many neighbouring parameters share a type and a swap
     * would still compile.
     */
    private ActivityHomeBinding(RelativeLayout rootView, ImageView backgroundLayout,
            CardView btnCancel, ImageView btnClose, SwitchCompat btnHideMode,
            CardView btnOk, CardView btnUpdatePos, ImageView buttonNavView,
            CardView cvMember, CardView cvTabs, FrameLayout flFunciones,
            ImageView footerCustom, RelativeLayout header, ImageView imgNotifCenter,
            ImageView ivAdditionalMainFunction, ImageView ivBluetooth, ImageView ivImage,
            ImageView ivTracking, ImageView ivTrackingDistance,
            LinearLayout layoutTrackingOptions, LinearLayout llAditionalMenuItems,
            LinearLayout llBtnsLicense, LinearLayout llComandos, LinearLayout llConfig,
            LinearLayout llDivLine, LinearLayout llHeader, LinearLayout llLogo,
            LinearLayout llMenuH, LinearLayout llNotifCenter, LinearLayout llProgress,
            LinearLayout llZenviVik, LinearLayout llTermsView,
            LinearLayout llTrackOptHide, ImageView logo,
            CustomSwipeViewPager pager, ProgressBar progressBar,
            RelativeLayout rlTerms, TabLayout slidingTabs,
            TextView tvAditionalMainFunction, TextView tvComandos,
            TextView tvHeaderLicense, TextView tvLicense, TextView tvName,
            TextView tvZenviVik, TextView tvTel, TextView tvTitle,
            RelativeLayout rootLayout, ViewPager2 vpAdsBanners) {
        // Plain assignments with no checks; the guarantee that nothing is null rests on bind
        // having looked up each view first.
        this.rootView = rootView;
        this.backgroundLayout = backgroundLayout;
        this.btnCancel = btnCancel;
        this.btnClose = btnClose;
        this.btnHideMode = btnHideMode;
        this.btnOk = btnOk;
        this.btnUpdatePos = btnUpdatePos;
        this.buttonNavView = buttonNavView;
        this.cvMember = cvMember;
        this.cvTabs = cvTabs;
        this.flFunciones = flFunciones;
        this.footerCustom = footerCustom;
        this.header = header;
        this.imgNotifCenter = imgNotifCenter;
        this.ivAdditionalMainFunction = ivAdditionalMainFunction;
        this.ivBluetooth = ivBluetooth;
        this.ivImage = ivImage;
        this.ivTracking = ivTracking;
        this.ivTrackingDistance = ivTrackingDistance;
        this.layoutTrackingOptions = layoutTrackingOptions;
        this.llAditionalMenuItems = llAditionalMenuItems;
        this.llBtnsLicense = llBtnsLicense;
        this.llComandos = llComandos;
        this.llConfig = llConfig;
        this.llDivLine = llDivLine;
        this.llHeader = llHeader;
        this.llLogo = llLogo;
        this.llMenuH = llMenuH;
        this.llNotifCenter = llNotifCenter;
        this.llProgress = llProgress;
        this.llZenviVik = llZenviVik;
        this.llTermsView = llTermsView;
        this.llTrackOptHide = llTrackOptHide;
        this.logo = logo;
        this.pager = pager;
        this.progressBar = progressBar;
        this.rlTerms = rlTerms;
        this.slidingTabs = slidingTabs;
        this.tvAditionalMainFunction = tvAditionalMainFunction;
        this.tvComandos = tvComandos;
        this.tvHeaderLicense = tvHeaderLicense;
        this.tvLicense = tvLicense;
        this.tvName = tvName;
        this.tvZenviVik = tvZenviVik;
        this.tvTel = tvTel;
        this.tvTitle = tvTitle;
        this.rootLayout = rootLayout;
        this.vpAdsBanners = vpAdsBanners;
    }

    /**
     * Returns the view that bind received, typed as RelativeLayout; it is the same object as
     * rootLayout.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Overload with no parent and no attachment, so the inflated root gets no layout parameters
     * from a parent and the caller decides where it goes.
     */
    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because the root is added to it with
     * addView; with false, parent may be null and serves only the inflater.
     */
    public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToParent) {
        // attachToRoot is false even when attachment is wanted so that inflate returns the
        // layout's own root rather than the parent; passing parent still lets the inflater build
        // layout parameters that fit it.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attachment, so if a view is missing the exception is thrown
        // even though the root may already have been added to parent.
        return bind(root);
    }

    /**
     * Works on any view tree already inflated from activity_home; the root must be a
     * RelativeLayout and must contain every required id.
     */
    public static ActivityHomeBinding bind(View rootView) {
        // Holds the id currently being looked up; after a break it still holds the id whose view
        // was missing, which the error path uses. Each break follows an assignment, so id is
        // always set when read.
        int id;
        // A labeled block acts as a jump target: a break skips past the return to the shared error
        // path, while success returns from inside the block.
        missingId:
        {
            // Each step looks up one descendant by id and stops at the first null. Example: if the
            // layout lacks the view with id pager, every earlier lookup succeeds, id is set to
            // R.id.pager, the null check breaks out, and the lookups after it are never made.
            id = R.id.backgroundLayout;
            ImageView backgroundLayout = ViewBindings.findChildViewById(rootView, id);
            if (backgroundLayout == null) {
                break missingId;
            }

            id = R.id.btn_cancel;
            CardView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            // The close button's id is btnCerrar; this lookup, not the field name, decides which
            // view fills btnClose.
            id = R.id.btnCerrar;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btnHideMode;
            SwitchCompat btnHideMode = ViewBindings.findChildViewById(rootView, id);
            if (btnHideMode == null) {
                break missingId;
            }

            id = R.id.btnOk;
            CardView btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.btnUpdatePos;
            CardView btnUpdatePos = ViewBindings.findChildViewById(rootView, id);
            if (btnUpdatePos == null) {
                break missingId;
            }

            id = R.id.button_nav_view;
            ImageView buttonNavView = ViewBindings.findChildViewById(rootView, id);
            if (buttonNavView == null) {
                break missingId;
            }

            id = R.id.cvMember;
            CardView cvMember = ViewBindings.findChildViewById(rootView, id);
            if (cvMember == null) {
                break missingId;
            }

            id = R.id.cv_tabs;
            CardView cvTabs = ViewBindings.findChildViewById(rootView, id);
            if (cvTabs == null) {
                break missingId;
            }

            id = R.id.flFunciones;
            FrameLayout flFunciones = ViewBindings.findChildViewById(rootView, id);
            if (flFunciones == null) {
                break missingId;
            }

            id = R.id.footer_custom;
            ImageView footerCustom = ViewBindings.findChildViewById(rootView, id);
            if (footerCustom == null) {
                break missingId;
            }

            id = R.id.header;
            RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.imgNotifCenter;
            ImageView imgNotifCenter = ViewBindings.findChildViewById(rootView, id);
            if (imgNotifCenter == null) {
                break missingId;
            }

            id = R.id.ivAdditionalMainFunction;
            ImageView ivAdditionalMainFunction = ViewBindings.findChildViewById(rootView, id);
            if (ivAdditionalMainFunction == null) {
                break missingId;
            }

            id = R.id.ivBluetooth;
            ImageView ivBluetooth = ViewBindings.findChildViewById(rootView, id);
            if (ivBluetooth == null) {
                break missingId;
            }

            id = R.id.ivImage;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.ivTracking;
            ImageView ivTracking = ViewBindings.findChildViewById(rootView, id);
            if (ivTracking == null) {
                break missingId;
            }

            id = R.id.ivTrackingDistance;
            ImageView ivTrackingDistance = ViewBindings.findChildViewById(rootView, id);
            if (ivTrackingDistance == null) {
                break missingId;
            }

            id = R.id.layoutTrackingOptions;
            LinearLayout layoutTrackingOptions = ViewBindings.findChildViewById(rootView, id);
            if (layoutTrackingOptions == null) {
                break missingId;
            }

            id = R.id.llAditionalMenuItems;
            LinearLayout llAditionalMenuItems = ViewBindings.findChildViewById(rootView, id);
            if (llAditionalMenuItems == null) {
                break missingId;
            }

            id = R.id.llBtnsLicense;
            LinearLayout llBtnsLicense = ViewBindings.findChildViewById(rootView, id);
            if (llBtnsLicense == null) {
                break missingId;
            }

            id = R.id.llComandos;
            LinearLayout llComandos = ViewBindings.findChildViewById(rootView, id);
            if (llComandos == null) {
                break missingId;
            }

            id = R.id.llConfig;
            LinearLayout llConfig = ViewBindings.findChildViewById(rootView, id);
            if (llConfig == null) {
                break missingId;
            }

            id = R.id.llDivLine;
            LinearLayout llDivLine = ViewBindings.findChildViewById(rootView, id);
            if (llDivLine == null) {
                break missingId;
            }

            id = R.id.llHeader;
            LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
            if (llHeader == null) {
                break missingId;
            }

            id = R.id.llLogo;
            LinearLayout llLogo = ViewBindings.findChildViewById(rootView, id);
            if (llLogo == null) {
                break missingId;
            }

            id = R.id.llMenuH;
            LinearLayout llMenuH = ViewBindings.findChildViewById(rootView, id);
            if (llMenuH == null) {
                break missingId;
            }

            id = R.id.llNotifCenter;
            LinearLayout llNotifCenter = ViewBindings.findChildViewById(rootView, id);
            if (llNotifCenter == null) {
                break missingId;
            }

            id = R.id.llProgress;
            LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
            if (llProgress == null) {
                break missingId;
            }

            id = R.id.llZenviVik;
            LinearLayout llZenviVik = ViewBindings.findChildViewById(rootView, id);
            if (llZenviVik == null) {
                break missingId;
            }

            id = R.id.llTermsView;
            LinearLayout llTermsView = ViewBindings.findChildViewById(rootView, id);
            if (llTermsView == null) {
                break missingId;
            }

            id = R.id.llTrackOptHide;
            LinearLayout llTrackOptHide = ViewBindings.findChildViewById(rootView, id);
            if (llTrackOptHide == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.pager;
            CustomSwipeViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.progressBar2;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rlTerms;
            RelativeLayout rlTerms = ViewBindings.findChildViewById(rootView, id);
            if (rlTerms == null) {
                break missingId;
            }

            id = R.id.sliding_tabs;
            TabLayout slidingTabs = ViewBindings.findChildViewById(rootView, id);
            if (slidingTabs == null) {
                break missingId;
            }

            id = R.id.tvAditionalMainFunction;
            TextView tvAditionalMainFunction = ViewBindings.findChildViewById(rootView, id);
            if (tvAditionalMainFunction == null) {
                break missingId;
            }

            id = R.id.tvComandos;
            TextView tvComandos = ViewBindings.findChildViewById(rootView, id);
            if (tvComandos == null) {
                break missingId;
            }

            id = R.id.tvHeaderLicense;
            TextView tvHeaderLicense = ViewBindings.findChildViewById(rootView, id);
            if (tvHeaderLicense == null) {
                break missingId;
            }

            id = R.id.tvLicense;
            TextView tvLicense = ViewBindings.findChildViewById(rootView, id);
            if (tvLicense == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvZenviVik;
            TextView tvZenviVik = ViewBindings.findChildViewById(rootView, id);
            if (tvZenviVik == null) {
                break missingId;
            }

            id = R.id.tvTel;
            TextView tvTel = ViewBindings.findChildViewById(rootView, id);
            if (tvTel == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is taken as it is rather than searched for, so there is no null check; if
            // the layout's top view is not a RelativeLayout, this cast throws ClassCastException
            // before the remaining lookup.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            // This last lookup comes after the root cast, so a wrong root type is reported before
            // a missing vpAdsBanners.
            id = R.id.vpAdsBanners;
            ViewPager2 vpAdsBanners = ViewBindings.findChildViewById(rootView, id);
            if (vpAdsBanners == null) {
                break missingId;
            }

            // Reached only when no lookup returned null, so every argument passed here is
            // non-null; rootView and rootLayout end up as the same object.
            return new ActivityHomeBinding((RelativeLayout) rootView, backgroundLayout, btnCancel, btnClose,
                    btnHideMode, btnOk, btnUpdatePos, buttonNavView,cvMember, cvTabs, flFunciones,
                    footerCustom, header, imgNotifCenter, ivAdditionalMainFunction, ivBluetooth,
                    ivImage, ivTracking, ivTrackingDistance, layoutTrackingOptions,
                    llAditionalMenuItems, llBtnsLicense, llComandos, llConfig, llDivLine, llHeader,
                    llLogo, llMenuH, llNotifCenter, llProgress, llZenviVik, llTermsView,
                    llTrackOptHide, logo, pager, progressBar, rlTerms, slidingTabs,
                    tvAditionalMainFunction, tvComandos, tvHeaderLicense, tvLicense, tvName,
                    tvZenviVik, tvTel, tvTitle, rootLayout, vpAdsBanners);
        }
        // Turns the numeric id into its full resource name, of the form package:id/entry, so the
        // message names the missing view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
