package com.ralsavan.fitness.Views;

/**
 * One coloured part of the BMI bar.
 **/
public class ColorSegment {
    /**
     * Share of the bar, in percent.
     */
    public float percent;
    /**
     * Colour resource id, resolved when the bar draws.
     */
    public int colorRes;
}
