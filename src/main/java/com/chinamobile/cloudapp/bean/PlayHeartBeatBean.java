/*
 * Serializable pairing of the current and previous play records with an id.
 */
package com.chinamobile.cloudapp.bean;

import java.io.Serializable;

public class PlayHeartBeatBean implements Serializable {
    public This_play this_play;
    public Last_play last_play;
    public String _id;
}
