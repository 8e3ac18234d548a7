/*
 * Keeps authentication values in one SQLite table with one row per key, behind a single lazily
 * created helper. getAuthValue and saveAuthValue are synchronized on that instance, and a save
 * replaces the value already stored under the same key.
 */
package ly.warp.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: one table of authentication values (such as "access_token") by key.
 */
public class WarplyDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "warply.db";
    /**
     * Raising this makes onUpgrade drop the auth table, and every stored value, such as the access
     * token, is lost.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_AUTH = "auth";
    private static final String KEY_NAME = "key";
    private static final String KEY_VALUE = "value";

    private static WarplyDBHelper mDBHelperInstance;

    public static synchronized WarplyDBHelper getInstance(Context context) {
        if (mDBHelperInstance == null) {
            // The application context is kept, so the process-wide helper does not hold the
            // shorter-lived context a caller may pass.
            mDBHelperInstance = new WarplyDBHelper(context.getApplicationContext());
        }
        return mDBHelperInstance;
    }

    private WarplyDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A key is the primary key, so there is at most one row per key; CONFLICT_REPLACE in
        // saveAuthValue relies on this.
        db.execSQL("CREATE TABLE " + TABLE_AUTH + " (" + KEY_NAME + " TEXT PRIMARY KEY, "
                + KEY_VALUE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AUTH);
        onCreate(db);
    }

    /**
     * Returns the value stored under key, or null when there is none.
     */
    public synchronized String getAuthValue(String key) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_AUTH, new String[]{KEY_VALUE},
                KEY_NAME + " = ?", new String[]{key}, null, null, null)) {
            // Because of the primary key, the first row is the only one; no row gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Stores value under key, replacing any value stored before.
     */
    public synchronized void saveAuthValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, value);
        // On a clash with an existing key, the old row is deleted and the new one inserted.
        getWritableDatabase().insertWithOnConflict(TABLE_AUTH, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
