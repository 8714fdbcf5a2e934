/*
 * Serializable record of an earlier play: type, URL, durations, time, record and session ids, all
 * null until set.
 */
package com.chinamobile.cloudapp.bean;

import java.io.Serializable;

public class Last_play implements Serializable {
    public String record_type;
    public String play_url;
    public String duration;
    public String datetime;
    public String record_id;
    public String session_id;
    public String valid_duration;
}
