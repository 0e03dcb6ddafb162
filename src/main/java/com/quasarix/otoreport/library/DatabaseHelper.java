/*
 * Keeps the signed-in member in a single SQLite row with id 1 in the "user" table and turns it
 * into BannerItem objects. Signing in calls saveUser, which writes the whole row, and then
 * updateAccount, which fills the account columns of that existing row. readUser builds a new
 * BannerItem on each call, and clearUser empties the table so later reads give a record with no
 * member id. All callers share one helper per application context through getInstance.
 */
package com.quasarix.otoreport.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local database: the "user" table holds the signed-in member's row (id 1). */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        // Database file "otoreport.db" at schema version 1; onCreate runs only when the file does
        // not exist yet.
        super(appContext, "otoreport.db", null, 1);
        this.appContext = appContext;
    }

    /** One helper for the application (a new application, as in each test, gets its own). */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // Comparing against the application context gives a different application a fresh helper;
        // synchronized stops two threads from creating two helpers.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, idmember TEXT, token TEXT, level TEXT, saldo TEXT, "
                + "saldoewallet TEXT, saldoewallet2 TEXT, saldoewallet3 TEXT, saldoewallet4 TEXT, saldoewallet5 TEXT, "
                + "komisi TEXT, poin TEXT, nama TEXT, flashnews TEXT, hakmenu TEXT)");
    }

    /** The member's row; an empty record (no member id) when nobody is signed in. */
    public BannerItem readUser() {
        BannerItem item = new BannerItem();
        // try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM user WHERE id = 1", null)) {
            // With no row, every field stays null, which callers read as signed out.
            if (c.moveToFirst()) {
                item.memberId = c.getString(c.getColumnIndexOrThrow("idmember"));
                item.token = c.getString(c.getColumnIndexOrThrow("token"));
                item.level = c.getString(c.getColumnIndexOrThrow("level"));
                item.balance = c.getString(c.getColumnIndexOrThrow("saldo"));
                item.ewallet1 = c.getString(c.getColumnIndexOrThrow("saldoewallet"));
                item.ewallet2 = c.getString(c.getColumnIndexOrThrow("saldoewallet2"));
                item.ewallet3 = c.getString(c.getColumnIndexOrThrow("saldoewallet3"));
                item.ewallet4 = c.getString(c.getColumnIndexOrThrow("saldoewallet4"));
                item.ewallet5 = c.getString(c.getColumnIndexOrThrow("saldoewallet5"));
                item.commission = c.getString(c.getColumnIndexOrThrow("komisi"));
                item.points = c.getString(c.getColumnIndexOrThrow("poin"));
                item.name = c.getString(c.getColumnIndexOrThrow("nama"));
                item.runningText = c.getString(c.getColumnIndexOrThrow("flashnews"));
                item.menuRights = c.getString(c.getColumnIndexOrThrow("hakmenu"));
            }
        }
        return item;
    }

    /** Stores a signed-in member: the member id, token and menu rights, then the account fields. */
    public void saveUser(String memberId, String token, String menuRights) {
        ContentValues v = new ContentValues();
        v.put("id", 1);
        v.put("idmember", memberId);
        v.put("token", token);
        v.put("hakmenu", menuRights);
        // replace deletes any existing row 1 and inserts a new one, so the account columns are
        // null until updateAccount writes them.
        getWritableDatabase().replace("user", null, v);
    }

    /** The eleven account fields every reply carries. */
    public void updateAccount(String level, String saldo, String saldoewallet, String saldoewallet2, String saldoewallet3,
                              String saldoewallet4, String saldoewallet5, String komisi, String poin, String nama, String flashnews) {
        ContentValues v = new ContentValues();
        v.put("level", level);
        v.put("saldo", saldo);
        v.put("saldoewallet", saldoewallet);
        v.put("saldoewallet2", saldoewallet2);
        v.put("saldoewallet3", saldoewallet3);
        v.put("saldoewallet4", saldoewallet4);
        v.put("saldoewallet5", saldoewallet5);
        v.put("komisi", komisi);
        v.put("poin", poin);
        v.put("nama", nama);
        v.put("flashnews", flashnews);
        // Changes only an existing row 1; with no row, for example after clearUser, nothing is
        // written.
        getWritableDatabase().update("user", v, "id = 1", null);
    }

    /** Updates one row of a table with the given SET clause. */
    public void saveRecord(String table, String setClause, String id) {
        // The id is bound as a parameter, while the table and SET clause go into the statement
        // text as given.
        getWritableDatabase().execSQL("UPDATE " + table + " SET " + setClause + " WHERE id = ?", new Object[]{id});
    }

    public void clearUser() {
        // Deletes every row in the table, not just id 1.
        getWritableDatabase().delete("user", null, null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
