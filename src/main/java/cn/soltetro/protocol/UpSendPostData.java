/*
 * Builds the request parameters for sharing a post. mid, ptt and dfm are sent as plain parameters,
 * and pct carries a JSON string built from baseData and content. createSharedLink picks one nested
 * object by the runtime type of baseData and always adds post_content next to it. Callers fill the
 * public fields and then call getUploadString, which is the only entry point.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpSendPostData implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String mid = "";
	public String ptt = "";
	public String content;
	/**
	 * Defaults to "share", so dfm is still sent when the caller leaves it alone.
	 */
	public String dfm = "share";
	public GeneralBaseData baseData;

	public String getUploadString()
	{
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "mid", mid);
		CommUtils.appendParam(sb, "ptt", ptt);
		CommUtils.appendParam(sb, "dfm", dfm);
		// If building the JSON throws, the exception is only printed and pct is left out, but mid,
		// ptt and dfm are still returned.
		try {
			CommUtils.appendParam(sb, "pct", createSharedLink(baseData, content));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * 创建jso字符串
	 * @param baseData 对应相应的板块名称如：专辑的Album
	 * @param content
	 * @return 返回json字符串形式
	 * @throws JSONException
	 */
	private String createSharedLink(GeneralBaseData baseData,
			String content) throws JSONException {
		// The instanceof checks run in order and only the first match adds a nested object. A null
		// baseData or an unmatched type matches nothing, so the result then holds post_content
		// alone, for example {"post_content":"hi"}.
		JSONObject jso = new JSONObject();
		JSONObject subJso = null;
		if(baseData instanceof ChaptersData){
			ChaptersData data = (ChaptersData)baseData;
			subJso = new JSONObject();
			subJso.put("id", CommUtils.toSafeString(data.id));
			subJso.put("name", CommUtils.toSafeString(data.name));
			// data.album must be non-null here and at album_id and album_name below, or these
			// lines throw a NullPointerException.
			subJso.put("logo", CommUtils.toSafeString(data.album.logo));
			subJso.put("play_url", CommUtils.toSafeString(data.url));
			AppLog.logTrace("UpSendPostData cd play url " + data.url);
			subJso.put("tag", "");
			
			// Each branch prefers introduction and falls back to intro only when introduction is
			// null or empty.
			if(TextUtils.isEmpty(data.introduction)){
				subJso.put("intro", CommUtils.toSafeString(data.intro));
			}else{
				subJso.put("intro", CommUtils.toSafeString(data.introduction));
			}
			
			subJso.put("album_id", CommUtils.toSafeString(data.album.id));
			subJso.put("album_name", CommUtils.toSafeString(data.album.name));
			jso.put("post_chapter", subJso);
		}else if(baseData instanceof AlbumData){
			AlbumData data = (AlbumData)baseData;
			subJso = new JSONObject();
			subJso.put("id", CommUtils.toSafeString(data.id));
			subJso.put("name", CommUtils.toSafeString(data.name));
			subJso.put("logo", CommUtils.toSafeString(data.logo));
			subJso.put("tag", "");
			if(TextUtils.isEmpty(data.introduction)){
				subJso.put("intro", CommUtils.toSafeString(data.intro));
			}else{
				subJso.put("intro", CommUtils.toSafeString(data.introduction));
			}
			
			jso.put("post_album", subJso);
		}else if(baseData instanceof RadioData){
			RadioData data = (RadioData)baseData;
			subJso = new JSONObject();
			subJso.put("id", CommUtils.toSafeString(data.id));
			subJso.put("name", CommUtils.toSafeString(data.name));
			subJso.put("logo", CommUtils.toSafeString(data.logo));
			subJso.put("tag", "");
			if(TextUtils.isEmpty(data.introduction)){
				subJso.put("intro", CommUtils.toSafeString(data.intro));
			}else{
				subJso.put("intro", CommUtils.toSafeString(data.introduction));
			}
			subJso.put("play_url", CommUtils.toSafeString(data.url));
			AppLog.logTrace("UpSendPostData rd play url " + data.url);
			// A plain radio fills program_id and program_name with empty strings, so it has the
			// same keys as the ProgramData branch.
			subJso.put("program_id", "");
			subJso.put("program_name", "");
			jso.put("post_radio", subJso);
		}else if(baseData instanceof ProgramData){
			ProgramData data = (ProgramData)baseData;
			subJso = new JSONObject();
			// A program is shared under post_radio. id, name and logo come from its radio, and the
			// program's own id and name go into program_id and program_name.
			subJso.put("id", CommUtils.toSafeString(data.radio.id));
			subJso.put("name", CommUtils.toSafeString(data.radio.name));
			subJso.put("logo", CommUtils.toSafeString(data.radio.logo));
			subJso.put("tag", "");
			if(TextUtils.isEmpty(data.introduction)){
				subJso.put("intro", CommUtils.toSafeString(data.radio.intro));
			}else{
				subJso.put("intro", CommUtils.toSafeString(data.introduction));
			}
			
			// The program's url is used when set, otherwise the radio's url.
			if(TextUtils.isEmpty(data.url)){
				subJso.put("play_url", CommUtils.toSafeString(data.radio.url));	
			}else{
				subJso.put("play_url", CommUtils.toSafeString(data.url));
			}
			AppLog.logTrace("UpSendPostData pd play url " + data.url);
			subJso.put("program_id", CommUtils.toSafeString(data.id));
			subJso.put("program_name", CommUtils.toSafeString(data.name));
			jso.put("post_radio", subJso);
		}else if(baseData instanceof DjData){
			DjData data = (DjData)baseData;
			subJso = new JSONObject();
			subJso.put("id", CommUtils.toSafeString(data.id));
			subJso.put("name", CommUtils.toSafeString(data.name));
			subJso.put("logo", CommUtils.toSafeString(data.logo));
			subJso.put("tag", "");
			if(TextUtils.isEmpty(data.introduction)){
				subJso.put("intro", CommUtils.toSafeString(data.intro));
			}else{
				subJso.put("intro", CommUtils.toSafeString(data.introduction));
			}
			
			jso.put("post_dj", subJso);
		}
		// Added in every case, after any nested object.
		jso.put("post_content", CommUtils.toSafeString(content));
		return jso.toString();
	}
}
