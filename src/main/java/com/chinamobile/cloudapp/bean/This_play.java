/*
 * Serializable record of the current play: type, record id, session id, URL and time, all null
 * until set.
 */
package com.chinamobile.cloudapp.bean;

import java.io.Serializable;

public class This_play implements Serializable {
    public String record_type;
    public String record_id;
    public String session_id;
    public String play_url;
    public String datetime;
}
