/*
 * Posts a reminder notification when an enabled reminder's day and time match the moment this
 * broadcast arrives. All reminders are loaded from DatabaseManager, and the database is closed
 * before any matching starts. The repeat field of each reminder whose isOn is "1" is parsed with
 * Gson into a list of day names. The current short day name and the "hh:mm a" time are compared by
 * exact string equality. Each match builds a notification whose tap intent opens MainActivity,
 * creating the notification channel first on API 26 and above.
 */
package com.ralsavan.fitness.Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.koonat.workout.R;
import com.ralsavan.fitness.ActivityReminder;
import com.ralsavan.fitness.MainActivity;
import com.ralsavan.fitness.database.DatabaseManager;
import com.ralsavan.fitness.model.ReminderRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    DatabaseManager reminderDb;

    List<ReminderRecord> reminders = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A 12-hour clock with an AM/PM marker, to minute precision, in the default locale. A
        // reminder therefore matches only if the receiver runs within the minute its stored time
        // names, and only if that stored string uses the same format.
        final DateFormat dateFormat = new SimpleDateFormat("hh:mm a");

        Log.e("onReceive==", "true");
        reminderDb = DatabaseManager.getInstance(context);
        reminderDb.open();
        // The list is copied into memory and the database closed before the loop, so nothing below
        // touches the database.
        reminders = this.reminderDb.getReminders();
        this.reminderDb.close();

        for (int i = 0; i < reminders.size(); i++) {

            // Only the exact string "1" counts as enabled; "0" or any other value skips the
            // reminder.
            if (reminders.get(i).isOn.equals("1")) {
                Calendar c = Calendar.getInstance();
                // "E" gives the short weekday name in the default locale, for example "Mon" in
                // English. Repeat entries must equal it exactly, including case.
                SimpleDateFormat df = new SimpleDateFormat("E");
                final String formattedDateToday = df.format(c.getTime());

                Gson gson = new Gson();

                // the repeat value holds the reminder's days as a JSON array
                ArrayList days = gson.fromJson(reminders.get(i).repeat, ArrayList.class);
                for (int j = 0; j < days.size(); j++) {
                    Log.e("getDay==", days.get(j) + " current day==" + formattedDateToday);
                    // Taken from the same Calendar c as the weekday, so day and time come from one
                    // instant.
                    final String currentTime = dateFormat.format(c.getTime());
                    Log.e("getTime==", reminders.get(i).time + "currentTime==" + currentTime);
                    if (days.get(j).equals(formattedDateToday)) {
                        if (reminders.get(i).time.equals(currentTime)) {

                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

                            Intent notificationIntent = new Intent(context, MainActivity.class);
                            // choose a channel id that will not be varied
                            String channelId = "channel-01";

                            // choose a channel name that will not be varied
                            String channelName = "Channel Name";
                            // IMPORTANCE_HIGH only exists from API 24, so 0 stays as the value
                            // below that. The value is only used to build a channel on API 26 and
                            // above, where it is always HIGH.
                            int importance = 0;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                importance = NotificationManager.IMPORTANCE_HIGH;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel mChannel = new NotificationChannel(
                                        channelId,
                                        channelName,
                                        importance);
                                // Creating a channel with an id that already exists leaves that
                                // channel unchanged, so repeating this for every match keeps the
                                // original settings.
                                notificationManager.createNotificationChannel(mChannel);
                            }


                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                            // adds the activity you want to open when notification is tapped
                            stackBuilder.addNextIntent(notificationIntent);
                            // FLAG_UPDATE_CURRENT reuses any pending intent with this request code
                            // and refreshes its extras. FLAG_ONE_SHOT lets it fire only once.
                            PendingIntent contentIntent = stackBuilder.getPendingIntent(ActivityReminder.requestCode,
                                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                                    .setSmallIcon(R.mipmap.ic_launcher_round)
                                    .setContentTitle(context.getResources().getString(R.string.app_name))
                                    .setContentText(context.getResources().getString(R.string.notify_des))
                                    .setAutoCancel(true);
                            notificationBuilder.setContentIntent(contentIntent);
                            // Every match uses the same id, ActivityReminder.requestCode. A second
                            // match in the same run replaces the first notification instead of
                            // adding another.
                            notificationManager.notify(ActivityReminder.requestCode, notificationBuilder.build());
                        }
                    }
                }
            }
        }
    }

}
