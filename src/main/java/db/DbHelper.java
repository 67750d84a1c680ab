/*
 * Creates and opens the app's SQLite database. On first open, onCreate runs every SCHEMA statement
 * in order, which also seeds packetid with 1. The helpers wrap query, insert, update and delete.
 * The list-based updates pair column names with values by position through toValues, which stores
 * each value as its string form.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The app's local SQLite store: contacts, server, reader, configuration, language, alerts,
 * packet id, timer alarm, geofences, destinations, delayed events, home configuration and the
 * event log. Values of updates and deletes are bound as parameters.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "renvatro.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for existing databases instead of
     * onCreate.
     */
    private static final int DB_VERSION = 1;

    /**
     * Order matters: the packetid INSERT must come after its CREATE.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, phoneCall INTEGER, sms INTEGER, sosAlarm INTEGER, fireAlarm INTEGER, emergencyAlarm INTEGER, onMyWayAlarm INTEGER)",
            "CREATE TABLE server (ip TEXT, port INTEGER, name TEXT, phone TEXT)",
            "CREATE TABLE configuration (pin TEXT, timer INTEGER, background INTEGER, sound INTEGER, sosOnPowerButton INTEGER, repeatSound INTEGER)",
            "CREATE TABLE language (language TEXT, code TEXT)",
            "CREATE TABLE reader (ip TEXT, port INTEGER, messagePhone TEXT, callPhone TEXT, email TEXT, sosAlarmCode TEXT, sosCancelAlarmCode TEXT, assistanceAlarmCode TEXT, assistanceCancelAlarmCode TEXT, fireAlarmCode TEXT, fireCancelAlarmCode TEXT, testAlarmCode TEXT, btnFire TEXT, btnAssistance TEXT, sosDelayedTimerStartCode TEXT, sosDelayedTimerCancelCode TEXT, sosDelayedRestorationCode TEXT, sosDelayedCode TEXT, sosDelayedNowCode TEXT, sosDelayedMinCode TEXT, accountId TEXT, grupoId TEXT, envioAudioAuto TEXT, envioVideoAuto TEXT)",
            alertsTable(),
            "CREATE TABLE packetid (packetid INTEGER)",
            "INSERT INTO packetid (packetid) VALUES (1)",
            "CREATE TABLE timerAlarm (time INTEGER, sound TEXT, background INTEGER)",
            "CREATE TABLE geocercaDealer (geocercaCoords TEXT, geocercaName TEXT, geocercaDispersion INTEGER)",
            "CREATE TABLE geocerca (_id TEXT PRIMARY KEY, nombre TEXT, latitud TEXT, longitud TEXT, radio INTEGER, enabled INTEGER, tipo TEXT, ultimoRecibido TEXT)",
            "CREATE TABLE destination_address (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, latitud TEXT, longitud TEXT, address TEXT)",
            "CREATE TABLE delayed_events_queue (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, data TEXT)",
            "CREATE TABLE home_configuration (sosButtonVisible INTEGER, fireButtonVisible INTEGER, emergencyButtonVisible INTEGER, onMyWayButtonVisible INTEGER, iAmHereButtonVisible INTEGER)",
            "CREATE TABLE log (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, day TEXT, hour TEXT, action TEXT, code TEXT, ack TEXT, json TEXT)"
    };

    /**
     * Builds 12 groups of four columns, 48 in all. For i=1 the group is "btn_nombre_1 TEXT,
     * btn_formato_1 TEXT, btn_url_1 TEXT, btn_target_1 INTEGER". The separator goes before every
     * group after the first, so no comma trails.
     */
    private static String alertsTable() {
        StringBuilder sb = new StringBuilder("CREATE TABLE alerts (");
        for (int i = 1; i <= 12; i++) {
            if (i > 1) sb.append(", ");
            sb.append("btn_nombre_").append(i).append(" TEXT, btn_formato_").append(i)
                    .append(" TEXT, btn_url_").append(i).append(" TEXT, btn_target_").append(i).append(" INTEGER");
        }
        return sb.append(")").toString();
    }

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        for (String sql : SCHEMA) db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public void clearTable(String table) {
        // Removes every row and keeps the table.
        getWritableDatabase().delete(table, null, null);
    }

    public Cursor query(String table, String selection, String[] selectionArgs) {
        // Null columns return all columns, and a null selection returns all rows; the caller must
        // close the cursor.
        return getReadableDatabase().query(table, null, selection, selectionArgs, null, null, null);
    }

    /** Runs an insert whose values the caller gives as SQL literals, comma separated. */
    public void insert(String table, String columns, String values) {
        getWritableDatabase().execSQL("INSERT INTO " + table + " (" + columns + ") VALUES (" + values + ")");
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public void update(String table, List<String> columns, List<?> values) {
        // With no where clause every row is updated, which suits the one-row tables such as
        // configuration or home_configuration.
        getWritableDatabase().update(table, toValues(columns, values), null, null);
    }

    public void updateById(String table, String id, List<String> columns, List<?> values) {
        // Matches _id with the id bound as a string parameter.
        getWritableDatabase().update(table, toValues(columns, values), "_id = ?", new String[]{id});
    }

    public void updateWithKey(String table, String id, List<String> columns, List<?> values) {
        // Same as updateById.
        updateById(table, id, columns, values);
    }

    public void deleteWhere(String table, String column, String value) {
        // The column name is placed into the SQL text, and only the value is bound.
        getWritableDatabase().delete(table, column + " = ?", new String[]{value});
    }

    private static ContentValues toValues(List<String> columns, List<?> values) {
        ContentValues cv = new ContentValues();
        // Loops over columns.size(), so values needs at least that many entries or get throws
        // IndexOutOfBoundsException; extra values are ignored.
        for (int i = 0; i < columns.size(); i++) {
            Object v = values.get(i);
            // Null stays SQL NULL, and anything else is stored as toString(). For example, 5
            // becomes "5", which SQLite's affinity turns back into an integer in INTEGER columns.
            cv.put(columns.get(i), v == null ? null : v.toString());
        }
        return cv;
    }
}
