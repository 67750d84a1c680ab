/*
 * Binds one item_usuarios_cuenta view, a LinearLayout root holding two TextViews and an inner
 * LinearLayout row. inflate builds the tree, optionally adds it to parent, and calls bind. bind
 * finds the three children by ID in a fixed order and throws with the resource name of the first
 * one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class UserAccountItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelName;

  @NonNull
  public final TextView labelType;

  @NonNull
  public final LinearLayout layoutFirstRow;

  /**
   * Private; instances come only from bind, after its null checks.
   */
  private UserAccountItemBinding(@NonNull LinearLayout rootView, @NonNull TextView labelName,
      @NonNull TextView labelType, @NonNull LinearLayout layoutFirstRow) {
    this.rootView = rootView;
    this.labelName = labelName;
    this.labelType = labelType;
    this.layoutFirstRow = layoutFirstRow;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout params but attached only below, and only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_usuarios_cuenta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAccountItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so that a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.labelName;
      TextView labelName = ViewBindings.findChildViewById(rootView, id);
      if (labelName == null) {
        break missingId;
      }

      id = R.id.labelType;
      TextView labelType = ViewBindings.findChildViewById(rootView, id);
      if (labelType == null) {
        break missingId;
      }

      // layout_first_row becomes the camelCase field layoutFirstRow.
      id = R.id.layout_first_row;
      LinearLayout layoutFirstRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirstRow == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new UserAccountItemBinding((LinearLayout) rootView, labelName, labelType,
          layoutFirstRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
