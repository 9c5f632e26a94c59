package com.ralsavan.fitness.SpeedView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The weight gauge's rules the BMI screens rest on: where the needle points for a value, and how
 * speedTo and setSpeedAt move it.
 */
@RunWith(RobolectricTestRunner.class)
public class GaugeTest {
    private SpeedView gauge;

    @Before
    public void setUp() {
        gauge = new SpeedView(RuntimeEnvironment.getApplication());
        gauge.setMaxSpeed(400f);
        // Frames come only as the clock is moved on, so a move can be seen half way.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void valuesMapOntoTheSweepFromStartToEndAndAreHeldAtItsEnds() {
        assertEquals(135f, gauge.getDegreeAtSpeed(0f), 0.001f);
        assertEquals(270f, gauge.getDegreeAtSpeed(200f), 0.001f);
        assertEquals(405f, gauge.getDegreeAtSpeed(400f), 0.001f);
        assertEquals(405f, gauge.getDegreeAtSpeed(882f), 0.001f);
        assertEquals(135f, gauge.getDegreeAtSpeed(-5f), 0.001f);

        // The pound range: 441 lb is half of 882.
        gauge.setMaxSpeed(882f);
        assertEquals(270f, gauge.getDegreeAtSpeed(441f), 0.001f);
    }

    @Test
    public void speedToArrivesAtItsTargetAfterAboutOneSecondAndSetSpeedAtStopsIt() {
        gauge.speedTo(70f);
        idle(100); // the first frame starts the clock of the move
        idle(500);
        assertTrue(gauge.getSpeed() > 0f && gauge.getSpeed() < 70f);
        idle(500);
        assertEquals(70f, gauge.getSpeed(), 0f);
        assertEquals(gauge.getDegreeAtSpeed(70f), gauge.rotation, 0f);

        // A move still running when the value is set at once does not carry the needle on.
        gauge.speedTo(300f);
        idle(300);
        gauge.setSpeedAt(80f);
        idle(1000);
        assertEquals(80f, gauge.getSpeed(), 0f);
        assertEquals(gauge.getDegreeAtSpeed(80f), gauge.rotation, 0f);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
