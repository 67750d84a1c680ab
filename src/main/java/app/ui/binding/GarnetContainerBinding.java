/*
 * Binds the fragment_garnet_container layout: a header with a close icon and title, a ViewPager,
 * cards and a button row, and a loadingGarnet view that gets its own RelativeLayoutBinding.
 * inflate creates the tree and passes the root to bind. bind resolves the children in order and
 * builds the nested binding from the found loadingGarnet view. It then passes everything, with the
 * root twice, to the private constructor.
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
import androidx.viewpager.widget.ViewPager;

import com.smartpanics.android.protegida.R;
import androidx.viewbinding.ViewBindings;

public final class GarnetContainerBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCerrar;

  @NonNull
  public final CardView buttonSettingsNext;

  @NonNull
  public final ViewPager configPager;

  @NonNull
  public final CardView cvBt;

  @NonNull
  public final LinearLayout layoutSettingsBtns;

  @NonNull
  public final LinearLayout llHeader;

  /**
   * Holds the RelativeLayoutBinding built from the view under R.id.loadingGarnet, not that view
   * itself.
   */
  @NonNull
  public final RelativeLayoutBinding loadingGarnet;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleButton;

  /**
   * Same object as rootView; bind passes its cast root for both.
   */
  @NonNull
  public final RelativeLayout root;

  private GarnetContainerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCerrar,
      @NonNull CardView buttonSettingsNext, @NonNull ViewPager configPager, @NonNull CardView cvBt,
      @NonNull LinearLayout layoutSettingsBtns, @NonNull LinearLayout llHeader,
      @NonNull RelativeLayoutBinding loadingGarnet, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleButton, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.btnCerrar = btnCerrar;
    this.buttonSettingsNext = buttonSettingsNext;
    this.configPager = configPager;
    this.cvBt = cvBt;
    this.layoutSettingsBtns = layoutSettingsBtns;
    this.llHeader = llHeader;
    this.loadingGarnet = loadingGarnet;
    this.tvTitle = tvTitle;
    this.tvTitleButton = tvTitleButton;
    this.root = root;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GarnetContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; the root is not attached during inflation.
    View root = inflater.inflate(R.layout.fragment_garnet_container, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GarnetContainerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    // Each break leaves this block with id still set to the lookup that failed, so for several
    // missing views only the first in this order is reported.
    missingId: {
      id = R.id.btnCerrar;
      ImageView btnCerrar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.buttonSettingsNext;
      CardView buttonSettingsNext = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (buttonSettingsNext == null) {
        break missingId;
      }

      id = R.id.configPager;
      ViewPager configPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (configPager == null) {
        break missingId;
      }

      id = R.id.cvBt;
      CardView cvBt = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvBt == null) {
        break missingId;
      }

      id = R.id.layoutSettingsBtns;
      LinearLayout layoutSettingsBtns = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingsBtns == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.loadingGarnet;
      // Kept as plain View because it is passed to RelativeLayoutBinding.bind rather than stored.
      View loadingGarnet = ViewBindings.findChildViewById(rootView, id);
      if (loadingGarnet == null) {
        break missingId;
      }
      // This call sits outside the null checks. Anything RelativeLayoutBinding.bind throws leaves
      // this method directly, never reaches the missing-ID report below, and skips the tvTitle and
      // tvTitleButton lookups.
      RelativeLayoutBinding binding_loadingGarnet = RelativeLayoutBinding.bind(loadingGarnet);

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleButton;
      TextView tvTitleButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitleButton == null) {
        break missingId;
      }

      // Cast only after every lookup; a root of another class throws ClassCastException here.
      RelativeLayout root = (RelativeLayout) rootView;

      return new GarnetContainerBinding(root, btnCerrar, buttonSettingsNext, configPager, cvBt,
          layoutSettingsBtns, llHeader, binding_loadingGarnet, tvTitle, tvTitleButton, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
