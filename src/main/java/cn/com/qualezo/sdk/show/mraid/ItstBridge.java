/*
 * Builds the expand settings bundle for an ad, keyed by the ExpandProperties names. Without JSON
 * parameters it falls back to the full screen size in pixels, with custom close off and modal on.
 * With them it copies width, height, useCustomClose and isModal from the JSON. Any failure is
 * reported to the given Handler as message 1010 carrying the error text and the action "itst", and
 * the method then returns null.
 */
package cn.com.qualezo.sdk.show.mraid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.show.mraid2.ExpandProperties;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItstBridge {
	private MraidListener listener;
	private String closeLabel = null,
				   jsonParams = null,
				   modalLabel = null;
	private final Object closeLock = new Object(),
						 widthLock = new Object(),
						 modalLock = new Object();
	private Handler handler;
	private Context context;

	public ItstBridge(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

    /**
     * Returns an empty string instead of throwing when the key is missing or its value can't be
     * read as a string.
     */
    private static String optString(JSONObject jsonobject, String key) {
    	String result = "";
    	try {
    		result = jsonobject.getString(key);
    	} catch (JSONException ex) {
    	}
    	return result;
    }

    public final Bundle getItstBundle() {
        Bundle result;

    	try {
			// Null and empty both take the default branch.
			String s = jsonParams;
			String heightKey = ExpandProperties.height.toString();
			String widthKey = ExpandProperties.width.toString();
			String customCloseKey = ExpandProperties.useCustomClose.toString();
			String modalKey = ExpandProperties.isModal.toString();
			result = new Bundle();
			if(TextUtils.isEmpty(s)) {
				DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
				result.putString(widthKey, String.valueOf(displaymetrics.widthPixels));
				result.putString(heightKey, String.valueOf(displaymetrics.heightPixels));
				result.putString(customCloseKey, "false");
				result.putString(modalKey, "true");
			} else {
			    JSONObject jsonobject = new JSONObject(s);
			    // Integer.valueOf normalises the number, so "0320" becomes "320". A missing key
			    // yields "" and a value like "320.5" fails; both end in the catch.
			    result.putString(heightKey, String.valueOf(Integer.valueOf(optString(jsonobject, heightKey)).intValue()));
			    result.putString(widthKey, String.valueOf(Integer.valueOf(optString(jsonobject, widthKey)).intValue()));
			    // These two are copied as text, so a missing key gives an empty string, not a
			    // default.
			    result.putString(customCloseKey, optString(jsonobject, customCloseKey));
			    result.putString(modalKey, optString(jsonobject, modalKey));
			}
    	} catch(Exception e) {
	        String error = (new StringBuilder("Exception getItst event javascript: ")).append(e.getMessage()).toString();
	        // obtainMessage(1010) sets what to 1010; the bundle keys carry the error text and the
	        // action name.
	        Message message = handler.obtainMessage(1010);
	        Bundle bundle = new Bundle();
	        bundle.putString("error.Message", error);
	        bundle.putString("error.Action", "itst");
	        message.setData(bundle);
	        handler.sendMessage(message);
	        Logger.error((new StringBuilder("itst error ")).append(error).toString());
	        result = null;
    	}
    	return result;
    }

	public final void setListener(MraidListener mraidlistener) {
		listener = mraidlistener;
	}
}
