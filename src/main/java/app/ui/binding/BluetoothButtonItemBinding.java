/*
 * Wraps one item_bluetooth_button row and exposes its name label and an inner layout. inflate
 * creates the row, and bind checks that both children exist before building the holder, throwing
 * with the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class BluetoothButtonItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelName;

  @NonNull
  public final LinearLayout layout;

  private BluetoothButtonItemBinding(@NonNull LinearLayout rootView, @NonNull TextView labelName,
      @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.labelName = labelName;
    this.layout = layout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false. When attachToParent is
    // true the parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_bluetooth_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothButtonItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.labelName;
      TextView labelName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelName == null) {
        break missingId;
      }

      // Here layout is a descendant found by its own id, so it is a separate view from the root
      // LinearLayout, unlike the item holder above where layout is the root.
      id = R.id.layout;
      LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      return new BluetoothButtonItemBinding((LinearLayout) rootView, labelName, layout);
    }
    // id still names whichever of the labelName or layout lookups came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
