/*
 * Wraps a playback result: two index objects plus a JSON upload payload string that addUploadIndex
 * and changeUploadTableName edit in place. Each edit parses the stored JSON with Gson, changes it
 * and writes it back as a string; any parse or shape error is logged and leaves the payload
 * unchanged, so callers get no failure signal.
 */
package mlab.android.speedvideo.sdk;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class SVVideoResult {
	private static final String TAG = SVVideoResult.class.getName();
	private SVBasicIndexResult svBasicIndexSet = new SVBasicIndexResult();
	private SVLocationIndexResult svLocationIndexResult = new SVLocationIndexResult();
	
	/**
	 * Starts empty, so both editing methods reject it until setUploadJsonContent stores a payload
	 * of at least 10 characters.
	 */
	private String uploadJsonContent = "";
	public static final int OK = 0;
	public static final int FAIL = 2;

	public void addUploadIndex(String indexName, String value) {
		Log.d(TAG, "SVVideoResult addUploadIndex indexName : "
				+ indexName + ", indexValue : " + value);
		// Under 10 characters is treated as too short to hold a valid payload, and nothing is
		// changed.
		if (uploadJsonContent == null || uploadJsonContent.length() < 10) {
			Log.e(TAG,
					"SVVideoResult addUploadIndex error, uploadJsonContent not valid: "
							+ uploadJsonContent);
		} else {
			// The name must be non-empty and must not be the text null in any letter case.
			if (indexName != null && !indexName.equals("")
					&& !indexName.toLowerCase().equals("null")) {
				try {
					JsonObject o = new Gson().fromJson(uploadJsonContent,
							JsonObject.class);
					JsonArray original = o.get("data").getAsJsonArray();
					JsonArray toReplace = new JsonArray();
					// Rebuilds the data array without every entry whose name matches indexName
					// ignoring case, then appends the new entry, so adding "Bitrate" after
					// "bitrate" leaves one entry, last in the array. Each element must be an
					// object with a name, otherwise the exception handler keeps the old payload.
					for (JsonElement element : original) {
						String name = element.getAsJsonObject().get("name")
								.getAsString();
						if (name == null
								|| !name.toLowerCase().equals(
										indexName.toLowerCase())) {
							toReplace.add(element);
						}						
					}
					JsonObject newElem = new JsonObject();
					newElem.add("name", new JsonPrimitive(indexName));
					newElem.add("value", new JsonPrimitive(value));
					newElem.add("type", new JsonPrimitive("String"));
					toReplace.add(newElem);
					
					o.remove("data");
					o.add("data", toReplace);
					
					uploadJsonContent = o.toString();
				} catch (Exception e) {
					Log.e(TAG, "SVVideoResult addUploadIndex error ", e);
					e.printStackTrace();
				}

			} else {
				Log.e(TAG,
						"SVVideoResult addUploadIndex error, indexName not valid: "
								+ indexName);
			}
		}
	}
	
	public void changeUploadTableName(String newTableName) {
		Log.d(TAG, "SVVideoResult changeUploadTableName to new name: " + newTableName);
		if (uploadJsonContent == null || uploadJsonContent.length() < 10) {
			Log.e(TAG,
					"SVVideoResult changeUploadTableName error, uploadJsonContent not valid: "
							+ uploadJsonContent);
		} else {
			// Null names and names longer than 100 characters are rejected; an empty name is
			// accepted.
			if (newTableName == null
					|| newTableName.length() > 100) {
				Log.e(TAG,
						"SVVideoResult changeUploadTableName error, new Table Name not valid: "
								+ newTableName);
			} else {
				try {
					JsonObject o = new Gson().fromJson(uploadJsonContent,
							JsonObject.class);
					
					o.remove("table");
					o.addProperty("table", newTableName);
					
					uploadJsonContent = o.toString();
				} catch (Exception e) {
					Log.e(TAG, "SVVideoResult changeUploadTableName error ", e);
					e.printStackTrace();
				}
			}
		}
	}
		
		
	public SVBasicIndexResult getSvBasicIndexSet() {
		return svBasicIndexSet;
	}
	
	public SVLocationIndexResult getSvLocationIndexResult() {
		return svLocationIndexResult;
	}
	
	public String getUploadJsonContent() {
		return uploadJsonContent;
	}
	
	public void setSvBasicIndexSet(SVBasicIndexResult svBasicIndexSet) {
		this.svBasicIndexSet = svBasicIndexSet;
	}
	
	public void setSvLocationIndexResult(
			SVLocationIndexResult svLocationIndexResult) {
		this.svLocationIndexResult = svLocationIndexResult;
	}
	
	public void setUploadJsonContent(String uploadJsonContent) {
		this.uploadJsonContent = uploadJsonContent;
	}	
}
