/*
 * Shared test support: the app under Robolectric against the stand-in server on loopback.
 *
 *   @RunWith(RobolectricTestRunner.class)
 *   public class FooTest {
 *       @Rule public final StubApp app = new StubApp(DATA);     // or new StubApp(StubApp.sampleData())
 *
 *       @Test public void x() {
 *           app.loggedIn("Ana Test", "+54 11 5555-0101");        // a user set up and logged in
 *           ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
 *           StubApp.waitUntil(() -> app.server.rows("events").size() == 1);
 *       }
 *   }
 *
 * - Before each test (the Application has run onCreate by then): starts StubServer on a free
 *   loopback port with the given data, and points the app at it as the app stores its server:
 *   the "server" table + RenvaTroApplication's AppServer (saveServer), the CONFIG prefs read by
 *   AppSettings, and the "HOSTS" prefs that send the fixed hosts (HOSTS below) to the stub.
 *   The device id is DEVICE_ID (the sample data's own device). After each test: cancels the
 *   requests still open (their callbacks run in this test) and stops the server.
 *   Retrofit calls back on the main thread, as on a device; Picasso's provider is set up.
 *   WorkManager runs enqueued work at once, on the calling thread (as WorkManagerTestInitHelper would).
 *   The device is online: its active network is validated (WorkManager's CONNECTED constraint holds).
 * - app.server: the StubServer (rows(table), file(name), baseUrl()); its rows are live, so a test
 *   can edit them before the app asks (e.g. users[0].login before login()). app.app(): the Application.
 * - pointAtServer(name, phone): stores the stub (again) as the server, with that user's name and phone.
 * - login(name, phone): pointAtServer + the login POST through ApiClient; the answer is stored with
 *   RenvaTroApplication.saveLoginResponse, as the connection screens do. Returns the answer.
 * - loggedIn(name, phone): login + what the first-run screens leave behind: CONFIG TERMS=false,
 *   CONFIG_FINISHED=true, agreement accepted, and a saved language ("en"); HomeActivity can then start.
 * - setLocation(lat, lon): grants location permissions and sets the GPS and network fixes of
 *   Android's LocationManager (which the fused-location stand-in reads).
 * - waitUntil(condition): runs the main looper and waits (10 s at most) until the condition holds;
 *   Rx io() work, OkHttp calls and the server run on real threads. idle(): runs the main looper.
 * - The file paths of AppParams/AppConstants are fixed when those classes load (in the first
 *   test's storage dir) and files there outlive a test: delete a file a test expects to appear.
 * - ResetStatics (same package) clears the app's static singletons before each test's Application.
 */
package testsupport;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.squareup.picasso.PicassoProvider;
import com.renvatro.android.smartpanicsNG.domain.Language;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.request.LoginRequest;
import app.settings.AppSettings;
import app.settings.ConfigPreferences;
import http.HttpClientProvider;
import model.AlarmSettings;
import okhttp3.Dispatcher;
import prefs.PreferenceUtils;
import remote.api.ApiClient;
import storage.DeviceIdStore;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

public class StubApp extends ExternalResource {

    /** The fixed hosts the code names; the "HOSTS" setting sends each to the stub server. */
    /** This device's id (DeviceIdStore), the IMEI of the sample data's own SmartPanic row. */
    public static final String DEVICE_ID = "356938035643809";

    public static final String[] HOSTS = {"licenses.example", "vendor.example", "services.example",
            "desktop.vendor.example", "por.vendor.example", "eng.vendor.example"};

    private final String data;
    public StubServer server;

    public StubApp(String dataJson) {
        this.data = dataJson;
    }

    /** The sample state of stubs/server/sample-data.json (user "Ana Test", "+54 11 5555-0101"). */
    public static String sampleData() {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.json")), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void before() throws Exception {
        retrofitCallsBackOnMainThread();
        server = StubServer.start(0, data);
        DeviceIdStore.setDeviceId(DEVICE_ID);
        // (image loaders whose classes need the main looper are reset here rather than in ResetStatics)
        ResetStatics.reset("com.squareup.picasso.Picasso#singleton", "com.bumptech.glide.Glide#glide");
        Robolectric.setupContentProvider(PicassoProvider.class);   // Android creates it at process start
        // WorkManager as WorkManagerTestInitHelper sets it up: work runs at once on the calling thread.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run)
                .setDefaultProcessName(Application.getProcessName()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), config, new WorkManagerTaskExecutor(Runnable::run), true));
        // The device is online: its active network is validated, as WorkManager's CONNECTED constraint asks.
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        pointAtServer("", "");
    }

    /**
     * On a device Retrofit hands its callbacks to the main thread (it tells Android by java.vm.name
     * "Dalvik"); its Platform is set up once per Robolectric sandbox, so set it up that way here.
     */
    private static void retrofitCallsBackOnMainThread() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Field executor = Class.forName("retrofit2.Platform").getDeclaredField("callbackExecutor");
            executor.setAccessible(true);
            if (executor.get(null) == null) {  // set up earlier in this sandbox by a test without StubApp
                Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
                Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                Object unsafe = theUnsafe.get(null);
                Object base = unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, executor);
                Object offset = unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, executor);
                Handler main = new Handler(Looper.getMainLooper());
                unsafeClass.getMethod("putObject", Object.class, long.class, Object.class)
                        .invoke(unsafe, base, offset, (Executor) main::post);
            }
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Override
    protected void after() {
        // Requests still open end here, so that no answer reaches the next test's app.
        Dispatcher calls = HttpClientProvider.getClient().dispatcher();
        calls.cancelAll();
        waitUntil(() -> calls.runningCallsCount() == 0);
        server.stop();
    }

    public RenvaTroApplication app() {
        return (RenvaTroApplication) RuntimeEnvironment.getApplication();
    }

    /** Stores the stub server (and the user's name and phone) as the app's server. */
    public void pointAtServer(String name, String phone) {
        String host = "http://127.0.0.1";
        String port = String.valueOf(server.port());
        app().saveServer(host, port, name, phone);
        ConfigPreferences.getInstance(app());
        AppSettings.setIp(host);
        AppSettings.setPort(port);
        AppSettings.setUser(name);
        AppSettings.setNumber(phone);
        android.content.SharedPreferences.Editor hosts = app().getSharedPreferences("HOSTS", Context.MODE_PRIVATE).edit();
        for (String h : HOSTS) hosts.putString(h, server.baseUrl());
        hosts.commit();
        ApiClient.reset();
    }

    /** Logs in through ApiClient and stores the answer as the app does. */
    public AlarmSettings login(String name, String phone) {
        pointAtServer(name, phone);
        AlarmSettings answer = ApiClient.getService().post(new LoginRequest(name, phone).toString())
                .timeout(10, TimeUnit.SECONDS).blockingFirst();
        app().saveLoginResponse(answer, false);
        idle();
        return answer;
    }

    /** A user who already went through the first-run screens and is logged in. */
    public AlarmSettings loggedIn(String name, String phone) {
        AlarmSettings answer = login(name, phone);
        app().getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit()
                .putBoolean("TERMS", false).putBoolean("CONFIG_FINISHED", true).commit();
        PreferenceUtils.setTermsAccepted(true);
        app().saveLanguage(new Language("English", "en"), false);
        idle();
        return answer;
    }

    /** Grants location permissions and sets the current fix of the GPS and network providers. */
    public static void setLocation(double lat, double lon) {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setAccuracy(5f);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
        }
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
