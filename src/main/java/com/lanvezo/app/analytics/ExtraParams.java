/*
 * Holds an optional JSONObject of user-defined fields that JsonUtil.mergeExtras copies into
 * records.
 */
package com.lanvezo.app.analytics;

import org.json.JSONObject;

public final class ExtraParams {
    private JSONObject json;

    public final JSONObject getJson() {
        return json;
    }
}
