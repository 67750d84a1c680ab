/*
 * Gives typed access to the image view and two text views of the fragment_pair_bt layout, under a
 * RelativeLayout root. inflate creates the tree and passes it to bind. bind checks the three ids
 * in order and either builds the holder or throws an exception naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartpanics.android.protegida.R;

public final class PairBtBinding {
  /**
   * Returned by getRoot. bind casts the root to RelativeLayout, so any other root type fails with
   * a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivWaiting;

  @NonNull
  public final TextView textPairing;

  @NonNull
  public final TextView textViewPresioneUnaVez;

  private PairBtBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivWaiting,
      @NonNull TextView textPairing, @NonNull TextView textViewPresioneUnaVez) {
    this.rootView = rootView;
    this.ivWaiting = ivWaiting;
    this.textPairing = textPairing;
    this.textViewPresioneUnaVez = textViewPresioneUnaVez;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching and adds the root by hand when attachToParent is true. That case
   * needs a non-null parent.
   */
  @NonNull
  public static PairBtBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pair_bt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PairBtBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error path after the block reports the right
    // view.
    int id;
    missingId: {
      id = R.id.ivWaiting;
      ImageView ivWaiting = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivWaiting == null) {
        break missingId;
      }

      id = R.id.textPairing;
      TextView textPairing = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPairing == null) {
        break missingId;
      }

      id = R.id.textViewPresioneUnaVez;
      TextView textViewPresioneUnaVez = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewPresioneUnaVez == null) {
        break missingId;
      }

      return new PairBtBinding((RelativeLayout) rootView, ivWaiting, textPairing,
          textViewPresioneUnaVez);
    }
    // Example: if ivWaiting is found but textPairing is not, the message ends with id/textPairing,
    // and textViewPresioneUnaVez is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
