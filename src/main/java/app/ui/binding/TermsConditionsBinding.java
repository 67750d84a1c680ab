/*
 * Inflates fragment_terms_conditions, or takes a root already inflated from it, and exposes three
 * text views, the close button, a card and the header as final fields, plus the root again as
 * contentLayout. inflate inflates without attaching, adds the root to the parent only when asked,
 * and calls bind. bind checks six ids in order and throws NullPointerException naming the first
 * one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class TermsConditionsBinding {
  private final RelativeLayout rootView;

  /**
   * Bound from the id RenvaTroTerms.
   */
  public final TextView providerTermsText;

  public final ImageView closeButton;

  public final CardView serverCard;

  public final LinearLayout headerLayout;

  public final TextView termsText;

  public final TextView titleText;

  public final RelativeLayout contentLayout;

  /**
   * Private; bind calls it only after all six lookups succeed.
   */
  private TermsConditionsBinding(RelativeLayout rootView, TextView providerTermsText,
      ImageView closeButton, CardView serverCard, LinearLayout headerLayout, TextView termsText,
      TextView titleText, RelativeLayout contentLayout) {
    this.rootView = rootView;
    this.providerTermsText = providerTermsText;
    this.closeButton = closeButton;
    this.serverCard = serverCard;
    this.headerLayout = headerLayout;
    this.termsText = termsText;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TermsConditionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that the returned view is the inflated root. Adding it to parent
    // happens below, and only when requested.
    View root = inflater.inflate(R.layout.fragment_terms_conditions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout. The cast runs after all lookups, so absent views are
   * reported before a wrong root type.
   */
  public static TermsConditionsBinding bind(View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.RenvaTroTerms;
      TextView providerTermsText = ViewBindings.findChildViewById(rootView, id);
      if (providerTermsText == null) {
        break missingId;
      }

      id = R.id.btnCerrar;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.cvServer;
      CardView serverCard = ViewBindings.findChildViewById(rootView, id);
      if (serverCard == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root itself serves as contentLayout, so it needs no id and can never be the view
      // reported as missing.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      return new TermsConditionsBinding((RelativeLayout) rootView, providerTermsText, closeButton,
          serverCard, headerLayout, termsText, titleText, contentLayout);
    }
    // id names the lookup that failed. For example, a root without the terms view gives a message
    // ending in id/terms.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
