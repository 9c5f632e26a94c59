/*
 * Checks that weight, height and BMI entered on the calendar screen or the result screen are
 * converted, validated, stored in shared preferences and shown again on the other screen. Each
 * test runs once per screen: fresh clears the preferences and opens one, type and click drive its
 * fields and buttons, and calculate presses the BMI button and waits. Assertions read the stored
 * floats, the BMI label and thumb, and the gauge. The gauge unit lives in the static
 * SpeedUnits.speedUnit, which every screen shares, so setUp puts it back to "kg" before each test.
 */
package com.ralsavan.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.koonat.workout.R;
import com.ralsavan.fitness.SpeedView.SpeedUnits;
import com.ralsavan.fitness.SpeedView.SpeedView;
import com.ralsavan.fitness.Views.CustomSeekBar;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.adw.library.widgets.discreteseekbar.a.PopupIndicator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;

/** Weight and BMI, on the calendar screen and the result screen, which share preferences. */
@RunWith(RobolectricTestRunner.class)
public class BmiTest {
    /**
     * True opens the calendar screen and false opens the result screen, so every loop covers both.
     */
    private static final boolean[] BOTH = {true, false};

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        // The unit field is static and outlives each screen, so a test that switched to pounds
        // would otherwise leave "LB" behind for the next test.
        SpeedUnits.speedUnit = "kg";
    }

    @Test
    public void weightAndHeightTypedOnEitherScreenGiveTheBmiAndShowOnTheOther() {
        for (boolean calendarFirst : BOTH) {
            Activity screen = fresh(calendarFirst);
            assertGauge(screen, 50f, "kg");
            // Fresh preferences open at 50 kg and 5 ft 0 in.
            assertHeight(screen, "5", "0");

            // Kg mode makes edt_kg the visible weight field; feet keep the default 5, so only the
            // inches are typed.
            click(screen, R.id.btn_kg);
            type(screen, R.id.edt_kg, "70");
            type(screen, R.id.edt_in, "10");
            // Worked: 5 ft 10 in is 70 in, or 1.778 m; 70 / 1.778² ≈ 22.14, so about 22.1 is
            // stored and the thumb sits at 22 in the healthy band.
            calculate(screen);
            assertBmi(screen, R.string.health_weight, 22);
            assertEquals(22.1f, stored(AppConstants.keyBmi), 0.05f);
            assertGauge(screen, 70f, "kg");
            // The weight slider follows the typed weight as well.
            assertEquals(70, ((DiscreteSeekBar) screen.findViewById(R.id.seekBar)).getProgress());

            // The second screen opens without clearing preferences, so it can only show these
            // values by reading what the first screen stored.
            Activity other = calendarFirst ? openResult() : openCalendar();
            assertEquals(70f, Float.parseFloat(text(other, R.id.edt_kg)), 0f);
            assertHeight(other, "5", "10");
            assertGauge(other, 70f, "kg");
            assertBmi(other, R.string.health_weight, 22);
        }
    }

    @Test
    public void calculateStoresOnlyValidWeightsAndHeights() {
        for (boolean calendar : BOTH) {
            Activity screen = fresh(calendar);
            click(screen, R.id.btn_kg);
            type(screen, R.id.edt_kg, "100");
            type(screen, R.id.edt_feet, "5");
            type(screen, R.id.edt_in, "10");
            calculate(screen);
            // 100 / 1.78² ≈ 31.6, which gives thumb 31 in the obese band and leaves 1.78 m stored.
            assertBmi(screen, R.string.obese, 31);

            // Each of these heights is refused with the toast; the stored 5 ft 10 in stays.
            String[][] refused = {{"14", "0"}, {"13", "1"}, {"5", "13"}, {"0", "5"}, {"", "5"}};
            // The toast is reset before each attempt so the assertion sees only this attempt's
            // toast.
            for (String[] height : refused) {
                ShadowToast.reset();
                type(screen, R.id.edt_feet, height[0]);
                type(screen, R.id.edt_in, height[1]);
                calculate(screen);
                assertEquals(screen.getString(R.string.valid_height), ShadowToast.getTextOfLatestToast());
                assertEquals(1.78f, stored(AppConstants.unitMeter), 0f);
            }
            // 13 ft 0 in is accepted without a toast: 156 in × 0.0254 ≈ 3.9624, stored as 3.96.
            ShadowToast.reset();
            type(screen, R.id.edt_feet, "13");
            type(screen, R.id.edt_in, "0");
            calculate(screen);
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(3.96f, stored(AppConstants.unitMeter), 0f);

            // Weight is kept only above 10 and up to 400 kg; cm only strictly between 20 and 400;
            // empty fields keep both.
            click(screen, R.id.btn_cm);
            // Each row holds the typed kg, the typed cm, the expected stored kg and the expected
            // stored metres. In the first row both values are refused, so 100 kg and 3.96 m
            // remain; in the second both are taken, and 399 cm becomes 3.99 m.
            String[][] weightsAndCm = {{"10", "20", "100", "3.96"}, {"400", "399", "400", "3.99"}, {"", "", "400", "3.99"}};
            for (String[] c : weightsAndCm) {
                type(screen, R.id.edt_kg, c[0]);
                type(screen, R.id.edt_cm, c[1]);
                calculate(screen);
                assertEquals(Float.parseFloat(c[2]), stored(AppConstants.unitKg), 0f);
                assertEquals(Float.parseFloat(c[3]), stored(AppConstants.unitMeter), 0f);
            }
        }
    }

    @Test
    public void bmiCategoriesChangeAt18point5And25And30() {
        // With the height fixed at 100 cm, which is 1 m, the BMI equals the typed weight. Each
        // weight is therefore a band edge, and the expected thumb is its whole part, so 24.9 gives
        // 24.
        Object[][] cases = {{"18.4", R.string.under_weight}, {"18.5", R.string.health_weight},
                {"24.9", R.string.health_weight}, {"25", R.string.overweight},
                {"29.9", R.string.overweight}, {"30", R.string.obese}};
        for (boolean calendar : BOTH) {
            Activity screen = fresh(calendar);
            click(screen, R.id.btn_kg);
            click(screen, R.id.btn_cm);
            type(screen, R.id.edt_cm, "100");
            for (Object[] c : cases) {
                type(screen, R.id.edt_kg, (String) c[0]);
                calculate(screen);
                assertBmi(screen, (Integer) c[1], (int) Float.parseFloat((String) c[0]));
            }
        }
    }

    @Test
    public void unitButtonsConvertWhatIsTypedAndPoundsAreStoredAsKg() {
        for (boolean calendar : BOTH) {
            Activity screen = fresh(calendar);
            assertEquals(50f, Float.parseFloat(text(screen, R.id.edt_kg)), 0f); // kg until pounds are chosen, as on the gauge
            type(screen, R.id.edt_kg, ""); // an empty field converts the stored value
            click(screen, R.id.btn_pound);
            // 50 kg × 2.205 = 110.25 lb.
            assertEquals("110.25", text(screen, R.id.edt_weight));
            type(screen, R.id.edt_weight, "");
            click(screen, R.id.btn_kg);
            // Going back to kg on an empty field gives the stored 50 again, not a rounded round
            // trip.
            assertEquals("50", text(screen, R.id.edt_kg));
            type(screen, R.id.edt_feet, "");
            click(screen, R.id.btn_cm);
            // The default 5 ft 0 in is 60 in × 2.54 = 152.4 cm.
            assertEquals(152.4f, Float.parseFloat(text(screen, R.id.edt_cm)), 0.01f);
            type(screen, R.id.edt_cm, "");
            click(screen, R.id.btn_in);
            assertHeight(screen, "5", "0");
            type(screen, R.id.edt_kg, "70");
            click(screen, R.id.btn_pound);
            // 70 kg × 2.205 = 154.35 lb.
            assertEquals("154.35", text(screen, R.id.edt_weight));
            click(screen, R.id.btn_kg);
            assertEquals("70", text(screen, R.id.edt_kg));
            type(screen, R.id.edt_feet, "5");
            type(screen, R.id.edt_in, "10");
            click(screen, R.id.btn_cm);
            assertEquals(View.GONE, screen.findViewById(R.id.edt_feet).getVisibility());
            // Cm mode hides the feet field; 70 in × 2.54 = 177.8 cm.
            assertEquals("177.8", text(screen, R.id.edt_cm));
            click(screen, R.id.btn_in);
            assertHeight(screen, "5", "10");

            // A calculation in pounds still stores kilograms: 154.35 lb is saved as 70 kg. The
            // gauge shows pounds with the unit "LB", and the other screen shows the same pound
            // figure.
            click(screen, R.id.btn_pound);
            calculate(screen);
            assertEquals(70f, stored(AppConstants.unitKg), 0.01f);
            assertGauge(screen, 154.35f, "LB");
            assertEquals("154.35", text(calendar ? openResult() : openCalendar(), R.id.edt_weight));
        }
    }

    @Test
    public void lettingGoOfTheSliderWritesItsValueAndOkMovesTheGaugeToIt() throws Exception {
        for (boolean calendar : BOTH) {
            Activity screen = fresh(calendar);
            DiscreteSeekBar slider = screen.findViewById(R.id.seekBar);
            // The touch points are placed inside the padded track, so a fraction of the track maps
            // onto the slider's range.
            int left = slider.getPaddingLeft();
            int track = slider.getWidth() - left - slider.getPaddingRight();
            float y = slider.getHeight() / 2f;

            // Pressing at an eighth of the track and dragging to a quarter must raise the popup;
            // its b field is read through the reflective popup helper.
            touch(slider, MotionEvent.ACTION_DOWN, left + track / 8f, y);
            touch(slider, MotionEvent.ACTION_MOVE, left + track / 4f, y);
            assertTrue(popup(slider).b);
            touch(slider, MotionEvent.ACTION_UP, left + track / 4f, y);
            // Releasing at a quarter of the track gives progress 100. The release itself writes
            // that value into the kg field and the gauge.
            assertEquals(100, slider.getProgress());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.edt_kg).getVisibility());
            assertEquals("100", text(screen, R.id.edt_kg));
            assertGauge(screen, 100f, "kg");
            // After a second of idle time the popup is hidden again.
            TestSupport.idle(1000);
            assertFalse(popup(slider).b);

            // The value is set programmatically, then OK carries 80 to the gauge.
            slider.setProgress(80);
            click(screen, R.id.ok);
            assertGauge(screen, 80f, "kg");

            click(screen, R.id.btn_pound);
            calculate(screen); // from here on the gauge shows the slider's kg in pounds
            slider.setProgress(80);
            click(screen, R.id.ok);
            // 80 kg × 2.205 = 176.4 lb.
            assertGauge(screen, 176.4f, "LB");
            touch(slider, MotionEvent.ACTION_DOWN, left + track / 8f, y);
            touch(slider, MotionEvent.ACTION_MOVE, left + track / 4f, y);
            touch(slider, MotionEvent.ACTION_UP, left + track / 4f, y);
            // The drag's 100 kg shows as 220.5 lb in both the pound field and the gauge.
            assertEquals("220.5", text(screen, R.id.edt_weight));
            assertGauge(screen, 220.5f, "LB");
        }
    }

    @Test
    public void aCommaDecimalLocaleStillConvertsTheWeightAndStoresTheHeight() {
        Locale locale = Locale.getDefault();
        // German formatting uses a decimal comma; the pound field must still read "110.25" and the
        // height must still store as 1.78.
        Locale.setDefault(Locale.GERMANY);
        try {
            for (boolean calendar : BOTH) {
                Activity screen = fresh(calendar);
                click(screen, R.id.btn_pound);
                assertEquals("110.25", text(screen, R.id.edt_weight));
                click(screen, R.id.btn_kg);
                type(screen, R.id.edt_feet, "5");
                type(screen, R.id.edt_in, "10");
                calculate(screen);
                assertEquals(1.78f, stored(AppConstants.unitMeter), 0f);
            }
        } finally {
            // The default locale is JVM-wide, so it is restored for the tests that run later.
            Locale.setDefault(locale);
        }
    }

    private static Activity openCalendar() {
        // The intent started by the home tile is checked for its target before the screen is built
        // from it.
        Intent intent = TestSupport.tap(Robolectric.setupActivity(MainActivity.class), R.id.btn_calander);
        assertEquals(ActivityCalender.class.getName(), intent.getComponent().getClassName());
        return TestSupport.open(ActivityCalender.class, intent);
    }

    private static Activity openResult() {
        // The result screen is opened directly with the duration and size extras it reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityResult.class)
                .putExtra("duration", 125000L).putExtra("size", 10);
        return Robolectric.buildActivity(ActivityResult.class, intent).setup().get();
    }

    /** The screen opened on fresh preferences. */
    private static Activity fresh(boolean calendar) {
        // Commit writes synchronously, so the screen opened next sees the cleared preferences and
        // starts from the defaults.
        prefs().edit().clear().commit();
        return calendar ? openCalendar() : openResult();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never stored reads as 0.
     */
    private static float stored(String key) { return prefs().getFloat(key, 0f); }

    private static void click(Activity screen, int id) { screen.findViewById(id).performClick(); }

    private static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void calculate(Activity screen) {
        // The BMI button's follow-up work runs during the 1000 ms idle, before anything is
        // asserted.
        click(screen, R.id.btn_cal_bmi);
        TestSupport.idle(1000);
    }

    private static void assertGauge(Activity screen, float value, String unit) {
        // The gauge moves over time, so the clock is advanced before its speed is read.
        TestSupport.idle(1000);
        assertEquals(value, ((SpeedView) screen.findViewById(R.id.speedView)).getSpeed(), 0.01f);
        // The unit comes from the shared static field, not from the view.
        assertEquals(unit, SpeedUnits.speedUnit);
    }

    private static void assertHeight(Activity screen, String feet, String inches) {
        assertEquals(feet + " ft " + inches,
                text(screen, R.id.edt_feet) + " ft " + text(screen, R.id.edt_in));
    }

    private static void assertBmi(Activity screen, int category, int thumb) {
        assertEquals(screen.getString(category), text(screen, R.id.tv_bmi_type));
        // The BMI bar's progress is the whole part of the BMI, for example 22 for 22.14.
        assertEquals(thumb, ((CustomSeekBar) screen.findViewById(R.id.seekBar_bmi)).getProgress());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, with no meta keys held.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool once the slider has handled it.
        event.recycle();
    }

    private static PopupIndicator popup(DiscreteSeekBar slider) throws Exception {
        // The popup is a private field of the slider, so it is reached by reflection.
        Field field = DiscreteSeekBar.class.getDeclaredField("popup");
        field.setAccessible(true);
        return (PopupIndicator) field.get(slider);
    }
}
