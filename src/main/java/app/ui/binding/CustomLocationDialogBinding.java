/*
 * Holds typed references to the custom location dialog layout, whose root is a ScrollView. inflate
 * creates the tree, and bind resolves seventeen required children in a fixed order before storing
 * them in one immutable holder. If any child is missing, bind throws with the resource name of the
 * first one not found, so a holder is never built with null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class CustomLocationDialogBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView btnConfig;

  @NonNull
  public final CardView btnDone;

  @NonNull
  public final CardView cvDialog;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayoutCompat linearBtncConfig;

  @NonNull
  public final TextView tvConfig;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvExplanation;

  @NonNull
  public final TextView tvIndication1;

  @NonNull
  public final TextView tvIndication2;

  @NonNull
  public final TextView tvIndication3;

  @NonNull
  public final TextView tvNumber1;

  @NonNull
  public final TextView tvNumber2;

  @NonNull
  public final TextView tvNumber3;

  @NonNull
  public final TextView tvStepstitle;

  @NonNull
  public final TextView tvTitle;

  private CustomLocationDialogBinding(@NonNull ScrollView rootView, @NonNull CardView btnConfig,
      @NonNull CardView btnDone, @NonNull CardView cvDialog, @NonNull ImageView ivArrow,
      @NonNull ImageView ivIcon, @NonNull LinearLayoutCompat linearBtncConfig,
      @NonNull TextView tvConfig, @NonNull TextView tvConfirm, @NonNull TextView tvExplanation,
      @NonNull TextView tvIndication1, @NonNull TextView tvIndication2,
      @NonNull TextView tvIndication3, @NonNull TextView tvNumber1, @NonNull TextView tvNumber2,
      @NonNull TextView tvNumber3, @NonNull TextView tvStepstitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfig = btnConfig;
    this.btnDone = btnDone;
    this.cvDialog = cvDialog;
    this.ivArrow = ivArrow;
    this.ivIcon = ivIcon;
    this.linearBtncConfig = linearBtncConfig;
    this.tvConfig = tvConfig;
    this.tvConfirm = tvConfirm;
    this.tvExplanation = tvExplanation;
    this.tvIndication1 = tvIndication1;
    this.tvIndication2 = tvIndication2;
    this.tvIndication3 = tvIndication3;
    this.tvNumber1 = tvNumber1;
    this.tvNumber2 = tvNumber2;
    this.tvNumber3 = tvNumber3;
    this.tvStepstitle = tvStepstitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * This overload is for a tree with no parent. It passes null and false, so the root gets no
   * parent-derived layout params and is not attached anywhere.
   */
  @NonNull
  public static CustomLocationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomLocationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params. The explicit addView
    // below does the attaching, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_location_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomLocationDialogBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id, then breaks out on null. When the block is left early, id
    // identifies exactly the child that failed, and later children are not searched.
    missingId: {
      id = R.id.btnConfig;
      // A view found with the wrong class does not count as missing. The cast throws
      // ClassCastException instead of reaching the missing-id message, and the same holds for
      // every lookup below.
      CardView btnConfig = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnConfig == null) {
        break missingId;
      }

      id = R.id.btnDone;
      CardView btnDone = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.cvDialog;
      CardView cvDialog = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvDialog == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.linearBtncConfig;
      // The view under linearBtncConfig must be a LinearLayoutCompat or a subclass of it. A plain
      // LinearLayout with this id passes the null check's precondition but fails the cast.
      LinearLayoutCompat linearBtncConfig = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (linearBtncConfig == null) {
        break missingId;
      }

      id = R.id.tvConfig;
      TextView tvConfig = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConfig == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvExplanation;
      TextView tvExplanation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvExplanation == null) {
        break missingId;
      }

      id = R.id.tvIndication1;
      TextView tvIndication1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIndication1 == null) {
        break missingId;
      }

      id = R.id.tvIndication2;
      TextView tvIndication2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIndication2 == null) {
        break missingId;
      }

      id = R.id.tvIndication3;
      TextView tvIndication3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIndication3 == null) {
        break missingId;
      }

      id = R.id.tvNumber1;
      TextView tvNumber1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNumber1 == null) {
        break missingId;
      }

      id = R.id.tvNumber2;
      TextView tvNumber2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNumber2 == null) {
        break missingId;
      }

      id = R.id.tvNumber3;
      TextView tvNumber3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNumber3 == null) {
        break missingId;
      }

      id = R.id.tvStepstitle;
      TextView tvStepstitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStepstitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all seventeen lookups succeed, so a missing
      // child is always reported before a wrong root type.
      return new CustomLocationDialogBinding((ScrollView) rootView, btnConfig, btnDone, cvDialog,
          ivArrow, ivIcon, linearBtncConfig, tvConfig, tvConfirm, tvExplanation, tvIndication1,
          tvIndication2, tvIndication3, tvNumber1, tvNumber2, tvNumber3, tvStepstitle, tvTitle);
    }
    // This is reached only through a break. getResourceName converts the stored numeric id into
    // its resource name so the message points to the missing view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
