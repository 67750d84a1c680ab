/*
 * Binds an existing view tree whose root is a ScrollView holding three TextViews. The class has no
 * inflate method, so it is used only through bind on a view the caller has already inflated. bind
 * throws with the resource name of the first description view it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class DescriptionPanelBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView description1;

  @NonNull
  public final TextView description2;

  @NonNull
  public final TextView description3;

  private DescriptionPanelBinding(@NonNull ScrollView rootView, @NonNull TextView description1,
      @NonNull TextView description2, @NonNull TextView description3) {
    this.rootView = rootView;
    this.description1 = description1;
    this.description2 = description2;
    this.description3 = description3;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DescriptionPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.description1;
      TextView description1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description1 == null) {
        break missingId;
      }

      id = R.id.description2;
      TextView description2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description2 == null) {
        break missingId;
      }

      id = R.id.description3;
      TextView description3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description3 == null) {
        break missingId;
      }

      // The root cast to ScrollView runs only after all three lookups succeed, so a missing child
      // is reported before a wrong root type.
      return new DescriptionPanelBinding((ScrollView) rootView, description1, description2,
          description3);
    }
    // id holds description1, description2 or description3, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
