/*
 * Binds the R.layout.item_servicio_tecnico_cuenta tree, a LinearLayout with four text labels and a
 * first-row layout, to typed references. inflate creates the tree and delegates to bind. bind
 * resolves the five children by ID in order, returns a holder with final fields when all are
 * present, and otherwise throws, naming the first missing ID.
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

public final class TechnicianAccountItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelDescription;

  @NonNull
  public final TextView labelFechaAlta;

  @NonNull
  public final TextView labelFechaFin;

  @NonNull
  public final TextView labelHeader;

  @NonNull
  public final LinearLayout layoutFirstRow;

  private TechnicianAccountItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView labelDescription, @NonNull TextView labelFechaAlta,
      @NonNull TextView labelFechaFin, @NonNull TextView labelHeader,
      @NonNull LinearLayout layoutFirstRow) {
    this.rootView = rootView;
    this.labelDescription = labelDescription;
    this.labelFechaAlta = labelFechaAlta;
    this.labelFechaFin = labelFechaFin;
    this.labelHeader = labelHeader;
    this.layoutFirstRow = layoutFirstRow;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TechnicianAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; when attachToParent is true, the addView below
    // attaches it, and that requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_servicio_tecnico_cuenta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TechnicianAccountItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so a break out of this labeled block leaves id
    // pointing at the missing view.
    missingId: {
      id = R.id.labelDescription;
      TextView labelDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelDescription == null) {
        break missingId;
      }

      id = R.id.labelFechaAlta;
      TextView labelFechaAlta = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelFechaAlta == null) {
        break missingId;
      }

      id = R.id.labelFechaFin;
      TextView labelFechaFin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelFechaFin == null) {
        break missingId;
      }

      id = R.id.labelHeader;
      TextView labelHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelHeader == null) {
        break missingId;
      }

      // The ID layout_first_row is stored in the field layoutFirstRow; search by the ID text when
      // tracing it in the layout.
      id = R.id.layout_first_row;
      LinearLayout layoutFirstRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutFirstRow == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root is cast to LinearLayout, so any
      // other root type fails here with ClassCastException.
      return new TechnicianAccountItemBinding((LinearLayout) rootView, labelDescription,
          labelFechaAlta, labelFechaFin, labelHeader, layoutFirstRow);
    }
    // Converts the failing ID to its resource name. For example, if labelFechaFin is the first
    // missing view, its entry name appears in the thrown NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
