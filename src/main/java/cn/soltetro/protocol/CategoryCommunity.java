/*
 * Turns one community post JSON object into a list item. parse copies the post fields and the
 * nested community's name and logo, fixes type at 37, and maps post_obj.type to a show type.
 * getTitle, getSubLine1 and getSubLine2 feed those values to the row, and onClick opens the post
 * detail page for post_id. parse has to run before any getter or click: the string fields start
 * empty, and labletype and lablename start null.
 */
package cn.soltetro.protocol;

import android.content.Context;
import android.view.View;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.R;

import org.json.JSONObject;

public class CategoryCommunity extends GeneralBaseData{
	private static final long serialVersionUID = 1L;

	public String post_title = "";
	public String post_id = "";
	public String community_name = "";
	public String community_logo = "";
	public String modify_time = "";
	public String create_time = "";
	public String post_content = "";
	public String agree_count = "";
	public String reply_count = "";
	
	public String labletype;
	public String lablename;
	
	public CategoryCommunity(){
    	
    }

	@Override
	public void parse(JSONObject jo) {
		if (jo != null) {
			super.parse(jo);
			// This is set after super.parse, so it replaces any type the base parse assigned.
			type = 37;
			post_title = JsonUtils.getString(jo, "post_title");
			post_id = JsonUtils.getString(jo, "post_id");
			// The community object is looked up twice, once for its name and once for its logo.
			community_name = JsonUtils.getString(JsonUtils.getJSONObject(jo, "community"), "name");
			community_logo = JsonUtils.getString(JsonUtils.getJSONObject(jo, "community"), "logo");
			logo = community_logo;
			modify_time = JsonUtils.getString(jo, "modify_time");
			create_time = JsonUtils.getString(jo, "create_time");
			agree_count = JsonUtils.getString(jo, "agree_count");
			reply_count = JsonUtils.getString(jo, "reply_count");
			
			//类型
			JSONObject jObject = JsonUtils.getJSONObject(jo, "post_obj");
			// Show type comes from post_obj.type: radio 1, album 2, program 3, dj 4, chapter 5.
			// Any other value, a missing post_obj or a null type gives 9. Example:
			// {"post_obj":{"type":"album"}} gives 2.
			if(jObject != null && !jObject.isNull("type")){
				labletype = JsonUtils.getString(jObject, "type");
				lablename = JsonUtils.getString(jObject,"name");
				if(labletype.equals("radio")){
					setshowtype(1);
				}
				else if(labletype.equals("album")){
					setshowtype(2);
				}
				else if(labletype.equals("program")){
					setshowtype(3);
				}
				else if(labletype.equals("dj")){
					setshowtype(4);
				}
				else if(labletype.equals("chapter")){
					setshowtype(5);
				}
				else{
					setshowtype(9);
				}
			}
			else{
				setshowtype(9);
			}
		}

		// The fields are logged even when jo is null, in which case they keep their defaults.
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe CategoryCommunity "+getClass().getName());
		final String space = "printMe CategoryCommunity ";
		AppLog.logDebug(space + "type: " + type);
		AppLog.logDebug(space + "post_title: " + post_title);
		AppLog.logDebug(space + "community_name: " + community_name);
		AppLog.logDebug(space + "community_logo: " + community_logo);
		AppLog.logDebug(space + "modify_time: " + modify_time);
		AppLog.logDebug(space + "create_time: " + create_time);
		AppLog.logDebug(space + "post_content: " + post_content);
		AppLog.logDebug(space + "agree_count: " + agree_count);
		AppLog.logDebug(space + "reply_count: " + reply_count);
	}

	@Override
	public String getKey() {
		return null;
	}
	

	@Override
	public void onClick(View v) {
		// The detail URL is the configured post-info URL plus ?id=post_id. post_id also goes as a
		// separate pti parameter built by CommUtils.appendParam, and the page title comes from the
		// posts_info string resource.
		Context context = v.getContext();
		String url = GetConf.getInstance().getPost_infoUrl();
		StringBuffer pBuffer = new StringBuffer();
		CommUtils.appendParam(pBuffer, "pti", post_id);
		ActivityNavigator.openActionPage(context,url + "?id=" + post_id, context.getString(R.string.posts_info), pBuffer.toString());
		
	}

	@Override
	public String getTitle() {
		return post_title;
	}

	@Override
	public String getSubLine1() {
		// The community name gets a fixed prefix, so an empty name still shows the prefix.
		return "来自："+community_name;
	}

	@Override
	public String getSubLine2() {
		// This stays null until parse finds a post_obj with a type.
		return lablename;
	}

}
