package com.ralsavan.fitness;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ImageView;

import com.ralsavan.fitness.database.DatabaseManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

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

    /**
     * Taps a home tile, lets its blink end and returns the intent it started (null when none).
     */
    static Intent tap(MainActivity home, int tileId) {
        home.findViewById(tileId).performClick();
        idle(1000);
        return shadowOf(home).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Glide decodes on its own threads: idles the main looper until the view has its image.
     */
    static void awaitImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        org.junit.Assert.assertNotNull(view.getDrawable());
    }
}
