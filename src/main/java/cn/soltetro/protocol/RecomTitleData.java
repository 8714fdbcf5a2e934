/*
 * Holds one section title row. parse reads the title text, a special id and a clickable shortcut
 * from a JSON object, and the shortcut's first action takes the title as its name. Clicks are
 * passed on to the shortcut. Tag text and color come from a Content attached through setContent,
 * with fallbacks while none is set.
 */
package cn.soltetro.protocol;

import android.view.View;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class RecomTitleData extends RecomBaseData {
	private static final long serialVersionUID = 2L;

	// 标题文字
	public String title = "";
	
	// 标题 左侧 专辑id
	public String spec_id = "";
	
	// 可选的下画线
	public boolean under_line = false;
	
	//可点击的 映射链接标题
	public ContentItem shortcut = new ContentItem();
	
	// 此标题下面对应的布局
	public String layout = "";
	
	private Content content;

	
	public GeneralBaseData data;
	
	public RecomTitleData(){
		type = TypeTitle;
	}
	
	public void setContent(Content content) {
		this.content = content;
	}
	/**
	 * Reads the nested "title" object. When json is null every field keeps its default, and the
	 * debug log still runs.
	 */
	public void parse(JSONObject json){
		if(json != null){
			//"title": {
			//    "text": "...",
			//    "special_id": ""
			//}
			JSONObject titleJson = JsonUtils.getJSONObject(json, "title");
			title = JsonUtils.getString(titleJson, "text");
			spec_id = JsonUtils.getString(titleJson, "special_id");
			
			JSONObject shortcutJson = JsonUtils.getJSONObject(titleJson, "shortcut");
			shortcut.parse(shortcutJson);
			
			// 快捷入口的第一个动作 使用标题作为名称
			if(shortcut.actionList.size() > 0){
				Action action = shortcut.actionList.get(0);
				// Only the first action is renamed, and only when it carries iData, so that
				// action's data holds the section title as its name.
				if(action.iData != null){
					action.iData.name = title;
				}
			}
		}

		printMe();

	}
	
	private void printMe(){
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe title: " + title);
		AppLog.logDebug("printMe shortcut.text: " + shortcut.text);


	}
	

	@Override
	public void OnClick(View v) {
		if(shortcut != null){
			shortcut.OnClick(v);
		}
	}
	
	/**
	 * Returns null while no Content has been set through setContent.
	 */
	public String getTagText() {
		if (content != null) {
			return content.getTagText();
		} 
		
		return null;
	}
	
	public int getTagColor() {
		if (content != null) {
			return content.getTagColor();
		} 
		
		// Fallback color used when no Content is attached: an ARGB int with full alpha.
		return 0xfffc6137;
	}

	
}
