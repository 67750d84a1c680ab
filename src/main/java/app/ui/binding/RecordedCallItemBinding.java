/*
 * Binds the item_llamada_grabada_cuenta layout: date-time, duration and name labels and a title
 * layout under a LinearLayout root. inflate creates the tree and passes its root to bind. bind
 * looks up each child, casts it and builds the binding, or throws naming the first ID it cannot
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartpanics.android.protegida.R;
import androidx.viewbinding.ViewBindings;

public final class RecordedCallItemBinding {
  /**
   * The root passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTimeLabel;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final RelativeLayout titleLayout;

  private RecordedCallItemBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTimeLabel,
      @NonNull TextView durationLabel, @NonNull TextView nameLabel,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.dateTimeLabel = dateTimeLabel;
    this.durationLabel = durationLabel;
    this.nameLabel = nameLabel;
    this.titleLayout = titleLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordedCallItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Creates the tree without attaching it; the optional attachment follows.
    View root = inflater.inflate(R.layout.item_llamada_grabada_cuenta, parent, false);
    if (attachToParent) {
      // parent is used here without a null check, so it must be given when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordedCallItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    // With labelName and layoutTitle both absent, the break happens at labelName, id still holds
    // R.id.labelName, and the layoutTitle lookup never runs.
    missingId: {
      id = R.id.labelDateTime;
      TextView dateTimeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateTimeLabel == null) {
        break missingId;
      }

      id = R.id.labelDuration;
      TextView durationLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.labelName;
      TextView nameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the four lookups
      // have succeeded.
      return new RecordedCallItemBinding((LinearLayout) rootView, dateTimeLabel, durationLabel,
          nameLabel, titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
