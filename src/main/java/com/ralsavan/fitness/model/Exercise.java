package com.ralsavan.fitness.model;

/**
 * model class for exercise; MainActivity.loadExercises fills it from string resources
 **/
public final class Exercise {
    public String id;
    public String name;
    public String description;
    /**
     * What each level asks, shown by the workout for the chosen level.
     */
    public String easy;
    public String medium;
    public String difficulty;
    /**
     * Base name of the exercise's GIF: gifBaseUrl + imageUrl + gifExtension.
     */
    public String imageUrl;
}
