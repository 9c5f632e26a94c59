/*
 * Exercises the database manager against a freshly reset database: rows are written through
 * TestSupport.insert, then read back between open and close. Reminders are read, listed and
 * switched on or off by id, and history is filtered by its date string.
 */
package com.ralsavan.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.ralsavan.fitness.database.DatabaseManager;
import com.ralsavan.fitness.model.HistoryRecord;
import com.ralsavan.fitness.model.ReminderRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    DatabaseManager manager;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        // The manager is obtained after the reset, so it works on the empty tables.
        manager = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void remindersAreStoredReadAndSwitched() {
        manager.open();
        // Reads happen between open and close, and a reset database has no reminders.
        assertTrue(manager.getReminders().isEmpty());
        manager.close();

        // Columns and values alternate in the arguments; the row is written while the manager is
        // closed.
        TestSupport.insert(manager, "tbl_reminder", "time", "07:05 PM", "repeat", "[\"Mon\",\"Wed\"]", "ison", "1");
        manager.open();
        List<ReminderRecord> reminders = manager.getReminders();
        assertEquals(1, reminders.size());
        assertEquals("07:05 PM", reminders.get(0).time);
        assertEquals("[\"Mon\",\"Wed\"]", reminders.get(0).repeat);
        // The on/off flag is kept as the string "1" or "0".
        assertEquals("1", reminders.get(0).isOn);

        // The switch uses the id read back from the row and is checked while the manager is still
        // open.
        manager.updateReminderStatus(reminders.get(0).id, "0");
        assertEquals("0", manager.getReminders().get(0).isOn);
        manager.close();
    }

    @Test
    public void historyIsReadForTheGivenDateOnly() {
        // Two rows are dated 01/02/2026 and one is dated 02/02/2026; the last one must be left
        // out.
        TestSupport.insert(manager, "tbl_history", "date", "01/02/2026", "exercise_id", "3");
        TestSupport.insert(manager, "tbl_history", "date", "01/02/2026", "exercise_id", "5");
        TestSupport.insert(manager, "tbl_history", "date", "02/02/2026", "exercise_id", "3");
        manager.open();
        List<HistoryRecord> history = manager.getHistory("01/02/2026");
        manager.close();
        assertEquals(2, history.size());
        for (HistoryRecord record : history) {
            assertEquals("01/02/2026", record.date);
        }
        // The second result is exercise 5, so rows for one date come back in the order they were
        // inserted.
        assertEquals("5", history.get(1).exerciseId);
    }
}
