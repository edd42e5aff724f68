package com.dalnono.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local database of the server URLs the user has signed in to. The most recently added URL is
 * the one requests go to.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "dalnono.db";
    private static final String TABLE_URLS = "urls";
    private static final String KEY_ID = "id";
    private static final String KEY_URL = "url";

    public DatabaseHandler(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_URLS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_URL + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_URLS);
        onCreate(db);
    }

    /**
     * Records url as the latest one; an earlier row with the same URL is replaced.
     */
    public void addURL(Context context, String url) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_URLS, KEY_URL + " = ?", new String[]{url});
        ContentValues values = new ContentValues();
        values.put(KEY_URL, url);
        db.insert(TABLE_URLS, null, values);
        db.close();
    }

    /**
     * The URL added last, or null when none was added.
     */
    public String getURLFirstLogin() {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(TABLE_URLS, new String[]{KEY_URL}, null, null, null, null,
                KEY_ID + " DESC", "1")) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            db.close();
        }
    }
}
