/*
 * Gives typed access to the views of the moviles_detalle_mapa_fragments layout: cards, header and
 * menu layouts, a loading container, date and position texts, and a seek bar. The root is a
 * ScrollView. bind resolves eighteen child views by id in declaration order and stops at the first
 * one that is missing. Unlike some other bindings, it finds vieContentPage as a descendant instead
 * of reusing the root. The constructor only stores what bind found, so every public field is set
 * once and is non-null.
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import com.smartpanics.android.protegida.R;

public final class MobileDetailMapBinding {
  /**
   * Exposed by getRoot. bind casts the root to ScrollView, so a different top-level element in the
   * layout throws a ClassCastException there.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btnCerrar;

  @NonNull
  public final CardView btnComenzar;

  @NonNull
  public final CardView btnInfo;

  /**
   * Bound from the id button_dateFrom. The same underscore-to-camel-case rename applies to
   * buttonDateTo, positionIndicatorText and seekBarPosition.
   */
  @NonNull
  public final TextView buttonDateFrom;

  @NonNull
  public final TextView buttonDateTo;

  @NonNull
  public final CardView cvAllPositions;

  @NonNull
  public final CardView cvConfPos;

  @NonNull
  public final CardView cvMapa;

  @NonNull
  public final CardView cvPause;

  @NonNull
  public final CardView cvPlay;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llMenuConf;

  @NonNull
  public final RelativeLayout loading;

  @NonNull
  public final TextView positionIndicatorText;

  @NonNull
  public final AppCompatSeekBar seekBarPosition;

  @NonNull
  public final TextView tvFechas;

  /**
   * Here this is a child of the root, found by the id vieContentPage, not the root itself.
   */
  @NonNull
  public final RelativeLayout vieContentPage;

  private MobileDetailMapBinding(@NonNull ScrollView rootView, @NonNull ImageView btnCerrar,
      @NonNull CardView btnComenzar, @NonNull CardView btnInfo, @NonNull TextView buttonDateFrom,
      @NonNull TextView buttonDateTo, @NonNull CardView cvAllPositions,
      @NonNull CardView cvConfPos, @NonNull CardView cvMapa, @NonNull CardView cvPause,
      @NonNull CardView cvPlay, @NonNull LinearLayout llHeader, @NonNull LinearLayout llInfo,
      @NonNull LinearLayout llMenuConf, @NonNull RelativeLayout loading,
      @NonNull TextView positionIndicatorText, @NonNull AppCompatSeekBar seekBarPosition,
      @NonNull TextView tvFechas, @NonNull RelativeLayout vieContentPage) {
    this.rootView = rootView;
    this.btnCerrar = btnCerrar;
    this.btnComenzar = btnComenzar;
    this.btnInfo = btnInfo;
    this.buttonDateFrom = buttonDateFrom;
    this.buttonDateTo = buttonDateTo;
    this.cvAllPositions = cvAllPositions;
    this.cvConfPos = cvConfPos;
    this.cvMapa = cvMapa;
    this.cvPause = cvPause;
    this.cvPlay = cvPlay;
    this.llHeader = llHeader;
    this.llInfo = llInfo;
    this.llMenuConf = llMenuConf;
    this.loading = loading;
    this.positionIndicatorText = positionIndicatorText;
    this.seekBarPosition = seekBarPosition;
    this.tvFechas = tvFechas;
    this.vieContentPage = vieContentPage;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The only entry point that inflates. There is no single-argument form, so callers always pass a
   * parent and an attach flag. Attach as true requires a non-null parent for addView.
   */
  @NonNull
  public static MobileDetailMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.moviles_detalle_mapa_fragments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileDetailMapBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup, so the shared error path after the labelled block knows
    // which view failed.
    int id;
    missingId: {
      id = R.id.btnCerrar;
      ImageView btnCerrar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.btnComenzar;
      CardView btnComenzar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnComenzar == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      CardView btnInfo = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      // Layout ids that use underscores are kept here exactly as the resource defines them, while
      // the local variable and field use camel case.
      id = R.id.button_dateFrom;
      TextView buttonDateFrom = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonDateFrom == null) {
        break missingId;
      }

      id = R.id.button_dateTo;
      TextView buttonDateTo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonDateTo == null) {
        break missingId;
      }

      id = R.id.cvAllPositions;
      CardView cvAllPositions = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvAllPositions == null) {
        break missingId;
      }

      id = R.id.cvConfPos;
      CardView cvConfPos = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvConfPos == null) {
        break missingId;
      }

      id = R.id.cvMapa;
      CardView cvMapa = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvMapa == null) {
        break missingId;
      }

      id = R.id.cvPause;
      CardView cvPause = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvPause == null) {
        break missingId;
      }

      id = R.id.cvPlay;
      CardView cvPlay = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvPlay == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.llMenuConf;
      LinearLayout llMenuConf = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llMenuConf == null) {
        break missingId;
      }

      id = R.id.loading;
      RelativeLayout loading = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.position_indicator_text;
      TextView positionIndicatorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (positionIndicatorText == null) {
        break missingId;
      }

      // The cast targets AppCompatSeekBar. A plain SeekBar in the layout would throw a
      // ClassCastException rather than the missing-view exception.
      id = R.id.seek_bar_position;
      AppCompatSeekBar seekBarPosition = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBarPosition == null) {
        break missingId;
      }

      id = R.id.tvFechas;
      TextView tvFechas = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFechas == null) {
        break missingId;
      }

      // Because the lookup searches only below the root, this succeeds only if some descendant
      // carries the id vieContentPage.
      id = R.id.vieContentPage;
      RelativeLayout vieContentPage = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (vieContentPage == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. Several arguments share
      // the CardView, TextView or LinearLayout type, so a swap would still compile but wire the
      // wrong views.
      return new MobileDetailMapBinding((ScrollView) rootView, btnCerrar, btnComenzar, btnInfo,
          buttonDateFrom, buttonDateTo, cvAllPositions, cvConfPos, cvMapa, cvPause, cvPlay, llHeader,
          llInfo, llMenuConf, loading, positionIndicatorText, seekBarPosition, tvFechas,
          vieContentPage);
    }
    // Example: if the first twelve lookups succeed and llMenuConf is absent, id holds
    // R.id.llMenuConf. The message ends with id/llMenuConf, and the five later ids are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
