/*
 * One star alarm item. parse fills name, photo, alarm file and id from a JSON object, while
 * isSelect and playState are UI state that callers set and parse never touches. The getters and
 * setters only wrap the public fields.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class StarAlarmData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String photo;
	public String alarm_file;
	public String alarm_id;
	/**
	 * Selection and playback state start as false and 0 (PLAY_STATE_STOP), and parse leaves them
	 * unchanged.
	 */
	public boolean isSelect;
	public int playState;
	
	public final static int PLAY_STATE_STOP = 0;
	public final static int PLAY_STATE_PLAY = 1;
	public final static int PLAY_STATE_PAUSE = 2;
	
	/**
	 * The strings start empty, so callers get "" rather than null before parse runs.
	 */
	public StarAlarmData() {
		name = "";
		photo = "";
		alarm_file = "";
		alarm_id ="";
	}
	
	public void setAlarm_id(String alarmId) {
        alarm_id = alarmId;
    }

    public String getAlarm_id() {
        return alarm_id;
    }
    
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhoto() {
		return photo;
	}

	public void setAlarm_file(String alarm_file) {
		this.alarm_file = alarm_file;
	}

	public String getAlarm_file() {
		return alarm_file;
	}
	
	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public boolean getIsSelect() {
		return isSelect;
	}
	
	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public int getPlayState() {
		return playState;
	}
	
	/**
	 * The JSON key "id" fills alarm_id. A null object leaves all four fields as they were.
	 */
	public void parse(JSONObject jo) {
		if (jo != null) {
			name = JsonUtils.getString(jo, "name");
			photo = JsonUtils.getString(jo, "photo");
			alarm_file = JsonUtils.getString(jo, "alarm_file");
			alarm_id = JsonUtils.getString(jo, "id");
		}
	}
}
