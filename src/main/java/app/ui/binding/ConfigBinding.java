/*
 * Inflates the config_fragment layout, or takes a root already inflated from it, and holds its
 * image views, text views and row layouts in final public fields. inflate always inflates without
 * attaching, adds the root to the parent only when asked, and then hands it to bind. bind looks up
 * every id one after another and builds the object only when all are found; otherwise it throws
 * NullPointerException naming the first absent id. The root must be a RelativeLayout, and it is
 * kept both as the value of getRoot and as contentLayout. Instances hold no other state and never
 * change after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class ConfigBinding {
  /**
   * The root passed to bind, cast to RelativeLayout; getRoot returns it, and contentLayout refers
   * to the same object.
   */
  private final RelativeLayout rootView;

  public final ImageView imageView1;

  public final ImageView imageView11;

  public final ImageView imageView12;

  public final ImageView imageView13;

  public final ImageView imageView2;

  public final ImageView imageView3;

  public final ImageView imageView8;

  public final ImageView imageView9;

  /**
   * Bound from the id imageViewPanicBtn, so the field name and the layout id differ; search the
   * layout by that id.
   */
  public final ImageView imagePanicBtn;

  /**
   * Bound from the id llLogOff.
   */
  public final LinearLayout logOffLayout;

  public final TextView alarmsText;

  public final TextView connectionText;

  public final TextView languageText;

  public final TextView logText;

  public final TextView panicBtnText;

  public final TextView securityText;

  public final TextView suggestClientText;

  public final TextView termsText;

  public final TextView testText;

  public final TextView trackingText;

  public final TextView versionText;

  /**
   * Same object as rootView. bind takes it from the root by a cast rather than by an id lookup, so
   * it can never be the view reported as missing.
   */
  public final RelativeLayout contentLayout;

  public final LinearLayout alarmsLayout;

  /**
   * Bound from viewConexion. Like languageLayout, trackingLayout and securityLayout, its field
   * name differs from its id; those three are bound from viewLenguaje, viewSeguimiento and
   * viewSeguridad.
   */
  public final LinearLayout connectionLayout;

  public final LinearLayout languageLayout;

  public final LinearLayout logLayout;

  public final LinearLayout panicBtnLayout;

  public final LinearLayout trackingLayout;

  public final LinearLayout securityLayout;

  public final LinearLayout suggestClientLayout;

  public final LinearLayout termsLayout;

  public final LinearLayout testLayout;

  public final LinearLayout versionLayout;

  /**
   * Private, and called only from bind after every lookup has succeeded, so every field of an
   * instance is non-null. The parameter order must match the argument order in bind.
   */
  private ConfigBinding(RelativeLayout rootView, ImageView imageView1, ImageView imageView11,
      ImageView imageView12, ImageView imageView13, ImageView imageView2, ImageView imageView3,
      ImageView imageView8, ImageView imageView9, ImageView imagePanicBtn,
      LinearLayout logOffLayout, TextView alarmsText, TextView connectionText,
      TextView languageText, TextView logText, TextView panicBtnText, TextView securityText,
      TextView suggestClientText, TextView termsText, TextView testText, TextView trackingText,
      TextView versionText, RelativeLayout contentLayout, LinearLayout alarmsLayout,
      LinearLayout connectionLayout, LinearLayout languageLayout, LinearLayout logLayout,
      LinearLayout panicBtnLayout, LinearLayout trackingLayout, LinearLayout securityLayout,
      LinearLayout suggestClientLayout, LinearLayout termsLayout, LinearLayout testLayout,
      LinearLayout versionLayout) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView13 = imageView13;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.imagePanicBtn = imagePanicBtn;
    this.logOffLayout = logOffLayout;
    this.alarmsText = alarmsText;
    this.connectionText = connectionText;
    this.languageText = languageText;
    this.logText = logText;
    this.panicBtnText = panicBtnText;
    this.securityText = securityText;
    this.suggestClientText = suggestClientText;
    this.termsText = termsText;
    this.testText = testText;
    this.trackingText = trackingText;
    this.versionText = versionText;
    this.contentLayout = contentLayout;
    this.alarmsLayout = alarmsLayout;
    this.connectionLayout = connectionLayout;
    this.languageLayout = languageLayout;
    this.logLayout = logLayout;
    this.panicBtnLayout = panicBtnLayout;
    this.trackingLayout = trackingLayout;
    this.securityLayout = securityLayout;
    this.suggestClientLayout = suggestClientLayout;
    this.termsLayout = termsLayout;
    this.testLayout = testLayout;
    this.versionLayout = versionLayout;
  }

  /**
   * Returns the root handed to bind, which is also the value of contentLayout.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates config_fragment and binds it. When attachToParent is true, parent must be non-null,
   * because the root is added to it directly.
   */
  public static ConfigBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the new root rather than the parent.
    // parent is still passed so that the root's layout parameters are built for that parent type.
    View root = inflater.inflate(R.layout.config_fragment, parent, false);
    if (attachToParent) {
      // Adding the view after inflation gives the same attached result, while root keeps pointing
      // at the inflated view.
      parent.addView(root);
    }
    // bind throws if the layout lacks any required id, so a returned binding is fully populated.
    return bind(root);
  }

  /**
   * Takes a root already inflated from config_fragment, or from a layout with the same ids. It
   * must be a RelativeLayout; otherwise the cast near the end throws ClassCastException, but only
   * after all earlier lookups have passed.
   */
  public static ConfigBinding bind(View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // The labeled block lets any failed check jump past the constructor call to the error code
    // below, with id still holding the id that failed.
    missingId: {
      // id is assigned before each lookup rather than after, so a break always leaves the failing
      // id in it. Reordering these pairs changes which view is reported when several are absent.
      id = R.id.imageView1;
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // nothing matches, which is what triggers the break.
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView11;
      ImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.imageView13;
      ImageView imageView13 = ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.imageView9;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.imageViewPanicBtn;
      ImageView imagePanicBtn = ViewBindings.findChildViewById(rootView, id);
      if (imagePanicBtn == null) {
        break missingId;
      }

      id = R.id.llLogOff;
      LinearLayout logOffLayout = ViewBindings.findChildViewById(rootView, id);
      if (logOffLayout == null) {
        break missingId;
      }

      id = R.id.textViewAlarms;
      TextView alarmsText = ViewBindings.findChildViewById(rootView, id);
      if (alarmsText == null) {
        break missingId;
      }

      id = R.id.textViewConnection;
      TextView connectionText = ViewBindings.findChildViewById(rootView, id);
      if (connectionText == null) {
        break missingId;
      }

      id = R.id.textViewLanguage;
      TextView languageText = ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) {
        break missingId;
      }

      id = R.id.textViewLog;
      TextView logText = ViewBindings.findChildViewById(rootView, id);
      if (logText == null) {
        break missingId;
      }

      id = R.id.textViewPanicBtn;
      TextView panicBtnText = ViewBindings.findChildViewById(rootView, id);
      if (panicBtnText == null) {
        break missingId;
      }

      id = R.id.textViewSecurity;
      TextView securityText = ViewBindings.findChildViewById(rootView, id);
      if (securityText == null) {
        break missingId;
      }

      id = R.id.textViewSuggestClient;
      TextView suggestClientText = ViewBindings.findChildViewById(rootView, id);
      if (suggestClientText == null) {
        break missingId;
      }

      id = R.id.textViewTerms;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.textViewTest;
      TextView testText = ViewBindings.findChildViewById(rootView, id);
      if (testText == null) {
        break missingId;
      }

      id = R.id.textViewTracking;
      TextView trackingText = ViewBindings.findChildViewById(rootView, id);
      if (trackingText == null) {
        break missingId;
      }

      id = R.id.textViewVersion;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // There is no lookup here, because the root itself is the content layout. This cast does not
      // update id, so it can never produce the missing-view message.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.viewAlarms;
      LinearLayout alarmsLayout = ViewBindings.findChildViewById(rootView, id);
      if (alarmsLayout == null) {
        break missingId;
      }

      id = R.id.viewConexion;
      LinearLayout connectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionLayout == null) {
        break missingId;
      }

      id = R.id.viewLenguaje;
      LinearLayout languageLayout = ViewBindings.findChildViewById(rootView, id);
      if (languageLayout == null) {
        break missingId;
      }

      id = R.id.viewLog;
      LinearLayout logLayout = ViewBindings.findChildViewById(rootView, id);
      if (logLayout == null) {
        break missingId;
      }

      id = R.id.viewPanicBtn;
      LinearLayout panicBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (panicBtnLayout == null) {
        break missingId;
      }

      id = R.id.viewSeguimiento;
      LinearLayout trackingLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackingLayout == null) {
        break missingId;
      }

      id = R.id.viewSeguridad;
      LinearLayout securityLayout = ViewBindings.findChildViewById(rootView, id);
      if (securityLayout == null) {
        break missingId;
      }

      id = R.id.viewSuggestClient;
      LinearLayout suggestClientLayout = ViewBindings.findChildViewById(rootView, id);
      if (suggestClientLayout == null) {
        break missingId;
      }

      id = R.id.viewTerms;
      LinearLayout termsLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsLayout == null) {
        break missingId;
      }

      id = R.id.viewTest;
      LinearLayout testLayout = ViewBindings.findChildViewById(rootView, id);
      if (testLayout == null) {
        break missingId;
      }

      id = R.id.viewVersion;
      LinearLayout versionLayout = ViewBindings.findChildViewById(rootView, id);
      if (versionLayout == null) {
        break missingId;
      }

      // Arguments are positional, and many share a type, such as the twelve LinearLayouts.
      // Swapping two of them would still compile but would bind the wrong views.
      return new ConfigBinding((RelativeLayout) rootView, imageView1, imageView11, imageView12,
          imageView13, imageView2, imageView3, imageView8, imageView9, imagePanicBtn, logOffLayout,
          alarmsText, connectionText, languageText, logText, panicBtnText, securityText,
          suggestClientText, termsText, testText, trackingText, versionText, contentLayout,
          alarmsLayout, connectionLayout, languageLayout, logLayout, panicBtnLayout, trackingLayout,
          securityLayout, suggestClientLayout, termsLayout, testLayout, versionLayout);
    }
    // Reached only through a break. For example, if textViewVersion is absent after the twenty
    // earlier ids were found, id equals R.id.textViewVersion, and getResourceName returns a name
    // of the form package:id/textViewVersion.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException, not a custom type, so callers handling an
    // incomplete layout must catch that. The message ends with the full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
