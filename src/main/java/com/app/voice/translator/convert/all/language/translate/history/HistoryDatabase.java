/*
 * Keeps translations in one SQLite table named history, with an autoincrement id and six text
 * columns. addItem writes one row through the writable connection; getAllItems reads every row
 * back ordered by id descending, so the latest insert comes first. COLUMNS fixes the column order
 * both methods rely on: index 0 is the id, and indexes 1 to 6 follow HistoryItem's constructor
 * order.
 */
package com.app.voice.translator.convert.all.language.translate.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** The stored translations, one row each, in a database of their own. */
public class HistoryDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "history";
    private static final String[] COLUMNS = {"id", "input_language", "output_language",
            "input_text", "output_text", "input_locale", "output_locale"};

    public HistoryDatabase(Context context) {
        // Schema version 1; a higher version makes the helper call onUpgrade, whose body is empty.
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " input_language TEXT, output_language TEXT, input_text TEXT, output_text TEXT,"
                + " input_locale TEXT, output_locale TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the item and returns its row id. */
    public long addItem(HistoryItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[1], item.getInputLanguage());
        values.put(COLUMNS[2], item.getOutputLanguage());
        values.put(COLUMNS[3], item.getInputText());
        values.put(COLUMNS[4], item.getOutputText());
        values.put(COLUMNS[5], item.getInputLocale());
        values.put(COLUMNS[6], item.getOutputLocale());
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /** Every row, newest first. */
    public ArrayList<HistoryItem> getAllItems() {
        ArrayList<HistoryItem> items = new ArrayList<>();
        // Ordering by the autoincrement id puts newer rows first without needing a timestamp
        // column.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                items.add(new HistoryItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            }
        } finally {
            // Closed in finally so a read that throws still releases the cursor.
            cursor.close();
        }
        return items;
    }
}
