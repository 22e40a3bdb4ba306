/*
 * SQLite helper for the single database file web_cache.db, built lazily on the application context
 * with double-checked locking. It owns one CacheDao bound to itself, so all cache reads and writes
 * go through the same helper. The table's schema and name come from CacheDao.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.dao.CacheDao;

/**
 * The database of cached web resources: one row per url with the validators the server sent.
 */
public class CacheDatabase extends SQLiteOpenHelper {
    public static final String TAG = "CacheDatabase";

    private static final String DB_NAME = "web_cache.db";
    private static final int DB_VERSION = 1;

    /**
     * volatile, so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile CacheDatabase sInstance;
    private final CacheDao mCacheDao;

    private CacheDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mCacheDao = new CacheDao(this);
    }

    public static CacheDatabase getInstance() {
        if (sInstance == null) {
            synchronized (CacheDatabase.class) {
                if (sInstance == null) {
                    sInstance = new CacheDatabase(BaseApplication.getContext());
                }
            }
        }
        return sInstance;
    }

    public CacheDao cacheDao() {
        return mCacheDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CacheDao.CREATE_TABLE);
    }

    /**
     * A version change drops and recreates the table, discarding every cached row; raising
     * DB_VERSION therefore empties the cache.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + CacheDao.TABLE);
        onCreate(db);
    }
}
