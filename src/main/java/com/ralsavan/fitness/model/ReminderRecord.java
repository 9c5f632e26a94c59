package com.ralsavan.fitness.model;

/**
 * model class for reminder record
 **/
public final class ReminderRecord {
    public int id;
    public String time;
    /**
     * Raw stored text; brackets and quotes are stripped only for display.
     */
    public String repeat;
    /**
     * "1" means on.
     */
    public String isOn;
}
