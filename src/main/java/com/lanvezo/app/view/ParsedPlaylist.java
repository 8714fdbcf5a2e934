/*
 * Holds a parsed playlist: its type, total duration, mode, and lists of variants and timed
 * segments.
 */
package com.lanvezo.app.view;

import java.util.List;

public final class ParsedPlaylist {
    /**
     * Playlist type。
     *
     * @see PlaylistType#TYPE_MASTER
     * @see PlaylistType#TYPE_MEDIA
     */
    public int type;
    public double totalDuration;
    public int mode;
    List<Variant> variants;
    List<TimedEntry> segments;
}
