/*
 * Home screen with six tile buttons. Each tap plays one shared blink animation, and when the blink
 * ends the tapped tile opens its screen or, for feedback, an email chooser. On creation the screen
 * also schedules a repeating one-minute wake-up broadcast to AlarmReceiver and enables that
 * receiver component. The static loadExercises builds a fixed list of ten exercises from string
 * resources and needs no instance of this class. A back press asks for confirmation before
 * closing.
 */
package com.ralsavan.fitness;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.koonat.workout.R;
import com.ralsavan.fitness.Receiver.AlarmReceiver;
import com.ralsavan.fitness.model.Exercise;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {


    /**
     * One Animation instance is shared by all six tiles. Its listener is replaced on every tap, so
     * the last tapped tile decides which screen opens when the blink ends.
     */
    Animation blinkAnimation;
    LinearLayout btnStart, btnExercise, btnCalendar, btnSetting, btnRemind, btnFeedback;

    /**
     * Builds a new list on each call with ten Exercise objects, ids "1" to "10" in list order.
     * Each field is read from the string resource whose suffix matches the id. Only the Activity's
     * resources are used, so any Activity can serve as the source. The local variable names do not
     * follow the ids (exercise7 holds id 6), so go by the id and the resource suffix when editing.
     */
    public static List<Exercise> loadExercises(Activity activity) {
        List<Exercise> exerciseList = new ArrayList<>();
        Exercise exercise = new Exercise();
        exercise.description = activity.getResources().getString(R.string.description_1);
        exercise.difficulty = activity.getResources().getString(R.string.difficulty_1);
        exercise.easy = activity.getResources().getString(R.string.easy_1);
        exercise.id = "1";
        exercise.imageUrl = activity.getResources().getString(R.string.image_1);
        exercise.medium = activity.getResources().getString(R.string.medium_1);
        exercise.name = activity.getResources().getString(R.string.name_1);
        exerciseList.add(exercise);

        Exercise exercise1 = new Exercise();
        exercise1.description = activity.getResources().getString(R.string.description_2);
        exercise1.difficulty = activity.getResources().getString(R.string.difficulty_2);
        exercise1.easy = activity.getResources().getString(R.string.easy_2);
        exercise1.id = "2";
        exercise1.imageUrl = activity.getResources().getString(R.string.image_2);
        exercise1.medium = activity.getResources().getString(R.string.medium_2);
        exercise1.name = activity.getResources().getString(R.string.name_2);
        exerciseList.add(exercise1);

        Exercise exercise2 = new Exercise();
        exercise2.description = activity.getResources().getString(R.string.description_3);
        exercise2.difficulty = activity.getResources().getString(R.string.difficulty_3);
        exercise2.easy = activity.getResources().getString(R.string.easy_3);
        exercise2.id = "3";
        exercise2.imageUrl = activity.getResources().getString(R.string.image_3);
        exercise2.medium = activity.getResources().getString(R.string.medium_3);
        exercise2.name = activity.getResources().getString(R.string.name_3);
        exerciseList.add(exercise2);

        Exercise exercise3 = new Exercise();
        exercise3.description = activity.getResources().getString(R.string.description_4);
        exercise3.difficulty = activity.getResources().getString(R.string.difficulty_4);
        exercise3.easy = activity.getResources().getString(R.string.easy_4);
        exercise3.id = "4";
        exercise3.imageUrl = activity.getResources().getString(R.string.image_4);
        exercise3.medium = activity.getResources().getString(R.string.medium_4);
        exercise3.name = activity.getResources().getString(R.string.name_4);
        exerciseList.add(exercise3);

        Exercise exercise4 = new Exercise();
        exercise4.description = activity.getResources().getString(R.string.description_5);
        exercise4.difficulty = activity.getResources().getString(R.string.difficulty_5);
        exercise4.easy = activity.getResources().getString(R.string.easy_5);
        exercise4.id = "5";
        exercise4.imageUrl = activity.getResources().getString(R.string.image_5);
        exercise4.medium = activity.getResources().getString(R.string.medium_5);
        exercise4.name = activity.getResources().getString(R.string.name_5);
        exerciseList.add(exercise4);

        Exercise exercise7 = new Exercise();
        exercise7.description = activity.getResources().getString(R.string.description_6);
        exercise7.difficulty = activity.getResources().getString(R.string.difficulty_6);
        exercise7.easy = activity.getResources().getString(R.string.easy_6);
        exercise7.id = "6";
        exercise7.imageUrl = activity.getResources().getString(R.string.image_6);
        exercise7.medium = activity.getResources().getString(R.string.medium_6);
        exercise7.name = activity.getResources().getString(R.string.name_6);
        exerciseList.add(exercise7);

        Exercise exercise5 = new Exercise();
        exercise5.description = activity.getResources().getString(R.string.description_7);
        exercise5.difficulty = activity.getResources().getString(R.string.difficulty_7);
        exercise5.easy = activity.getResources().getString(R.string.easy_7);
        exercise5.id = "7";
        exercise5.imageUrl = activity.getResources().getString(R.string.image_7);
        exercise5.medium = activity.getResources().getString(R.string.medium_7);
        exercise5.name = activity.getResources().getString(R.string.name_7);
        exerciseList.add(exercise5);

        Exercise exercise6 = new Exercise();
        exercise6.description = activity.getResources().getString(R.string.description_8);
        exercise6.difficulty = activity.getResources().getString(R.string.difficulty_8);
        exercise6.easy = activity.getResources().getString(R.string.easy_8);
        exercise6.id = "8";
        exercise6.imageUrl = activity.getResources().getString(R.string.image_8);
        exercise6.medium = activity.getResources().getString(R.string.medium_8);
        exercise6.name = activity.getResources().getString(R.string.name_8);
        exerciseList.add(exercise6);

        Exercise exercise8 = new Exercise();
        exercise8.description = activity.getResources().getString(R.string.description_9);
        exercise8.difficulty = activity.getResources().getString(R.string.difficulty_9);
        exercise8.easy = activity.getResources().getString(R.string.easy_9);
        exercise8.id = "9";
        exercise8.imageUrl = activity.getResources().getString(R.string.image_9);
        exercise8.medium = activity.getResources().getString(R.string.medium_9);
        exercise8.name = activity.getResources().getString(R.string.name_9);
        exerciseList.add(exercise8);

        Exercise exercise9 = new Exercise();
        exercise9.description = activity.getResources().getString(R.string.description_10);
        exercise9.difficulty = activity.getResources().getString(R.string.difficulty_10);
        exercise9.easy = activity.getResources().getString(R.string.easy_10);
        exercise9.id = "10";
        exercise9.imageUrl = activity.getResources().getString(R.string.image_10);
        exercise9.medium = activity.getResources().getString(R.string.medium_10);
        exercise9.name = activity.getResources().getString(R.string.name_10);
        exerciseList.add(exercise9);
        // A position in the returned list equals the id minus one; for example, index 5 holds the
        // exercise with id "6" and the name_6 text.
        return exerciseList;
    }


    /**
     * Starts the given Activity class with an explicit intent built on the application context.
     * The intent is launched from this Activity, so the new screen joins the current task and
     * needs no new-task flag.
     */
    public final void openActivity(Class activityName) {
        Intent intent = new Intent(getApplicationContext(), activityName);
        startActivity(intent);
    }




    /**
     * The version check guards finishAffinity, which exists from API 16 on. super.onBackPressed is
     * never called, so back closes the app only through the dialog's Yes button.
     */
    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= 16)
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage("Are you sure you want to close ?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // finishAffinity finishes this activity and those below it in the task
                            // with the same affinity; if it throws, only this activity is
                            // finished. The No button has a null listener, so it just dismisses
                            // the dialog.
                            try {
                                finishAffinity();
                            } catch (Exception e) {
                                e.printStackTrace();
                                finish();
                            }

                        }
                    }).setNegativeButton("No", null).show();

    }

    /**
     * Order matters here: the layout must be set before the findViewById calls, and blinkAnimation
     * must be loaded before any tile click can start it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time onCreate
        // runs. AlarmManager therefore replaces the earlier alarm instead of adding another each
        // time the screen is created.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Repeat interval in milliseconds, passed to setRepeating: one minute, as the receiver
        // posts for the reminders whose time is the current minute.
        long time = 60 * 1000;
        Log.e("time==,", "" + time);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP with the current wall-clock time as the trigger fires the first broadcast at
        // once and wakes the device for each later one, every 60000 ms. From API 19 on, repeating
        // alarms are inexact, so delivery can drift from the minute boundary.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), time, pendingIntent);

        PackageManager pm = MainActivity.this.getPackageManager();
        ComponentName compName = new ComponentName(MainActivity.this, AlarmReceiver.class);
        // Marks AlarmReceiver enabled at runtime, overriding its manifest state, so its broadcasts
        // are delivered. DONT_KILL_APP keeps the running process alive during the change.
        pm.setComponentEnabledSetting(
                compName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        // All six lookups are cast to LinearLayout, so home_activity must declare these ids on
        // LinearLayout views, or the casts throw ClassCastException.
        btnStart = (LinearLayout) findViewById(R.id.btn_start);

        btnExercise = (LinearLayout) findViewById(R.id.btn_exercise);

        btnCalendar = (LinearLayout) findViewById(R.id.btn_calander);

        btnSetting = (LinearLayout) findViewById(R.id.btn_setting);

        btnRemind = (LinearLayout) findViewById(R.id.btn_remind);

        btnFeedback = (LinearLayout) findViewById(R.id.btn_feedback);

        // Each tile starts the shared blink and then binds the listener to the tapped view. The
        // listener is installed right after startAnimation, before the animation can end, so
        // onAnimationEnd sees this view.
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSetting.startAnimation(blinkAnimation);
                setAnimationListeners(v);
            }
        });

        btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCalendar.startAnimation(blinkAnimation);
                setAnimationListeners(v);
            }
        });

        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnExercise.startAnimation(blinkAnimation);
                setAnimationListeners(v);
            }
        });

        btnRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnRemind.startAnimation(blinkAnimation);
                setAnimationListeners(v);
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnStart.startAnimation(blinkAnimation);
                setAnimationListeners(v);
            }
        });
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFeedback.startAnimation(blinkAnimation);
                setAnimationListeners(v);
            }
        });
    }


    /**
     * Replaces the shared animation's single listener with one that captures the given view. When
     * the blink ends, the listener switches on that view's id to pick the destination. Because
     * there is only one listener slot, a tap on a second tile before the first blink ends
     * redirects the result to the second tile.
     */
    public void setAnimationListeners(final View view) {
        blinkAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An id that matches no case opens nothing.
                switch (view.getId()) {
                    case R.id.btn_calander:
                        openActivity(ActivityCalender.class);
                        break;

                    case R.id.btn_exercise:
                        openActivity(ActivityExercise.class);
                        break;

                    case R.id.btn_setting:
                        openActivity(ActivitySetting.class);
                        break;

                    case R.id.btn_remind:
                        openActivity(ActivityReminder.class);
                        break;
                    case R.id.btn_start:
                        openActivity(ActivityExerciseDetail.class);
                        break;
                    case R.id.btn_feedback:
                        try {
                            // Reads this app's versionName for the email body. If getPackageInfo
                            // throws NameNotFoundException, the stack trace is printed and no
                            // email is started.
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            String appVersion = packageInfo.versionName;
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            // The message/rfc822 type steers the chooser toward email apps, and
                            // the recipient comes from a string resource. The body starts with
                            // blank lines, then a separator and device and app details, so the
                            // user writes above the diagnostics.
                            emailIntent.setType("message/rfc822");
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.mail_feedback_email)});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Sample Apps Daily Workout ");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n----------------------------------\n"
                                    + " Device OS: Android \n Device OS version: " +
                                    Build.VERSION.RELEASE + "\n App Version: " + appVersion
                                    + "\n Device Brand: " + Build.BRAND +
                                    "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: "
                                    + Build.MANUFACTURER +
                                    "\nPackage name :" + getApplicationContext().getPackageName());
                            // If starting the chooser throws ActivityNotFoundException, a short
                            // toast is shown instead of opening any app.
                            try {
                                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(MainActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


}
