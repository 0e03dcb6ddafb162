package com.quasarix.otoreport.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local database: the "user" table holds the signed-in member's row (id 1). */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, "otoreport.db", null, 1);
        this.appContext = appContext;
    }

    /** One helper for the application (a new application, as in each test, gets its own). */
    public static synchronized DatabaseHelper getInstance(Context context) {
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

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
