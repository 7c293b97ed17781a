/*
 * Creates the schema through SQLiteOpenHelper at version 1 the first time the database is opened.
 * The constructor opens the database for writing at once, so onCreate has run and mDatabase is
 * ready when construction returns. Subclasses reach the open database and the context through the
 * two protected fields.
 */
package com.torvenia.lexuz.mobile.libs.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database and creates its two tables: Titles (acts, favourites, codes) and
 * Histories2 (viewed acts).
 */
public class DBHelper extends SQLiteOpenHelper {

    protected SQLiteDatabase mDatabase;
    protected Context mContext;

    public DBHelper(Context context, String name) {
        super(context, name, null, 1);
        mContext = context;
        mDatabase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // favourite defaults to 0 for rows that are inserted without it.
        db.execSQL("CREATE TABLE Titles (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, type INTEGER,"
                + " STATUS_ID INTEGER, PDF_FILE INTEGER, ACT_COUNT INTEGER, LACT_ID INTEGER, LACT_NUMBER TEXT,"
                + " DISPLAY_NAME_FORM TEXT, ACCEPTANCE_DATE TEXT, EFFECTIVE_DATE TEXT, OBSOLETE_DATE TEXT,"
                + " favourite INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE Histories2 (id INTEGER PRIMARY KEY AUTOINCREMENT, titles TEXT, date TEXT,"
                + " type INTEGER, time TEXT, lact_id TEXT, pdf_file TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
