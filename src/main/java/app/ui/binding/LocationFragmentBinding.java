/*
 * Gives typed, non-null access to the views of the fragment_location layout, whose root must be a
 * RelativeLayout. inflate creates the view tree, adds it to parent only when asked, and hands it
 * to bind. bind looks up each child by ID in a fixed order, stops at the first that is absent and
 * throws with that ID's resource name. When all are found, it casts the root and passes every view
 * to the private constructor, which only stores them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and nothing reassigns them, so a binding stays tied to the one view tree it
 * was built from; a new tree needs a new instance from bind.
 */
public final class LocationFragmentBinding {
  /**
   * Private and returned by getRoot; it holds the same object as the public rootLayout field.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from the view with ID cvAceptarEntreFechas, so searching the layout for this field's
   * name will not find it.
   */
  @NonNull
  public final CardView cvAcceptDateRange;

  @NonNull
  public final CardView cvContentMap;

  @NonNull
  public final CardView cvFilterText;

  @NonNull
  public final CardView cvLastDate;

  @NonNull
  public final CardView cvSeekbar;

  /**
   * IDs written with underscores, such as date_from, appear as camelCase fields, such as dateFrom.
   */
  @NonNull
  public final TextView dateFrom;

  @NonNull
  public final TextView dateTo;

  @NonNull
  public final CardView fraMovLayBarFilter;

  @NonNull
  public final RelativeLayout fraMovLayMain;

  @NonNull
  public final TextView fragUbiTxtFilter;

  @NonNull
  public final TextView fragUbiTxtRightlefttext;

  @NonNull
  public final ImageView iconExpand;

  @NonNull
  public final ImageView imagetrans;

  @NonNull
  public final ImageView ivActualizarUbicacion;

  @NonNull
  public final ImageView ivCerrarFiltro;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView ivSatelite;

  @NonNull
  public final ImageView ivStreetView;

  @NonNull
  public final ImageView ivUbicacionPropia;

  /**
   * A LinearLayout kept apart from the TextView tvNoLocations; both are found by their own IDs, so
   * each can be shown or hidden on its own.
   */
  @NonNull
  public final LinearLayout labelNoLocations;

  @NonNull
  public final LinearLayout llEntreFechas;

  @NonNull
  public final LinearLayout llFiltro;

  @NonNull
  public final LinearLayout llFiltroLista;

  @NonNull
  public final LinearLayout llIvFilters;

  @NonNull
  public final RelativeLayout loading;

  @NonNull
  public final ProgressBar pbActualizandoUbicacion;

  @NonNull
  public final AppCompatRadioButton rbEntreFechas;

  @NonNull
  public final AppCompatRadioButton rbUltimaHora;

  @NonNull
  public final AppCompatRadioButton rbUltimaPos;

  @NonNull
  public final AppCompatRadioButton rbUltimas10Horas;

  @NonNull
  public final AppCompatRadioButton rbUltimo30Pos;

  @NonNull
  public final AppCompatRadioButton rbUltimoDia;

  @NonNull
  public final AppCompatRadioButton rbUltimos10Min;

  @NonNull
  public final RadioGroup rgFiltro;

  @NonNull
  public final RelativeLayout rlContentMap;

  @NonNull
  public final AppCompatSeekBar seekBarPos;

  @NonNull
  public final TextView tvDatePos;

  @NonNull
  public final TextView tvNoLocations;

