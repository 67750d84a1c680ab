/*
 * Binds the fragment_delete_group layout: an accept button, a close icon, a group-name layout, a
 * card, a divider, a delete icon and title and subtitle texts. inflate creates the tree and passes
 * its root to bind. bind finds each child, casts it and constructs the binding, or throws naming
 * the first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.smartpanics.android.protegida.R;
import androidx.viewbinding.ViewBindings;

public final class DeleteGroupBinding {
  /**
   * The view bind received, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAccept;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ConstraintLayout clGroupName;

  @NonNull
  public final CardView cvDeleteGroup;

  /**
   * Declared as plain View, so any widget class under the divider ID is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind after all lookups succeeded; argument order must match the call there,
   * since several parameters share a type.
   */
  private DeleteGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAccept, @NonNull ImageView btnClose,
      @NonNull ConstraintLayout clGroupName, @NonNull CardView cvDeleteGroup, @NonNull View divider,
      @NonNull ImageView ivDelete, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnClose = btnClose;
    this.clGroupName = clGroupName;
    this.cvDeleteGroup = cvDeleteGroup;
    this.divider = divider;
    this.ivDelete = ivDelete;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that attachment, if asked for, happens in one place below.
    View root = inflater.inflate(R.layout.fragment_delete_group, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here, because parent is used without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteGroupBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    // id keeps the last attempted ID; a break leaves the block with it, so if cvDeleteGroup and
    // tvTitle were both missing, the message would name cvDeleteGroup.
    missingId: {
      id = R.id.btnAccept;
      AppCompatButton btnAccept = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.clGroupName;
      ConstraintLayout clGroupName = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clGroupName == null) {
        break missingId;
      }

      id = R.id.cvDeleteGroup;
      CardView cvDeleteGroup = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvDeleteGroup == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root of any class other than ConstraintLayout throws ClassCastException here, after the
      // child lookups.
      return new DeleteGroupBinding((ConstraintLayout) rootView, btnAccept, btnClose, clGroupName,
          cvDeleteGroup, divider, ivDelete, tvSubtitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
