/*
 * Binds the account_technicalservice_fragement layout. Its views are a header with close icon,
 * title and account label, a contacts ListView, and a RecyclerView of filters with its cards,
 * icons and text. It also has retry and loading layouts and a swipe-refresh container. inflate
 * creates the tree and passes its root to bind. bind looks up each child under the root in a fixed
 * order, casts it and passes all of them, with the root twice, to the private constructor. It
 * throws naming the first ID it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.smartpanics.android.protegida.R;
import androidx.viewbinding.ViewBindings;

public final class TechnicalServiceBinding {
  /**
   * The view bind received, cast to RelativeLayout; the public root field holds the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names here do not follow the layout IDs; bind shows which ID fills each field, for
   * example btnCerrar for this one.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final AppCompatButton retryButton;

  @NonNull
  public final CardView acceptFilterCard;

  @NonNull
  public final CardView filterCard;

  @NonNull
  public final TextView filterText;

  @NonNull
  public final ImageView closeFilterIcon;

  @NonNull
  public final ImageView filterIcon;

  @NonNull
  public final TextView accountLabel;

  @NonNull
  public final RelativeLayout retryLayout;

  /**
   * The contacts list is a ListView while filtersList is a RecyclerView, so each needs its own
   * adapter type.
   */
  @NonNull
  public final ListView contactsList;

  @NonNull
  public final RecyclerView filtersList;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final LinearLayout filterListLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView titleText;

  /**
   * Filled with the root view itself, so it and getRoot() return the same object.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * Only bind calls this. Several parameters share a type, so the order must match the call there
   * exactly, or widgets would land in the wrong fields without a compile error.
   */
  private TechnicalServiceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeButton, @NonNull AppCompatButton retryButton,
      @NonNull CardView acceptFilterCard, @NonNull CardView filterCard,
      @NonNull TextView filterText, @NonNull ImageView closeFilterIcon,
      @NonNull ImageView filterIcon, @NonNull TextView accountLabel,
      @NonNull RelativeLayout retryLayout, @NonNull ListView contactsList,
      @NonNull RecyclerView filtersList, @NonNull LinearLayout filterLayout,
      @NonNull LinearLayout filterListLayout, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout loadingLayout, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView titleText, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.retryButton = retryButton;
    this.acceptFilterCard = acceptFilterCard;
    this.filterCard = filterCard;
    this.filterText = filterText;
    this.closeFilterIcon = closeFilterIcon;
    this.filterIcon = filterIcon;
    this.accountLabel = accountLabel;
    this.retryLayout = retryLayout;
    this.contactsList = contactsList;
    this.filtersList = filtersList;
    this.filterLayout = filterLayout;
    this.filterListLayout = filterListLayout;
    this.headerLayout = headerLayout;
    this.loadingLayout = loadingLayout;
    this.swipeRefresh = swipeRefresh;
    this.titleText = titleText;
    this.root = root;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TechnicalServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation; nothing is attached yet.
    View root = inflater.inflate(R.layout.account_technicalservice_fragement, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here, because addView is called on it
      // unchecked.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TechnicalServiceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    // A null at any step breaks out with id set to that step's ID. If both cvFilter and
    // listFilters were absent, the message would name cvFilter and the remaining lookups would be
    // skipped.
    missingId: {
      id = R.id.btnCerrar;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.buttonReintentar;
      AppCompatButton retryButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.cvAceptarFiltroEstado;
      CardView acceptFilterCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (acceptFilterCard == null) {
        break missingId;
      }

      id = R.id.cvFilter;
      CardView filterCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (filterCard == null) {
        break missingId;
      }

      // The field filterText is filled from the frag_ubi_txt_filter ID.
      id = R.id.frag_ubi_txt_filter;
      TextView filterText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }

      id = R.id.ivCerrarFiltro;
      ImageView closeFilterIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeFilterIcon == null) {
        break missingId;
      }

      id = R.id.ivFiltro;
      ImageView filterIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.labelAccount;
      TextView accountLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accountLabel == null) {
        break missingId;
      }

      id = R.id.layoutReintentar;
      RelativeLayout retryLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (retryLayout == null) {
        break missingId;
      }

      id = R.id.listContactos;
      ListView contactsList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (contactsList == null) {
        break missingId;
      }

      id = R.id.listFilters;
      RecyclerView filtersList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (filtersList == null) {
        break missingId;
      }

      id = R.id.llFiltro;
      LinearLayout filterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.llFiltroLista;
      LinearLayout filterListLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterListLayout == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.loading;
      RelativeLayout loadingLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeRefresh =
          (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Cast only after every child has been found; a root of another class throws
      // ClassCastException here.
      RelativeLayout root = (RelativeLayout) rootView;

      return new TechnicalServiceBinding(root, closeButton, retryButton, acceptFilterCard,
          filterCard, filterText, closeFilterIcon, filterIcon, accountLabel, retryLayout,
          contactsList, filtersList, filterLayout, filterListLayout, headerLayout, loadingLayout,
          swipeRefresh, titleText, root);
    }
    // Only the break path reaches here; getResourceName turns the failing integer ID into its full
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
