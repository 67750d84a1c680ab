/*
 * Binds the views of one inflated layout to typed, final fields so callers reach each child
 * without repeated id lookups. inflate builds the view tree from the layout resource, adds it to a
 * parent if asked, and hands the root to bind. bind resolves every required child by id, wraps the
 * included loading view in a nested LoadingBinding, and only then constructs the holder. The root
 * must be a RelativeLayout, because bind casts it. Each inflate or bind call yields a new,
 * independent holder; nothing is cached outside its fields.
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

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.smartpanics.android.protegida.R;

/**
 * Immutable holder: every field is assigned once in the private constructor, and bind calls that
 * constructor only after all lookups succeed, so no field is null.
 */
public final class ConnectionFirstStepQrBinding {
  /**
   * The view passed to bind and returned by getRoot; bind also stores this same object in
   * viewLoading.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundLayout;

  @NonNull
  public final CardView btnComenzar;

  @NonNull
  public final CardView buttonCancel;

  @NonNull
  public final AppCompatButton buttonServerNext;

  @NonNull
  public final CardView buttonTest;

  @NonNull
  public final LinearLayout contenedor;

  @NonNull
  public final LinearLayout header;

  /**
   * Declared as plain View because bind looks it up without a cast, so only View methods are
   * available here.
   */
  @NonNull
  public final View initialSetup;

  @NonNull
  public final ImageView ivFlecha;

  @NonNull
  public final TextView labelName;

  @NonNull
  public final TextView labelPhone;

  @NonNull
  public final RelativeLayout layoutConfig;

  @NonNull
  public final RelativeLayout layoutName;

  @NonNull
  public final RelativeLayout layoutPhone;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llPermInfo;

  @NonNull
  public final LinearLayout llScanned;

  @NonNull
  public final LinearLayout llSelectTypeConnInfo;

  @NonNull
  public final LinearLayout llSteps;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ScrollView svStep1;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textPhone;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvNombre;

  @NonNull
  public final TextView txNoAccount;

  /**
   * Not a child lookup: bind fills this with the root view itself, so it refers to the same object
   * as getRoot().
   */
  @NonNull
  public final RelativeLayout viewLoading;

  /**
   * Nested binding that LoadingBinding.bind builds on the child whose id is viewLoading; the
   * included layout's views are reached through its fields.
   */
  @NonNull
  public final LoadingBinding viewLoadingInclude;

