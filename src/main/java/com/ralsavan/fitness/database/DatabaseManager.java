/*
 * Wraps one SQLite database for the whole process. getInstance creates a single manager, open()
 * fetches a writable database into the public database field, and the query and update methods run
 * against that field. Callers must call open() before any query or update and close() afterwards;
 * adapters also run raw queries on the field directly. Rows are copied into plain record objects,
 * and the cursors these methods open are closed before they return.
 */
package com.ralsavan.fitness.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralsavan.fitness.model.HistoryRecord;
import com.ralsavan.fitness.model.ReminderRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * DatabaseManager class for sqlite
 **/
public final class DatabaseManager {

    private static DatabaseManager instance;
    private SQLiteOpenHelper helper;
    public SQLiteDatabase database;

    private DatabaseManager(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * @param context context
     * @return returns db instance
     */
    public static DatabaseManager getInstance(Context context) {
        // Created on the first call and reused afterwards; the helper keeps the context of that
        // first call, and later contexts are ignored.
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    /**
     * Until this runs, database is null and every query method fails; each call replaces the field
     * with the helper's writable database.
     */
    public void open() {
        this.database = helper.getWritableDatabase();
    }

    /**
     * Builds the statement by joining status and id into the SQL text. A failing statement is
     * logged and swallowed, so callers get no signal that nothing changed.
     */
    public void updateReminderStatus(int id, String status) {
        try {
            String sql = "UPDATE tbl_reminder SET ison=" + status + " WHERE id=" + id;
            database.execSQL(sql);
        } catch (SQLException err) {
            err.printStackTrace();
            Log.e("db_err==", "" + err.getMessage());
        }
    }

    /**
     * Does nothing if open() was never called.
     */
    public void close() {
        if (database != null) {
            this.database.close();
        }
    }

    /**
     * @return returns list of reminders
     */
    public List<ReminderRecord> getReminders() {
        Cursor cursor = this.database.rawQuery("SELECT * FROM tbl_reminder", null);

        List<ReminderRecord> remindersList = new ArrayList<>();

        // An empty table yields an empty list, never null.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ReminderRecord record = new ReminderRecord();
                    record.id = cursor.getInt(cursor.getColumnIndex("id"));
                    record.time = cursor.getString(cursor.getColumnIndex("time"));
                    record.repeat = cursor.getString(cursor.getColumnIndex("repeat"));
                    record.isOn = cursor.getString(cursor.getColumnIndex("ison"));
                    remindersList.add(record);
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return remindersList;
    }

    /**
     * @param date query date
     * @return returns list of history records
     */
    public List<HistoryRecord> getHistory(String date) {
        // Returns only rows whose date text equals the argument exactly, each with its id, date
        // and exercise_id.
        Cursor cursor = this.database.rawQuery("SELECT * FROM tbl_history WHERE date=?", new String[]{String.valueOf(date)});
        List<HistoryRecord> historyList = new ArrayList<>();

        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    HistoryRecord record = new HistoryRecord();
                    record.id = cursor.getInt(cursor.getColumnIndex("id"));
                    record.date = cursor.getString(cursor.getColumnIndex("date"));
                    record.exerciseId = cursor.getString(cursor.getColumnIndex("exercise_id"));

                    historyList.add(record);
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return historyList;
    }
}
