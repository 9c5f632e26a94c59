/*
 * Drives the reminder screens and the alarm receiver under Robolectric against the app's database.
 * setUp clears the DatabaseManager singleton first, so each test gets a manager bound to its own
 * application. The first test adds a reminder through the time picker and the repeat dialog, then
 * checks the stored row, the list row and the calendar screen, and finally switches the reminder
 * off and deletes it. The second checks that rebinding one row holder leaves both stored rows
 * unchanged. The last two send the broadcast the home screen schedules and check which reminders
 * post a notification.
 */
package com.ralsavan.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.koonat.workout.R;
import com.ralsavan.fitness.Receiver.AlarmReceiver;
import com.ralsavan.fitness.adapter.ReminderAdapter;
import com.ralsavan.fitness.database.DatabaseManager;
import com.ralsavan.fitness.model.ReminderRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    Application app;
    /**
     * Obtained only after the singleton is cleared, so it belongs to this test's application;
     * reminders() and TestSupport.insert open and close it around each use.
     */
    DatabaseManager manager;

    @Before
    public void setUp() throws Exception {
        // Must run before getInstance below, or the manager kept from an earlier test would still
        // hold that test's context.
        TestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        manager = DatabaseManager.getInstance(app);
    }

    @Test
    public void addedReminderIsListedSwitchedOffAndDeleted() {
        // Reaches the reminder screen from the home tile and builds it from the intent the tile
        // started, as a user's tap would.
        Intent started = TestSupport.tap(Robolectric.setupActivity(MainActivity.class), R.id.btn_remind);
        ActivityController<ActivityReminder> controller =
                Robolectric.buildActivity(ActivityReminder.class, started).setup();

        controller.get().findViewById(R.id.btn_add).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:05 in 24-hour form, which is stored and shown below as 07:05 PM.
        picker.updateTime(19, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper deliver the picker's click, after which the repeat dialog is the
        // latest dialog.
        TestSupport.idle(100);
        AlertDialog repeat = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Repeat", shadowOf(repeat).getTitle().toString());
        // Checking Mon and Wed gives a stored JSON array of the short day names, which the row
        // shows joined by commas.
        repeat.findViewById(R.id.cb_mon).performClick();
        repeat.findViewById(R.id.cb_wed).performClick();
        repeat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);

        List<ReminderRecord> stored = reminders();
        assertEquals(1, stored.size());
        assertEquals("07:05 PM", stored.get(0).time);
        assertEquals("[\"Mon\",\"Wed\"]", stored.get(0).repeat);
        // Measured and laid out first, since a RecyclerView has no child rows before a layout
        // pass.
        View row = firstRow(controller.get());
        assertEquals("Mon,Wed", ((TextView) row.findViewById(R.id.tv_days)).getText().toString());
        assertEquals("07:05 PM", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        Switch on = row.findViewById(R.id.switch_ison);
        assertTrue(on.isChecked());

        // The calendar screen reads the same table, so it shows the new reminder's time.
        ActivityCalender calendar = Robolectric.setupActivity(ActivityCalender.class);
        assertEquals("07:05 PM", ((TextView) calendar.findViewById(R.id.tv_reminder)).getText().toString());

        // The switch writes ison as the string "0" without any idling of the looper.
        on.performClick();
        assertEquals("0", reminders().get(0).isOn);

        // The delete must empty both the table and the adapter's list.
        firstRow(controller.get()).findViewById(R.id.img_delete).performClick();
        TestSupport.idle(100);
        assertTrue(reminders().isEmpty());
        assertEquals(0, ((RecyclerView) controller.get().findViewById(R.id.rec_remind)).getAdapter().getItemCount());
    }

    @Test
    public void aRecycledRowLeavesTheReminderItShowedBeforeAsItWas() {
        // One row on and one off, so binding the off row into a holder that showed the on row
        // would reveal any state written back.
        TestSupport.insert(manager, "tbl_reminder", "time", "07:05 PM", "repeat", "[\"Mon\"]", "ison", "1");
        TestSupport.insert(manager, "tbl_reminder", "time", "08:00 AM", "repeat", "[\"Tue\"]", "ison", "0");
        Intent started = TestSupport.tap(Robolectric.setupActivity(MainActivity.class), R.id.btn_remind);
        RecyclerView list = TestSupport.open(ActivityReminder.class, started).findViewById(R.id.rec_remind);
        ReminderAdapter adapter = (ReminderAdapter) list.getAdapter();
        // Built and bound by hand so that one holder serves both reminders, which a laid-out list
        // would give separate rows.
        ReminderAdapter.ReminderViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1); // the list reuses the row for the reminder that is off
        assertEquals("1", reminders().get(0).isOn);
        assertEquals("0", reminders().get(1).isOn);
    }

    @Test
    public void scheduledBroadcastNotifiesForReminderDueNow() {
        // Starting the home screen schedules the repeating alarm; the test later sends that
        // alarm's intent itself rather than waiting for it.
        Robolectric.setupActivity(MainActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(60 * 1000, alarm.interval); // once a minute: the receiver matches the minute
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());

        // The row's time and weekday come from the clock the receiver reads, so the reminder is
        // due now.
        Calendar now = waitForFreshMinute();
        TestSupport.insert(manager, "tbl_reminder", "time", time(now), "repeat", "[\"" + day(now) + "\"]", "ison", "1");
        app.sendBroadcast(broadcast);
        TestSupport.idle(100);

        List<Notification> posted = notifications().getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notify_des), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(notification.contentIntent).isActivity());
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent may carry a stack of intents; the last one is the screen that opens.
        assertEquals(MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }

    @Test
    public void broadcastSkipsRemindersThatAreOffOnAnotherDayOrAnotherMinute() {
        // Each row fails exactly one condition: it is off, it repeats on tomorrow's weekday, or it
        // is due thirty minutes earlier, so none may notify.
        Calendar now = waitForFreshMinute();
        Calendar otherDay = (Calendar) now.clone();
        otherDay.add(Calendar.DAY_OF_MONTH, 1);
        Calendar otherMinute = (Calendar) now.clone();
        otherMinute.add(Calendar.MINUTE, -30);
        TestSupport.insert(manager, "tbl_reminder", "time", time(now), "repeat", "[\"" + day(now) + "\"]", "ison", "0");
        TestSupport.insert(manager, "tbl_reminder", "time", time(now), "repeat", "[\"" + day(otherDay) + "\"]", "ison", "1");
        TestSupport.insert(manager, "tbl_reminder", "time", time(otherMinute), "repeat", "[\"" + day(now) + "\"]", "ison", "1");

        // onReceive is called directly, without sending a broadcast or idling the looper
        // afterwards.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));

        assertEquals(0, notifications().size());
    }

    private List<ReminderRecord> reminders() {
        manager.open();
        List<ReminderRecord> list = manager.getReminders();
        manager.close();
        return list;
    }

    /**
     * 480 by 800 pixels is enough room for the first row to be created.
     */
    private static View firstRow(ActivityReminder activity) {
        RecyclerView list = activity.findViewById(R.id.rec_remind);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The receiver reads the real clock; start well inside a minute so it sees the same one. */
    private static Calendar waitForFreshMinute() {
        // For example, at second 55 it sleeps 6 s and resumes at second 1 of the next minute;
        // below second 50 it returns at once.
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.SECOND) >= 50) {
            try {
                Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            now = Calendar.getInstance();
        }
        return now;
    }

    private static String time(Calendar c) {
        // The 12-hour form the table holds, so 19:05 becomes 07:05 PM; the default locale supplies
        // the AM/PM text.
        return new SimpleDateFormat("hh:mm a").format(c.getTime());
    }

    private static String day(Calendar c) {
        // The short weekday name, such as Mon, in the same form as the repeat arrays.
        return new SimpleDateFormat("E").format(c.getTime());
    }
}
