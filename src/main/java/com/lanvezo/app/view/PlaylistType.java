/*
 * Integer constants distinguishing master playlists (1) from media playlists (2), as stored in
 * ParsedPlaylist.type.
 */
package com.lanvezo.app.view;

public final class PlaylistType {
    /**
     * master m3u8
     */
    public static final int TYPE_MASTER = 1;
    /**
     * media m3u8
     */
    public static final int TYPE_MEDIA = 2;

    private static final int[] VALUES = new int[]{
            TYPE_MASTER,
            TYPE_MEDIA
    };

}
