/*
 * Turns a push message's pass-through text into fields, then into an Action the app can dispatch.
 * parse must run first: it splits the text into key=value lines and fills the public fields.
 * getAction then reads _do, url, sub_id and sub_name from those fields to pick and fill one
 * GeneralBaseData subclass. The two steps share only the instance fields, so calling getAction on
 * an unparsed object uses the defaults: zero ids and empty strings.
 */
package cn.soltetro.utils;

import android.text.TextUtils;

import cn.soltetro.protocol.Action;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AlbumDetailsPageData;
import cn.soltetro.protocol.AlbumListData;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.AutoDownApkData;
import cn.soltetro.protocol.CategoryData;
import cn.soltetro.protocol.CategoryRecommend;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.DJListData;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.HideLinkData;
import cn.soltetro.protocol.InLinkData;
import cn.soltetro.protocol.ManualDownApkData;
import cn.soltetro.protocol.OutLinkData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;

import com.chinamobile.cloudapp.cloud.music.bean.MusicDetailsData;
import com.chinamobile.cloudapp.cloud.music.bean.SingleMusicListData;
import com.chinamobile.cloudapp.cloud.music.bean.SongData;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPageData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;

import java.io.Serializable;
import java.util.ArrayList;

public class GeTuiData implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	public int id = 0;
	public int fb_show = 0;		// 日志细节控制开关,默认0
	public int fb_click = 1;	// 日志细节控制开关,默认1
	public String title = "";
	public String subtitle = "";
	/**
	 * Raw text of the "do" key; getAction turns it into an int code through Action.getActionDo.
	 */
	public String _do = "";
	public String url = "";
	/**
	 * Has two slots so that getAction case 11 can read index 1. parse either replaces the whole
	 * array with the split pieces or writes only slot 0, leaving slot 1 as it was.
	 */
	public String[] sub_id = {"",""};
	public String[] sub_name = {"",""};
	public String taskid = "";
	public String messageid = "";
	public String logo_url = "";//logo地址
	
	// 个推透传信息数据解析
	private class KeyValuePair
	{
		public String key;
		public String value;
	}
	
	/**
	 * Linear search that returns the first pair whose key matches, so a repeated key keeps its
	 * first value. A missing key yields an empty string, never null.
	 */
	private String getValueStr(ArrayList<KeyValuePair> pairArray, String key)
	{
		for (int i = 0; i < pairArray.size(); i++)
		{
			if (pairArray.get(i).key.equals(key))
			{
				return pairArray.get(i).value;
			}
		}
		return "";
	}
	
	/**
	 * Same first-match lookup as getValueStr, with the value passed through CommUtils.parseInt; a
	 * missing key yields 0.
	 */
	private int getValueInt(ArrayList<KeyValuePair> pairArray, String key)
	{
		for (int i = 0; i < pairArray.size(); i++)
		{
			if (pairArray.get(i).key.equals(key))
			{
				return CommUtils.parseInt(pairArray.get(i).value);
			}
		}
		return 0;
	}
	
	/**
	 * Fills the fields from newline-separated key=value text. Every listed field is overwritten,
	 * so a key absent from the text resets its field; fb_click, for one, drops from its default 1
	 * to 0 unless the text carries it.
	 */
	public void parse(String rawInfo)
	{
		// Tries CRLF first; a single piece means no CRLF was found, so it splits again on LF.
		// Example: "id=5\ntitle=a" gives one piece on CRLF, then two on the retry.
		String [] sInfo = rawInfo.split("\r\n");
		if (sInfo.length == 1)
		{
			sInfo = rawInfo.split("\n");
		}
		if (sInfo.length > 0)
		{
			ArrayList<KeyValuePair> pairArray = new ArrayList<KeyValuePair>();
			for (int i = 0; i < sInfo.length; i++)
			{
				// The limit 2 splits only at the first '=', so "url=a?b=c" gives key url and value
				// a?b=c. A line with no '=' gives one piece and is skipped.
				String[] kv = sInfo[i].split("=",2);
				if (kv.length == 2)
				{
					KeyValuePair item = new KeyValuePair();
					item.key = kv[0];
					item.value = kv[1];
					pairArray.add(item);
				}
			}
	    
	      id = getValueInt(pairArray, "id");
	      fb_show = getValueInt(pairArray, "fb_show");
	      fb_click = getValueInt(pairArray, "fb_click");
	      title = getValueStr(pairArray, "title");
	      subtitle = getValueStr(pairArray, "subtitle");
	      _do = getValueStr(pairArray, "do");
	      url = getValueStr(pairArray, "url");
	      logo_url = getValueStr(pairArray, "logo_url");
	      if(!TextUtils.isEmpty(logo_url)){
	    	 if(logo_url.startsWith("https://")) {
		    	logo_url = logo_url.replace("https://", "http://");		    	  
			  }
	      }
	      String tmp = getValueStr(pairArray, "sub_id");
	      if(tmp != null)
	      {
	    	  // Pipe-separated list: "12|34" becomes {"12","34"}. "12" splits to one piece, so
	    	  // only sub_id[0] is set and sub_id[1] keeps its earlier value. A missing key stores
	    	  // an empty string in slot 0.
	    	  String[] tmp_array = tmp.split("\\|");
	    	  if(tmp_array.length > 1)
	    	  {
	    		  sub_id = tmp_array;
	    	  }else
	    	  {
	    		  sub_id[0] = tmp;
	    	  }
	      }
	      // Same rule as sub_id, applied to the display names.
	      tmp = getValueStr(pairArray, "sub_name");
	      if(tmp != null)
	      {
	    	  String[] tmp_array = tmp.split("\\|");
	    	  if(tmp_array.length > 1)
	    	  {
	    		  sub_name = tmp_array;
	    	  }else
	    	  {
	    		  sub_name[0] = tmp;
	    	  }
	      }
		}
	}
	
	/**
	 * Builds a click Action from the parsed fields: the do text is mapped to an int code, and the
	 * switch picks the data class and the type code it carries. Codes with no case leave iData
	 * null. Most cases copy url, sub_id[0] and sub_name[0]. The type code does not always match
	 * the case number: 17 gives 20, 18 gives 30, 21 gives 33, 22 gives 24, and 19 and 20 both give
	 * 1.
	 */
	public Action getAction()
	{
		Action action = new Action();
		action._do = Action.getActionDo(_do);
		action.event = "click";
		GeneralBaseData iData = null;
		
		switch(action._do)
		{
		case 1:                   
			iData = new CategoryData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 1;
			break;
		// Cases 2 to 7 also copy url into details_url. Cases 8, 9 and 10 reuse the classes of 7, 2
		// and 5 without it.
		case 2:
			iData = new RadioData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 2;
		    iData.details_url = iData.url;
			break;
		case 3:
			iData = new ProgramData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 3;
		    iData.details_url = iData.url;
			break;
		case 4:
			iData = new DjData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 4;
		    iData.details_url = iData.url;
			break;
		case 5:
			iData = new AodData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 5;
		    iData.details_url = iData.url;
			break;
		case 6:
			iData = new AlbumData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 6;
		    iData.details_url = iData.url;
			break;
		case 7:
			iData = new ChaptersData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 7;
		    iData.details_url = iData.url;
			break;
		case 8:
			iData = new ChaptersData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 8;
			break;
		case 9:
			iData = new RadioData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 9;
			break;
		case 10:
			iData = new AodData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 10;
			break;
		case 11:
			// Builds an album page holding one chapter: the album takes the first id and name, the
			// chapter takes the second. With "sub_id=12|34" the album id is 12 and the chapter id
			// is 34.
			AlbumDetailsPageData iData_album11 = new AlbumDetailsPageData();
		    iData = iData_album11;
		    iData.id = sub_id[0];
		    iData.url = url;
		    iData_album11.mData.album.id = sub_id[0];
		    iData_album11.mData.album.name = sub_name[0];
		    
		    ChaptersData item11 = new ChaptersData();
		    iData_album11.mData.mList.add(item11);
		    item11.album = iData_album11.mData.album;
		    item11.url = url;
		    item11.name = sub_name[1];
		    item11.id = sub_id[1];
		    
		    iData.type = 11;
			break;
		case 12:
			iData = new OutLinkData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 12;
		    break;
		case 13:
			iData = new InLinkData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 13;
		    break;
		case 14:
			iData = new HideLinkData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 14;
		    break;
		case 15:
			AutoDownApkData iData_autodown = new AutoDownApkData();
		    iData = iData_autodown;
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 15;
		    iData.url = iData_autodown.url;
			break;
		case 16:
			ManualDownApkData iData_manuentry = new ManualDownApkData();
		    iData = iData_manuentry;
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 16;
		    iData.url = iData_manuentry.url;
			break;
		case 17:
			CategoryRecommend iData_category17 = new CategoryRecommend();
		    iData = iData_category17;
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 20;
		    iData.url = iData_category17.url;
			break;
	    case 18:
	   	    iData = new AlbumListData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 30;
			break;
		case 19:
			iData = new CategoryData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 1;
			break;
		case 20:
			iData = new CategoryData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 1;
			break;
		case 22:
			iData = new DJListData();
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 24;
		    break;
		case 21:
			CategoryRecommend iData_category21 = new CategoryRecommend();
		    iData = iData_category21;
		    iData.url = url;
		    iData.id = sub_id[0];
		    iData.name = sub_name[0];
		    iData.type = 33;
		    iData.url = iData_category21.url;
			break;
		case 33:
			// Wraps a single song in a one-item song list inside a music details object. The song
			// links back to its list, and the details type is 113.
			DebugLog.debug("push","", "id="+sub_id[0]+":name="+sub_name[0]);
			// 歌曲单曲详情
			MusicDetailsData mMusicDetailsData = new MusicDetailsData();
			iData = mMusicDetailsData;
			SingleMusicListData mSingleMusicListData = new SingleMusicListData();
			SongData mSongData = new SongData();
			mSongData.id = sub_id[0];
			mSongData.url = url;
			mSongData.name = sub_name[0];
			mSongData.singleMusicListData = mSingleMusicListData;
			mSingleMusicListData.mList.add(mSongData);
			mMusicDetailsData.mData = mSingleMusicListData;
			mMusicDetailsData.type = 113;
		    
			break;
			
		case 37:
			// 视频跟点播主页列表
			VideoPlayData mVideoPlayDataMain = new VideoPlayData();
			iData = mVideoPlayDataMain;
			mVideoPlayDataMain.id = sub_id[0];
			mVideoPlayDataMain.name = sub_name[0];
		    
			break;
		case 40: 
			// The news class takes link and title in place of url and name; its type is 52.
			CNGetNewsListBySelectedPageData iData_newslist = new CNGetNewsListBySelectedPageData();
		    iData = iData_newslist;
		    iData_newslist.link = url;
		    iData_newslist.id = sub_id[0];
		    iData_newslist.title = sub_name[0];
		    iData_newslist.type = 52;
			break;
		default:
			break;
		}
		// A null iData here means the code matched no case; the action is still returned with
		// event click.
		action.iData = iData;
		return action;
	}
	
}
