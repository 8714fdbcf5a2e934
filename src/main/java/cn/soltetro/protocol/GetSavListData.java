/*
 * Holds one entry of the getSavList reply as sixteen string fields, each starting as an empty
 * string; parse copies each one from the JSON key of the same name.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GetSavListData implements Serializable {
	
	public static final long serialVersionUID = 1L;
	public String logo = "";
	public String sort_marker = "";
	public String CNameEn = "";
	public String Hot = "";
	public String RID = "";
	public String CodeRate = "";
	public String SampleRate = "";
	public String AreaOfTree = "";
	public String CAddr = "";
	public String CID = "";
	public String CName = "";
	public String ChannlStatus = "";
	public String AreaType = "";
	public String FM = "";
	public String RadioType = "";
	public String TYPE = "";

	public void parse(JSONObject jsonObj) {
		// A null object leaves every field as it was, so a fresh instance keeps "" everywhere;
		// otherwise all sixteen fields are assigned from JsonUtils.getString, so a second parse
		// overwrites each of them.
		if (jsonObj != null) {
			logo = JsonUtils.getString(jsonObj, "logo");
			sort_marker = JsonUtils.getString(jsonObj, "sort_marker");

			CNameEn = JsonUtils.getString(jsonObj, "CNameEn");
			Hot = JsonUtils.getString(jsonObj, "Hot");

			RID = JsonUtils.getString(jsonObj, "RID");
			CodeRate = JsonUtils.getString(jsonObj, "CodeRate");

			SampleRate = JsonUtils.getString(jsonObj, "SampleRate");
			AreaOfTree = JsonUtils.getString(jsonObj, "AreaOfTree");

			CAddr = JsonUtils.getString(jsonObj, "CAddr");
			CID = JsonUtils.getString(jsonObj, "CID");

			CName = JsonUtils.getString(jsonObj, "CName");
			ChannlStatus = JsonUtils.getString(jsonObj, "ChannlStatus");

			AreaType = JsonUtils.getString(jsonObj, "AreaType");
			FM = JsonUtils.getString(jsonObj, "FM");

			RadioType = JsonUtils.getString(jsonObj, "RadioType");
			TYPE = JsonUtils.getString(jsonObj, "TYPE");

		}
	}

}
