/*
 * A segment entry: its URI and the time at which it starts.
 */
package com.lanvezo.app.view;

public final class TimedEntry {
    String uri;
    double startTime;
}
