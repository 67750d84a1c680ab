/*
 * Binds the R.layout.item_request_service_select tree, a LinearLayout root holding an icon and a
 * type label, to typed references. inflate creates the tree and passes it to bind. bind returns a
 * holder only if both children are found and throws for the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class RequestServiceSelectItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvItemType;

  private RequestServiceSelectItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIcon, @NonNull TextView tvItemType) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvItemType = tvItemType;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestServiceSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; attachToParent true requires a non-null parent, because addView
    // is called on it.
    View root = inflater.inflate(R.layout.item_request_service_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestServiceSelectItemBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks here with id still set, so the message after the block names whichever
    // of the two views was missing.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_item_type;
      TextView tvItemType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvItemType == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails with ClassCastException after both
      // lookups have succeeded.
      return new RequestServiceSelectItemBinding((LinearLayout) rootView, ivIcon, tvItemType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
