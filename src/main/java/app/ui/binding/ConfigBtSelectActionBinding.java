/*
 * Gives typed access to the views of the config_bt_select_action_activity layout: a spinner, two
 * cards, header layouts, images and text views. Callers either inflate a fresh tree or pass an
 * existing root to bind. bind looks up ten children by id in order, then reuses the root itself as
 * vieContentPage. The first lookup that comes back empty stops the build and raises an exception
 * naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.smartpanics.android.protegida.R;

public final class ConfigBtSelectActionBinding {
  /**
   * The same object as vieContentPage, because bind passes the one root for both arguments.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundLayout;

  @NonNull
  public final ImageView btnCerrar;

  @NonNull
  public final CardView btnFinish;

  @NonNull
  public final CardView cvAlarm;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Spinner sAlarmas;

  @NonNull
  public final TextView textViewPanicBtn;

  @NonNull
  public final TextView tvTitle;

  /**
   * Never looked up by id. bind assigns the cast root to it, so it and getRoot() return the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout vieContentPage;

  private ConfigBtSelectActionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundLayout, @NonNull ImageView btnCerrar,
      @NonNull CardView btnFinish, @NonNull CardView cvAlarm, @NonNull RelativeLayout header,
      @NonNull LinearLayout llHeader, @NonNull ImageView logo, @NonNull Spinner sAlarmas,
      @NonNull TextView textViewPanicBtn, @NonNull TextView tvTitle,
      @NonNull RelativeLayout vieContentPage) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.btnCerrar = btnCerrar;
    this.btnFinish = btnFinish;
    this.cvAlarm = cvAlarm;
    this.header = header;
    this.llHeader = llHeader;
    this.logo = logo;
    this.sAlarmas = sAlarmas;
    this.textViewPanicBtn = textViewPanicBtn;
    this.tvTitle = tvTitle;
    this.vieContentPage = vieContentPage;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * For callers with no container. It delegates with a null parent and no attach, so inflation
   * gives the root no parent layout parameters.
   */
  @NonNull
  public static ConfigBtSelectActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and then adds the root by hand when asked. attachToParent as true
   * needs a non-null parent, since addView is called on it.
   */
  @NonNull
  public static ConfigBtSelectActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.config_bt_select_action_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigBtSelectActionBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved, so that a break names the lookup that failed.
    int id;
    missingId: {
      id = R.id.backgroundLayout;
      ImageView backgroundLayout = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.btnCerrar;
      ImageView btnCerrar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.btnFinish;
      CardView btnFinish = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.cvAlarm;
      CardView cvAlarm = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvAlarm == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // Each cast assumes the element type used in the layout. If sAlarmas were declared as some
      // other view, this line would throw a ClassCastException instead of the missing-view
      // exception.
      id = R.id.sAlarmas;
      Spinner sAlarmas = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (sAlarmas == null) {
        break missingId;
      }

      id = R.id.textViewPanicBtn;
      TextView textViewPanicBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewPanicBtn == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Taken from the root rather than found by id, because ViewBindings.findChildViewById
      // searches only the descendants of rootView and never matches the root itself.
      RelativeLayout vieContentPage = (RelativeLayout) rootView;

      return new ConfigBtSelectActionBinding((RelativeLayout) rootView, backgroundLayout, btnCerrar,
          btnFinish, cvAlarm, header, llHeader, logo, sAlarmas, textViewPanicBtn, tvTitle,
          vieContentPage);
    }
    // Example: if every lookup before logo succeeds but logo is absent, id holds R.id.logo and the
    // message ends with id/logo. Later ids such as sAlarmas are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
