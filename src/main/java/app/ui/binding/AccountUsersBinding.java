/*
 * Wraps the views of the account_users_fragment layout in typed final fields, so callers reach
 * them without repeated lookups. inflate builds the view tree from the layout and hands its root
 * to bind. bind finds each required child under that root, casts it to the expected widget type
 * and passes them all to the private constructor. bind can also be called directly on a tree
 * inflated elsewhere. Once built, the object only holds references and does no further lookup.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.smartpanics.android.protegida.R;
import androidx.viewbinding.ViewBindings;

public final class AccountUsersBinding {
  /**
   * Holds the same object as the public root field below, because bind passes its cast root view
   * for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCerrar;

  @NonNull
  public final AppCompatButton buttonReintentar;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView labelAccount;

  @NonNull
  public final RelativeLayout layoutReintentar;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final RelativeLayout loading;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView textTitle;

  /**
   * Not found by a child lookup: bind fills it with the root view itself, so root and getRoot()
   * return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * Only bind calls this, and only after every lookup has returned non-null.
   */
  private AccountUsersBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCerrar,
      @NonNull AppCompatButton buttonReintentar, @NonNull ImageView icon,
      @NonNull TextView labelAccount, @NonNull RelativeLayout layoutReintentar,
      @NonNull ListView list, @NonNull LinearLayout llHeader, @NonNull RelativeLayout loading,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull TextView textTitle,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.btnCerrar = btnCerrar;
    this.buttonReintentar = buttonReintentar;
    this.icon = icon;
    this.labelAccount = labelAccount;
    this.layoutReintentar = layoutReintentar;
    this.list = list;
    this.llHeader = llHeader;
    this.loading = loading;
    this.swipeContainer = swipeContainer;
    this.textTitle = textTitle;
    this.root = root;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build the new root's layout parameters from
    // the parent without attaching it; attaching is done separately just below.
    View root = inflater.inflate(R.layout.account_users_fragment, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountUsersBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    // Each failed check breaks out of this labeled block with id still holding the ID just tried,
    // so only the first missing view in this order is reported; if both list and loading were
    // absent, id would equal R.id.list when the break runs.
    missingId: {
      id = R.id.btnCerrar;
      ImageView btnCerrar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.buttonReintentar;
      AppCompatButton buttonReintentar =
          (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonReintentar == null) {
        break missingId;
      }

      // The field is named icon, but the layout ID looked up is ivIcon.
      id = R.id.ivIcon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.labelAccount;
      TextView labelAccount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelAccount == null) {
        break missingId;
      }

      id = R.id.layoutReintentar;
      RelativeLayout layoutReintentar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutReintentar == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.loading;
      RelativeLayout loading = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer =
          (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // This cast runs only after every child was found, so a root of another class surfaces as
      // ClassCastException here, not as the missing-view error.
      RelativeLayout root = (RelativeLayout) rootView;

      return new AccountUsersBinding(root, btnCerrar, buttonReintentar, icon, labelAccount,
          layoutReintentar, list, llHeader, loading, swipeContainer, textTitle, root);
    }
    // Reached only through a break; getResourceName turns the integer ID into its full resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
