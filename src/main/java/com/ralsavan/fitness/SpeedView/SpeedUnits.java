package com.ralsavan.fitness.SpeedView;

/**
 * The unit text the gauge shows after its value, "kg" or "LB".
 **/
public final class SpeedUnits {
    public static String speedUnit = "kg";
}
