/*
 * Represents one slide of a banner. parse reads ids, the picture URL, hint and vice texts, a
 * corner label and a list of actions from JSON, and copies the first action's data type into
 * action_type. Clicks run the action list through Action.actionOnClick. The ContentBaseData
 * getters serve hint_text as the title and as both sub lines.
 */
package cn.soltetro.protocol;

import android.view.View;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecommendSlideItem extends ContentBaseData{

	private static final long serialVersionUID = 1L;
	
	public int imageLoadState;
	
	// id
	public String id = "";
	// 图片URL
	public String pic_url = "";
	
	public String hint_text = "";
	
	// 角标右上角文字
	public String corner_text = "";
	
	//标识广告位的第几位 0 开始
	public int index = 0;
	
	public int type = 0;
	// 第一个动作 data 中的type字段
	public int action_type = 0;
	
	public ArrayList<Action> actionList = new ArrayList<Action>();
	
	//图片衍生的文字
	public String vice_text = "";
	
	//唯一id
	public String _id = "";
    
	public RecommendSlideItem(){
		
	}
	
	public void parse(JSONObject json){
		if(json != null){
			id = JsonUtils.getString(json, "id");
			_id = JsonUtils.getString(json, "_id");
			pic_url = JsonUtils.getString(json, "pic_url");
			hint_text = JsonUtils.getString(json, "hint_text");
			vice_text = JsonUtils.getString(json, "vice_text");
			
			// corner_text comes from the text field of the nested "corner_ne" object.
			JSONObject cornerNe = JsonUtils.getJSONObject(json, "corner_ne");
			corner_text = JsonUtils.getString(cornerNe, "text");
			
			JsonUtils.parseActions(actionList, json);
		
			// Skipped when there are no actions or the first one lacks iData, which leaves
			// action_type at 0.
			if(actionList.size() > 0 && actionList.get(0).iData != null){
				int _do = actionList.get(0)._do;
				// For these two _do codes the first action also takes hint_text as its name.
				if(_do == 17 || _do == 21){
					
					actionList.get(0).iData.name = hint_text;
				}
				
				action_type = actionList.get(0).iData.type;
			}
			
		}
		
		printMe();
	}
	
	private void printMe(){
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe id: " + id);
		AppLog.logDebug("printMe pic_url: " + pic_url);
		AppLog.logDebug("printMe hint_text: " + hint_text);
		AppLog.logDebug("printMe corner_text: " + corner_text);
		
	}
	
	@Override
	public void OnClick(View v) {
		Action.actionOnClick(actionList, v);
		
	}
	
	private String title;
	@Override
	public String getTitle() {
		// The title is built once from hint_text and cached. A later parse that changes hint_text
		// does not change what getTitle returns.
		if (title != null) {
			return title;
		} else {
            StringBuffer sbf = new StringBuffer();
            sbf.append(hint_text);
            this.title = sbf.toString();
            return title;
		}
	}
	@Override
	public String getTagText() {
		return null;
	}
	@Override
	public int getStyleType() {
		return 0;
	}
	@Override
	public void setStyleType(String layout) {
		
	}
	@Override
	public String getSubLine1() {
		
		return hint_text;
	}
	@Override
	public String getSubLine2() {
		return hint_text;
	}

}
