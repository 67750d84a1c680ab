/*
 * Binds the R.layout.fragment_group_configure tree, whose root is a ScrollView, to typed
 * references. These cover a close icon, four CardView buttons, a member card, two
 * AppCompatEditText inputs, a QR image view, labels, a data layout and two NestedScrollView
 * sections. inflate creates the tree and delegates to bind. bind looks up sixteen children by ID
 * in a fixed order and takes the root itself as scrollView. A holder with final fields is returned
 * only if every lookup succeeds; otherwise bind throws, naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class GroupConfigureFragmentBinding {
  /**
   * Unlike the list and card layouts, the root here is a ScrollView; getRoot() returns it with
   * that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btnCerrar;

  @NonNull
  public final CardView btnComenzar;

  @NonNull
  public final CardView btnSiguiente;

  @NonNull
  public final CardView btnVolver;

  @NonNull
  public final CardView buttonContact;

  @NonNull
  public final CardView cvMember;

  @NonNull
  public final AppCompatEditText inputName;

  @NonNull
  public final AppCompatEditText inputTelefono;

  @NonNull
  public final ImageView ivQR;

  @NonNull
  public final TextView labelName;

  @NonNull
  public final LinearLayout llData;

  @NonNull
  public final NestedScrollView nsvData;

  @NonNull
  public final NestedScrollView nsvQRMember;

  /**
   * Holds the root itself, not a child found by ID, so scrollView and getRoot() return the same
   * view.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvIndications;

  @NonNull
  public final TextView tvTitleButton;

  @NonNull
  public final TextView txtPending;

  private GroupConfigureFragmentBinding(@NonNull ScrollView rootView, @NonNull ImageView btnCerrar,
      @NonNull CardView btnComenzar, @NonNull CardView btnSiguiente, @NonNull CardView btnVolver,
      @NonNull CardView buttonContact, @NonNull CardView cvMember,
      @NonNull AppCompatEditText inputName, @NonNull AppCompatEditText inputTelefono,
      @NonNull ImageView ivQR, @NonNull TextView labelName, @NonNull LinearLayout llData,
      @NonNull NestedScrollView nsvData, @NonNull NestedScrollView nsvQRMember,
      @NonNull ScrollView scrollView, @NonNull TextView tvIndications,
      @NonNull TextView tvTitleButton, @NonNull TextView txtPending) {
    this.rootView = rootView;
    this.btnCerrar = btnCerrar;
    this.btnComenzar = btnComenzar;
    this.btnSiguiente = btnSiguiente;
    this.btnVolver = btnVolver;
    this.buttonContact = buttonContact;
    this.cvMember = cvMember;
    this.inputName = inputName;
    this.inputTelefono = inputTelefono;
    this.ivQR = ivQR;
    this.labelName = labelName;
    this.llData = llData;
    this.nsvData = nsvData;
    this.nsvQRMember = nsvQRMember;
    this.scrollView = scrollView;
    this.tvIndications = tvIndications;
    this.tvTitleButton = tvTitleButton;
    this.txtPending = txtPending;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupConfigureFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; attaching happens only through addView below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_group_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupConfigureFragmentBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a break occurs it identifies exactly which required view
    // was absent.
    int id;
    // Every required view is checked inside this labeled block; a single null lookup skips the
    // rest and the constructor call.
    missingId: {
      id = R.id.btnCerrar;
      ImageView btnCerrar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.btnComenzar;
      CardView btnComenzar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnComenzar == null) {
        break missingId;
      }

      id = R.id.btnSiguiente;
      CardView btnSiguiente = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnSiguiente == null) {
        break missingId;
      }

      id = R.id.btnVolver;
      CardView btnVolver = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnVolver == null) {
        break missingId;
      }

      id = R.id.buttonContact;
      CardView buttonContact = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (buttonContact == null) {
        break missingId;
      }

      id = R.id.cvMember;
      CardView cvMember = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvMember == null) {
        break missingId;
      }

      // The two inputs are AppCompatEditText, and their lookups are cast to that type. A plain
      // EditText under these IDs would pass the null check but fail the cast.
      id = R.id.inputName;
      AppCompatEditText inputName = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.inputTelefono;
      AppCompatEditText inputTelefono = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputTelefono == null) {
        break missingId;
      }

      id = R.id.ivQR;
      ImageView ivQR = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivQR == null) {
        break missingId;
      }

      id = R.id.labelName;
      TextView labelName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelName == null) {
        break missingId;
      }

      id = R.id.llData;
      LinearLayout llData = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llData == null) {
        break missingId;
      }

      // The lookups check only that views with these IDs exist somewhere below the root; they do
      // not check how the two NestedScrollView sections are nested.
      id = R.id.nsvData;
      NestedScrollView nsvData = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nsvData == null) {
        break missingId;
      }

      id = R.id.nsvQRMember;
      NestedScrollView nsvQRMember = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nsvQRMember == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a root that is not a ScrollView raises
      // ClassCastException before tvIndications, tvTitleButton and txtPending are checked.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.tvIndications;
      TextView tvIndications = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIndications == null) {
        break missingId;
      }

      id = R.id.tvTitleButton;
      TextView tvTitleButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitleButton == null) {
        break missingId;
      }

      // Final lookup. If, say, both tvIndications and txtPending were absent, only tvIndications
      // would appear in the exception, because lookup stops at the first failure.
      id = R.id.txtPending;
      TextView txtPending = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPending == null) {
        break missingId;
      }

      return new GroupConfigureFragmentBinding((ScrollView) rootView, btnCerrar, btnComenzar,
          btnSiguiente, btnVolver, buttonContact, cvMember, inputName, inputTelefono, ivQR,
          labelName, llData, nsvData, nsvQRMember, scrollView, tvIndications, tvTitleButton,
          txtPending);
    }
    // Reached only after a break. It resolves id to its resource name for the message and throws
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
