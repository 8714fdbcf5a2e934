/*
 * Parses one forum post and acts as its click listener. parse fills the post's flags, counts and
 * times, appends one PostsOwner per element of the owner array, fills communityInfo from the
 * community object and collects actions. onClick runs those actions when there are any, and
 * otherwise opens the post detail page from GetConf's post info URL. printMe logs the fields after
 * every parse, including a parse of null json.
 */
package cn.soltetro.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版bbs 帖子
 *
 */
public class PostsData extends GeneralBaseData implements View.OnClickListener{
	
	private static final long serialVersionUID = 3;
	
	/**
	 * Filled by parse through JsonUtils.parseActions; a non-empty list takes over onClick from the
	 * default detail page.
	 */
	public ArrayList<Action> actionList = new ArrayList<Action>();
	
	// 作者
	public ArrayList<PostsOwner> ownerList;
	// 父论坛
	public PostsCommunityInfo communityInfo;
	
	public String post_id = "";
	// 标题
	public String post_title = "";
	// 置顶
	public boolean is_top;
	// 精华帖
	public boolean is_essence;
	public boolean is_online;
	// 离线
	public boolean is_offline;
	// 创建时间
	public String create_time = "";
	// 修改时间
	public String modify_time = "";
	// 浏览数
	public String browse_count = "";
	// 回复数
	public String reply_count = "";
	// 赞的数量
	public String agree_count = "";
	// 父贴吧的id
	public String community_id = "";
	
	/**
	 * Creates ownerList and communityInfo up front so that parse can append to and fill them
	 * without null checks.
	 */
	public PostsData()
	{
		ownerList = new ArrayList<PostsOwner>();
		communityInfo = new PostsCommunityInfo();
	}

	@Override
	public String getKey() {
		return null;
	}
	
	@Override
	public void parse(JSONObject json) {
		if(json != null)
		{
			post_id = JsonUtils.getString(json, "post_id");
			post_title = JsonUtils.getString(json, "post_title");
			is_top = JsonUtils.getBoolean(json, "is_top");
			is_essence = JsonUtils.getBoolean(json, "is_essence");
			is_online = JsonUtils.getBoolean(json, "is_online");
			is_offline = JsonUtils.getBoolean(json, "is_offline");
			create_time = JsonUtils.getString(json, "create_time");
			modify_time = JsonUtils.getString(json, "modify_time");
			// 浏览数
			browse_count = JsonUtils.getString(json, "browse_count");
			// Only browse_count falls back to "0"; an empty reply_count or agree_count stays as
			// returned.
			if(TextUtils.isEmpty(browse_count))
				browse_count = "0";
			// 回复数
			reply_count = JsonUtils.getString(json, "reply_count");
			// 赞的数量
			agree_count = JsonUtils.getString(json, "agree_count");
			community_id = JsonUtils.getString(json, "community_id");

	        // ownerList is appended to, not cleared, so a second parse adds the owners again. A
	        // JSONException stops the loop but keeps the owners already added.
	        try {
	        	JSONArray jsonarr = JsonUtils.getJSONArray(json, "owner");
	        	if(jsonarr != null && jsonarr.length() > 0){
	        		for(int i = 0; i < jsonarr.length(); i++){
	        			PostsOwner owner = new PostsOwner();
	        			owner.parse((JSONObject)jsonarr.get(i));
	        			ownerList.add(owner);
	        		}
	        	}	
			} catch (JSONException e) {
				AppLog.logStackTrace(e);
			}
	        
			// Without a community object, communityInfo keeps the blank instance made in the
			// constructor.
			JSONObject j_obj = JsonUtils.getJSONObject(json, "community");
			if (j_obj != null)
			{	
				communityInfo.parse(j_obj);
			}
			 
			JsonUtils.parseActions(actionList, json);
		}
		 
		printMe();
	}
	
	@Override
	public void onClick(View v)
	{
		if(actionList.size() > 0) // 有自定数据，使用自定数据
		{
			Action.actionOnClick(actionList, v);
		}else // 使用后台默认数据
		{
			// Default path: with post_id "42", the page opens at the post info URL plus "?id=42",
			// titled with the posts_info string, and the stored parameters carry pti built from
			// post_id.
			Context context = v.getContext();
			String detailUrl = GetConf.getInstance().getPost_infoUrl();
			StringBuffer storeBuffer = new StringBuffer();
			CommUtils.appendParam(storeBuffer, "pti", post_id);
			ActivityNavigator.openActionPage(context, detailUrl + "?id=" + post_id, context.getString(R.string.posts_info), storeBuffer.toString());
		}
	} 
	 
	private void printMe()
	{
		AppLog.logDebug("Push printMe post_id " + post_id);
		AppLog.logDebug("Push printMe post_title: " + post_title);
		AppLog.logDebug("Push printMe is_top: " + is_top);
		AppLog.logDebug("Push printMe is_essence: " + is_essence);
		AppLog.logDebug("Push printMe is_online: " + is_online);
		AppLog.logDebug("Push printMe is_offline: " + is_offline);
		AppLog.logDebug("Push printMe create_time: " + create_time);
		AppLog.logDebug("Push printMe modify_time: " + modify_time);
		AppLog.logDebug("Push printMe browser_count: " + browse_count);
		AppLog.logDebug("Push printMe reply_count: " + reply_count);
		AppLog.logDebug("Push printMe agree_count: " + agree_count);
	}

}
