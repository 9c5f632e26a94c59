/*
 * Opens the exercise list from the home tile and checks that each of its ten rows shows the
 * matching exercise name and loads its image. A row click opens a step-through dialog; the test
 * follows its counter, title and description through next, previous and close. Back from the list
 * returns home with CLEAR_TOP.
 */
package com.ralsavan.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.koonat.workout.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExerciseListTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
    }

    @Test
    public void listShowsTenExercisesAndTheDialogSteps() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // The home tile yields an intent, and the list screen is built from it.
        ActivityExercise list = TestSupport.open(ActivityExercise.class, TestSupport.tap(home, R.id.btn_exercise));
        RecyclerView rows = list.findViewById(R.id.rec_level_data);
        for (int i = 0; i < 10; i++) {
            // The list is measured and laid out again before each lookup, because
            // findViewHolderForAdapterPosition only finds rows that are laid out; the tall area
            // keeps all ten attached.
            layoutAllRows(rows);
            assertEquals(10, rows.getChildCount());
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(list.exercises.get(i).name, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            // Each row's picture is awaited before moving on.
            TestSupport.awaitImage(row.findViewById(R.id.img_exercise));
        }

        layoutAllRows(rows);
        // Row index 2 opens the dialog at "3" of "/10", so the counter is one-based.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3", text(dialog, R.id.tv_current));
        assertEquals("/10", text(dialog, R.id.tv_total));
        assertEquals("Squats", text(dialog, R.id.tv_title));
        assertEquals(list.getString(R.string.description_3), text(dialog, R.id.tv_des));
        TestSupport.awaitImage(dialog.findViewById(R.id.img_exercise));
        // Next moves to the fourth exercise and its name.
        dialog.findViewById(R.id.btn_next).performClick();
        assertEquals("4", text(dialog, R.id.tv_current));
        assertEquals(list.getString(R.string.name_4), text(dialog, R.id.tv_title));
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());

        layoutAllRows(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Prev on the first exercise stays at 1, and ten Nexts from 1 stop at 10, so the counter
        // is held between 1 and 10.
        dialog.findViewById(R.id.btn_prev).performClick();
        assertEquals("1", text(dialog, R.id.tv_current));
        for (int i = 0; i < 10; i++) {
            dialog.findViewById(R.id.btn_next).performClick();
        }
        assertEquals("10", text(dialog, R.id.tv_current));
        assertEquals(list.getString(R.string.name_10), text(dialog, R.id.tv_title));

        list.onBackPressed();
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The home screen below comes back and this one closes, so the back stack does not grow.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Gives the list room for every row, as a tall screen would.
     */
    private static void layoutAllRows(RecyclerView rows) {
        // Exact specs of 480 by 10000 pixels force that size whatever the layout asks for.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 10000);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
