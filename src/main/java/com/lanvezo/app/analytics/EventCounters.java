/*
 * Five public int tallies, each starting at zero, with no behavior of their own.
 */
package com.lanvezo.app.analytics;

public final class EventCounters {

    public int count1 = 0;
    public int count2 = 0;
    public int count3 = 0;
    public int count4 = 0;
    public int count5 = 0;
}
