/*
 * Groups a list of Record events into one JSON object keyed by each record's key, with each key
 * holding an array of the records' parsed JSON, and posts that object as text to the endpoint
 * through HttpUtil.
 */
package com.lanvezo.app.analytics;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventUploader {
    private JSONObject data = new JSONObject();
    private String endpoint = "";

    public EventUploader(List<Record> events, String endpoint) {
        this.endpoint = endpoint;

        Record event = null;
        for (int i = 0, size = events.size(); i < size; i++) {
            event = events.get(i);
            try {
                // A record whose JSON text doesn't parse is skipped silently, and records sharing
                // a key land in the same array in list order.
                if (this.data.isNull(event.getKey())) {
                    this.data.put(event.getKey(), new JSONArray());
                }
                this.data.getJSONArray(event.getKey()).put(new JSONObject(event.getJson()));
            } catch (JSONException e) {
            }
        }
    }

    public boolean send() {
        boolean result = false;
        try {
            // Any exception from the post is printed and reported as false.
            result = HttpUtil.post(this.endpoint, this.data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
