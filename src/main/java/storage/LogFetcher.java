package storage;

import android.app.Activity;

import db.DbHelper;

/**
 * Keeps the event log to the entries from a given day on: older rows of the "log" table (day as
 * yyyyMMdd, as app.log.Logger writes it) are removed before the log screen reads it.
 */
public class LogFetcher {
    private final Activity activity;

    public LogFetcher(Activity activity) {
        this.activity = activity;
    }

    /** @param fromDay first day kept, yyyyMMdd */
    public void fetch(String fromDay) {
        DbHelper db = new DbHelper(activity);
        try {
            db.getWritableDatabase().delete("log", "day < ?", new String[]{fromDay});
        } finally {
            db.close();
        }
    }
}
