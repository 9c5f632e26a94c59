/*
 * Shared constants: the asset path prefix and file extension for exercise GIFs, the
 * SharedPreferences file name and its keys, unit labels, default weight and height, and a time
 * format pattern.
 */
package com.ralsavan.fitness;

public final class AppConstants {
    public static String gifBaseUrl = "file:///android_asset/gifs/";
    public static String gifExtension = ".gif";

    // Preferences values
    static String prefsName = "my_prefs";

    static  String keyIsMute = "isMute";

    static String keyIsSound = "isSound";

    static String keyCountDownTime = "countDownTime";
    static String keyRestTime = "restTime";
    static String unitKg = "KG";
    static String unitMeter = "METER";
    static String keyBmi = "bmi";
    static String keyLevelType = "level_type";

    static String keyInKg = "inKg";
    static String keyInInches = "inIn";
    static int defaultWeightKg = 50;
    static float defaultHeightMeters = 1.524f;
    /**
     * With hh the hour runs 01 to 12 and a adds the AM/PM marker, so 14:05 formats as 02:05 PM.
     */
    static String timeFormatPattern = "hh:mm a";
}
