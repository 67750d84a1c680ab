package testsupport;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next, and each test gets a new Application:
 * before each test's Application is created, this clears the app's static singletons and flags that hold a
 * context, preferences, queues or registered subscribers, so each test starts as a fresh process.
 * (Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.)
 * Add a "class#field" line below for another such static.
 */
public class ResetStatics implements TestEnvironmentLifecyclePlugin {

    private static final String[] FIELDS = {
            "app.settings.ConfigPreferences#instance",
            "app.net.PacketQueueManager#instance",
            "http.HttpClientProvider#client",
            "remote.api.ApiClient#retrofit",
            "remote.api.ApiClient#baseUrl",
            "remote.api.ApiClient#rawApi",
            "location.LocationService#lastLocation",
            "com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService#currentAlarm",
            "com.google.firebase.iid.FirebaseInstanceId#instance",
            "org.greenrobot.eventbus.EventBus#defaultInstance",
            "androidx.work.impl.WorkManagerImpl#sDelegatedInstance",
            "androidx.work.impl.WorkManagerImpl#sDefaultInstance",
            "com.renvatro.android.smartpanicsNG.application.AppLifecycleCallbacks#foreground",
            "modules.SecurityModuleState#awccEnabled",
            "modules.SecurityModuleState#videoEnabled",
            "modules.SecurityModuleState#trackGuardEnabled",
            "com.renvatro.android.smartpanicsNG.application.RenvaTroApplication#tokenForCompanion",
            "com.renvatro.android.smartpanicsNG.receiver.LocationProviderIntentReceiver#instance",
            "androidx.core.content.FileProvider#sCache",   // roots in an earlier test's files dir
            "flic1.Flic1Manager#instance",
            "flic2.Flic2Manager#instance",
            "com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService#alarmRunning",
            "io.reactivex.plugins.RxJavaPlugins#errorHandler",
    };

    @Override
    public void onSetupApplicationState() {
        reset(FIELDS);
        EventBus.clearCaches();
    }

    /** Sets each "class#field" static to null (false, 0 for primitives, a new map for a HashMap). */
    static void reset(String... fields) {
        for (String name : fields) {
            String[] parts = name.split("#");
            try {
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                Class<?> type = field.getType();
                field.set(null, type == boolean.class ? Boolean.FALSE : type == int.class ? (Object) 0
                        : type == long.class ? (Object) 0L : type == java.util.HashMap.class ? new java.util.HashMap<>() : null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }
}
