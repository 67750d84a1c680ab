/*
 * Gives typed access to the views of the fragment_chat_list layout: a LinearLayout root holding a
 * back CardView, a no-chats CardView and the chat RecyclerView. inflate builds the layout and
 * delegates to bind, which finds the three children by id and throws if any is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * View binding para el layout fragment_chat_list.
 */
public final class ChatListBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CardView buttonBack;

    @NonNull
    public final CardView cardNoChats;

    @NonNull
    public final RecyclerView recyclerChats;

    private ChatListBinding(
            @NonNull LinearLayout rootView,
            @NonNull CardView buttonBack,
            @NonNull CardView cardNoChats,
            @NonNull RecyclerView recyclerChats) {
        this.rootView = rootView;
        this.buttonBack = buttonBack;
        this.cardNoChats = cardNoChats;
        this.recyclerChats = recyclerChats;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static ChatListBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation. parent lends layout parameters, and addView attaches
        // only when requested.
        View root = inflater.inflate(R.layout.fragment_chat_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatListBinding bind(@NonNull View view) {
        int id;
        // A break carries the failing id to the throw below. The order of the three lookups
        // decides which id is reported when several are missing.
        missingId:
        {
            // btnVolver is looked up as a CardView and stored as buttonBack.
            id = R.id.btnVolver;
            CardView buttonBack = (CardView) ViewBindings.findChildViewById(view, id);
            if (buttonBack == null) {
                break missingId;
            }

            id = R.id.cvNoChats;
            CardView cardNoChats = (CardView) ViewBindings.findChildViewById(view, id);
            if (cardNoChats == null) {
                break missingId;
            }

            id = R.id.rv_chats_list;
            RecyclerView recyclerChats = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerChats == null) {
                break missingId;
            }

            // Unchecked root cast: a root that is not a LinearLayout throws ClassCastException
            // here.
            return new ChatListBinding((LinearLayout) view, buttonBack, cardNoChats,
                    recyclerChats);
        }
        // The message is the prefix joined to the full resource name that getResourceName returns
        // for id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
