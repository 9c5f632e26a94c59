package com.ralsavan.fitness.model;

/**
 * model class for history record
 **/
public final class HistoryRecord {
    public int id;
    public String date;
    /**
     * Text id, matched with equals against exercise ids when marking done.
     */
    public String exerciseId;
}