  /**
   * Public alias of the root; bind passes the same cast root as both this and rootView.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Arguments are stored by position, and many share a type, for example the seven
   * AppCompatRadioButton ones, so swapping two of the same type in bind's call compiles but binds
   * the wrong views.
   */
  private LocationFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cvAcceptDateRange, @NonNull CardView cvContentMap,
      @NonNull CardView cvFilterText, @NonNull CardView cvLastDate, @NonNull CardView cvSeekbar,
      @NonNull TextView dateFrom, @NonNull TextView dateTo, @NonNull CardView fraMovLayBarFilter,
      @NonNull RelativeLayout fraMovLayMain, @NonNull TextView fragUbiTxtFilter,
      @NonNull TextView fragUbiTxtRightlefttext, @NonNull ImageView iconExpand,
      @NonNull ImageView imagetrans, @NonNull ImageView ivActualizarUbicacion,
      @NonNull ImageView ivCerrarFiltro, @NonNull ImageView ivFilter, @NonNull ImageView ivSatelite,
      @NonNull ImageView ivStreetView, @NonNull ImageView ivUbicacionPropia,
      @NonNull LinearLayout labelNoLocations, @NonNull LinearLayout llEntreFechas,
      @NonNull LinearLayout llFiltro, @NonNull LinearLayout llFiltroLista,
      @NonNull LinearLayout llIvFilters, @NonNull RelativeLayout loading,
      @NonNull ProgressBar pbActualizandoUbicacion, @NonNull AppCompatRadioButton rbEntreFechas,
      @NonNull AppCompatRadioButton rbUltimaHora, @NonNull AppCompatRadioButton rbUltimaPos,
      @NonNull AppCompatRadioButton rbUltimas10Horas, @NonNull AppCompatRadioButton rbUltimo30Pos,
      @NonNull AppCompatRadioButton rbUltimoDia, @NonNull AppCompatRadioButton rbUltimos10Min,
      @NonNull RadioGroup rgFiltro, @NonNull RelativeLayout rlContentMap,
      @NonNull AppCompatSeekBar seekBarPos, @NonNull TextView tvDatePos,
      @NonNull TextView tvNoLocations, @NonNull RelativeLayout rootLayout) {
    // No null checks here; bind has already made sure each view was found.
    this.rootView = rootView;
    this.cvAcceptDateRange = cvAcceptDateRange;
    this.cvContentMap = cvContentMap;
    this.cvFilterText = cvFilterText;
    this.cvLastDate = cvLastDate;
    this.cvSeekbar = cvSeekbar;
    this.dateFrom = dateFrom;
    this.dateTo = dateTo;
    this.fraMovLayBarFilter = fraMovLayBarFilter;
    this.fraMovLayMain = fraMovLayMain;
    this.fragUbiTxtFilter = fragUbiTxtFilter;
    this.fragUbiTxtRightlefttext = fragUbiTxtRightlefttext;
    this.iconExpand = iconExpand;
    this.imagetrans = imagetrans;
    this.ivActualizarUbicacion = ivActualizarUbicacion;
    this.ivCerrarFiltro = ivCerrarFiltro;
    this.ivFilter = ivFilter;
    this.ivSatelite = ivSatelite;
    this.ivStreetView = ivStreetView;
    this.ivUbicacionPropia = ivUbicacionPropia;
    this.labelNoLocations = labelNoLocations;
    this.llEntreFechas = llEntreFechas;
    this.llFiltro = llFiltro;
    this.llFiltroLista = llFiltroLista;
    this.llIvFilters = llIvFilters;
    this.loading = loading;
    this.pbActualizandoUbicacion = pbActualizandoUbicacion;
    this.rbEntreFechas = rbEntreFechas;
    this.rbUltimaHora = rbUltimaHora;
    this.rbUltimaPos = rbUltimaPos;
    this.rbUltimas10Horas = rbUltimas10Horas;
    this.rbUltimo30Pos = rbUltimo30Pos;
    this.rbUltimoDia = rbUltimoDia;
    this.rbUltimos10Min = rbUltimos10Min;
    this.rgFiltro = rgFiltro;
    this.rlContentMap = rlContentMap;
    this.seekBarPos = seekBarPos;
    this.tvDatePos = tvDatePos;
    this.tvNoLocations = tvNoLocations;
    this.rootLayout = rootLayout;
  }

  /**
   * Returns the root bind received, after its cast to RelativeLayout.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a parent, the root gets layout params from it; with attachToParent true, parent must be
   * non-null because addView is called on it.
   */
  @NonNull
  public static LocationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the root rather than parent, and the root
    // is what bind receives; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws with the root already attached to
    // parent.
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches only the children of rootView and their descendants,
   * never rootView itself, and returns null when rootView is not a ViewGroup, which here ends in
   * the missing-ID error on the first lookup.
   */
  @NonNull
  public static LocationFragmentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so that a missing view can be named in the error.
    int id;
    // A break jumps past the return to the throw below with id still holding the failed lookup's
    // ID, so only the first missing view is reported and later lookups are skipped.
    missingId: {
      id = R.id.cvAceptarEntreFechas;
      // The generic result is cast to the declared type on assignment; a view of another type
      // under this ID throws ClassCastException rather than the missing-ID error.
      CardView cvAcceptDateRange = ViewBindings.findChildViewById(rootView, id);
      if (cvAcceptDateRange == null) {
        break missingId;
      }

      id = R.id.cvContentMap;
      CardView cvContentMap = ViewBindings.findChildViewById(rootView, id);
      if (cvContentMap == null) {
        break missingId;
      }

      id = R.id.cvFilterText;
      CardView cvFilterText = ViewBindings.findChildViewById(rootView, id);
      if (cvFilterText == null) {
        break missingId;
      }

      id = R.id.cvLastDate;
      CardView cvLastDate = ViewBindings.findChildViewById(rootView, id);
      if (cvLastDate == null) {
        break missingId;
      }

      id = R.id.cvSeekbar;
      CardView cvSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (cvSeekbar == null) {
        break missingId;
      }

      id = R.id.date_from;
      TextView dateFrom = ViewBindings.findChildViewById(rootView, id);
      if (dateFrom == null) {
        break missingId;
      }

      id = R.id.date_to;
      TextView dateTo = ViewBindings.findChildViewById(rootView, id);
      if (dateTo == null) {
        break missingId;
      }

      id = R.id.fra_mov_lay_bar_filter;
      CardView fraMovLayBarFilter = ViewBindings.findChildViewById(rootView, id);
      if (fraMovLayBarFilter == null) {
        break missingId;
      }

      id = R.id.fra_mov_lay_main;
      // This child is found by ID and is distinct from the root, which gets no lookup and is
      // obtained by the cast further down.
      RelativeLayout fraMovLayMain = ViewBindings.findChildViewById(rootView, id);
      if (fraMovLayMain == null) {
        break missingId;
      }

      id = R.id.frag_ubi_txt_filter;
      TextView fragUbiTxtFilter = ViewBindings.findChildViewById(rootView, id);
      if (fragUbiTxtFilter == null) {
        break missingId;
      }

      id = R.id.frag_ubi_txt_rightlefttext;
      TextView fragUbiTxtRightlefttext = ViewBindings.findChildViewById(rootView, id);
      if (fragUbiTxtRightlefttext == null) {
        break missingId;
      }

      id = R.id.iconExpand;
      ImageView iconExpand = ViewBindings.findChildViewById(rootView, id);
      if (iconExpand == null) {
        break missingId;
      }

      id = R.id.imagetrans;
      ImageView imagetrans = ViewBindings.findChildViewById(rootView, id);
      if (imagetrans == null) {
        break missingId;
      }

      id = R.id.ivActualizarUbicacion;
      ImageView ivActualizarUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (ivActualizarUbicacion == null) {
        break missingId;
      }

      id = R.id.ivCerrarFiltro;
      ImageView ivCerrarFiltro = ViewBindings.findChildViewById(rootView, id);
      if (ivCerrarFiltro == null) {
        break missingId;
      }

      // ID iv_filter maps to field ivFilter, following the same underscore-to-camelCase rule.
      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.ivSatelite;
      ImageView ivSatelite = ViewBindings.findChildViewById(rootView, id);
      if (ivSatelite == null) {
        break missingId;
      }

      id = R.id.ivStreetView;
      ImageView ivStreetView = ViewBindings.findChildViewById(rootView, id);
      if (ivStreetView == null) {
        break missingId;
      }

      id = R.id.ivUbicacionPropia;
      ImageView ivUbicacionPropia = ViewBindings.findChildViewById(rootView, id);
      if (ivUbicacionPropia == null) {
        break missingId;
      }

      id = R.id.labelNoLocations;
      LinearLayout labelNoLocations = ViewBindings.findChildViewById(rootView, id);
      if (labelNoLocations == null) {
        break missingId;
      }

      id = R.id.llEntreFechas;
      LinearLayout llEntreFechas = ViewBindings.findChildViewById(rootView, id);
      if (llEntreFechas == null) {
        break missingId;
      }

      id = R.id.llFiltro;
      LinearLayout llFiltro = ViewBindings.findChildViewById(rootView, id);
      if (llFiltro == null) {
        break missingId;
      }

      id = R.id.llFiltroLista;
      LinearLayout llFiltroLista = ViewBindings.findChildViewById(rootView, id);
      if (llFiltroLista == null) {
        break missingId;
      }

      id = R.id.llIvFilters;
      LinearLayout llIvFilters = ViewBindings.findChildViewById(rootView, id);
      if (llIvFilters == null) {
        break missingId;
      }

      id = R.id.loading;
      // The loading ID names a RelativeLayout, so this field is a container; the ProgressBar is
      // pbActualizandoUbicacion.
      RelativeLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.pbActualizandoUbicacion;
      ProgressBar pbActualizandoUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (pbActualizandoUbicacion == null) {
        break missingId;
      }

      // The radio buttons are looked up separately from rgFiltro, so each field can be used
      // directly without going through the group.
      id = R.id.rbEntreFechas;
      AppCompatRadioButton rbEntreFechas = ViewBindings.findChildViewById(rootView, id);
      if (rbEntreFechas == null) {
        break missingId;
      }

      id = R.id.rbUltimaHora;
      AppCompatRadioButton rbUltimaHora = ViewBindings.findChildViewById(rootView, id);
      if (rbUltimaHora == null) {
        break missingId;
      }

      id = R.id.rbUltimaPos;
      AppCompatRadioButton rbUltimaPos = ViewBindings.findChildViewById(rootView, id);
      if (rbUltimaPos == null) {
        break missingId;
      }

      id = R.id.rbUltimas10Horas;
      AppCompatRadioButton rbUltimas10Horas = ViewBindings.findChildViewById(rootView, id);
      if (rbUltimas10Horas == null) {
        break missingId;
      }

      id = R.id.rbUltimo30Pos;
      AppCompatRadioButton rbUltimo30Pos = ViewBindings.findChildViewById(rootView, id);
      if (rbUltimo30Pos == null) {
        break missingId;
      }

      id = R.id.rbUltimoDia;
      AppCompatRadioButton rbUltimoDia = ViewBindings.findChildViewById(rootView, id);
      if (rbUltimoDia == null) {
        break missingId;
      }

      id = R.id.rbUltimos10Min;
      AppCompatRadioButton rbUltimos10Min = ViewBindings.findChildViewById(rootView, id);
      if (rbUltimos10Min == null) {
        break missingId;
      }

      id = R.id.rgFiltro;
      RadioGroup rgFiltro = ViewBindings.findChildViewById(rootView, id);
      if (rgFiltro == null) {
        break missingId;
      }

      id = R.id.rlContentMap;
      RelativeLayout rlContentMap = ViewBindings.findChildViewById(rootView, id);
      if (rlContentMap == null) {
        break missingId;
      }

      id = R.id.seekBarPos;
      AppCompatSeekBar seekBarPos = ViewBindings.findChildViewById(rootView, id);
      if (seekBarPos == null) {
        break missingId;
      }

      id = R.id.tvDatePos;
      TextView tvDatePos = ViewBindings.findChildViewById(rootView, id);
      if (tvDatePos == null) {
        break missingId;
      }

      // Last lookup; a layout lacking several views reports only the earliest in this order, so
      // fixing one can reveal the next on the following run.
      id = R.id.tvNoLocations;
      TextView tvNoLocations = ViewBindings.findChildViewById(rootView, id);
      if (tvNoLocations == null) {
        break missingId;
      }

      // The root has no ID lookup; the cast throws ClassCastException if the layout's root is not
      // a RelativeLayout, and it is reached only after every child lookup has succeeded.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      // rootLayout appears twice, first as rootView and last as rootLayout, so both fields hold
      // the same object.
      return new LocationFragmentBinding(rootLayout, cvAcceptDateRange, cvContentMap, cvFilterText,
          cvLastDate, cvSeekbar, dateFrom, dateTo, fraMovLayBarFilter, fraMovLayMain,
          fragUbiTxtFilter, fragUbiTxtRightlefttext, iconExpand, imagetrans, ivActualizarUbicacion,
          ivCerrarFiltro, ivFilter, ivSatelite, ivStreetView, ivUbicacionPropia, labelNoLocations,
          llEntreFechas, llFiltro, llFiltroLista, llIvFilters, loading, pbActualizandoUbicacion,
          rbEntreFechas, rbUltimaHora, rbUltimaPos, rbUltimas10Horas, rbUltimo30Pos, rbUltimoDia,
          rbUltimos10Min, rgFiltro, rlContentMap, seekBarPos, tvDatePos, tvNoLocations,
          rootLayout);
    }
    // getResourceName turns the int ID into its package:type/entry name and throws
    // Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the resource name, so logs show which view the
    // layout lacked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
