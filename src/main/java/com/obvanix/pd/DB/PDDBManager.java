/*
 * Keeps the accounts that logged in on this device in an SQLite table keyed by account_id. init
 * must run before login, because login uses the helper that init creates; PDManager's init makes
 * this call. login writes one row per account, so a new login of the same account replaces its row
 * with the new token, kind, type and time.
 */
package com.obvanix.pd.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts that logged in on this device, in SQLite; the context is given at the SDK's start.
 */
public class PDDBManager {
    public static final String DB_NAME = "pd_sdk_account.db";
    public static final String TABLE_ACCOUNT = "account";
    private static PDDBManager instance = new PDDBManager();
    private SQLiteOpenHelper helper;

    private PDDBManager() {
    }

    public static PDDBManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The helper opens the database only when login first calls getWritableDatabase, and
        // onCreate makes the table at that point.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (account_id TEXT PRIMARY KEY, token TEXT,"
                        + " userid TEXT, login_kind TEXT, account_type TEXT, login_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Stores the account as the last one logged in, replacing its earlier row.
     */
    public void login(String accountId, String token, String userid, String loginKind, String accountType) {
        ContentValues values = new ContentValues();
        values.put("account_id", accountId);
        values.put("token", token);
        values.put("userid", userid);
        values.put("login_kind", loginKind);
        values.put("account_type", accountType);
        // login_time is in milliseconds since the epoch, so the row with the highest value is the
        // latest login.
        values.put("login_time", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict(TABLE_ACCOUNT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
