package com.ralsavan.fitness;

import android.content.ContentValues;

import com.ralsavan.fitness.database.DatabaseManager;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Shared steps for the tests: a fresh DatabaseManager per test (it is a process-wide singleton that
 * would keep an earlier test's context) and rows written straight into the shipped database.
 */
final class TestSupport {
    private TestSupport() {
    }

    static void resetDatabase() throws Exception {
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void insert(DatabaseManager manager, String table, String... columnsAndValues) {
        manager.open();
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        manager.database.insert(table, null, values);
        manager.close();
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
