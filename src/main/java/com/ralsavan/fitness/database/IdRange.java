package com.ralsavan.fitness.database;

/**
 * values[i] equals i from 0 to count; new IdRange(3) gives {0,1,2,3} with size 4.
 */
public final class IdRange {

    private int count;
    public int[] values;
    public int size;

    public IdRange(int count) {
        // holds every value from 0 up to and including the given one
        this.count = count + 1;

        values = new int[this.count];

        for (int i = 0; i < this.count; i++) {
            values[i] = i;
        }

        this.size = this.count;
    }
}
