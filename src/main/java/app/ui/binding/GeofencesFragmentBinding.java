/*
 * Binds the R.layout.fragment_geocercas tree, rooted at a RelativeLayout, to typed references.
 * These cover a close icon, an add card, a main layout with an empty-state text, a RecyclerView
 * list, several LinearLayout menu entries, a header and two text views. inflate creates the tree
 * and passes its root to bind. bind resolves all thirteen children by ID in declaration order and
 * stops at the first one that is absent, throwing with that ID's resource name. Only after every
 * lookup succeeds is the holder with final fields constructed, so a returned binding never carries
 * a null reference.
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
import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class GeofencesFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCerrar;

  @NonNull
  public final CardView buttonAgregarGeocerca;

  @NonNull
  public final LinearLayout flaGeocercasLayMain;

  @NonNull
  public final TextView flaGeocercasTxtNoavailable;

  @NonNull
  public final RecyclerView listGeocercas;

  @NonNull
  public final LinearLayout llDelGeo;

  @NonNull
  public final LinearLayout llEditGeo;

  @NonNull
  public final LinearLayout llEditName;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llMenuGeo;

  @NonNull
  public final LinearLayout llTypeGeo;

  @NonNull
  public final TextView tvConfigurarGeo;

  @NonNull
  public final TextView tvTitle;

  /**
   * Not a separate child: bind sets it to the root cast to RelativeLayout, the same object that
   * getRoot() returns.
   */
  @NonNull
  public final RelativeLayout container;

  private GeofencesFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCerrar,
      @NonNull CardView buttonAgregarGeocerca, @NonNull LinearLayout flaGeocercasLayMain,
      @NonNull TextView flaGeocercasTxtNoavailable, @NonNull RecyclerView listGeocercas,
      @NonNull LinearLayout llDelGeo, @NonNull LinearLayout llEditGeo,
      @NonNull LinearLayout llEditName, @NonNull LinearLayout llHeader,
      @NonNull LinearLayout llMenuGeo, @NonNull LinearLayout llTypeGeo,
      @NonNull TextView tvConfigurarGeo, @NonNull TextView tvTitle,
      @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.btnCerrar = btnCerrar;
    this.buttonAgregarGeocerca = buttonAgregarGeocerca;
    this.flaGeocercasLayMain = flaGeocercasLayMain;
    this.flaGeocercasTxtNoavailable = flaGeocercasTxtNoavailable;
    this.listGeocercas = listGeocercas;
    this.llDelGeo = llDelGeo;
    this.llEditGeo = llEditGeo;
    this.llEditName = llEditName;
    this.llHeader = llHeader;
    this.llMenuGeo = llMenuGeo;
    this.llTypeGeo = llTypeGeo;
    this.tvConfigurarGeo = tvConfigurarGeo;
    this.tvTitle = tvTitle;
    this.container = container;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeofencesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; when attachToParent is true, the addView call below does the
    // attaching and requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_geocercas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeofencesFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each null lookup breaks here, leaving id set to the ID that failed, so the
    // code after the block can name it.
    missingId: {
      id = R.id.btnCerrar;
      ImageView btnCerrar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.buttonAgregarGeocerca;
      CardView buttonAgregarGeocerca = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (buttonAgregarGeocerca == null) {
        break missingId;
      }

      // IDs with the fra_geocercas_ prefix are stored in fields spelled flaGeocercas, so tracing
      // these two views means searching by the ID text, not by the field name.
      id = R.id.fra_geocercas_lay_main;
      LinearLayout flaGeocercasLayMain = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (flaGeocercasLayMain == null) {
        break missingId;
      }

      id = R.id.fra_geocercas_txt_noavailable;
      TextView flaGeocercasTxtNoavailable = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (flaGeocercasTxtNoavailable == null) {
        break missingId;
      }

      // Each lookup result is cast to the field's type. If the layout declares a different widget
      // type under this ID, bind fails with ClassCastException rather than the missing-view
      // exception.
      id = R.id.listGeocercas;
      RecyclerView listGeocercas = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listGeocercas == null) {
        break missingId;
      }

      id = R.id.llDelGeo;
      LinearLayout llDelGeo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llDelGeo == null) {
        break missingId;
      }

      id = R.id.llEditGeo;
      LinearLayout llEditGeo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llEditGeo == null) {
        break missingId;
      }

      id = R.id.llEditName;
      LinearLayout llEditName = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llEditName == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llMenuGeo;
      LinearLayout llMenuGeo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llMenuGeo == null) {
        break missingId;
      }

      id = R.id.llTypeGeo;
      LinearLayout llTypeGeo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llTypeGeo == null) {
        break missingId;
      }

      id = R.id.tvConfigurarGeo;
      TextView tvConfigurarGeo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConfigurarGeo == null) {
        break missingId;
      }

      // Last lookup by ID; reaching the next line means all thirteen children were found.
      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast and the constructor call below to succeed.
      RelativeLayout container = (RelativeLayout) rootView;

      return new GeofencesFragmentBinding((RelativeLayout) rootView, btnCerrar,
          buttonAgregarGeocerca, flaGeocercasLayMain, flaGeocercasTxtNoavailable, listGeocercas,
          llDelGeo, llEditGeo, llEditName, llHeader, llMenuGeo, llTypeGeo, tvConfigurarGeo, tvTitle,
          container);
    }
    // Builds a readable name from the failing ID and throws NullPointerException, so a layout
    // missing any required view cannot produce a binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
