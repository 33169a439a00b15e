/*
 * Opens the app's SQLite file and, on first creation, builds one table of identical shape for each
 * item kind. Stores reach it through getInstance, which keeps one helper per application context.
 * release closes that helper so the next getInstance opens a fresh one.
 */
package com.brirotix.volumebutler.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database. Each kind of item has a table of the same shape: the row id, a few
 * columns the stores search by, and the item itself as Gson JSON.
 */
public final class VolumeButlerDatabase extends SQLiteOpenHelper {

    public static final String NAME = "VolumeButlerDatabase";
    private static final int VERSION = 1;

    static final String PROFILES = "profiles";
    static final String SCHEDULES = "schedules";
    static final String QUICKS = "quick_schedules";
    static final String LOCATIONS = "locations";
    static final String CHARGES = "charges";
    static final String WIFI = "wifi_events";
    static final String NOTIFICATIONS = "notifications";
    static final String APP_CONTROLS = "app_controls";
    static final String HISTORY = "history";
    /**
     * onCreate builds exactly these tables, so a table name missing from this array gets no table.
     */
    private static final String[] TABLES = {PROFILES, SCHEDULES, QUICKS, LOCATIONS, CHARGES, WIFI,
            NOTIFICATIONS, APP_CONTROLS, HISTORY};

    private static VolumeButlerDatabase instance;
    private final Context appContext;

    public VolumeButlerDatabase(Context context) {
        super(context.getApplicationContext(), NAME, null, VERSION);
        this.appContext = context.getApplicationContext();
    }

    public static synchronized VolumeButlerDatabase getInstance(Context context) {
        // A new helper is made when none exists or when a different application context is passed,
        // and it replaces the stored one.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new VolumeButlerDatabase(context);
        }
        return instance;
    }

    /** Closes the shared helper, e.g. before the database file is copied or deleted. */
    public static synchronized void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            // AUTOINCREMENT keeps row ids from being reused after deletes, so an old id never
            // points to a newer item.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, item_key TEXT, "
                    + "profile_id TEXT, package_name TEXT, extra TEXT, json TEXT NOT NULL)");
            // Each table gets an index on profile_id, the column the per-profile queries filter
            // on.
            db.execSQL("CREATE INDEX " + table + "_profile ON " + table + " (profile_id)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
