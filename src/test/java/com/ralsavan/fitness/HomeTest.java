/*
 * Drives the home screen as a user would: launch through the launcher intent, draw it to a PNG,
 * and check where each tile leads and that back asks before closing. Two more tests follow the
 * feedback tile to a mail chooser or a toast, and show that settings chosen in dialogs change the
 * next workout's texts and timers. setUp resets the database and sets media playback to a short
 * fixed length.
 */
package com.ralsavan.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.koonat.workout.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        // Every media source counts as 300 ms long with no preparation delay, so sounds finish
        // within the idle times below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * The start: the launcher intent resolves to the home screen, whose picture is saved; each tile
     * opens its screen once its blink ends, and back asks before closing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherStartsHome() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = pm.resolveActivity(launch, 0);
        // The launcher's resolved class is built, and the cast fails if it is not a MainActivity.
        MainActivity home = (MainActivity) Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(MainActivity.class), launch).setup().get();

        View root = home.getWindow().getDecorView();
        // Native graphics mode makes drawing produce real pixels; the bitmap takes the decor
        // view's size after setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its folders are created if missing.
        File png = new File("target/screens/home.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: " + png);

        int[] tiles = {R.id.btn_start, R.id.btn_exercise, R.id.btn_calander, R.id.btn_setting, R.id.btn_remind};
        // Tiles and screens pair up by index.
        Class<?>[] screens = {ActivityExerciseDetail.class, ActivityExercise.class, ActivityCalender.class,
                ActivitySetting.class, ActivityReminder.class};
        for (int i = 0; i < tiles.length; i++) {
            ViewGroup tile = home.findViewById(tiles[i]);
            assertTrue(tile.isShown());
            // The first child of each tile is its label, which must not be empty.
            assertFalse(((TextView) tile.getChildAt(0)).getText().toString().isEmpty());
            assertEquals(screens[i].getName(), TestSupport.tap(home, tiles[i]).getComponent().getClassName());
        }

        // Back only shows a dialog; the screen finishes after the positive button is pressed and
        // posted work runs.
        home.onBackPressed();
        AlertDialog close = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(home.isFinishing());
        close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void feedbackMailsVersionOrToastsWithoutMailApp() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // The feedback tile starts a chooser that wraps the mail intent.
        Intent chooser = TestSupport.tap(home, R.id.btn_feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.0"));

        // Once activities are checked, an intent nothing can handle is not started, so the tap
        // returns null and the toast appears.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(null, TestSupport.tap(home, R.id.btn_feedback));
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Medium, 5 s and 10 s chosen in settings make the next workout show the medium texts, count
     * down from 5 and rest 10.
     */
    @Test
    public void settingsDriveTheNextWorkout() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ActivitySetting settings = TestSupport.open(ActivitySetting.class, TestSupport.tap(home, R.id.btn_setting));
        // Item 1 of the level list is Medium; item 0 of each timer list is 5 s and 10 s.
        choose(settings, R.id.layout_level, 1);
        choose(settings, R.id.layout_countdown, 0);
        choose(settings, R.id.layout_rest, 0);
        assertEquals("Medium", ((TextView) settings.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("5 s", ((TextView) settings.findViewById(R.id.tv_countdown)).getText().toString());
        assertEquals("10 s", ((TextView) settings.findViewById(R.id.tv_rest)).getText().toString());

        settings.onBackPressed();
        // Back from settings starts the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        ActivityExerciseDetail workout = TestSupport.open(ActivityExerciseDetail.class, TestSupport.tap(home, R.id.btn_start));
        // The ready layout is still up at 4 s and gone by 5.5 s, matching the 5 s countdown.
        TestSupport.idle(4000);
        assertEquals(View.VISIBLE, workout.findViewById(R.id.layout_ready).getVisibility());
        TestSupport.idle(1500);
        assertEquals(View.GONE, workout.findViewById(R.id.layout_ready).getVisibility());
        assertEquals(workout.exercises.get(0).medium, ((TextView) workout.findViewById(R.id.tv_type)).getText().toString());
        // Next starts the rest, and after one second its timer shows 9 of 10.
        workout.findViewById(R.id.btn_next).performClick();
        TestSupport.idle(1000);
        assertEquals("9", ((TextView) workout.findViewById(R.id.tv_skip_time)).getText().toString());
        // After the rest the main layout returns with the second exercise.
        TestSupport.idle(10000);
        assertEquals(View.VISIBLE, workout.findViewById(R.id.layout_main).getVisibility());
        assertEquals(workout.exercises.get(1).name, ((TextView) workout.findViewById(R.id.tv_exercise)).getText().toString());
    }

    private static void choose(ActivitySetting settings, int row, int item) {
        // The row opens a list dialog, and the item at that index is clicked.
        settings.findViewById(row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }
}
