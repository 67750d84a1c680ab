/*
 * Gives typed access to the filtro_ubicacion layout, which has a RelativeLayout root. inflate
 * builds the tree, and bind resolves eight required children by id in a fixed order. bind then
 * builds one immutable holder, or throws naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

/**
 * Several field names differ from their ids: buttonFilter uses button_filter, scrollView uses
 * scrollView1, textView uses textView5 and separatorTitle uses view_separador_title. Searching the
 * layout for a field name will therefore miss these four.
 */
public final class LocationFilterBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundLayout;

  @NonNull
  public final AppCompatButton buttonFilter;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final LinearLayout layoutType;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView textView;

  /**
   * This is the same object as rootView, since bind passes the cast root for both parameters.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final View separatorTitle;

  private LocationFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundLayout, @NonNull AppCompatButton buttonFilter,
      @NonNull RelativeLayout header, @NonNull LinearLayout layoutType, @NonNull ImageView logo,
      @NonNull ScrollView scrollView, @NonNull TextView textView,
      @NonNull RelativeLayout rootLayout, @NonNull View separatorTitle) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.buttonFilter = buttonFilter;
    this.header = header;
    this.layoutType = layoutType;
    this.logo = logo;
    this.scrollView = scrollView;
    this.textView = textView;
    this.rootLayout = rootLayout;
    this.separatorTitle = separatorTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so the root gets no parent-derived layout params.
   */
  @NonNull
  public static LocationFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.filtro_ubicacion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backgroundLayout;
      ImageView backgroundLayout = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.button_filter;
      AppCompatButton buttonFilter = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonFilter == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.layout_type;
      LinearLayout layoutType = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutType == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a RelativeLayout throws
      // ClassCastException before the separator is checked, and that failure bypasses the
      // missing-id message.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.view_separador_title;
      // No cast is applied, so a view of any class under this id is accepted. Only its absence
      // sends control to the error path.
      View separatorTitle = ViewBindings.findChildViewById(rootView, id);
      if (separatorTitle == null) {
        break missingId;
      }

      // rootLayout fills both the rootView and rootLayout parameters.
      return new LocationFilterBinding(rootLayout, backgroundLayout, buttonFilter,
          header, layoutType, logo, scrollView, textView, rootLayout, separatorTitle);
    }
    // This is reached only after a break. id holds the failed lookup, and getResourceName turns it
    // into the readable name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
