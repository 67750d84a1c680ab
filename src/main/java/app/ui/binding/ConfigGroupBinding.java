/*
 * Exposes the views of the fragment_config_group layout as typed fields: a close icon, a divider,
 * a cameras card and layout, and groups of layout, icon and text for camera selection, view type,
 * edit name and delete group, plus a group title. inflate builds the tree from the layout and
 * passes its root to bind. bind looks up each child under that root, casts it and hands them all
 * to the private constructor. Unlike the RelativeLayout-rooted bindings, this class has no public
 * root field, so getRoot is the only way to reach the top view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.smartpanics.android.protegida.R;
import androidx.viewbinding.ViewBindings;

public final class ConfigGroupBinding {
  /**
   * The root view that bind casts to ConstraintLayout; there is no public duplicate of it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field is named btnClose but is bound from the btnCloseCam ID.
   */
  @NonNull
  public final ImageView btnClose;

  /**
   * Typed as plain View, so the layout may use any view class under this ID without a cast failing
   * in bind.
   */
  @NonNull
  public final View camDivider;

  @NonNull
  public final ConstraintLayout camSelectionLayout;

  @NonNull
  public final ConstraintLayout camerasLayout;

  @NonNull
  public final ConstraintLayout deleteGroupLayout;

  @NonNull
  public final ConstraintLayout editNameLayout;

  @NonNull
  public final ConstraintLayout viewTypeLayout;

  @NonNull
  public final CardView camerasCard;

  @NonNull
  public final ImageView camSelectionIcon;

  @NonNull
  public final ImageView deleteGroupIcon;

  @NonNull
  public final ImageView editNameIcon;

  @NonNull
  public final ImageView viewTypeIcon;

  @NonNull
  public final TextView camSelectionText;

  @NonNull
  public final TextView deleteGroupText;

  @NonNull
  public final TextView editNameText;

  @NonNull
  public final TextView groupTitleText;

  @NonNull
  public final TextView viewTypeText;

  /**
   * Called only from bind, with non-null views. Many parameters share a type, so swapping two in
   * the call below would still compile and would bind the wrong widgets; the order here and there
   * must match.
   */
  private ConfigGroupBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull View camDivider, @NonNull ConstraintLayout camSelectionLayout,
      @NonNull ConstraintLayout camerasLayout, @NonNull ConstraintLayout deleteGroupLayout,
      @NonNull ConstraintLayout editNameLayout, @NonNull ConstraintLayout viewTypeLayout,
      @NonNull CardView camerasCard, @NonNull ImageView camSelectionIcon,
      @NonNull ImageView deleteGroupIcon, @NonNull ImageView editNameIcon,
      @NonNull ImageView viewTypeIcon, @NonNull TextView camSelectionText,
      @NonNull TextView deleteGroupText, @NonNull TextView editNameText,
      @NonNull TextView groupTitleText, @NonNull TextView viewTypeText) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.camDivider = camDivider;
    this.camSelectionLayout = camSelectionLayout;
    this.camerasLayout = camerasLayout;
    this.deleteGroupLayout = deleteGroupLayout;
    this.editNameLayout = editNameLayout;
    this.viewTypeLayout = viewTypeLayout;
    this.camerasCard = camerasCard;
    this.camSelectionIcon = camSelectionIcon;
    this.deleteGroupIcon = deleteGroupIcon;
    this.editNameIcon = editNameIcon;
    this.viewTypeIcon = viewTypeIcon;
    this.camSelectionText = camSelectionText;
    this.deleteGroupText = deleteGroupText;
    this.editNameText = editNameText;
    this.groupTitleText = groupTitleText;
    this.viewTypeText = viewTypeText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the view is not attached during inflation.
    View root = inflater.inflate(R.layout.fragment_config_group, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, since addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigGroupBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    // A null result at any step breaks out of this block with id set to that step's ID. Lookups
    // run in this fixed order, so if both clEditName and tvViewType were absent, the message would
    // name clEditName and the later lookups would not run.
    missingId: {
      id = R.id.btnCloseCam;
      ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.camDivider;
      // No cast here, matching the View type of the camDivider field.
      View camDivider = ViewBindings.findChildViewById(rootView, id);
      if (camDivider == null) {
        break missingId;
      }

      id = R.id.clCamSelection;
      ConstraintLayout camSelectionLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (camSelectionLayout == null) {
        break missingId;
      }

      id = R.id.clCameras;
      ConstraintLayout camerasLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (camerasLayout == null) {
        break missingId;
      }

      id = R.id.clDeleteGroup;
      ConstraintLayout deleteGroupLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (deleteGroupLayout == null) {
        break missingId;
      }

      id = R.id.clEditName;
      ConstraintLayout editNameLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (editNameLayout == null) {
        break missingId;
      }

      id = R.id.clViewType;
      ConstraintLayout viewTypeLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewTypeLayout == null) {
        break missingId;
      }

      id = R.id.cvCameras;
      CardView camerasCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (camerasCard == null) {
        break missingId;
      }

      id = R.id.ivCamSelection;
      ImageView camSelectionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (camSelectionIcon == null) {
        break missingId;
      }

      id = R.id.ivDeleteGroup;
      ImageView deleteGroupIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deleteGroupIcon == null) {
        break missingId;
      }

      id = R.id.ivEditName;
      ImageView editNameIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (editNameIcon == null) {
        break missingId;
      }

      id = R.id.ivViewType;
      ImageView viewTypeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewTypeIcon == null) {
        break missingId;
      }

      id = R.id.tvCamSelection;
      TextView camSelectionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (camSelectionText == null) {
        break missingId;
      }

      id = R.id.tvDeleteGroup;
      TextView deleteGroupText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deleteGroupText == null) {
        break missingId;
      }

      id = R.id.tvEditName;
      TextView editNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (editNameText == null) {
        break missingId;
      }

      id = R.id.tvGroupTitle;
      TextView groupTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupTitleText == null) {
        break missingId;
      }

      id = R.id.tvViewType;
      TextView viewTypeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewTypeText == null) {
        break missingId;
      }

      // The root cast comes after all lookups; a root that is not a ConstraintLayout throws
      // ClassCastException only once every child has been found.
      return new ConfigGroupBinding((ConstraintLayout) rootView, btnClose, camDivider,
          camSelectionLayout, camerasLayout, deleteGroupLayout, editNameLayout, viewTypeLayout,
          camerasCard, camSelectionIcon, deleteGroupIcon, editNameIcon, viewTypeIcon,
          camSelectionText, deleteGroupText, editNameText, groupTitleText, viewTypeText);
    }
    // Only the break path reaches here; the integer ID is turned into its resource name so the
    // exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
