/*
 * Holds one downloadable recording entry read from JSON. Two entries count as equal when their
 * record_type, parent_id and record_id match.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RefreshData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String record_type = "";
	public String parent_id = "";
	public String record_id = "";
	public String record_name = "";
	public String record_playurl = "";
	public String file_size = "";
	public String album_name = "";
	public String play_time = "";
	public String check_time = "";//服务端文件最后修改时间
	public String download_point = "";//下载点
	
	/**
	 * Set to false by every parse, so a re-parsed entry always starts as not downloaded.
	 */
	public boolean isHaveDownLoad = false;
	
	public void parse(JSONObject fChannel){
		// A null object leaves every field, including isHaveDownLoad, unchanged.
		if (fChannel != null) {
			AppLog.logTrace("RefreshData parse " + fChannel);
			record_type = JsonUtils.getString(fChannel, "record_type");
			parent_id = JsonUtils.getString(fChannel, "parent_id");
			record_id = JsonUtils.getString(fChannel, "record_id");
			record_name = JsonUtils.getString(fChannel, "record_name");
			record_playurl = JsonUtils.getString(fChannel, "record_playurl");
			file_size = JsonUtils.getString(fChannel, "file_size");
			play_time = JsonUtils.getString(fChannel, "play_time");
			check_time = JsonUtils.getString(fChannel, "check_time");
			download_point = JsonUtils.getString(fChannel, "download_point");
			album_name = JsonUtils.getString(fChannel, "album_name");
			isHaveDownLoad = false;
		}
		
	}
	
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o instanceof RefreshData) {
			RefreshData record = (RefreshData)o;
			// Only these three ids take part. Name, URL, size and times may differ between equal
			// entries.
			if (record_type.equals(record.record_type)
					&& parent_id.equals(record.parent_id)
					&& record_id.equals(record.record_id))
			{
				ret = true;
			}
		}
		return ret;
	}
}
