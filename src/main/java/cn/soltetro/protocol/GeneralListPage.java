/*
 * Turns a "getCategory" response into a mixed list of GeneralBaseData subclasses. parserJson walks
 * the JSON array and hands each element to the static parserGeneralListPageData pair. That pair
 * switches on the element's type, picks the matching bean and lets it parse itself, and drops
 * elements whose type has no case. The list it builds is what setData expects and stores in mData.
 * The message codes, action name and "pad" parameter are the per-request values this class
 * supplies to BaseProtocolPage, and getRadioListByShowAll filters a list that has already been
 * parsed.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.cloud.music.bean.MusicData;
import com.chinamobile.cloudapp.cloud.music.bean.SingerData;
import com.chinamobile.cloudapp.cloud.music.bean.SongData;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPageData;
import com.chinamobile.cloudapp.cloud.video.bean.CameraPlayData;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralListPage extends BaseProtocolPage {
	public static final int MSG_WHAT_OK = 250;
	public static final int MSG_WHAT_FAIL = 251;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 252;
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list, and setData replaces the whole list rather than appending to it.
	 */
	public ArrayList<GeneralBaseData> mData;

	public GeneralListPage(String urlStr, String postStr, Handler hand, BaseFragmentActivity activity, boolean saveCacheFile) {
		super(urlStr, postStr, hand, activity, saveCacheFile);
		// A field with no initializer is not reset after super() returns, so this check keeps any
		// list already stored during the superclass constructor and only creates an empty one
		// otherwise.
		if (null == mData) {
			mData = new ArrayList<GeneralBaseData>();
		}
	}

	public boolean supportCacheFile() {
		return true;// 需要cache_file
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
	public String getActionName() {
		return "getCategory";
	}

	@Override
	public String getExtParam(Object paramObj) {
		// String concatenation turns the object into text, e.g. 1 gives "pad=1" and null gives
		// "pad=null".
		return "pad=" + paramObj;
	}

	@Override
	public Object parserJson(byte[] data) {
		// Stays null when the bytes do not yield an array, so callers get null rather than an
		// empty list; an empty array gives an empty list.
		ArrayList<GeneralBaseData> listPage = null;
		JSONArray array = getJsonArray(data);
		if (array != null) {
			listPage = new ArrayList<GeneralBaseData>();
			for (int i = 0; i < array.length(); i++) {
				parserGeneralListPageData(JsonUtils.getJSONObjectAt(array, i), listPage);
			}
		}
		return listPage;
	
	}

	@Override
	public void setData(Object data) {
		// Unchecked cast: the object must be an ArrayList of GeneralBaseData, such as the one
		// parserJson returns.
		mData = (ArrayList<GeneralBaseData>) data;
		AppLog.logDebug("mData.size(): " + mData.size());
	}

	/**
	 * Returns true only when the element mapped to a known type and was appended; otherwise
	 * nothing is added.
	 */
	public static boolean parserGeneralListPageData(JSONObject temp, ArrayList<GeneralBaseData> listPage) {
		boolean ret = false;
		GeneralBaseData data = parserGeneralListPageData(temp);
		if (data != null) {
			listPage.add(data);
			ret = true;
		}
		return ret;
	}

	public static GeneralBaseData parserGeneralListPageData(JSONObject temp) {
		GeneralBaseData data = null;
		if (temp != null) {
			// Any type without a case below leaves data null, so the list overload skips that
			// element.
			int type = GeneralBaseData.getType(temp);
			switch (type) {
			case 2:
				data = new RadioData();
				((RadioData) data).parse(temp);
				break;
			case 3:
				data = new ProgramData();
				((ProgramData) data).parse(temp);
				break;
			case 4:
				data = new DjData();
				((DjData) data).parse(temp);
				break;
			case 5:
				data = new AodData();
				((AodData) data).parse(temp);
				break;
			case 6:
				data = new AlbumData();
				((AlbumData) data).parse(temp);
				break;
			case 1:
			case 31:
			case 32:
				//种类：（1：分类；20：电台热点推荐；21：热门主播推荐；22：专辑推荐；23：电台节目单推荐；26：首页推荐；31:新版本分类；32:banner位）
				// 新流程（1：分类；31:新版本分类；32:banner位）
				// 老流程（20：电台热点推荐；21：热门主播推荐；22：专辑推荐；23：电台节目单推荐；）
				int showtype = GeneralBaseData.getShowType(temp);
				// For types 1, 31 and 32 the show type decides the bean: 0 gives CategoryData, and
				// any other value, e.g. 2, gives NewCategoryData.
				if (showtype == 0) {
					data = new CategoryData();
					((CategoryData) data).parse(temp);
				} else {
					data = new NewCategoryData();
					((NewCategoryData) data).parse(temp);
				}
				break;
			case 20:
				data = new CategoryRecommend();
				((CategoryRecommend) data).parse(temp);
				break;
			case 21:
				data = new CategoryStarDJ();
				((CategoryStarDJ) data).parse(temp);
				break;
			case 22:
				data = new CategorySpecial();
				((CategorySpecial) data).parse(temp);
				break;

			case 23:
				data = new CategorySchedule();
				((CategorySchedule) data).parse(temp);
				break;
			case 26:
				data = new CategoryData();
				((CategoryData) data).parse(temp);
				((CategoryData) data).type = 26;
				break;
			// 社区新增类型
			case 37:
				data = new CategoryCommunity();
				((CategoryCommunity) data).parse(temp);
				break;
			// 点播节目
			case 54:
				data = new VideoPlayData();
				((VideoPlayData) data).parse(temp);
				break;
			case 52:
				data = new CNGetNewsListBySelectedPageData();
				((CNGetNewsListBySelectedPageData) data).parse(temp);
				break;

			case 55:
				data = new EpisodePlayData();
				((EpisodePlayData) data).parse(temp);
				break;
			case 118:
				data = new CameraPlayData();
				((CameraPlayData) data).parse(temp);
				break;
			case 110:
				data = new MusicData();
				((MusicData) data).parse(temp);
				break;
			case 114:
				data = new SingerData();
				((SingerData) data).parse(temp);
				break;
			case 115:
				data = new SongData();
				((SongData) data).parse(temp);
				break;
			case 117:
				// Builds the same bean class as type 54, but through the constructor that takes
				// true.
				data = new VideoPlayData(true);
				((VideoPlayData) data).parse(temp);
				break;
			case 7:
				data = new ChaptersData();
				((ChaptersData) data).parse(temp);
				// Copies the switch value onto the bean after parsing.
				data.type = type;
				break;
			}

		}
		return data;
	}
	
	public static ArrayList<GeneralBaseData> getRadioListByShowAll(ArrayList<GeneralBaseData> data, boolean isShowAll) {
		// With false the same list object comes back unchanged; with true a new, filtered list is
		// built.
		if (!isShowAll) {
			return data;
		}
		ArrayList<GeneralBaseData> ret = new ArrayList<GeneralBaseData>();
		for (int i=0; i<data.size();i++) {
			GeneralBaseData temp = data.get(i);
			// Keeps only RadioData entries whose enable is true and drops every other bean; for
			// example, [enabled radio, disabled radio, album] yields a one-element list.
			if (temp instanceof RadioData) {
				if (((RadioData) temp).enable) {
					ret.add(data.get(i));
				}
			}
		}
		return ret;
	}
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
