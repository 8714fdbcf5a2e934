/*
 * Protocol page for the getPostList action. The request carries the given url and a raw string as
 * its extra parameter. parserJson turns each element of the reply array into a PostsData, and
 * setData replaces mData with that list. Caching is off.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 版块的帖子列表
 *
 */
public class PostsListPage extends BaseProtocolPage {
	
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 1500;
	public static final int MSG_WHAT_FAIL = 1501;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 1502;
	
	public ArrayList<PostsData> mData;
	
	/**
	 * Returns the first post, or null when mData is empty; mData itself must not be null.
	 */
	public PostsData getPostData()
	{
		PostsData data = null;
		if(mData.size() > 0)
			data = mData.get(0);
		return data;
	}

	public PostsListPage(String url, Handler handler, BaseFragmentActivity context)
	{
		super(url, null, handler, context);
		
		if(mData == null)
			mData = new ArrayList<PostsData>();
	}

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}
	
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
	 
	@Override
	public String getActionName() { 
		return "getPostList";
	} 
	 
	@Override
	public boolean supportCacheFile() {
		return false;
	}  
	
	@Override
	public String getExtParam(Object obj)
	{
		String strRet = "";
		if (obj != null)
		{
			// The object is used as the extra parameter string itself, so it must be a String.
			strRet = (String)obj;
		}

		return strRet;
	}
	
	@Override
	public Object parserJson(byte[] byteArr)
	{
    	ArrayList<PostsData> list = null;
    	JSONArray j_array = getJsonArray(byteArr);
    	
    	if(j_array == null)
    		return null;
    	
    	list = new ArrayList<PostsData>();
    	for(int i = 0; i < j_array.length(); i++)
    	{
    		PostsData data = new PostsData();
    		// Each post is added before it is parsed. An empty array gives an empty list, while a
    		// missing array gives null.
    		list.add(data);
    		data.parse(JsonUtils.getJSONObjectAt(j_array, i));
    	}
    	 
    	return list;
	} 
	
	@Override
	public void setData(Object list)
	{
		mData = (ArrayList<PostsData>)list;
	}
	
}
