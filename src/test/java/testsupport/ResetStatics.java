package testsupport;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next, and each test gets a new Application:
 * before each test's Application is created, this clears the app's static singletons that hold a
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
    };

    @Override
    public void onSetupApplicationState() {
        for (String name : FIELDS) {
            String[] parts = name.split("#");
            try {
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? false : null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        EventBus.clearCaches();
    }
}
