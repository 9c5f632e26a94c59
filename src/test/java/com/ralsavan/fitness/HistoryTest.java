/*
 * Checks that the calendar screen marks each picked date as done, not done or empty, and that its
 * history list marks which exercises were done that day. setUp stores ten exercise ids for one
 * date and three for the next, then opens the calendar from home. Dates are picked by calling the
 * calendar's own date listener directly, and rows and cards are read from the views.
 */
package com.ralsavan.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import com.koonat.workout.R;
import com.ralsavan.fitness.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    ActivityCalender calendar;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        DatabaseManager manager = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // 10 March holds every id from 1 to 10; 11 March holds only 2, 5 and 9.
        for (int id = 1; id <= 10; id++) {
            TestSupport.insert(manager, "tbl_history", "date", "10/03/2026", "exercise_id", String.valueOf(id));
        }
        for (String id : new String[]{"2", "5", "9"}) {
            TestSupport.insert(manager, "tbl_history", "date", "11/03/2026", "exercise_id", id);
        }
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        calendar = TestSupport.open(ActivityCalender.class, TestSupport.tap(home, R.id.btn_calander));
    }

    @Test
    public void calendarShowsWhetherADateWasDone() {
        // The screen opens on today's date in dd/MM/yyyy form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(R.id.tv_date));

        // The month is zero-based, as in CalendarView, so 2 is March and the label reads
        // 10/03/2026.
        pick(2026, 2, 10);
        assertEquals("10/03/2026", text(R.id.tv_date));
        // The date with all ten ids shows done on the primary colour.
        assertEquals(calendar.getString(R.string.done), text(R.id.tv_done));
        assertEquals(calendar.getResources().getColor(R.color.colorPrimary), cardColor());

        pick(2026, 2, 11);
        // The date with three of ten ids shows not done on the incomplete colour.
        assertEquals(calendar.getString(R.string.not_done), text(R.id.tv_done));
        assertEquals(calendar.getResources().getColor(R.color.incomplete), cardColor());

        // 12 March has no rows, so tapping history starts nothing and shows the no_data toast.
        pick(2026, 2, 12);
        calendar.findViewById(R.id.layout_history).performClick();
        assertNull(shadowOf(calendar).getNextStartedActivity());
        assertEquals(calendar.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListMarksTheDoneExercises() {
        pick(2026, 2, 11);
        calendar.findViewById(R.id.layout_history).performClick();
        Intent intent = shadowOf(calendar).getNextStartedActivity();
        // The picked date travels to the history screen as the "date" extra, in the same format.
        assertEquals("11/03/2026", intent.getStringExtra("date"));

        ActivityHistory history = TestSupport.open(ActivityHistory.class, intent);
        RecyclerView rows = history.findViewById(R.id.rec_history);
        List<String> done = Arrays.asList("2", "5", "9");
        for (int i = 0; i < 10; i++) {
            // Layout is repeated before each lookup so that the row at position i is attached.
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 10000);
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            ImageView mark = row.findViewById(R.id.img_done);
            assertEquals(history.history.get(i).name, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            // Ids 2, 5 and 9 get the green check and all others the red one, compared by the
            // resource each drawable was created from.
            assertEquals(done.contains(history.history.get(i).id) ? R.drawable.ic_check_green : R.drawable.ic_check_red,
                    shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Picks a date as the calendar's own day picker does: through the listener the screen set.
     */
    private void pick(int year, int month, int day) {
        CalendarView view = calendar.findViewById(R.id.calender);
        // The listener the screen set is held on the view's private delegate, so both fields are
        // read by reflection.
        Object delegate = ReflectionHelpers.getField(view, "mDelegate");
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        listener.onSelectedDayChange(view, year, month, day);
    }

    private int cardColor() {
        // The card background is a colour state list, and its default colour is compared.
        return ((CardView) calendar.findViewById(R.id.card_history)).getCardBackgroundColor().getDefaultColor();
    }

    private String text(int id) {
        return ((TextView) calendar.findViewById(id)).getText().toString();
    }
}
