/*
 * Builds the home screen widget's five alarm buttons from the login configuration held by the
 * application. onReceive sends the update action straight to onUpdate and every other action to
 * the base class. onUpdate reads the wear settings and the config, applies the saved language to
 * the widget's resources, then fills a fresh RemoteViews for each widget id. Button icons load
 * asynchronously from URLs through Glide, while the label, click broadcasts, colors and visibility
 * are set directly and pushed with updateAppWidget. One integer config field drives each button: 0
 * hides it, 2 shows it in a fixed inactive color with no click action, and 1 shows it in its
 * configured color and wires a broadcast to WidgetReceiver.
 */
package com.renvatro.android.smartpanicsNG.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.LoginConfigHolder;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Language;
import com.renvatro.android.smartpanicsNG.receiver.WidgetReceiver;

import app.model.AlarmCodes;

import java.util.Locale;
import java.util.Objects;

/**
 * Implementation of App Widget functionality.
 */
public final class WidgetProvider extends AppWidgetProvider {

    public static final Companion Companion = new Companion();
    /**
     * Refreshed at the start of every onUpdate and read only inside it, this holds the icon URLs
     * for the buttons.
     */
    private AlarmCodes urlButtonAlarm;

    public static final class Companion {
        private Companion() {
        }

    }

    public WidgetProvider() {
    }


    /**
     * This is the color for buttons whose config value is 2, and the hex string is parsed again on
     * every call.
     */
    private final int getInactiveColor() {
        return Color.parseColor("#8C9294");
    }

    /**
     * Rewrites the locale of the context's resources so that later getString calls, such as the
     * panic label fallback, return the chosen language. An empty code skips the change, and a code
     * such as "es" becomes new Locale("es") with no region.
     */
    private final void setLocale(Context context, String languageCode) {
        if (languageCode.length() > 0) {
            Locale locale = new Locale(languageCode);
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.setLocale(locale);
            res.updateConfiguration(conf, dm);
        }
    }


    /**
     *
     * @param appWidgetId - app widget id
     */
    private final void loadButtonIcon(Context context, int buttonId, String urlIcon, RemoteViews remoteViews, int appWidgetId) {
        // The target binds the bitmap to buttonId inside remoteViews and updates only this one
        // widget id once Glide delivers the image.
        WidgetImageTarget widgetTarget = new WidgetImageTarget(context, buttonId, remoteViews, new int[]{appWidgetId});
        // Every icon is requested at 300 by 300 pixels. One drawable shows while the image loads,
        // and a second one replaces it if the load fails.
        BaseRequestOptions<?> baseOptions = (new RequestOptions()).override(300, 300).placeholder(R.drawable.ic_error_command).error(R.drawable.ic_error_outline_black_36dp);
        // The cast holds because the chain starts from a RequestOptions and each call in it
        // returns that same type.
        RequestOptions options = (RequestOptions) baseOptions;
        // Loading through the application context keeps the request from being tied to any
        // activity lifecycle. The image arrives after onUpdate has already pushed the rest of the
        // views.
        Glide.with(context.getApplicationContext()).asBitmap().load(urlIcon).apply(options).into(widgetTarget);
    }

