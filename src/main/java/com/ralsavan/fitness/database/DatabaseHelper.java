package com.ralsavan.fitness.database;

import android.content.Context;

import com.b.a.a_2;

/**
 * helper class for sqlite
 **/
public final class DatabaseHelper extends a_2 {

    /**
     * Sqlite file name and version given to the base helper; a different name opens a different
     * file.
     */
    private static String DATABASE_NAME = "db_workout.db";
    private static int DATABASE_VERSION = 1;

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION, (byte) 0);
    }
}
