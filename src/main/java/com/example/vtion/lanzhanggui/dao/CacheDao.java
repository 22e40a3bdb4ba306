/*
 * Stores a lastModified and an etag text per url in one SQLite table. getCacheEntry reads a row,
 * insert adds or overwrites one, and update changes only an existing row. The helper passed in
 * owns the database and must create the table from CREATE_TABLE.
 */
package com.example.vtion.lanzhanggui.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.vtion.lanzhanggui.beans.event.CacheEntry;

/**
 * Reads and writes CacheEntry rows, keyed by url.
 */
public class CacheDao {
    public static final String TABLE = "cache_entry";
    /**
     * url is the primary key, so a url has at most one row; insert's replace and getCacheEntry's
     * single-row read rely on this.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE
            + " (url TEXT PRIMARY KEY NOT NULL, lastModified TEXT, etag TEXT)";

    private final SQLiteOpenHelper mHelper;

    public CacheDao(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    /**
     * The entry for url, or null when there is none.
     */
    public CacheEntry getCacheEntry(String url) {
        // The columns are requested in the order that the getString indexes 0, 1 and 2 below read
        // them.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{"url", "lastModified", "etag"},
                "url = ?", new String[]{url}, null, null, null);
        // The finally also closes the cursor on the early null return.
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            CacheEntry entry = new CacheEntry();
            entry.setUrl(cursor.getString(0));
            entry.setLastModified(cursor.getString(1));
            entry.setEtag(cursor.getString(2));
            return entry;
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds the entry, replacing any row with the same url.
     */
    public void insert(CacheEntry entry) {
        // When the url is already present, REPLACE deletes the old row and inserts the new one, so
        // null fields in entry become NULL in the table.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(entry),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Changes nothing when no row has this url, unlike insert; the number of changed rows is not
     * returned.
     */
    public void update(CacheEntry entry) {
        mHelper.getWritableDatabase().update(TABLE, toValues(entry), "url = ?", new String[]{entry.getUrl()});
    }

    private static ContentValues toValues(CacheEntry entry) {
        ContentValues values = new ContentValues();
        values.put("url", entry.getUrl());
        values.put("lastModified", entry.getLastModified());
        values.put("etag", entry.getEtag());
        return values;
    }
}
