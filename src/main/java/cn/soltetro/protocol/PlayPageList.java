/*
 * Protocol page for the getNewPlayPages action that holds the list of play pages with two levels
 * of cursor. curIndex here picks the page, and each PlayPageItem's own curIndex picks the entry
 * inside that page. parserJson builds the pages from the reply array and preloads picture URLs,
 * and setData replaces the list the constructor seeded. Callers then read the current page, entry
 * and image index, move through entries with toNextImageIndex and forward clicks to the current
 * page. Caching is off, and requests carry the UpPageListData upload string.
 */
package cn.soltetro.protocol;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayPageList extends BaseProtocolPage {
	
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 340;
	public static final int MSG_WHAT_FAIL = 341;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 342;
	
	public static final String TYPE_PAGE_PIC = "pic";
	public static final String TYPE_PAGE_WEB_VIEW = "web_view";
	/**
	 * False, so the constructor and parserJson skip their sample-data branches.
	 */
	private boolean USE_TEST_DATA = false;
	
	private ArrayList<PlayPageItem> mList;
	/**
	 * Index of the current page. setCurPageIndex stores it without a range check, and the getters
	 * treat any value at or past the list size as no current page.
	 */
	private int curIndex = 0;
	
	public void setCurPageIndex(int index)
	{
		this.curIndex = index;
	}
	
	public ArrayList<PlayPageItem> getList() {
		return mList;
	}

	public void setmList(ArrayList<PlayPageItem> mList) {
		this.mList = mList;
	}

	public PlayPageList(UpPageListData param, Handler handler, BaseFragmentActivity context)
	{
		super(null, param, handler, context);
		
		// mList starts with one page holding a single pic entry whose url is "0", so the getters
		// find a current page before setData replaces the list.
		if(mList == null)
			mList = new ArrayList<PlayPageItem>();
		
		// 测试用例
		PlayPageItem pageItem = new PlayPageItem();
		for(int i  = 0; i < 1; i++)
		{
			PlayPageItemData itemData = new PlayPageItemData();
			itemData.type = PlayPageList.TYPE_PAGE_PIC;
			itemData.url = Integer.toString(i);
			pageItem.mList.add(itemData);
		}
		mList.add(pageItem);
		
		if(USE_TEST_DATA){
			Action action = new Action();
			action.event = "click";
			action._do = 12;
			action.iData = new OutLinkData();
			action.iData.type = 12;
			action.iData.url = "http://www.baidu.com";
			for(int i  = 0; i < 1; i++)
			{
				PlayPageItem pageItemWeb = new PlayPageItem();
				PlayPageItemData itemData = new PlayPageItemData();
				itemData.type = PlayPageList.TYPE_PAGE_WEB_VIEW;
				itemData.url = "http://www.baidu.com";
				pageItemWeb.mList.add(itemData);
				mList.add(pageItemWeb);
			}
			
		}
		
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
		return "getNewPlayPages";
	} 
	 
	@Override
	public boolean supportCacheFile() {
		return false;
	}  
	
	@Override
	public String getExtParam(Object obj)
	{
		String strRet = "";
		if(obj != null)
		     strRet = ((UpPageListData)obj).getUploadString();
		
		return strRet;
	}
	
	/**
	 * Always returns false; the result is only logged.
	 */
	public boolean canPlayImageAnim()
	{
		boolean bRet = false;
		
		AppLog.logDebug("canPlayImageAnim " + bRet);
		return bRet;
	}
	@Override
	public Object parserJson(byte[] byteArr)
	{
		
    	ArrayList<PlayPageItem> list = null;
    	if(USE_TEST_DATA){
    		list = new ArrayList<PlayPageItem>();
    		Action action = new Action();
    		action.event = "click";
    		action._do = 12;
    		action.iData = new OutLinkData();
    		action.iData.type = 12;
    		action.iData.url = "http://www.baidu.com";
    		// 测试用例
    		PlayPageItem pageItem = new PlayPageItem();
    		for(int i  = R.drawable.playpage01; i <= R.drawable.playpage37; i++)
    		{
    			PlayPageItemData itemData = new PlayPageItemData();
    			itemData.type = PlayPageList.TYPE_PAGE_PIC;
    			itemData.url = Integer.toString(i);
    			itemData.actionList.add(action);
    			pageItem.mList.add(itemData);
    		}
    		list.add(pageItem);
    		
    		for(int i  = 0; i < 3; i++)
    		{ 
    			PlayPageItem pageItemWeb = new PlayPageItem();
    			PlayPageItemData itemData = new PlayPageItemData();
    			itemData.type = PlayPageList.TYPE_PAGE_WEB_VIEW;
    			itemData.url = "http://www.baidu.com";
    			pageItemWeb.mList.add(itemData);
    			list.add(pageItemWeb);
    		}
    		
    		pageItem = new PlayPageItem();
    		for(int i  = R.drawable.playpage01; i <= R.drawable.playpage37; i++)
    		{
    			PlayPageItemData itemData = new PlayPageItemData();
    			itemData.type = PlayPageList.TYPE_PAGE_PIC;
    			itemData.url = Integer.toString(i);
    			itemData.actionList.add(action);
    			pageItem.mList.add(itemData);
    		}
    		list.add(pageItem);
    		
    		pageItem = new PlayPageItem();
    		for(int i  = R.drawable.playpage01; i <= R.drawable.playpage37; i++)
    		{
    			PlayPageItemData itemData = new PlayPageItemData();
    			itemData.type = PlayPageList.TYPE_PAGE_PIC;
    			itemData.url = Integer.toString(i);
    			itemData.actionList.add(action);
    			pageItem.mList.add(itemData);
    		}
    		list.add(pageItem);
    	}else{
    	
	    	// Only this branch reads the reply, and a null array from getJsonArray returns null at
	    	// once.
	    	JSONArray j_array = getJsonArray(byteArr);
	    	
	    	if(j_array == null)
	    		return null;
	    	
	    	list = new ArrayList<PlayPageItem>();
	    	for(int i = 0; i < j_array.length(); i++)
	    	{
	    		JSONObject j_obj = JsonUtils.getJSONObjectAt(j_array, i);
	    		 
	    		PlayPageItem item = new PlayPageItem();
	    		item.parse(j_obj);
	    		// 将图片缓存，加快显示速度
	    		list.add(item);
	    		// For picture pages, every entry url is passed to CommUtils.loadImage with a null
	    		// ImageView to warm the image cache before display; web pages are not preloaded.
	    		if(item.getPageType() == PlayPageItem.TYPE_PIC)
	    		{
	    			for(int pos = 0; pos < item.mList.size(); pos++)
	    			{
	    				CommUtils.loadImage((ImageView) null, item.mList.get(pos).url, 0);
	    			}
	    		}
	    	}
	    	
	    	// An empty array yields null rather than an empty list, the same result as a missing
	    	// array.
	    	if(list.size() == 0)
	    		list = null;
    	}
    	
    	return list;
	}
	
	@Override
	public void setData(Object list)
	{
		// Replaces the seeded list, so the getters then index into the parsed pages.
		mList = (ArrayList<PlayPageItem>)list;
	}

	public int getCurPageIndex() {
		return curIndex;
	}
	
	/**
	 * Returns the entry cursor of the current page, or 0 when curIndex is past the list.
	 */
	public int getCurPlayImageIndex()
	{
		int nRet = 0;
		PlayPageItem pageItem = getCurPlayPageItem();
		if(pageItem == null)
		{}
		else
		{
			nRet = pageItem.curIndex;
		}
		return nRet;
	}

	public PlayPageItem getCurPlayPageItem() {
		PlayPageItem item = null;
		if(curIndex >= mList.size())
			item = null;
		else 
			item = mList.get(curIndex);
		return item;
	}
	
	/**
	 * Returns null when curIndex is past the list; otherwise the page's own cursor picks the
	 * entry.
	 */
	public PlayPageItemData getCurPlayPageItemData()
	{
		PlayPageItemData itemData = null;
		if(curIndex >= mList.size())
			itemData = null;
		else 
			itemData = mList.get(curIndex).getCurPlayPageItemData();
		return itemData;
	}
	
	/**
	 * Advances the current page's entry cursor and wraps to 0 at the end: with 3 entries, 0 goes
	 * to 1, 1 to 2 and 2 back to 0. Returns 0 for a null or empty list. curIndex itself must be a
	 * valid page index here, since only the list size is checked.
	 */
	public int toNextImageIndex()
	{
		int index = 0;
		if(mList == null || mList.size() == 0)
		{}
		else
		{
			PlayPageItem item = mList.get(curIndex);
			item.curIndex ++;
			if(item.curIndex >= item.mList.size()){
				item.curIndex = 0;
			}
			index = item.curIndex;
			AppLog.logDebug("toNextImageIndex " + item.curIndex + "/" + item.mList.size());
		}
		return index;
	}
	
	public void OnClick(View v)
	{
		// Forwards the click only when curIndex names an existing page.
		if(curIndex < mList.size() && mList.size() > 0)
		{			
			mList.get(curIndex).OnClick(v);
		}
	}
}