  /**
   * Private so that instances come only from bind, which guarantees every argument was found and
   * has the declared type.
   */
  private ConnectionFirstStepQrBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundLayout, @NonNull CardView btnComenzar,
      @NonNull CardView buttonCancel, @NonNull AppCompatButton buttonServerNext,
      @NonNull CardView buttonTest, @NonNull LinearLayout contenedor,
      @NonNull LinearLayout header, @NonNull View initialSetup, @NonNull ImageView ivFlecha,
      @NonNull TextView labelName, @NonNull TextView labelPhone,
      @NonNull RelativeLayout layoutConfig, @NonNull RelativeLayout layoutName,
      @NonNull RelativeLayout layoutPhone, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout llInfo, @NonNull LinearLayout llPermInfo,
      @NonNull LinearLayout llScanned, @NonNull LinearLayout llSelectTypeConnInfo,
      @NonNull LinearLayout llSteps, @NonNull ImageView logo, @NonNull ScrollView svStep1,
      @NonNull TextView textName, @NonNull TextView textPhone, @NonNull TextView tv1,
      @NonNull TextView tvAppVersion, @NonNull TextView tvNombre, @NonNull TextView txNoAccount,
      @NonNull RelativeLayout viewLoading, @NonNull LoadingBinding viewLoadingInclude) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.btnComenzar = btnComenzar;
    this.buttonCancel = buttonCancel;
    this.buttonServerNext = buttonServerNext;
    this.buttonTest = buttonTest;
    this.contenedor = contenedor;
    this.header = header;
    this.initialSetup = initialSetup;
    this.ivFlecha = ivFlecha;
    this.labelName = labelName;
    this.labelPhone = labelPhone;
    this.layoutConfig = layoutConfig;
    this.layoutName = layoutName;
    this.layoutPhone = layoutPhone;
    this.linearLayout1 = linearLayout1;
    this.llInfo = llInfo;
    this.llPermInfo = llPermInfo;
    this.llScanned = llScanned;
    this.llSelectTypeConnInfo = llSelectTypeConnInfo;
    this.llSteps = llSteps;
    this.logo = logo;
    this.svStep1 = svStep1;
    this.textName = textName;
    this.textPhone = textPhone;
    this.tv1 = tv1;
    this.tvAppVersion = tvAppVersion;
    this.tvNombre = tvNombre;
    this.txNoAccount = txNoAccount;
    this.viewLoading = viewLoading;
    this.viewLoadingInclude = viewLoadingInclude;
  }

  /**
   * Hands back the root so the caller can install it, for example with setContentView or by adding
   * it to a parent.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the returned tree has no parent, and the caller
   * must attach getRoot() itself.
   */
  @NonNull
  public static ConnectionFirstStepQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectionFirstStepQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than
    // parent; parent still supplies layout params, and any adding to parent is done by hand below.
    View root = inflater.inflate(R.layout.connection_first_step_qr_activity, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built after any addView, so a missing child still throws even though the view
    // was already added to parent.
    return bind(root);
  }

  /**
   * Resolves all required children under rootView, or throws NullPointerException naming the first
   * id not found.
   */
  @NonNull
  public static ConnectionFirstStepQrBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one aborts with its id.
    int id;
    // Labeled block: each break jumps past the return to the error code, leaving id set to the
    // last id attempted; for example, if btn_comenzar is absent, id is R.id.btn_comenzar and the
    // message names that resource.
    missingId: {
      id = R.id.backgroundLayout;
      // findChildViewById searches the children of rootView and their descendants; a view that has
      // the id but a different type makes the cast throw ClassCastException instead of the
      // missing-view error.
      ImageView backgroundLayout = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.btn_comenzar;
      CardView btnComenzar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnComenzar == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      CardView buttonCancel = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonServerNext;
      AppCompatButton buttonServerNext = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonServerNext == null) {
        break missingId;
      }

      id = R.id.buttonTest;
      CardView buttonTest = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (buttonTest == null) {
        break missingId;
      }

      id = R.id.contenedor;
      LinearLayout contenedor = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contenedor == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.initialSetup;
      // No cast, so any view type with this id is accepted.
      View initialSetup = ViewBindings.findChildViewById(rootView, id);
      if (initialSetup == null) {
        break missingId;
      }

      id = R.id.ivFlecha;
      ImageView ivFlecha = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFlecha == null) {
        break missingId;
      }

      id = R.id.labelName;
      TextView labelName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelName == null) {
        break missingId;
      }

      id = R.id.labelPhone;
      TextView labelPhone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelPhone == null) {
        break missingId;
      }

      id = R.id.layoutConfig;
      RelativeLayout layoutConfig = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutConfig == null) {
        break missingId;
      }

      id = R.id.layoutName;
      RelativeLayout layoutName = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutName == null) {
        break missingId;
      }

      id = R.id.layoutPhone;
      RelativeLayout layoutPhone = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutPhone == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_perm_info;
      LinearLayout llPermInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPermInfo == null) {
        break missingId;
      }

      id = R.id.llScanned;
      LinearLayout llScanned = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llScanned == null) {
        break missingId;
      }

      id = R.id.ll_select_type_conn_info;
      LinearLayout llSelectTypeConnInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSelectTypeConnInfo == null) {
        break missingId;
      }

      id = R.id.llSteps;
      LinearLayout llSteps = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSteps == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.svStep1;
      ScrollView svStep1 = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (svStep1 == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textPhone;
      TextView textPhone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvNombre;
      TextView tvNombre = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNombre == null) {
        break missingId;
      }

      id = R.id.txNoAccount;
      TextView txNoAccount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txNoAccount == null) {
        break missingId;
      }

      // Taken from the root itself with no lookup, so this step can never take the missing-view
      // path.
      RelativeLayout viewLoading = (RelativeLayout) rootView;

      id = R.id.viewLoading;
      // The include's child is looked up as a plain View and converted into its own binding on the
      // next line.
      View viewLoadingInclude = ViewBindings.findChildViewById(rootView, id);
      if (viewLoadingInclude == null) {
        break missingId;
      }
      // Wraps the found view in its own binding so its children are exposed as fields of
      // viewLoadingInclude.
      LoadingBinding binding_viewLoadingInclude = LoadingBinding.bind(viewLoadingInclude);

      // Arguments must follow the constructor's parameter order exactly, because neighbouring
      // parameters share types and a swap would still compile.
      return new ConnectionFirstStepQrBinding((RelativeLayout) rootView, backgroundLayout,
          btnComenzar, buttonCancel, buttonServerNext, buttonTest, contenedor, header, initialSetup,
          ivFlecha, labelName, labelPhone, layoutConfig, layoutName, layoutPhone, linearLayout1,
          llInfo, llPermInfo, llScanned, llSelectTypeConnInfo, llSteps, logo, svStep1, textName,
          textPhone, tv1, tvAppVersion, tvNombre, txNoAccount, viewLoading,
          binding_viewLoadingInclude);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows a
    // readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
