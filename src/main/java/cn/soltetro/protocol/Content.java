/*
 * Represents one listing item parsed from JSON: a background carrying the click actions, a title,
 * a subtitle and two corner labels. After parsing, it derives a tag colour, a program time range
 * and a style code, then copies record type and style, and for some action codes or data types
 * title or corner fields, into the first background action's data. Display text comes from title,
 * subtitle or that action data depending on style and recommendation type.
 */
package cn.soltetro.protocol;

import android.view.View;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.cloud.video.bean.CameraPlayData;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;

import org.json.JSONObject;

public class Content extends ContentBaseData {

	private static final long serialVersionUID = 3L;
	public ContentBackground background;
	public ContentItem title;
	public ContentItem subtitle1;
	public ContentItem corner_sw;
	public ContentItem corner_ne;
	public String uptime;
	public String id;
	/**
	 * UITypeNone until parse sets it from "style".
	 */
	private int styleType = 0;
	private String program_time;

	public Content() {
		background = new ContentBackground();
		title = new ContentItem();
		subtitle1 = new ContentItem();

		uptime = "";
		corner_sw = new ContentItem();
		corner_ne = new ContentItem();

		id = "";
	}

	public void parse(JSONObject jo) {
		if (jo != null) {
			id = JsonUtils.getString(jo, "_id");
			background.parse(JsonUtils.getJSONObject(jo, "background"));
			title.parse(JsonUtils.getJSONObject(jo, "title"));
			subtitle1.parse(JsonUtils.getJSONObject(jo, "subtitle1"));
			corner_sw.parse(JsonUtils.getJSONObject(jo, "corner_sw"));
			// Tag colour comes from corner_sw's label_color; see convertTagColor for fallbacks.
			setTagColor(corner_sw.color);
			corner_ne.parse(JsonUtils.getJSONObject(jo, "corner_ne"));
			corner_ne.text = CommUtils.formatText(corner_ne.text);
			uptime = JsonUtils.getString(jo, "uptime");

			String start_time = JsonUtils.getString(jo, "start_time") ;
			String end_time = JsonUtils.getString(jo, "end_time") ;
			// Example: start "08:00" and end "09:00" give "08:00-09:00"; if both are empty strings
			// it is just "-".
			program_time = start_time + "-" + end_time;
			
			String style = JsonUtils.getString(jo, "style");

			String record_type = JsonUtils.getString(jo, "record_type");
			setStyleType(style);
			// Only the first action is enriched; later actions keep their parsed data.
			if (background.actionList.size() > 0) {
				Action action = background.actionList.get(0);
				if (action != null) {
					action.record_type = record_type;
				}
				if (action.iData != null) {
					action.iData.record_type = record_type;
					action.iData.setStyleType(style);// 将显示样式style传给动作数据
					if (action._do == 17
							|| action._do == 21
							|| action._do == 23
							) {// 这些页面的名字用栏目的标题
						action.iData.name = title.text;
					}
					// Only the first matching type gets fields: video and episode data get
					// corner_sw's screen_projection, camera data gets title and subtitle,
					// SpecialByType gets the title.
					if (action.iData instanceof VideoPlayData) {
						((VideoPlayData) action.iData).screen_projection = corner_sw.screen_projection;
					}
					else if(action.iData instanceof EpisodePlayData){
						((EpisodePlayData) action.iData).screen_projection = corner_sw.screen_projection;
					}
					else if (action.iData instanceof CameraPlayData) {
						((CameraPlayData) action.iData).l_title = title.text;
						((CameraPlayData) action.iData).l_subtitle = subtitle1.text;
					}
					else if (action.iData instanceof SpecialByType) {
						((SpecialByType) action.iData).l_title = title.text;
					}

				}
			}

			printMe();
		}
	}

	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
	}

	/**
	 * Returns the type of the first action's data, or 0 with no actions or no data.
	 */
	public int getActionType() {
		int actionType = 0;
		if (background != null && background.actionList.size() > 0) {
			GeneralBaseData iData = background.actionList.get(0).iData;
			if (iData != null) {
				actionType = iData.type;
			}
		}
		return actionType;
	}

	@Override
	public void OnClick(View v) {
		if (background != null) {
			background.OnClick(v);
		}
	}

	@Override
	public String getTitle() {
		String ret = "";
		// Recommendation type 5 wins over style: a Radio3 item with type 5 still shows title.text,
		// while one without it shows subtitle1.text.
		if (getRecomBaseType() == 5) {
			return title.text;
		}

		ret = title.text;
		if (getStyleType() == ContentBaseData.UITypeRadio3) {
			return subtitle1.text;
		} else {
			return ret;
		}
	}

	@Override
	public String getSubLine1() {
		String ret = "";

		// Both branches return subtitle1.text, so style does not change this line.
		if (getStyleType() == UITypeRadio3) {
			return subtitle1.text;
		} else {
			return subtitle1.text;
		}

	}

	@Override
	public String getSubLine2() {
		String ret = "";

		// Radio3 items show their program time range; others show the first action data's second
		// line, or "" without one.
		if (getStyleType() == UITypeRadio3) {
			return program_time; // 这里放节目时间
		} else {
			return getActionSubLine2();
		}
	}
	
	/**
	 * First action data's first line, or "" when there is no action or data.
	 */
	private String getActionSubLine1(){
		String ret = "";
		if (background.actionList.size() > 0) {
			GeneralBaseData data2 = background.actionList.get(0).iData;
			if (data2 != null) {
				ret = data2.getSubLine1();
			}
		}
		return ret;
	}
	
	
	private String getActionSubLine2(){
		String ret = "";
		if (background.actionList.size() > 0) {
			GeneralBaseData data2 = background.actionList.get(0).iData;
			if (data2 != null) {
				ret = data2.getSubLine2();
			}
		}
		return ret;
	}

	@Override
	public String getTagText() {
		return corner_sw.text;
	}

	public int getStyleType() {
		return styleType;
	}

	public void setStyleType(String style) {
		// Unrecognised or empty style strings become UITypeNone.
		styleType = convertStyle2UIType(style);
	}

}
