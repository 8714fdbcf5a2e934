/*
 * Holds one activity visit (its context, name, session id, start timestamp and an int type) and
 * turns it into an "activity" event JSON. updateInfo may overwrite the stored visit depending on
 * type, matchesEvent decides whether a start or end event belongs to this visit, and toEventJson
 * builds the finished event with its computed duration.
 */
package com.lanvezo.app.analytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivitySession {
    private Context context;
    private String activityName;
    private String sessionId;
    private String startTime;
    private int type;

    public ActivitySession(Context context, String activityName, String sessionId, String startTime, int type) {
        this.context = context;
        this.activityName = activityName;
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.type = type;
        new StringBuilder("activityInit   this.type===>").append(this.type).append("  type").append(type);
    }

    /**
     * A start event matches on context equality alone, while an end event also needs the stored
     * type to equal eventType; the passed context must be non-null.
     */
    public Boolean matchesEvent(Context context, int eventType,boolean isStart) {
        if (isStart) {
            new StringBuilder("start==context====>").append(this.context.toString());
            new StringBuilder("start==context====>").append(this.toString());

            return context.equals(this.context);
        } else {
            new StringBuilder("end==context====>").append(this.context.toString());
            new StringBuilder("end==context====>").append(this.toString());

                return context.equals(this.context) && this.type == eventType;

        }
    }

    public JSONObject toEventJson(Context context, String endTime) {
        // Both timestamps must be decimal long strings and duration is their difference as text,
        // e.g. start "1000" and end "4500" give "3500".
        String duration = (Long.valueOf(endTime) - Long.valueOf(startTime))+"";
        JSONObject result = new JSONObject();
        try {
            result = JsonStore.createEventJson(context, "activity");
            result.put("session_id", sessionId);
            result.put("activity", activityName);
            result.put("start_ts", startTime);
            result.put("end_ts", endTime);
            result.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 存储session的详细信息.
     */
    public void updateInfo(String activityName, String sessionId, String startTime,int type) {

        // Type 1 always replaces the stored info, and any other type replaces it only while the
        // stored type is 0, e.g. stored 2 with incoming 3 keeps the old values.
        if (type == 1 || this.type == 0){
            this.type = type;
            this.activityName = activityName;
            this.sessionId = sessionId;
            this.startTime = startTime;
        }
        new StringBuilder("activitySetInfo   this.type===>").append(this.type).append("  type").append(type);
    }
}
