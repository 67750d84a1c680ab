/*
 * Inflates photo_device_fragment, or takes a root already inflated from it, and holds its close
 * button, options card, picked-image view, three row layouts and title in final public fields.
 * inflate inflates without attaching, adds the root to the parent only when asked, and then calls
 * bind. bind checks seven ids in order and throws NullPointerException naming the first one that
 * is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class PhotoDeviceBinding {
  private final RelativeLayout rootView;

  public final ImageView closeButton;

  public final CardView cardOptions;

  public final ImageView pickedImage;

  public final LinearLayout cameraLayout;

  public final LinearLayout galleryLayout;

  public final LinearLayout currentImageLayout;

  public final TextView titleText;

  /**
   * Private, and reached only from bind once all seven views are found, so no field is null.
   */
  private PhotoDeviceBinding(RelativeLayout rootView, ImageView closeButton, CardView cardOptions,
      ImageView pickedImage, LinearLayout cameraLayout, LinearLayout galleryLayout,
      LinearLayout currentImageLayout, TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.cardOptions = cardOptions;
    this.pickedImage = pickedImage;
    this.cameraLayout = cameraLayout;
    this.galleryLayout = galleryLayout;
    this.currentImageLayout = currentImageLayout;
    this.titleText = titleText;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static PhotoDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is not attached here, so the call returns the inflated view itself; parent only
    // supplies layout parameters. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.photo_device_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout. The cast in the return statement runs only after all
   * lookups pass, so an absent view is reported before a wrong root type.
   */
  public static PhotoDeviceBinding bind(View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // btnCerrar is also the close-button id in RequestServiceSelectBinding and
      // TermsConditionsBinding. Each lookup is scoped to its own root, so the shared id does not
      // clash.
      id = R.id.btnCerrar;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.cvOptions;
      CardView cardOptions = ViewBindings.findChildViewById(rootView, id);
      if (cardOptions == null) {
        break missingId;
      }

      id = R.id.img_picked;
      ImageView pickedImage = ViewBindings.findChildViewById(rootView, id);
      if (pickedImage == null) {
        break missingId;
      }

      id = R.id.llCamara;
      LinearLayout cameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLayout == null) {
        break missingId;
      }

      id = R.id.llGaleria;
      LinearLayout galleryLayout = ViewBindings.findChildViewById(rootView, id);
      if (galleryLayout == null) {
        break missingId;
      }

      id = R.id.llImagenActual;
      LinearLayout currentImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentImageLayout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new PhotoDeviceBinding((RelativeLayout) rootView, closeButton, cardOptions,
          pickedImage, cameraLayout, galleryLayout, currentImageLayout, titleText);
    }
    // id still holds the id whose lookup returned null. For example, when only the title is
    // absent, id is R.id.tvTitle and the message ends in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