    private final void loadButtonIconIfUrl(Context context, int buttonId, String urlIcon, RemoteViews remoteViews, int appWidgetId) {
        // An empty URL starts no load, so that image view keeps whatever the layout defines.
        if (urlIcon.length() > 0) {
            loadButtonIcon(context, buttonId, urlIcon, remoteViews, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before the action check, but used only in the update branch.
        int[] appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
        String action = intent.getAction();
        // Only the widget update action takes the custom path, and only when both the hash check
        // and the exact string comparison pass. Every other action goes through the base class
        // dispatch.
        if (action == null || action.hashCode() != 1619576947 || !action.equals("android.appwidget.action.APPWIDGET_UPDATE")) {
            super.onReceive(context, intent);
        } else {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // A missing extra becomes an empty array, so onUpdate runs its loop zero times instead
            // of throwing.
            if (appWidgetIds == null) {
                appWidgetIds = new int[0];
            }

            this.onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    @SuppressLint("RemoteViewLayout")
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Read on each update: the provider can be built before the Application has its config.
        urlButtonAlarm = RenvaTroApplication.Companion.getAppConfig().getWearSettings();
        RenvaTroApplication.Companion companion = RenvaTroApplication.Companion;
        RenvaTroApplication application = companion.getContext();
        Language language = companion.getContext().getLanguage();
        // A null language throws here and ends the whole update before any widget is touched.
        Objects.requireNonNull(language);
        // The language is read, saved, then read again, and the locale code comes from the second
        // read.
        application.saveLanguage(language, false);
        Language currentLanguage = companion.getContext().getLanguage();
        Objects.requireNonNull(currentLanguage);
        String code = currentLanguage.getCode();
        this.setLocale(context, code);

        for (int appWidgetId : appWidgetIds) {
            // Each widget id gets a new RemoteViews, so settings made for one widget never carry
            // over to the next.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
            String url = this.urlButtonAlarm.getUrlImgBtnHomeSos();
            this.loadButtonIconIfUrl(context, R.id.ivPanic, url, remoteViews, appWidgetId);
            url = this.urlButtonAlarm.getUrlImgBtnHomeFire();
            this.loadButtonIconIfUrl(context, R.id.icon_fire_widget, url, remoteViews, appWidgetId);
            url = this.urlButtonAlarm.getUrlImgBtnHereIam();
            this.loadButtonIconIfUrl(context, R.id.ivEstoyAqui, url, remoteViews, appWidgetId);
            url = this.urlButtonAlarm.getUrlImgBtnHomeOnMyWay();
            this.loadButtonIconIfUrl(context, R.id.ivEnCamino, url, remoteViews, appWidgetId);
            url = this.urlButtonAlarm.getUrlImgBtnHomeAssistance();
            this.loadButtonIconIfUrl(context, R.id.ivAsistencia, url, remoteViews, appWidgetId);
            LoginConfigHolder config = RenvaTroApplication.Companion.getAppConfig();
            PendingIntent pendingIntent;
            Intent intent;
            // A value of 1 is the only case that attaches a click action, so with 0 or 2 the
            // button gets no PendingIntent here.
            if (config.getEnCaminoOrder() == 1) {
                intent = new Intent(context, WidgetReceiver.class);
                intent.setAction("com.smartpanics.android.protegida.action.SmartPanicsSosIntent");
                // All broadcasts share request code 0. They stay distinct PendingIntents only
                // because each uses a different action.
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.widget_sos_button, pendingIntent);
            }

            CharSequence sosText = config.getPanicoName();
            // An empty configured name falls back to the localized panic string, which uses the
            // locale set above.
            if (sosText.length() == 0) {
                sosText = context.getString(R.string.panic);
            }

            remoteViews.setTextViewText(R.id.txtWidgetSos, sosText);
            // This follows the same pattern as the SOS button, with chatPosition driving the fire
            // button and its own action.
            if (config.getChatPosition() == 1) {
                intent = new Intent(context, WidgetReceiver.class);
                intent.setAction("com.smartpanics.android.protegida.action.SmartPanicsFireIntent");
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.widget_fire_button, pendingIntent);
            }

            // fuegoOrder drives the assistance button, not the fire button.
            if (config.getFuegoOrder() == 1) {
                intent = new Intent(context, WidgetReceiver.class);
                intent.setAction("com.smartpanics.android.protegida.action.SmartPanicsAssistanceIntent");
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.widget_assistance_button, pendingIntent);
            }

            // cameraOrder drives the SOS timer button.
            if (config.getCameraOrder() == 1) {
                intent = new Intent(context, WidgetReceiver.class);
                intent.setAction("com.smartpanics.android.protegida.action.SmartPanicsSosTimerIntent");
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.widget_sos_timer_button, pendingIntent);
            }

            if (config.getPanicRetryCount() == 1) {
                intent = new Intent(context, WidgetReceiver.class);
                intent.setAction("com.smartpanics.android.protegida.action.SmartPanicsIamHereIntent");
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.widget_i_am_here_button, pendingIntent);
            }

            // Worked example: with enCaminoOrder 2 the SOS button shows the inactive color and
            // cannot be clicked. With 1 it takes getPanicoColor and the click action set above.
            // With 0 it is colored but then hidden below.
            remoteViews.setInt(R.id.widget_sos_button, "setBackgroundColor", config.getEnCaminoOrder() == 2 ? this.getInactiveColor() : config.getPanicoColor());
            remoteViews.setInt(R.id.widget_fire_button, "setBackgroundColor", config.getChatPosition() == 2 ? this.getInactiveColor() : config.getFireButtonColor());
            remoteViews.setInt(R.id.widget_assistance_button, "setBackgroundColor", config.getFuegoOrder() == 2 ? this.getInactiveColor() : config.getAsistenciaColor());
            remoteViews.setInt(R.id.widget_sos_timer_button, "setBackgroundColor", config.getCameraOrder() == 2 ? this.getInactiveColor() : config.getEnCaminoColor());
            remoteViews.setInt(R.id.widget_i_am_here_button, "setBackgroundColor", config.getPanicRetryCount() == 2 ? this.getInactiveColor() : config.getEstoyAquiColor());
            // Visibility 8 is View.GONE and 0 is View.VISIBLE. A config value of 0 removes the
            // button from the layout, and any other value shows it, including values besides 1 and
            // 2.
            remoteViews.setViewVisibility(R.id.widget_sos_button, config.getEnCaminoOrder() == 0 ? 8 : 0);
            remoteViews.setViewVisibility(R.id.widget_fire_button, config.getChatPosition() == 0 ? 8 : 0);
            remoteViews.setViewVisibility(R.id.widget_assistance_button, config.getFuegoOrder() == 0 ? 8 : 0);
            remoteViews.setViewVisibility(R.id.widget_sos_timer_button, config.getCameraOrder() == 0 ? 8 : 0);
            remoteViews.setViewVisibility(R.id.widget_i_am_here_button, config.getPanicRetryCount() == 0 ? 8 : 0);
            // Pushes everything except the icons. Each icon target sends its own update with the
            // same RemoteViews later, once its image loads.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }

    }

}
