/*
 * Opens the workout SQLite database through SQLiteAssetHelper, which supplies it from a copy
 * packaged in the app's assets, at version 1.
 */
package com.ralsavan.fitness.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * helper class for sqlite
 **/
public final class DatabaseHelper extends SQLiteAssetHelper {

    private static String DATABASE_NAME = "db_workout.db";
    private static int DATABASE_VERSION = 1;

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
