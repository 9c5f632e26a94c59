/*
 * Runs the workout screen from the home tile through to the result screen under Robolectric,
 * moving the main looper's clock forward so that the ready countdown, exercises and rests run out.
 * Tests check that each exercise appears once, which done taps are saved to history, and the
 * result intent and notification. Others cover the sound and voice options, the description panel,
 * pause and resume, and the time formatting helpers. setUp clears the database singleton and the
 * static activityTime, which would otherwise carry values between tests, and gives every media
 * source a 300 ms length. Helpers click views, read texts and read today's history rows.
 */
package com.ralsavan.fitness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;
import com.koonat.workout.R;
import com.ralsavan.fitness.database.DatabaseManager;
import com.ralsavan.fitness.model.Exercise;
import com.ralsavan.fitness.model.HistoryRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        ActivityExerciseDetail.activityTime = 0L;
        // Each source reports a 300 ms length with no preparation delay, so a played sound starts
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @Test
    public void workoutFromStartTileRunsTenExercisesRecordsDoneAndEndsOnTheResult() {
        ActivityExerciseDetail detail = startWorkoutFromTile();
        ShadowTextToSpeech voice = shadowOf(detail.tts);
        // The full list, used to look up an exercise by its shown name and to check its level
        // texts.
        List<Exercise> all = MainActivity.loadExercises(detail);
        TestSupport.idle(14000); // the ready countdown lasts 15 s by default and says the last seconds
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_ready).getVisibility());
        // The countdown ends at exactly 15 s: the layout is visible at 14 s and gone one second
        // later.
        TestSupport.idle(1000);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_ready).getVisibility());
        // Only the last three seconds are counted aloud, so "4" must never be spoken.
        assertTrue(voice.getSpokenTextList().containsAll(Arrays.asList("3", "2", "1")));
        assertFalse(voice.getSpokenTextList().contains("4"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_exercise).getVisibility());

        Set<String> shown = new HashSet<>(), doneIds = new HashSet<>();
        // The first three exercises are marked done and the rest skipped with next; after the
        // tenth the loop stops, because the result screen follows instead of a rest.
        for (int i = 0; i < 10; i++) {
            Exercise exercise = byName(all, text(detail, R.id.tv_exercise));
            shown.add(exercise.name);
            assertEquals(exercise.easy, text(detail, R.id.tv_type)); // level unset: easy
            if (i < 3) {
                doneIds.add(exercise.id);
                click(detail, R.id.btn_done);
                assertEquals(R.raw.done, shadowOf(detail.mediaPlayer).getSourceResId());
                assertTrue(detail.mediaPlayer.isPlaying());
            } else {
                click(detail, R.id.btn_next);
            }
            if (i == 9) break;
            // One segment is completed per finished exercise, whether it was marked done or
            // skipped.
            assertEquals(i + 1, ((SegmentedProgressBar) detail.findViewById(R.id.segment_progress)).getCompletedSegments());
            String coming = text(detail, R.id.tv_skip_name);
            // The rest screen names the coming exercise as its position out of ten, for example
            // "2/10 " before the second.
            assertTrue(coming, coming.startsWith((i + 2) + "/10 "));
            TestSupport.idle(29000); // the rest lasts 30 s by default
            assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_skip).getVisibility());
            TestSupport.idle(1000);
            assertEquals(View.GONE, detail.findViewById(R.id.layout_skip).getVisibility());
            ProgressBar bar = detail.findViewById(R.id.progressBar);
            // When the rest ends the bar is full at 30 of 30, and the exercise shown is the one
            // announced.
            assertEquals(30, bar.getMax());
            assertEquals(30, bar.getProgress());
            assertEquals(coming, (i + 2) + "/10 " + text(detail, R.id.tv_exercise));
        }
        assertEquals(10, shown.size());

        List<HistoryRecord> rows = history(detail);
        assertEquals(3, rows.size());
        // Each history row must match a distinct done id; remove returns false for an unknown or
        // repeated id.
        for (HistoryRecord row : rows) assertTrue(doneIds.remove(row.exerciseId));

        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityResult.class.getName(), intent.getComponent().getClassName());
        // size carries the number of exercises, which the result screen shows.
        assertEquals(10, intent.getIntExtra("size", 0));
        long duration = intent.getLongExtra("duration", 0);
        assertEquals(270000, duration, 1000); // nine rests of 30 s; the ready countdown is not counted

        NotificationManager manager = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Congratulations", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityResult.class.getName(), opens.getComponent().getClassName());
        // The notification opens the same result screen with the same count.
        assertEquals(10, opens.getIntExtra("size", 0));

        ActivityResult result = Robolectric.buildActivity(ActivityResult.class, intent).setup().get();
        assertEquals("10", text(result, R.id.tv_exercise));
        // The result screen formats the duration with the same helper, so both sides agree.
        assertEquals(ActivityExerciseDetail.formatTime(duration), text(result, R.id.tv_duration));
    }

    @Test
    public void resultScreenShowsCountAndDurationAndItsButtonsLeadOn() {
        ActivityExerciseDetail.activityTime = 42000L; // left by an earlier workout
        ActivityExerciseDetail detail = startWorkoutFromTile();
        // Skipping ends the countdown at once, and the first exercise starts.
        click(detail, R.id.btn_ready_skip);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_ready).getVisibility());
        TestSupport.idle(75000); // the first exercise takes 75 s; the skipped countdown must not end again
        // Next followed by skipping the rest adds no rest time, so the shown 01:15 is exactly the
        // 75 s idled above, without the 42 s preset in activityTime.
        for (int i = 0; i < 9; i++) {
            click(detail, R.id.btn_next);
            click(detail, R.id.skip_timer);
            assertEquals(View.GONE, detail.findViewById(R.id.layout_skip).getVisibility());
        }
        click(detail, R.id.btn_next);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ActivityResult result = Robolectric.buildActivity(ActivityResult.class, intent).setup().get();
        assertEquals("10", text(result, R.id.tv_exercise));
        assertEquals("01:15", text(result, R.id.tv_duration));

        // Play again leads back to the workout, home to the main screen, and share to a chooser
        // that wraps a plain-text send.
        click(result, R.id.btn_play_again);
        assertEquals(ActivityExerciseDetail.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        click(result, R.id.btn_home);
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        click(result, R.id.btn_share);
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void shuffleDrawsEachExerciseOnceInRandomOrder() {
        // Builds ten fresh screens; each must hold ids 1 to 10 exactly once, and at least two of
        // the ten orders must differ, which ten real shuffles of ten ids fail only with negligible
        // chance.
        Set<List<String>> orders = new HashSet<>();
        for (int run = 0; run < 10; run++) {
            ActivityExerciseDetail detail = Robolectric.buildActivity(ActivityExerciseDetail.class).setup().get();
            String[] ids = new String[10];
            for (int i = 0; i < 10; i++) ids[i] = detail.exercises.get(i).id;
            orders.add(Arrays.asList(ids.clone()));
            // Compared as numbers, so that "10" sorts after "9" rather than after "1".
            Arrays.sort(ids, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
            assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), Arrays.asList(ids));
        }
        assertTrue(orders.size() > 1);
    }

    @Test
    public void formatTwoDigitsPadsAndFormatTimeIgnoresTheLocalZone() {
        // Single digits get a leading zero; 10 and above are left as they are.
        assertEquals("00", ActivityExerciseDetail.formatTwoDigits(0));
        assertEquals("07", ActivityExerciseDetail.formatTwoDigits(7));
        assertEquals("10", ActivityExerciseDetail.formatTwoDigits(10));
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // +05:30 would add 30 minutes
            assertEquals("00:00", ActivityExerciseDetail.formatTime(0));
            // 75000 ms is 1 min 15 s, and 59999 ms is cut down to 00:59 rather than rounded up.
            assertEquals("01:15", ActivityExerciseDetail.formatTime(75000));
            assertEquals("00:59", ActivityExerciseDetail.formatTime(59999));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void difficultLevelShowsTheDifficultText() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        // Medium is chosen through the settings screen in HomeTest; difficult is the branch left.
        prefs.edit().putString(AppConstants.keyLevelType, app.getString(R.string.defficult)).commit();
        // Built after the commit, so the screen reads the difficult level when it starts.
        ActivityExerciseDetail detail = Robolectric.buildActivity(ActivityExerciseDetail.class).setup().get();
        click(detail, R.id.btn_ready_skip);
        Exercise exercise = byName(MainActivity.loadExercises(detail), text(detail, R.id.tv_exercise));
        assertEquals(exercise.difficulty, text(detail, R.id.tv_type));
    }

    @Test
    public void soundOptionsSwitchesGateSpeechAndSoundsEachOnItsOwn() {
        ActivityExerciseDetail detail = Robolectric.buildActivity(ActivityExerciseDetail.class).setup().get();
        ShadowTextToSpeech voice = shadowOf(detail.tts);
        setSoundOptions(detail, false, true); // voice guide off, sound effects on
        // Counted after the options are saved, so only speech caused by the done below could raise
        // it.
        int spoken = voice.getSpokenTextList().size();
        click(detail, R.id.btn_ready_skip);
        click(detail, R.id.btn_done);
        assertTrue(detail.mediaPlayer.isPlaying());
        TestSupport.idle(1000);
        // With the voice guide off, nothing new is spoken in the second after done.
        assertEquals(spoken, voice.getSpokenTextList().size());

        setSoundOptions(detail, true, false); // voice guide on, sound effects off
        // Ends the rest that done started and brings up the second exercise.
        click(detail, R.id.skip_timer);
        click(detail, R.id.btn_done);
        // The done sound is still set as the player's source but does not play while sound effects
        // are off.
        assertEquals(R.raw.done, shadowOf(detail.mediaPlayer).getSourceResId());
        assertFalse(detail.mediaPlayer.isPlaying());
        TestSupport.idle(1000);
        assertTrue(voice.getSpokenTextList().size() > spoken);
    }

    @Test
    public void descriptionPanelOpensFromDetailAndRestScreenAndBackClosesItFirst() {
        ActivityExerciseDetail detail = Robolectric.buildActivity(ActivityExerciseDetail.class).setup().get();
        View panel = detail.findViewById(R.id.layout_dialog);
        click(detail, R.id.btn_ready_skip);
        click(detail, R.id.btn_detail);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(detail.exercises.get(0).name, text(detail, R.id.tv_dialog_title));
        assertEquals(detail.exercises.get(0).description, text(detail, R.id.tv_dialog_des));

        // Next opens the rest screen, whose dialog button shows the description of the coming,
        // second exercise.
        click(detail, R.id.btn_next);
        click(detail, R.id.layout_skip_dialog);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(detail.exercises.get(1).name, text(detail, R.id.tv_dialog_title));
        // The first back only hides the panel and starts nothing; the second leaves for the home
        // screen with CLEAR_TOP set.
        detail.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.onBackPressed();
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void pauseAndResumeGoOnWithTheCountdownThatRuns() {
        ActivityController<ActivityExerciseDetail> controller = Robolectric.buildActivity(ActivityExerciseDetail.class).setup();
        ActivityExerciseDetail detail = controller.get();
        TestSupport.idle(5000);
        // Paused 5 s into the 15 s countdown; 9 s after resuming makes 14 s in all, one second
        // short of its end, so the layout must still be visible.
        controller.pause().resume();
        TestSupport.idle(9000); // the ready countdown goes on with the 10 s it had left
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_ready).getVisibility());

        click(detail, R.id.btn_ready_skip);
        click(detail, R.id.btn_next);
        // A 30 s rest began with next; pausing 1 s in and then idling 20 s leaves it at 21 s, so
        // it must still be showing.
        TestSupport.idle(1000);
        controller.pause().resume();
        TestSupport.idle(20000); // the skipped ready countdown must not start again and cut the rest short
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_skip).getVisibility());
        click(detail, R.id.skip_timer);
        TestSupport.idle(1000);
        // Counted after the rest was skipped; a countdown or rest that started again within the
        // next 31 s would speak and raise the count.
        int spoken = shadowOf(detail.tts).getSpokenTextList().size();
        controller.pause().resume();
        TestSupport.idle(31000); // nor the skipped rest, which would show the exercise again
        assertEquals(spoken, shadowOf(detail.tts).getSpokenTextList().size());
    }

    @Test
    public void doneRecordsAnExerciseOnlyOncePerDay() {
        ActivityExerciseDetail detail = Robolectric.buildActivity(ActivityExerciseDetail.class).setup().get();
        click(detail, R.id.btn_ready_skip);
        // A row for the first exercise, dated today in the dd/MM/yyyy form the history helper
        // reads, exists before done, so done must not add a second one.
        TestSupport.insert(DatabaseManager.getInstance(detail), "tbl_history", "date", today(), "exercise_id", detail.exercises.get(0).id);
        click(detail, R.id.btn_done);
        assertEquals(1, history(detail).size());
    }

    private ActivityExerciseDetail startWorkoutFromTile() {
        // The start tile must open the workout screen; its intent is then used to build that
        // screen.
        Intent intent = TestSupport.tap(Robolectric.setupActivity(MainActivity.class), R.id.btn_start);
        assertEquals(ActivityExerciseDetail.class.getName(), intent.getComponent().getClassName());
        return TestSupport.open(ActivityExerciseDetail.class, intent);
    }

    private static void setSoundOptions(ActivityExerciseDetail detail, boolean voiceOn, boolean soundsOn) {
        // Read before the dialog opens: with no stored mute key, both switches must start checked.
        boolean unset = !detail.preferences.contains(AppConstants.keyIsMute);
        click(detail, R.id.btn_speak);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Switch voiceSwitch = dialog.findViewById(R.id.switch_mute), soundSwitch = dialog.findViewById(R.id.switch_tts);
        if (unset) assertTrue(voiceSwitch.isChecked() && soundSwitch.isChecked()); // shown as they behave when unset
        voiceSwitch.setChecked(voiceOn);
        soundSwitch.setChecked(soundsOn);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0); // the dialog delivers the click through the main looper
    }

    private static String today() {
        // The same dd/MM/yyyy form as the rows written and read in this class.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    private static List<HistoryRecord> history(Context context) {
        DatabaseManager database = DatabaseManager.getInstance(context);
        database.open();
        List<HistoryRecord> rows = database.getHistory(today());
        database.close();
        return rows;
    }

    private static Exercise byName(List<Exercise> exercises, String name) {
        // Fails with the missing name in the message instead of returning null.
        return exercises.stream().filter(e -> e.name.equals(name)).findFirst().orElseThrow(() -> new AssertionError(name));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        // performClick returns false when no click listener is set, so this also checks that the
        // view handles clicks.
        assertTrue(activity.findViewById(id).performClick());
    }
}
