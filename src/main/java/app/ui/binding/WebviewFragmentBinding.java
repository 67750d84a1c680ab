/*
 * Gives typed access to the views of the webview_fragment layout: a LinearLayout root with a
 * title, a card, a WebView and a back image. inflate creates the tree and passes it to bind. bind
 * finds the four required children in order and hands them to a private constructor with final
 * fields. The first absent child ends binding with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class WebviewFragmentBinding {
    /**
     * The LinearLayout at the top of the tree, returned by getRoot. There is no separate container
     * field.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView eventTitle;

    @NonNull
    public final CardView webviewCard;

    /**
     * Bound from the id fra_alerts_webview. The other fields are likewise named differently from
     * their ids.
     */
    @NonNull
    public final WebView alertsWebview;

    @NonNull
    public final ImageView backButton;

    private WebviewFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView eventTitle,
            @NonNull CardView webviewCard, @NonNull WebView alertsWebview,
            @NonNull ImageView backButton) {
        this.root = rootView;
        this.eventTitle = eventTitle;
        this.webviewCard = webviewCard;
        this.alertsWebview = alertsWebview;
        this.backButton = backButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static WebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters here. The view is added only when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.webview_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebviewFragmentBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be named in the exception.
        int id;
        // Every break lands after this block with id naming the failed lookup. Example: if cvWv is
        // absent, the title is found and the WebView and back image are never searched for.
        missingId: {
            id = R.id.act_event_estaqui_txt_title;
            TextView eventTitle = ViewBindings.findChildViewById(rootView, id);
            if (eventTitle == null) {
                break missingId;
            }

            id = R.id.cvWv;
            CardView webviewCard = ViewBindings.findChildViewById(rootView, id);
            if (webviewCard == null) {
                break missingId;
            }

            id = R.id.fra_alerts_webview;
            WebView alertsWebview = ViewBindings.findChildViewById(rootView, id);
            if (alertsWebview == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout; another type throws ClassCastException here.
            return new WebviewFragmentBinding((LinearLayout) rootView, eventTitle, webviewCard,
                    alertsWebview, backButton);
        }
        // The message reports the qualified resource name of the failed id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
