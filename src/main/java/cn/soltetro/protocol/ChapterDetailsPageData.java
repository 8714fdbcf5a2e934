/*
 * Wraps one chapter. parse hands the whole JSON object to the contained ChaptersData, which starts
 * non-null, and skips that step when the object is null.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;

import java.io.Serializable;

import org.json.JSONObject;

public class ChapterDetailsPageData implements Serializable {
	private static final long serialVersionUID = 2L;
	public ChaptersData chapter = new ChaptersData();
	
	public ChapterDetailsPageData() {
		
	}
	
	public void parse(JSONObject jo) {
		if (jo != null) {
			chapter.parse(jo);
		}
		
		printMe();
	}
	
	private void printMe(){
		AppLog.logDebug("printMe "+getClass().getName());
	}
}
