/*
 * Writes each message to logcat and, unless turned off, as a row of the "log" table; the debug
 * calls go to logcat only. Every storing method goes through store(), which fills a missing day
 * and hour from the current clock. The on/off flag is static, so configure() on any instance
 * affects all of them.
 */
package app.log;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import db.DbHelper;

/**
 * The app's event log: each entry goes to logcat and to the "log" table (name, day yyyyMMdd,
 * hour HHmmss, action, code, ack, json), which loader.RemoteLoader reads back.
 */
public class Logger {
    private static final String TAG = "Logger";
    private static boolean enabled = true;

    public Logger() {
    }

    /** Log settings of the login configuration: "0" or "false" turns the stored log off. */
    public void configure(String logSettings) {
        // Null keeps logging on; only "0", or "false" in any case, turns it off, and any other
        // value turns it back on.
        enabled = logSettings == null || !(logSettings.equals("0") || logSettings.equalsIgnoreCase("false"));
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
        store("LOG", null, null, message, "", "", null);
    }

    public void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        store(tag, null, null, message, "", "", null);
    }

    public void info(String message) {
        Log.i(TAG, String.valueOf(message));
        store("INFO", null, null, message, "", "", null);
    }

    public void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void logError(String message) {
        Log.e(TAG, String.valueOf(message));
        store("ERROR", null, null, message, "", "", null);
    }

    /** An event stamped now: name, code, ack. */
    public void logEvent(String name, String code, String ack) {
        // The name doubles as the action text.
        store(name, null, null, name, code, ack, null);
    }

    public void logEvent(String name, String day, String hour, String action, String code, String ack) {
        store(name, day, hour, action, code, ack, null);
    }

    public void logEvent(String name, String day, String hour, String action, String code, String ack, String json) {
        store(name, day, hour, action, code, ack, json);
    }

    public void logEventJson(String name, String day, String hour, String action, String code, String ack, String json) {
        store(name, day, hour, action, code, ack, json);
    }

    private void store(String name, String day, String hour, String action, String code, String ack, String json) {
        Context context = RenvaTroApplication.mContext;
        // Nothing is stored before the application context exists or after configure() turned the
        // log off; the logcat output of the caller still happens.
        if (!enabled || context == null) return;
        Date now = new Date();
        ContentValues values = new ContentValues();
        values.put("name", name);
        // A given day and hour are kept as they are, so a caller can stamp an event with the time
        // it happened rather than the time it is written.
        values.put("day", day != null ? day : new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        values.put("hour", hour != null ? hour : new SimpleDateFormat("HHmmss", Locale.US).format(now));
        values.put("action", action);
        values.put("code", code);
        values.put("ack", ack);
        values.put("json", json);
        DbHelper db = null;
        // A helper is opened for each row and closed in finally, also when insert throws; the
        // failure only goes to logcat, so logging never breaks the caller.
        try {
            db = new DbHelper(context);
            db.insert("log", values);
        } catch (RuntimeException e) {
            Log.w(TAG, "log not stored: " + e.getMessage());
        } finally {
            if (db != null) db.close();
        }
    }
}
