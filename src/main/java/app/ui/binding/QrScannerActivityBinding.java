/*
 * Binds the activity_qr_scanner layout, a RelativeLayout root, to typed fields, one per child ID,
 * plus one wrapping the view found under viewLoading. The one-argument inflate passes no parent
 * and no attach. The three-argument form inflates against parent and optionally adds the root, and
 * both forms end in bind. bind checks IDs in a fixed order and stops at the first absent one,
 * throwing with its resource name; otherwise it builds the LoadingBinding and the holder.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binds activity_qr_scanner. Every field is non-null after bind. viewLoading holds a nested
 * LoadingBinding binding, not a raw view.
 */
public final class QrScannerActivityBinding {
  /**
   * Same object as rootLayout; both come from the bound root cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundLayout;

  @NonNull
  public final CardView btnVolver;

  /**
   * Guideline is a View subclass from ConstraintLayout, so it is found by ID like the other
   * children.
   */
  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final ConstraintLayout constraintLayout1;

  @NonNull
  public final CardView cv1;

  @NonNull
  public final FrameLayout flContentFrame;

  @NonNull
  public final LinearLayout header;

  /**
   * Typed as plain View, so bind accepts any view type under this ID.
   */
  @NonNull
  public final View initialSetup;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final CardView qrBtnLoadFromGallery;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * This holds what LoadingBinding.bind returned for the view with ID viewLoading, not that view itself.
   */
  @NonNull
  public final LoadingBinding viewLoading;

  /**
   * Arguments are stored by position, and several share a type, such as the three CardView
   * parameters, so swapped arguments of equal type compile without error.
   */
  private QrScannerActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundLayout, @NonNull CardView btnVolver,
      @NonNull Guideline centerGuideline, @NonNull ConstraintLayout constraintLayout1,
      @NonNull CardView cv1, @NonNull FrameLayout flContentFrame, @NonNull LinearLayout header,
      @NonNull View initialSetup, @NonNull ImageView logo, @NonNull CardView qrBtnLoadFromGallery,
      @NonNull TextView tv1, @NonNull TextView tvAppVersion, @NonNull RelativeLayout rootLayout,
      @NonNull LoadingBinding viewLoading) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.btnVolver = btnVolver;
    this.centerGuideline = centerGuideline;
    this.constraintLayout1 = constraintLayout1;
    this.cv1 = cv1;
    this.flContentFrame = flContentFrame;
    this.header = header;
    this.initialSetup = initialSetup;
    this.logo = logo;
    this.qrBtnLoadFromGallery = qrBtnLoadFromGallery;
    this.tv1 = tv1;
    this.tvAppVersion = tvAppVersion;
    this.rootLayout = rootLayout;
    this.viewLoading = viewLoading;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrScannerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrScannerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView below keeps inflate returning the root itself; with
    // attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.activity_qr_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrScannerActivityBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so that a missing view can be named in the error.
    int id;
    // On break, control skips the return and reaches the throw with id holding the failing
    // lookup's ID; lookups after it are not tried.
    missingId: {
      id = R.id.backgroundLayout;
      ImageView backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.btn_volver;
      CardView btnVolver = ViewBindings.findChildViewById(rootView, id);
      if (btnVolver == null) {
        break missingId;
      }

      id = R.id.centerGuideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.constraintLayout1;
      ConstraintLayout constraintLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout1 == null) {
        break missingId;
      }

      id = R.id.cv1;
      CardView cv1 = ViewBindings.findChildViewById(rootView, id);
      if (cv1 == null) {
        break missingId;
      }

      id = R.id.fl_content_frame;
      FrameLayout flContentFrame = ViewBindings.findChildViewById(rootView, id);
      if (flContentFrame == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.initialSetup;
      View initialSetup = ViewBindings.findChildViewById(rootView, id);
      if (initialSetup == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.qr_btn_load_from_gallery;
      CardView qrBtnLoadFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (qrBtnLoadFromGallery == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      // The cast runs before viewLoading is looked up, so a root of the wrong type throws
      // ClassCastException even when viewLoading is absent.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.viewLoading;
      // Looked up as a plain View; its typed access comes from LoadingBinding.bind below.
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // Anything LoadingBinding.bind throws is not caught here, so it escapes bind without the missing-ID
      // message below.
      LoadingBinding binding_viewLoading = LoadingBinding.bind(viewLoading);

      // rootView is cast a second time here and is the same object as rootLayout.
      return new QrScannerActivityBinding((RelativeLayout) rootView, backgroundLayout, btnVolver,
          centerGuideline, constraintLayout1, cv1, flContentFrame, header, initialSetup, logo,
          qrBtnLoadFromGallery, tv1, tvAppVersion, rootLayout, binding_viewLoading);
    }
    // getResourceName yields the package:type/entry form of the ID and throws
    // Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
