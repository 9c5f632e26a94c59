/*
 * Runs a guided workout: it shuffles the loaded exercises, counts down a ready period for the
 * first one, then steps through them with a rest countdown before each following exercise. Three
 * CountDownTimers (ready, rest, pause) and a repeating Handler tick share the running flags and
 * the elapsed and remaining counts. onPause and stopTimers cancel the timers, and onResume reads
 * those fields to restart a ready or rest countdown where it stopped. The done button stores the
 * exercise in the history table once per date, then nextExercise either shows the rest view or,
 * after the last exercise, ends the workout. finishWorkout opens the result screen with the
 * accumulated time and posts a notification. Speech and sound clips go through speak and
 * playSound, each gated by a stored flag that showSoundOptionsDialog edits.
 */
package com.ralsavan.fitness;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.koonat.workout.R;
import com.ralsavan.fitness.database.DatabaseManager;
import com.ralsavan.fitness.database.IdRange;
import com.ralsavan.fitness.model.Exercise;
import com.ralsavan.fitness.model.HistoryRecord;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ActivityExerciseDetail extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Static, so the value outlives this activity. The ready countdown's end, run out or skipped,
     * resets it, and finishWorkout passes it to the result screen.
     */
    public static long activityTime = 0L;
    /**
     * Created on each onResume when ads are enabled; its shouldShowAd result decides whether an
     * interstitial is loaded.
     */
    InterstitialAdManager adManager;
    RelativeLayout readyCountLayout;
    LinearLayout mainLayout, dialogLayout, skipDialogLayout, bottomExerciseLayout, readyLayout, skipLayout, readyImageLayout,
            progressLayout, horizontalProgressLayout;
    /**
     * True from onPause until onResume; while it is set, reaching the last exercise does not end
     * the workout.
     */
    boolean paused;
    /**
     * exerciseIndex is the position in the shuffled list of the exercise now shown or announced.
     * restElapsed counts rest ticks and drives both the rest progress bar and the resume length.
     * secondsLeft is rewritten on every pause-timer tick and becomes the length of the next play
     * countdown.
     */
    int readySeconds = 0, restSeconds = 0, restElapsed = 0, pauseElapsed = 0, exerciseIndex = 0, exerciseSeconds = 0, secondsLeft = 0,
            restSecondsLeft = 0, readyResumeOffset = 0;
    /**
     * Set on each tick of the matching timer and cleared when it finishes or is skipped; onResume
     * restarts the ready or rest countdown only while its flag is still set, and stopTimers
     * cancels the pause timer only when pauseRunning is set.
     */
    boolean readyRunning = false, restRunning = false, pauseRunning = false;
    Animation slideUpAnimation, slideDownAnimation;
    /**
     * Created in onResume, so stopTimers and onPause depend on onResume having run before them.
     */
    Handler timerHandler;
    TextToSpeech tts = null;
    /**
     * Replaced by playSound and onResume and released by stopTimers, so each owner creates a fresh
     * one before use.
     */
    MediaPlayer mediaPlayer;
    /**
     * A CountDownTimer can't be restarted with a new length, so every start builds a new instance
     * in these fields.
     */
    CountDownTimer readyCountdownTimer, restTimer, pauseTimer;
    SegmentedProgressBar segmentProgress;
    TextView readySkipButton, takeRestText, horizontalExerciseName, exerciseName, readyExerciseName, dialogDescription, dialogTitle, readyTimerText, typeText,
            skipName, skipTimeText, horizontalProgressText, readyCountDownText, skipTimer;
    ProgressBar horizontalProgressBar, restProgressBar;
    ImageView backButton, detailButton, speakButton, readyImage, dialogCloseButton, skipImage, dialogImage, playButton,
            pauseHorizontalImage, skipHorizontalImage, exerciseImage, doneButton, nextButton;
    /**
     * Filled in onCreate with every loaded exercise in shuffled order; segment count and the
     * last-exercise check both use its size.
     */
    List<Exercise> exercises;
    /**
     * today holds the dd/MM/yyyy date used as the history key, and startTime holds the clock time
     * the screen was created.
     */
    String startTime, level, today;

    /**
     * Null until onResume loads one; onPause clears it again.
     */
    InterstitialAd interstitialAd;

    SharedPreferences preferences;
    DatabaseManager database;
    Format dateFormat;
    Calendar calendar;
    AdView adView;

    /**
     * Pads to two digits for the ready timer, so 7 gives "07" and 12 gives "12".
     */
    @SuppressLint("DefaultLocale")
    public static String formatTwoDigits(int n) {
        if (n >= 10) return Integer.toString(n);
        return String.format("0%s", Integer.toString(n));
    }

    /**
     * Treats l as a duration in milliseconds. The GMT zone keeps the local offset out of the
     * epoch-based Date, so 75000 gives "01:15". The mm field is the minute within the hour, so
     * 3675000 (61:15) also prints "01:15".
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long l) {

        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(new Date(l));
    }

    /**
     * Static so any Activity can open it. Both switches start from the stored flags (default
     * true); OK writes both back, and Cancel discards the changes. The flag under keyIsMute gates
     * speak, and the one under keyIsSound gates playSound.
     */
    public static void showSoundOptionsDialog(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builderSingle.setTitle(activity.getResources().getString(R.string.sound_opt));

        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.dialog_sound_option, null);
        builderSingle.setView(view);

        final Switch mute = (Switch) view.findViewById(R.id.switch_mute);
        final Switch tts = (Switch) view.findViewById(R.id.switch_tts);

        mute.setChecked(preferences.getBoolean(AppConstants.keyIsMute, true));
        tts.setChecked(preferences.getBoolean(AppConstants.keyIsSound, true));

        builderSingle.setPositiveButton(activity.getResources().getString(R.string.ok), (dialog, which) -> {
            SharedPreferences.Editor editor = activity.getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE).edit();
            editor.putBoolean(AppConstants.keyIsMute, mute.isChecked());
            editor.putBoolean(AppConstants.keyIsSound, tts.isChecked());
            editor.apply();
            dialog.dismiss();
        });

        builderSingle.setNegativeButton(activity.getResources().getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss());
        builderSingle.create().show();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_detail);

        exercises = new ArrayList<>();
        // Initialisation is asynchronous, and the engine reports back through onInit on this
        // activity.
        tts = new TextToSpeech(this.getApplicationContext(), this);
        mediaPlayer = new MediaPlayer();
        preferences = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
        database = DatabaseManager.getInstance(getApplicationContext());

        List<Exercise> allExercises = MainActivity.loadExercises(this);

        IdRange idRange = new IdRange(allExercises.size() - 1);

        // Draw the exercises in random order, each index only once
        for (int i = 0; i < allExercises.size(); i++) {
            int pickedId;
            if (idRange.size <= 0) {
                pickedId = -1;
            } else {
                // Math.random is in [0,1), so position falls in 0..size-1. For example, with size
                // 4 and 0.6, position is 2. values[2] is picked, the last live value moves into
                // slot 2, and the pick goes to slot 3. The size then drops to 3, so that value
                // can't be drawn again.
                int position = (int) (idRange.size * Math.random());
                pickedId = idRange.values[position];
                idRange.values[position] = idRange.values[idRange.size - 1];
                idRange.values[--idRange.size] = pickedId;
            }
            exercises.add(allExercises.get(pickedId));
        }

        // The date string becomes the key for the history lookup and insert in the done handler.
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        today = dateFormat.format(calendar.getTime());

        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        readyLayout = findViewById(R.id.layout_ready);
        readyImageLayout = findViewById(R.id.layout_ready_img);
        skipLayout = findViewById(R.id.layout_skip);
        progressLayout = findViewById(R.id.layout_progress);
        mainLayout = findViewById(R.id.layout_main);
        dialogLayout = findViewById(R.id.layout_dialog);
        skipDialogLayout = findViewById(R.id.layout_skip_dialog);
        horizontalProgressLayout = findViewById(R.id.layout_horizontal_progress);
        readyTimerText = findViewById(R.id.tv_ready_timer);
        readyCountDownText = findViewById(R.id.tv_ready_count_down);
        readyCountLayout = findViewById(R.id.layout_tv_count);
        readyExerciseName = findViewById(R.id.tv_ready_exercise);
        takeRestText = findViewById(R.id.tv_take_rest);
        skipName = findViewById(R.id.tv_skip_name);
        dialogTitle = findViewById(R.id.tv_dialog_title);
        dialogDescription = findViewById(R.id.tv_dialog_des);
        skipTimeText = findViewById(R.id.tv_skip_time);
        horizontalProgressText = findViewById(R.id.tv_horizontal_progress);
        horizontalExerciseName = findViewById(R.id.tv_horizontal_exercise_name);
        readyImage = findViewById(R.id.img_ready);
        dialogImage = findViewById(R.id.img_dialog_main);
        pauseHorizontalImage = findViewById(R.id.img_pause_horizontal);
        skipHorizontalImage = findViewById(R.id.img_skip_horizontal);
        backButton = findViewById(R.id.btn_back);
        detailButton = findViewById(R.id.btn_detail);
        speakButton = findViewById(R.id.btn_speak);
        dialogCloseButton = findViewById(R.id.btn_dialog_close);
        exerciseImage = findViewById(R.id.img_exercise);
        playButton = findViewById(R.id.btn_play);
        skipImage = findViewById(R.id.img_skip);
        typeText = findViewById(R.id.tv_type);
        readySkipButton = findViewById(R.id.btn_ready_skip);
        skipTimer = findViewById(R.id.skip_timer);
        restProgressBar = findViewById(R.id.progressBar);
        horizontalProgressBar = findViewById(R.id.horizontal_progress);
        segmentProgress = findViewById(R.id.segment_progress);
        bottomExerciseLayout = findViewById(R.id.layout_bottom_exercise);
        exerciseName = findViewById(R.id.tv_exercise);
        readyExerciseName = findViewById(R.id.tv_ready_exercise);
        doneButton = findViewById(R.id.btn_done);
        nextButton = findViewById(R.id.btn_next);
        adView = findViewById(R.id.ad_view);

        // The banner is requested only when the ADS_VISIBILITY resource reads exactly "YES"; the
        // interstitial in onResume follows the same switch.
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // One segment per exercise; segments are marked complete as nextExercise or the pause
        // timer moves past each one.
        segmentProgress.setSegmentCount(exercises.size());
        segmentProgress.setFillColor(getApplicationContext().getResources().getColor(R.color.yellow));

        // Skipping the ready period shows index 0, since exerciseIndex has not moved yet.
        readySkipButton.setOnClickListener(v -> {
            endReadyCountdown();
            showExercise(exerciseIndex);
        });

        backButton.setOnClickListener(v -> onBackPressed());

        // Plays the done clip, then opens the database for this lookup and insert only. A (date,
        // exercise_id) row is inserted only if the day's history has no row for this exercise, so
        // marking it done twice on the same day leaves one row. The database is closed before
        // moving on.
        doneButton.setOnClickListener(v -> {
            playSound(1);
            database.open();
            final String date = today;
            String id = exercises.get(exerciseIndex).id;
            Log.e("is==", String.valueOf(id));
            List<HistoryRecord> historyList = database.getHistory(date);
            boolean isExists = false;
            for (int i = 0; i < historyList.size(); i++) {
                if (date.equals(historyList.get(i).date) && id.equals(historyList.get(i).exerciseId)) {
                    isExists = true;
                    break;
                }
            }

            if (!isExists) {
                ContentValues cv = new ContentValues();
                cv.put("date", date);
                cv.put("exercise_id", id);
                database.database.insert("tbl_history", null, cv);
            }
            database.close();
            nextExercise();
        });

        dialogCloseButton.setOnClickListener(v -> {
            dialogLayout.startAnimation(slideDownAnimation);
            dialogLayout.setVisibility(View.GONE);
        });

        nextButton.setOnClickListener(v -> nextExercise());

        skipTimer.setOnClickListener(v -> {
            // Cleared as well, so onResume does not start the skipped rest again.
            restTimer.cancel();
            restRunning = false;
            playSound(2);
            Log.e("mp2==", "" + mediaPlayer.isPlaying());
            // exerciseIndex was already advanced by nextExercise before the rest began, so this
            // shows the upcoming exercise.
            showExercise(exerciseIndex);
        });

        // Resumes an exercise from the paused view. It counts down secondsLeft seconds and moves
        // the horizontal bar one step per tick. When the count ends, the segment is marked done
        // and the workout moves on.
        playButton.setOnClickListener((View v) -> {
            skipLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            Log.e("pauseLength===", "" + secondsLeft);
            final int pauseLength = secondsLeft;
            pauseTimer = new CountDownTimer(pauseLength * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String time = formatTime(millisUntilFinished);
                    horizontalProgressText.setText(time + "/" + formatTime(exerciseSeconds * 1000));
                    pauseElapsed++;
                    Log.e("progress==", "" + pauseLength);
                    horizontalProgressBar.setProgress(horizontalProgressBar.getProgress() + 1);

                    // Kept current so that if stopTimers pauses again, the next play continues
                    // from the remaining seconds.
                    secondsLeft = (int) (millisUntilFinished / 1000);

                    // Speaks the last three seconds aloud; QUEUE_FLUSH in speak drops any earlier
                    // number still waiting.
                    if (secondsLeft <= 3) {
                        speak(String.valueOf(secondsLeft), false);
                    }
                    pauseRunning = true;
                    restRunning = false;
                }

                @Override
                public void onFinish() {
                    segmentProgress.setCompletedSegments(exerciseIndex + 1);
                    horizontalProgressBar.setProgress(exerciseSeconds);
                    nextExercise();
                    pauseTimer.cancel();
                    pauseRunning = false;
                }
            }.start();
        });

        detailButton.setOnClickListener(v -> showExerciseDetailDialog());

        speakButton.setOnClickListener(v -> showSoundOptionsDialog(ActivityExerciseDetail.this));

        skipDialogLayout.setOnClickListener(v -> showExerciseDetailDialog());

        // Clock time such as "7:05 PM" when the screen was created.
        startTime = new SimpleDateFormat("h:mm a").format(new Date());
        Log.e("time1==", "" + startTime);

        // Length of the ready period in seconds, 15 unless a value was stored.
        readySeconds = preferences.getInt(AppConstants.keyCountDownTime, 15);

        // The ready view previews the first shuffled exercise, since exerciseIndex starts at 0.
        com.bumptech.glide.Glide.with(getApplicationContext())
                .asGif()
                .load(AppConstants.gifBaseUrl + exercises.get(0).imageUrl + AppConstants.gifExtension)
                .into(readyImage);
        speak(getResources().getString(R.string.readytogo) + exercises.get(0).name, false);
        readyExerciseName.setText(exercises.get(0).name);

        startReadyCountdown(readySeconds);
    }

    /**
     * With isPaused true it shows the play button, which is how stopTimers leaves an interrupted
     * exercise. With false it starts a rest before the exercise at exerciseIndex. It reads the
     * stored rest time (default 30), resets restElapsed and sets the bar maximum so each tick
     * fills one step. The label reads, for example, "3/10 Squats".
     */
    private void updateRestView(boolean isPaused) {
        mainLayout.setVisibility(View.GONE);
        skipLayout.setVisibility(View.VISIBLE);
        if (isPaused) {
            progressLayout.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            takeRestText.setVisibility(View.GONE);
        } else {
            // Both announcements are delayed and queued, so "take to rest" is heard before "Next
            // ...".
            speak("take to rest", true);

            playButton.setVisibility(View.GONE);
            takeRestText.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            restSeconds = preferences.getInt(AppConstants.keyRestTime, 30);
            Log.e("restTime==", "" + restSeconds);
            restElapsed = 0;
            restProgressBar.setMax(restSeconds);
            startRestCountdown(restSeconds);
            speak("Next " + exercises.get(exerciseIndex).name, true);

            skipName.setText((exerciseIndex + 1) + "/" + exercises.size() + " " + exercises.get(exerciseIndex).name);

            com.bumptech.glide.Glide.with(getApplicationContext())
                    .load(AppConstants.gifBaseUrl + exercises.get(exerciseIndex).imageUrl + AppConstants.gifExtension)
                    .into(skipImage);
        }
    }

    /**
     * Each tick updates the timer text. For 75000 ms, minutes is 1 and seconds is 75 - 60 = 15,
     * giving "01:15". countSeconds truncates, so 2999 ms counts as 2 for the spoken overlay, which
     * appears once three or fewer seconds remain.
     */
    private void startReadyCountdown(int seconds) {
        readyCountdownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millis) {
                Log.e("time==", String.valueOf(millis));
                // The seconds left, so a pause and resume goes on from here. A tick comes a little
                // after its second, so 9998 ms counts as 10.
                readyResumeOffset = Math.round(millis / 1000f);
                readyRunning = true;
                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millis);
                int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes));
                String formattedMinutes = formatTwoDigits(minutes), formattedSeconds = formatTwoDigits(seconds);

                readyTimerText.setText(formattedMinutes + ":" + formattedSeconds);

                long countSeconds = millis / 1000;
                if (countSeconds <= 3) {
                    final String countDownText = String.valueOf(countSeconds);
                    speak(countDownText, false);
                    readyCountLayout.setVisibility(View.VISIBLE);
                    readyCountDownText.setText(countDownText);
                }
            }

            @Override
            public void onFinish() {
                Log.e("inFinish==", "true");
                // Cleared so a resume after the countdown ended does not start it again.
                readyResumeOffset = 0;
                readyRunning = false;
                endReadyCountdown();
                showExercise(exerciseIndex);
            }
        };
        readyCountdownTimer.start();
    }

    /**
     * Cancels any earlier rest timer first, so the restart from onResume never leaves two running.
     * restElapsed is not reset here, so a resumed rest keeps filling the bar from where it
     * stopped, against the full-length maximum.
     */
    private void startRestCountdown(int seconds) {
        if (restTimer != null) {
            restTimer.cancel();
        }
        restTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millis) {
                restElapsed++;
                int sec = (int) (millis / 1000);
                Log.e("skip1==", String.valueOf(sec));
                Log.e("skip==", String.valueOf(sec));
                Log.e("mp1==", "" + mediaPlayer.isPlaying());
                skipTimeText.setText(String.valueOf(sec));
                restProgressBar.setProgress(restElapsed);
                restRunning = true;
                pauseRunning = false;
                restSecondsLeft = sec;
            }

            @Override
            public void onFinish() {
                // Cleared before showing the exercise, so a later resume does not restart a
                // finished rest.
                restRunning = false;
                playSound(2);
                showExercise(exerciseIndex);
            }
        };
        restTimer.start();
    }

    /**
     * Speaks only while the flag under keyIsMute is true (default true). The immediate branch uses
     * QUEUE_FLUSH, which cuts off anything still being spoken.
     */
    public final void speak(final String text, boolean isDelayed) {
        Log.e("speak==", String.valueOf(text));
        if (preferences.getBoolean(AppConstants.keyIsMute, true)) {
            Log.e("speak1==", String.valueOf(text));
            if (isDelayed) {
                // The one second delay lets the whistle or screen change come first. QUEUE_ADD
                // keeps the text posted just before, so both are heard in turn.
                new Handler().postDelayed(() -> tts.speak(text, TextToSpeech.QUEUE_ADD, null), 1000);
            } else {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    public final void playSound(int i) {
        // Stops any clip still playing, and releases the player before it is replaced.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // 1 selects the done clip and 2 the whistle; any other value replays whatever the current
        // player holds.
        if (i == 1) {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.done);
        } else if (i == 2) {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.whistle);
        }

        // The clip is always loaded but plays only while the flag under keyIsSound is true
        // (default true).
        if (preferences.getBoolean(AppConstants.keyIsSound, true)) {
            Log.e("inSound1==", "true");
            mediaPlayer.start();
        }
    }

    @SuppressLint("SetTextI18n")
    public final void showExercise(int index) {
        Log.e("mps==", "" + mediaPlayer.isPlaying());
        skipLayout.setVisibility(View.GONE);
        if (dialogLayout.getVisibility() == View.VISIBLE) {
            dialogLayout.setVisibility(View.GONE);
        }

        if (mainLayout.getVisibility() == View.GONE) {
            mainLayout.setVisibility(View.VISIBLE);
        }

        speak(exercises.get(index).name, true);

        horizontalProgressLayout.setVisibility(View.GONE);
        bottomExerciseLayout.setVisibility(View.VISIBLE);
        if (preferences.getString(AppConstants.keyLevelType, null) == null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(AppConstants.keyLevelType, getResources().getString(R.string.easy));
            editor.apply();
        }
        assert preferences.getString(AppConstants.keyLevelType, null) != null;
        // The count or time shown comes from the field for the stored level; if the stored string
        // matches none of the three, typeText keeps its previous text.
        if (preferences.getString(AppConstants.keyLevelType, null).equals(getResources().getString(R.string.easy))) {
            typeText.setText("" + exercises.get(index).easy);
        } else if (preferences.getString(AppConstants.keyLevelType, null).equals(getResources().getString(R.string.medium))) {
            typeText.setText("" + exercises.get(index).medium);
        } else if (preferences.getString(AppConstants.keyLevelType, null).equals(getResources().getString(R.string.defficult))) {
            typeText.setText("" + exercises.get(index).difficulty);
        }

        // Queued after the delayed name, so the name is heard first and then the amount.
        speak(typeText.getText().toString(), true);
        com.bumptech.glide.Glide.with(getApplicationContext())
                .asGif()
                .load(AppConstants.gifBaseUrl + exercises.get(index).imageUrl + AppConstants.gifExtension)
                .into(exerciseImage);

        exerciseName.setText("" + exercises.get(index).name);
    }

    @SuppressLint("SetTextI18n")
    public final void showExerciseDetailDialog() {
        dialogLayout.setVisibility(View.VISIBLE);
        dialogLayout.startAnimation(slideUpAnimation);

        dialogTitle.setText("" + exercises.get(exerciseIndex).name);
        dialogDescription.setText(exercises.get(exerciseIndex).description);

        com.bumptech.glide.Glide.with(getApplicationContext())
                .load(AppConstants.gifBaseUrl + exercises.get(exerciseIndex).imageUrl + AppConstants.gifExtension)
                .into(dialogImage);
    }

    /**
     * Cancels the ready and rest timers but leaves their flags set, so onResume can restart them.
     * A running pause timer is cancelled and the play button is shown. The player is released, and
     * onResume creates a new one. Removing the handler callbacks stops activityTime from growing.
     */
    private void stopTimers() {
        if (readyCountdownTimer != null) {
            readyCountdownTimer.cancel();
        }

        if (restTimer != null) {
            restTimer.cancel();
        }

        if (pauseRunning) {
            pauseTimer.cancel();
            updateRestView(true);
        }
        mediaPlayer.release();
        timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The result screen gets the accumulated activityTime in milliseconds and the exercise count.
     * The same intent backs the notification, so tapping it opens the result screen again.
     */
    final void finishWorkout() {
        stopTimers();

        Intent intent = new Intent(getApplicationContext(), ActivityResult.class);
        intent.putExtra("duration", activityTime);
        intent.putExtra("size", exercises.size());
        startActivity(intent);

        Context context = getApplicationContext();
        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);


        // The importance only reaches the system through the channel, which is created on Android
        // O and later.
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "channel-01";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel Name", importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder
                = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.congrats))
                .setContentText(getResources().getString(R.string.done_workout))
                .setAutoCancel(true);

        // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent, and the fixed id
        // 1 replaces any earlier notification from this code.
        notificationBuilder.setContentIntent(TaskStackBuilder.create(context).addNextIntent(intent).getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(1, notificationBuilder.build());
    }

    //Move to next exercises
    public final void nextExercise() {
        // Before the last exercise, it marks segments up to the current one, advances the index
        // and starts the rest for the new exercise. At the last one it ends the workout, but only
        // while the activity is resumed. A loaded interstitial is shown first, and its onAdClosed
        // listener calls finishWorkout.
        if (exerciseIndex < exercises.size() - 1) {
            segmentProgress.setCompletedSegments(exerciseIndex + 1);
            exerciseIndex++;
            updateRestView(false);
        } else {
            Log.e("activityTime==", "" + activityTime);
            Log.e("startTime==", "" + startTime);
            Log.e("level==", "" + level);

            if (!paused) {
                // Show ads
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    finishWorkout();
                }
            }
        }
    }

    public final void endReadyCountdown() {
        // Cancelling stops onFinish from calling showExercise again after a skip, and clearing
        // readyRunning stops onResume from starting the countdown again.
        readyCountdownTimer.cancel();
        readyRunning = false;
        // Workout time starts from zero when the first exercise appears, so the ready period is
        // not counted.
        activityTime = 0;
        readyLayout.setVisibility(View.GONE);

        readyImageLayout.setVisibility(View.GONE);
        readyTimerText.setVisibility(View.GONE);
        exerciseImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            Locale currentLocale = Locale.ENGLISH;
            int result = tts.setLanguage(currentLocale);

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("tts===", "not supported");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open detail dialog is closed through its own button's handler instead of leaving the
        // screen.
        if (dialogLayout.getVisibility() == View.VISIBLE) {
            dialogCloseButton.performClick();
        } else {
            stopTimers();
            // Back to the home screen below, closing the screens above it.
            startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    public void onDestroy() {
        // Timers and the player are stopped before the speech engine is shut down, so no queued
        // callback speaks through a closed engine.
        stopTimers();
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        stopTimers();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("orientation===", "landscape");
            adView.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("orientation===", "portrait");
        }
    }

    @Override
    public void onPause() {
        // Only the ready and rest timers are cancelled. Their flags stay set, so onResume can
        // restart them.
        if (restTimer != null) {
            Log.e("isSkip==", "true");
            restTimer.cancel();
        }
        if (readyCountdownTimer != null) {
            readyCountdownTimer.cancel();
        }
        timerHandler.removeCallbacksAndMessages(null);
        // Dropped so nextExercise never shows an ad loaded before the pause; onResume may load a
        // new one.
        interstitialAd = null;

        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // stopTimers may already have released the player, so a new one is made before playSound
        // uses it.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        if (readyRunning) {
            // Resumes from the last whole second recorded by onTick.
            startReadyCountdown(readyResumeOffset);
        }
        if (restRunning) {
            Log.e("restSkip==", "" + restSecondsLeft);
            restSeconds = preferences.getInt(AppConstants.keyRestTime, 30);
            // Remaining rest equals the stored rest time minus the ticks already counted. For
            // example, 30 - 12 restarts an 18 second countdown. The preference is read again, so a
            // changed setting shifts the remainder.
            restSeconds = restSeconds - restElapsed;
            Log.e("restTime==", "" + restSeconds);
            Log.e("restTime1==", "" + restElapsed);
            startRestCountdown(restSeconds);
        }
        timerHandler = new Handler();
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Adds one second of workout time per second while the activity is resumed.
                // onPause and stopTimers remove this callback, so time in the background is not
                // counted and a resume never leaves two of them running.
                activityTime += 1000;
                timerHandler.postDelayed(this, 1000);
            }
        }, 1000);
        paused = false;

        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            adManager = new InterstitialAdManager(this);
            // The interstitial is requested only when the manager allows it. Its close listener
            // finishes the workout, which nextExercise relies on when it shows the ad.
            if (adManager.shouldShowAd()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.InterstitialAds));
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        finishWorkout();
                    }
                });
            }
        }
    }
}
