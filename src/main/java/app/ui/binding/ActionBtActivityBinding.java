/*
 * Binds a RelativeLayout-rooted layout to typed references for a close icon, three CardView
 * buttons, an image, two text views and the layouts that hold them. inflate creates the tree from
 * R.layout.activity_action_bt and delegates to bind. bind checks each required child by ID,
 * returns a holder with final fields when every one is present, and otherwise throws for the first
 * absent ID. container and the private root both point at the inflated root view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class ActionBtActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCerrar;

  @NonNull
  public final CardView buttonPanicEliminar;

  @NonNull
  public final CardView buttonPanicTest;

  @NonNull
  public final CardView cvBt;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final LinearLayout layoutPanicBtNext;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final TextView textViewBtAction;

  @NonNull
  public final TextView tvTitle;

  /**
   * Same object as the root; bind assigns it by casting rootView rather than by looking up an ID.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final LinearLayout viewBtActions;

  private ActionBtActivityBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCerrar,
      @NonNull CardView buttonPanicEliminar, @NonNull CardView buttonPanicTest,
      @NonNull CardView cvBt, @NonNull ImageView imageView1,
      @NonNull LinearLayout layoutPanicBtNext, @NonNull LinearLayout llHeader,
      @NonNull TextView textViewBtAction, @NonNull TextView tvTitle,
      @NonNull RelativeLayout container, @NonNull LinearLayout viewBtActions) {
    this.rootView = rootView;
    this.btnCerrar = btnCerrar;
    this.buttonPanicEliminar = buttonPanicEliminar;
    this.buttonPanicTest = buttonPanicTest;
    this.cvBt = cvBt;
    this.imageView1 = imageView1;
    this.layoutPanicBtNext = layoutPanicBtNext;
    this.llHeader = llHeader;
    this.textViewBtAction = textViewBtAction;
    this.tvTitle = tvTitle;
    this.container = container;
    this.viewBtActions = viewBtActions;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBtActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. When attachToParent is true, the root is added below,
    // and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_action_bt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBtActivityBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to the code after this block. At that point id holds the last ID
    // tried, which is the missing one.
    missingId: {
      id = R.id.btnCerrar;
      ImageView btnCerrar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.buttonPanicEliminar;
      CardView buttonPanicEliminar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (buttonPanicEliminar == null) {
        break missingId;
      }

      id = R.id.buttonPanicTest;
      CardView buttonPanicTest = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (buttonPanicTest == null) {
        break missingId;
      }

      id = R.id.cvBt;
      CardView cvBt = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvBt == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      // The ID name layoutPanicBtnNext differs from the field name layoutPanicBtNext; renaming
      // either side means updating this line as well.
      id = R.id.layoutPanicBtnNext;
      LinearLayout layoutPanicBtNext = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutPanicBtNext == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.textViewBtAction;
      TextView textViewBtAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewBtAction == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast happens between lookups, so a root that is not a RelativeLayout raises
      // ClassCastException before viewBtActions is checked.
      RelativeLayout container = (RelativeLayout) rootView;

      // Checked last. If both tvTitle and viewBtActions were missing, only tvTitle would be
      // reported, because lookup stops at the first failure.
      id = R.id.viewBtActions;
      LinearLayout viewBtActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewBtActions == null) {
        break missingId;
      }

      return new ActionBtActivityBinding((RelativeLayout) rootView, btnCerrar, buttonPanicEliminar,
          buttonPanicTest, cvBt, imageView1, layoutPanicBtNext, llHeader, textViewBtAction, tvTitle,
          container, viewBtActions);
    }
    // Reached only through a break. It builds the message from the resource name of id and throws
    // NullPointerException instead of returning.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
