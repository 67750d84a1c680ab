/*
 * Inflates request_service_select, or takes a root already inflated from it, and exposes its close
 * button, retry button and retry container, header, RecyclerView list and loading card. inflate
 * inflates without attaching, adds the root to the parent only when asked, and passes it to bind.
 * bind checks the six ids in order, takes contentLayout as the root itself, and throws
 * NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class RequestServiceSelectBinding {
  private final RelativeLayout rootView;

  public final ImageView closeButton;

  public final AppCompatButton retryDevicesButton;

  public final RelativeLayout retryLayout;

  public final LinearLayout headerLayout;

  public final RecyclerView itemsList;

  /**
   * The same object as rootView and getRoot(), obtained by a cast in bind.
   */
  public final RelativeLayout contentLayout;

  public final CardView loadingCard;

  /**
   * Only bind calls this, after every lookup has succeeded, so all fields are non-null.
   */
  private RequestServiceSelectBinding(RelativeLayout rootView, ImageView closeButton,
      AppCompatButton retryDevicesButton, RelativeLayout retryLayout, LinearLayout headerLayout,
      RecyclerView itemsList, RelativeLayout contentLayout, CardView loadingCard) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.retryDevicesButton = retryDevicesButton;
    this.retryLayout = retryLayout;
    this.headerLayout = headerLayout;
    this.itemsList = itemsList;
    this.contentLayout = contentLayout;
    this.loadingCard = loadingCard;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static RequestServiceSelectBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated without attaching so that it, not parent, is returned. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.request_service_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RequestServiceSelectBinding bind(View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btnCerrar;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The field retryDevicesButton is bound from buttonReintentarDispositivos, and retryLayout
      // is bound from layoutReintentarDispositivos.
      id = R.id.buttonReintentarDispositivos;
      AppCompatButton retryDevicesButton = ViewBindings.findChildViewById(rootView, id);
      if (retryDevicesButton == null) {
        break missingId;
      }

      id = R.id.layoutReintentarDispositivos;
      RelativeLayout retryLayout = ViewBindings.findChildViewById(rootView, id);
      if (retryLayout == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.rv_items_list;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      // Taken from the root between two lookups. If rootView is not a RelativeLayout, this throws
      // ClassCastException once the five earlier ids are found, before view_loading is checked.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.view_loading;
      CardView loadingCard = ViewBindings.findChildViewById(rootView, id);
      if (loadingCard == null) {
        break missingId;
      }

      return new RequestServiceSelectBinding((RelativeLayout) rootView, closeButton,
          retryDevicesButton, retryLayout, headerLayout, itemsList, contentLayout, loadingCard);
    }
    // Reached only by a break, with id naming the lookup that failed. A layout without
    // view_loading therefore yields a message ending in id/view_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
