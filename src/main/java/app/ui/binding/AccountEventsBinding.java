/*
 * Binds the account_events_fragments layout by resolving 29 child views by id. bind keeps them,
 * plus the root itself, as 30 public final fields: cards, image views, text labels, linear and
 * relative layouts, four radio buttons, a RadioGroup, a ListView, a RecyclerView and a
 * SwipeRefreshLayout. inflate creates the tree and delegates to bind. bind checks the ids one at a
 * time in a fixed order, and the first absent one aborts with an exception, so a returned instance
 * never holds a null field. The root must be a RelativeLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class AccountEventsBinding {
    /**
     * Private handle on the root that bind received; getRootView returns it, and rootLayout points
     * at the same object.
     */
    private final RelativeLayout rootView;

    /**
     * Each public field is set once in the constructor. Field declaration order differs from
     * constructor parameter order, so adding or moving a view has to follow the constructor, not
     * this list.
     */
    public final CardView acceptDatesCard;
    public final TextView accountLabel;
    public final ImageView btnClose;
    public final LinearLayout betweenDatesLayout;
    public final ImageView closeFilterIcon;
    public final TextView dateFrom;
    public final TextView dateTo;
    public final LinearLayout emergencyFilterLayout;
    public final ImageView emergencyIcon;
    public final RelativeLayout eventsLayout;
    public final ListView eventsList;
    public final CardView filterCard;
    public final RadioGroup filterRadioGroup;
    public final ImageView filterIcon;
    public final LinearLayout listFilterLayout;
    public final RelativeLayout loadingLayout;
    public final TextView noEventsLabel;
    public final ImageView noEmergencyIcon;
    public final TextView observationsEmptyLabel;
    public final LinearLayout observationsLayout;
    public final RecyclerView observationsRecycler;
    public final AppCompatRadioButton radio100Events;
    public final AppCompatRadioButton radio20Events;
    public final AppCompatRadioButton radioBetweenDates;
    public final AppCompatRadioButton radioMonthCourse;
    public final AppCompatButton retryButton;
    public final RelativeLayout retryLayout;
    /**
     * Not found by id: bind fills it with the root itself, so it and getRootView() name one
     * RelativeLayout.
     */
    public final RelativeLayout rootLayout;
    public final SwipeRefreshLayout swipeContainer;
    public final TextView titleLabel;

    /**
     * Parameters are positional and follow lookup order in bind. Five ImageViews, four
     * AppCompatRadioButtons and several TextViews, such as dateFrom next to dateTo, share types.
     * Swapping two arguments of one type in the call inside bind would still compile but would
     * wire fields to the wrong views.
     */
    private AccountEventsBinding(RelativeLayout rootView, ImageView btnClose, AppCompatButton retryButton,
            CardView acceptDatesCard, CardView filterCard, TextView dateFrom, TextView dateTo,
            ImageView closeFilterIcon, ImageView emergencyIcon, ImageView filterIcon,
            ImageView noEmergencyIcon, TextView accountLabel, TextView noEventsLabel, RelativeLayout retryLayout,
            ListView eventsList, LinearLayout betweenDatesLayout, LinearLayout emergencyFilterLayout,
            LinearLayout listFilterLayout, LinearLayout observationsLayout, RelativeLayout loadingLayout,
            TextView observationsEmptyLabel, AppCompatRadioButton radio100Events, AppCompatRadioButton radio20Events,
            AppCompatRadioButton radioBetweenDates, AppCompatRadioButton radioMonthCourse,
            RadioGroup filterRadioGroup, RelativeLayout eventsLayout, RecyclerView observationsRecycler,
            SwipeRefreshLayout swipeContainer, TextView titleLabel, RelativeLayout rootLayout) {
        // Only stores references; no view is configured here, so visibility, listeners and
        // adapters stay as the layout or callers leave them.
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.retryButton = retryButton;
        this.acceptDatesCard = acceptDatesCard;
        this.filterCard = filterCard;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.closeFilterIcon = closeFilterIcon;
        this.emergencyIcon = emergencyIcon;
        this.filterIcon = filterIcon;
        this.noEmergencyIcon = noEmergencyIcon;
        this.accountLabel = accountLabel;
        this.noEventsLabel = noEventsLabel;
        this.retryLayout = retryLayout;
        this.eventsList = eventsList;
        this.betweenDatesLayout = betweenDatesLayout;
        this.emergencyFilterLayout = emergencyFilterLayout;
        this.listFilterLayout = listFilterLayout;
        this.observationsLayout = observationsLayout;
        this.loadingLayout = loadingLayout;
        this.observationsEmptyLabel = observationsEmptyLabel;
        this.radio100Events = radio100Events;
        this.radio20Events = radio20Events;
        this.radioBetweenDates = radioBetweenDates;
        this.radioMonthCourse = radioMonthCourse;
        this.filterRadioGroup = filterRadioGroup;
        this.eventsLayout = eventsLayout;
        this.observationsRecycler = observationsRecycler;
        this.swipeContainer = swipeContainer;
        this.titleLabel = titleLabel;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static AccountEventsBinding bind(@NonNull View rootView) {
        // Assigned before every lookup, so at the throw below its value is exactly the id whose
        // lookup returned null.
        int id;
        // Each lookup casts straight to the declared widget class. A view that exists under an id
        // but has another class throws ClassCastException instead of the missing-view exception at
        // the end.
        id = R.id.btnCerrar;
        ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnClose != null) {
            id = R.id.buttonReintentarEventos;
            AppCompatButton retryButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (retryButton != null) {
                id = R.id.cvAceptarEntreFechas;
                CardView acceptDatesCard = (CardView) ViewBindings.findChildViewById(rootView, id);
                if (acceptDatesCard != null) {
                    id = R.id.cvFilter;
                    CardView filterCard = (CardView) ViewBindings.findChildViewById(rootView, id);
                    if (filterCard != null) {
                        id = R.id.date_from;
                        TextView dateFrom = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (dateFrom != null) {
                            id = R.id.date_to;
                            TextView dateTo = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (dateTo != null) {
                                id = R.id.ivCerrarFiltro;
                                ImageView closeFilterIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (closeFilterIcon != null) {
                                    id = R.id.ivEmergencia;
                                    ImageView emergencyIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (emergencyIcon != null) {
                                        id = R.id.ivFiltro;
                                        ImageView filterIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (filterIcon != null) {
                                            id = R.id.ivNoEmergencia;
                                            ImageView noEmergencyIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (noEmergencyIcon != null) {
                                                // labelAccount is also required by the other account
                                                // bindings. Here it must resolve inside this
                                                // layout's tree and be a TextView.
                                                id = R.id.labelAccount;
                                                TextView accountLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (accountLabel != null) {
                                                    id = R.id.labelNoEvents;
                                                    TextView noEventsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (noEventsLabel != null) {
                                                        id = R.id.layoutReintentarEventos;
                                                        RelativeLayout retryLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (retryLayout != null) {
                                                            id = R.id.listEventos;
                                                            ListView eventsList = (ListView) ViewBindings.findChildViewById(rootView, id);
                                                            if (eventsList != null) {
                                                                id = R.id.llEntreFechas;
                                                                LinearLayout betweenDatesLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (betweenDatesLayout != null) {
                                                                    id = R.id.llFiltroEmergencia;
                                                                    LinearLayout emergencyFilterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (emergencyFilterLayout != null) {
                                                                        id = R.id.llFiltroLista;
                                                                        LinearLayout listFilterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (listFilterLayout != null) {
                                                                            id = R.id.llObservaciones;
                                                                            LinearLayout observationsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (observationsLayout != null) {
                                                                                // Required as a RelativeLayout. A layout that reuses
                                                                                // the name loading for another view class passes the
                                                                                // null check but fails this cast.
                                                                                id = R.id.loading;
                                                                                RelativeLayout loadingLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                if (loadingLayout != null) {
                                                                                    id = R.id.observaciones_is_empty;
                                                                                    TextView observationsEmptyLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (observationsEmptyLabel != null) {
                                                                                        // The four radio buttons and the RadioGroup after
                                                                                        // them are looked up independently. bind does not
                                                                                        // verify that the buttons sit inside that group,
                                                                                        // only that each exists.
                                                                                        id = R.id.rb100eventos;
                                                                                        AppCompatRadioButton radio100Events = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (radio100Events != null) {
                                                                                            id = R.id.rb20eventos;
                                                                                            AppCompatRadioButton radio20Events = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (radio20Events != null) {
                                                                                                id = R.id.rbEntreFechas;
                                                                                                AppCompatRadioButton radioBetweenDates = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (radioBetweenDates != null) {
                                                                                                    id = R.id.rbMesCurso;
                                                                                                    AppCompatRadioButton radioMonthCourse = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (radioMonthCourse != null) {
                                                                                                        id = R.id.rgFiltro;
                                                                                                        RadioGroup filterRadioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (filterRadioGroup != null) {
                                                                                                            id = R.id.rlEventos;
                                                                                                            RelativeLayout eventsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (eventsLayout != null) {
                                                                                                                id = R.id.rv_observaciones_evento;
                                                                                                                RecyclerView observationsRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (observationsRecycler != null) {
                                                                                                                    id = R.id.swipeContainer;
                                                                                                                    SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (swipeContainer != null) {
                                                                                                                        // Last required lookup; only when it succeeds does
                                                                                                                        // control reach the constructor call.
                                                                                                                        id = R.id.tvTitle;
                                                                                                                        TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (titleLabel != null) {
                                                                                                                            // The root is cast once more and stored as
                                                                                                                            // rootLayout, so rootView and rootLayout always
                                                                                                                            // refer to the same object. A root of another class
                                                                                                                            // throws ClassCastException before any instance
                                                                                                                            // exists.
                                                                                                                            RelativeLayout rootLayout = (RelativeLayout) rootView;
                                                                                                                            // Argument order must match the constructor exactly.
                                                                                                                            // Adding a view means a new lookup, a constructor
                                                                                                                            // parameter, a field, an assignment and an argument
                                                                                                                            // here, all in matching positions.
                                                                                                                            return new AccountEventsBinding((RelativeLayout) rootView, btnClose, retryButton, acceptDatesCard, filterCard, dateFrom, dateTo, closeFilterIcon, emergencyIcon, filterIcon, noEmergencyIcon, accountLabel, noEventsLabel, retryLayout, eventsList, betweenDatesLayout, emergencyFilterLayout, listFilterLayout, observationsLayout, loadingLayout, observationsEmptyLabel, radio100Events, radio20Events, radioBetweenDates, radioMonthCourse, filterRadioGroup, eventsLayout, observationsRecycler, swipeContainer, titleLabel, rootLayout);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed check falls through the open if blocks to this line. For example, with all
        // views present except rgFiltro, the 25th lookup returns null and id still equals the
        // rgFiltro id. The message then ends with that resource name, in the form
        // package:id/rgFiltro. Only the first missing view is ever reported.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static AccountEventsBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot is forced to false so the call returns the inflated layout's root rather
        // than the parent. With true, bind would receive root and its casts would target the wrong
        // view.
        View view = layoutInflater.inflate(R.layout.account_events_fragments, root, false);
        if (attachToRoot) {
            // Attachment happens before bind, so a view that then fails to bind has already been
            // added to root. Callers passing true must also pass a non-null root.
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }
}
