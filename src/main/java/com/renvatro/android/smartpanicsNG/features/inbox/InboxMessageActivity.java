/*
 * Shows one inbox message in a fragment: it inflates its layout, reads the message from its
 * arguments, fills the name and date labels and renders the body as HTML in a WebView that ignores
 * touches. The close button pops the parent fragment manager's back stack, and the home screen is
 * told each time the view is created.
 */
package com.renvatro.android.smartpanicsNG.features.inbox;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import messages.MessageRequest;

public final class InboxMessageActivity extends Fragment {
    public static final class Companion {
        private Companion() {}
    }
    
    public static final Companion companion = new Companion();
    private MessageRequest message;
    private TextView dateLabel;
    private TextView nameLabel;
    private WebView body;
    
    public InboxMessageActivity() {
    }
    
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Log.d("InboxMessageActivity", "onCreate");
        bindViews(view);
        
        Bundle args = getArguments();
        // Without arguments, or with nothing stored under "EXTRA_MESSAGE", message stays null and
        // the labels and body keep their inflated content.
        this.message = args != null ? (MessageRequest) args.getParcelable("EXTRA_MESSAGE") : null;
        
        if (this.message != null) {
            nameLabel.setText(message.getName());
            dateLabel.setText(message.getDate());
            
            // The body goes in as a format argument, so percent signs inside it are not read as
            // specifiers; the style strips margins and colors text white.
            String htmlBody = String.format("<html><head><style>body {padding: 0; margin: 0; color: white;}</style></head><body>%s</body></html>", message.getBody());
            this.body.loadDataWithBaseURL(null, htmlBody, "text/html", "UTF-8", null);
        }
        
        // Runs whether or not a message was found.
        HomeActivity.Companion.onInboxMessageShown();
    }
    
    private void bindViews(View view) {
        View fragmentView = view.findViewById(R.id.inboxMessageName);
        
        nameLabel = (TextView) fragmentView;
        
        View view2 = view.findViewById(R.id.inboxMessageDate);
        
        dateLabel = (TextView) view2;
        ImageView closeButton = (ImageView) view.findViewById(R.id.btnCerrar);
        
        View view3 = view.findViewById(R.id.act_inbox_msg_txt_message);
        
        body = (WebView) view3;
        // onBodyTouch returns true for each event, so the page cannot be scrolled or its links
        // followed by touch.
        body.setOnTouchListener((v, event) -> onBodyTouch(v, event));
        body.setEnabled(false);
        body.setClickable(false);
        // Zero is a fully transparent color, so the layout's background shows behind the white
        // text.
        body.setBackgroundColor(0);
        body.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        InboxMessageActivity fragment = InboxMessageActivity.this;
        closeButton.setOnClickListener(v -> onCloseClick(fragment, v));
    }
    
    // Consumes every touch on the message body.
    private static boolean onBodyTouch(View view, MotionEvent event) {
        return true;
    }
    
    private static void onCloseClick(InboxMessageActivity fragment, View v) {
        fragment.getParentFragmentManager().popBackStack();
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_inbox_message, parent, false);
        return view;
    }
}
