/*
 * Stores translation history rows in a SQLite table through SQLiteOpenHelper, which calls onCreate
 * to build the table the first time the database file is opened. open() must run before
 * insertData, getAllRecords or deleteRecord, because they all use the handle it stores, and each
 * of them runs one statement on it.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import model.Record;

/**
 * The user's saved translations, newest first. The table is created on first use.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "records";
    /**
     * Null until open() assigns it.
     */
    private SQLiteDatabase database;

    public HistoryDatabase(Context context) {
        super(context, "translations.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " lang1 TEXT, lang2 TEXT, text1 TEXT, text2 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    /**
     * Returns the new row's _id, or -1 when SQLiteDatabase.insert fails; that id later comes back
     * as Record.getId.
     */
    public long insertData(String lang1, String lang2, String text1, String text2) {
        ContentValues values = new ContentValues();
        values.put("lang1", lang1);
        values.put("lang2", lang2);
        values.put("text1", text1);
        values.put("text2", text2);
        return database.insert(TABLE, null, values);
    }

    public ArrayList<Record> getAllRecords() {
        ArrayList<Record> records = new ArrayList<>();
        // Sorting by _id descending lists newest first because AUTOINCREMENT ids only grow;
        // reading columns 0 to 4 below relies on the CREATE TABLE column order.
        Cursor cursor = database.query(TABLE, null, null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            records.add(new Record(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return records;
    }

    public long deleteRecord(String id) {
        // The id is bound as a string argument; returns the number of rows removed, 0 when none
        // matched.
        return database.delete(TABLE, "_id = ?", new String[]{id});
    }
}
