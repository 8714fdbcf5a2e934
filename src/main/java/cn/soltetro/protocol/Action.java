/*
 * Turns one JSON action entry into a typed payload and later fires it in response to view events.
 * parse reads the "event" and "do" fields and maps the "do" string to an integer code with
 * getActionDo. It then builds the GeneralBaseData subclass for that code from the nested object
 * stored under the same key, and stamps its type. The event string decides which of onClick,
 * onLoad and onLongClick reach the payload; actionOnClick and actionOnLoad apply this to a list.
 * parse must run before any trigger, since while iData is null every trigger does nothing.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;
import android.view.View;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.cloud.music.bean.MusicDetailsData;
import com.chinamobile.cloudapp.cloud.music.bean.SongRankActionData;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPageData;
import com.chinamobile.cloudapp.cloud.news.protocol.CNMostReadPageData;
import com.chinamobile.cloudapp.cloud.video.bean.CameraPlayData;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.LivePlayUrlData;
import com.chinamobile.cloudapp.cloud.video.bean.TimeLiveActionData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoListActionData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Action implements Serializable {
	private static final long serialVersionUID = 2L;
	/**
	 * Values compared against the "event" field. onClick, onLoad and onLongClick each act only
	 * when event equals the value they expect, and the default empty string matches none of them.
	 */
	public static final String EVENT_LOAD = "load";
	public static final String EVENT_CLICK = "click";
	public static final String EVENT_NOTHING = "nothing";
	public static final String EVENT_LONG_CLICK = "long_click";
	public String event = "";
	/**
	 * Integer codes returned by getActionDo and switched on in parse. They are not in declaration
	 * order, and they are not the numbers parse stores in iData.type: I_DO_RECOMMEND is 17 but
	 * yields type 20.
	 */
	public static final int I_DO_UNKNOW = 0;
	public static final int I_DO_GENERAL_LIST = 1;
	public static final int I_DO_RADIO_DETAILS = 2;
	public static final int I_DO_PROGRAM_DETAILS = 3;
	public static final int I_DO_DJ_DETAILS = 4;
	public static final int I_DO_AOD_DETAILS = 5;
	public static final int I_DO_ALBUM_DETAILS = 6;
	public static final int I_DO_CHAPTER_DETAILS = 7;
	public static final int I_DO_CHAPTER_PLAY = 8;
	public static final int I_DO_RADIO_PLAY = 9;
	public static final int I_DO_AOD_PLAY = 10;
	public static final int I_DO_ALBUM_PLAY = 11;
	public static final int I_DO_OUT_LINK = 12;
	public static final int I_DO_IN_LINK = 13;
	public static final int I_DO_HIDE_LINK = 14;

	public static final int I_DO_AUTO_APK_DOWNLOAD = 15;
	public static final int I_DO_MANUAL_APK_DOWNLOAD = 16;

	public static final int I_DO_NEWS_DETAILS = 40;
	public static final int I_DO_SHARED = 27;
	
	public static final int I_DO_RECOMMEND = 17;
	public static final int I_DO_ALBUM_LIST = 18;
	public static final int I_DO_RADIO_AREAS = 19;
	public static final int I_DO_RADIO_TYPES = 20;
	public static final int I_DO_SPECIAL_LIST = 21;
	public static final int I_DO_SPECIAL_TYPE = 39;
	public static final int I_DO_DJ_LIST = 22;
	public static final int I_DO_RANKING = 23;
	public static final int I_DO_LOGIN = 24;
	public static final int I_DO_CATEGORY_LIST = 25;
	public static final int I_DO_RECORD = 26;

	public static final int I_DO_SEL = 28;
	public static final int I_DO_CLOSE_IN_LINK = 29;
	public static final int I_DO_COMMUNITY_INFO = 30;
	
	public static final int I_DO_POST_INFO = 31;
	public static final int I_DO_MUSIC_SINGLE = 32;
	public static final int I_DO_MUSIC_PLAY = 33;
	public static final int I_DO_SINGER = 34;

	public static final int I_DO_NEWS = 35;
	public static final int I_DO_VIDEOLIST = 36;

	public static final int I_DO_VIDEOPLAY = 37;
	public static final int I_DO_EPISODE = 38;
	public static final int I_DO_NEWS_LIST = 44;

	public static final int I_DO_CAMERA = 41;
	public static final int I_DO_BUY_TARIFF = 42;

	public static final int I_SONG_RANK = 43;

	public static final int I_DO_PLAY_URL = 45;

	public static final int I_DO_TIME_LIVE = 46;

	/**
	 * Wire values of the "do" field. Each is also the key under which the action's payload object
	 * sits in the same JSON, so "radio_play" selects both code 9 and the object at
	 * jsonObject["radio_play"].
	 */
	public static final String DO_GENERAL_LIST = "general_list";
	public static final String DO_LOGIN = "login";
	public static final String DO_NEWS = "news";


	public static final String DO_SONG_RANK = "song_rank";
	public static final String DO_NEWS_LIST = "news_list";
	public static final String DO_NEWS_DETAILS = "news_details";
	private static final String DO_TIME_LIVE = "app_live";

	public static final String DO_AUTO_APK_DOWNLOAD = "auto_apk_download";
	public static final String DO_MANUAL_APK_DOWNLOAD = "manual_apk_download";
	public static final String DO_OUT_LINK = "out_link";
	public static final String DO_IN_LINK = "in_link";
	public static final String DO_HIDE_LINK = "hide_link";
	public static final String DO_PLAY_URL = "play_url";

	public static final String DO_MUSIC_SINGLE = "music_details";
	public static final String DO_MUSIC_PLAY = "music_play";
	public static final String DO_SINGER = "singer_list";

	public static final String DO_RADIO_AREAS = "radio_areas";
	public static final String DO_RADIO_TYPES = "radio_types";
	public static final String DO_PROGRAM_DETAILS = "program_details";
	public static final String DO_DJ_DETAILS = "dj_details";
	public static final String DO_AOD_DETAILS = "aod_details";
	public static final String DO_ALBUM_DETAILS = "album_details";
	public static final String DO_CHAPTER_DETAILS = "chapter_details";
	public static final String DO_CHAPTER_PLAY = "chapter_play";
	public static final String DO_RADIO_PLAY = "radio_play";
	public static final String DO_AOD_PLAY = "aod_play";
	public static final String DO_ALBUM_PLAY = "album_play";

	public static final String DO_RADIO_DETAILS = "radio_details";

	public static final String DO_RECOMMEND = "recommend";
	public static final String DO_ALBUM_LIST = "album_list";
	public static final String DO_SPECIAL_LIST = "special_list";
	public static final String DO_SPECIAL_TYPE = "special_type";
	public static final String DO_DJ_LIST = "dj_list";

	public static final String DO_RANKING = "ranking";
	public static final String DO_VIDEOLIST = "video_list";
	public static final String DO_VIDEOPLAY = "video_play";
	public static final String DO_EPISODEPLAY = "episode_play";

	public static final String DO_CATEGORY_LIST = "category_list";
	public static final String DO_RECORD = "record";
	public static final String DO_SHARED = "share";
	/**
	 * A second spelling that getActionDo folds into the same code as DO_SHARED, so both build
	 * SharedData.
	 */
	public static final String DO_SHARED_Conf = "shareconf";
	public static final String DO_SEL = "sel_pic";
	public static final String DO_CLOSE_IN_LINK = "close_and_in_link";
	public static final String DO_COMMUNITY_INFO = "community_info";
	public static final String DO_POST_INFO = "post_info";

	public static final String  DO_CAMERA = "camera";
	public static final String  DO_BUY_TARIFF = "buy_tariff";

	public String record_type;

	/**
	 * The raw "do" string from the last parse. It is kept even when getActionDo does not recognise
	 * it and the code falls to 0.
	 */
	public String doString = "";
	/**
	 * Code from getActionDo. It stays 0 (unknown) until parse sees a non-empty "do".
	 */
	public int _do = 0;
	/**
	 * Payload built by parse. It is null when parse has not run, the first event was "nothing", or
	 * the code is unknown; in that case all three triggers are no-ops.
	 */
	public GeneralBaseData iData = null;

	/**
	 * Returns true only when the payload was actually invoked. A click event always forwards. A
	 * load event forwards here only when the payload's type is 15, which parse assigns only for
	 * auto_apk_download, so that action starts on load through the click path. Long-click actions
	 * return false here.
	 */
	public boolean onClick(View parent) {
		AppLog.logDebug("Action.onClick do: " + _do);
		boolean exec = false;
		if(iData != null){
			if (event.equals(EVENT_CLICK)) {
				exec = true;
				iData.onClick(parent);
			}else if(event.equals(EVENT_LOAD)){
				GeneralBaseData data = iData;
				// Type 15 comes only from the I_DO_AUTO_APK_DOWNLOAD branch of parse; other load
				// actions act only through onLoad.
				if(data.type == 15){
					exec = true;
					iData.onClick(parent);
				}
			}
		}
		return exec;
	}

	/**
	 * Runs the payload's load handler for load-event actions. An auto_apk_download load action
	 * reaches its payload through both onClick and onLoad if both are called.
	 */
	public void onLoad(View parent) {
		AppLog.logDebug("Action.onLoad do: " + _do);
		if (event.equals(EVENT_LOAD) && iData != null) {
			iData.onLoad(parent);
		}
	}

	/**
	 * Long-click actions reuse the payload's onClick handler rather than a separate long-click
	 * entry.
	 */
	public void onLongClick(View parent) {
		AppLog.logDebug("Action.onLongClick do: " + _do);
		if (event.equals(EVENT_LONG_CLICK) && iData != null) {
			iData.onClick(parent);
		}
	}

	/**
	 * Fills this object from one action JSON. A "nothing" event returns right after recording the
	 * event, leaving doString, _do and iData as they were. An empty "do" updates doString but
	 * leaves _do and iData unchanged. Example:
	 * {"event":"click","do":"dj_details","dj_details":{...}} gives _do 4, a DjData parsed from the
	 * inner object, type 4, and details_url copied from its url.
	 */
	public void parse(JSONObject jsonObject) {
		JSONObject j = null;
		if (jsonObject != null) {
			event = JsonUtils.getString(jsonObject, "event");
			if (event.equals(EVENT_NOTHING)) {
				printMe();
				return;
			}
			String s = JsonUtils.getString(jsonObject, "do");
			AppLog.logTrace("action parse s " + s);
			doString = s;
			AppLog.logDebug("Action do: " + s);
			if (!TextUtils.isEmpty(s)) {
				// The nested payload is looked up under the "do" value itself, and every branch
				// below parses whatever this lookup returns.
				j = JsonUtils.getJSONObject(jsonObject, s);
				_do = getActionDo(s);
				AppLog.logTrace("action parse _do " + _do);
				switch (_do) {
				case I_DO_GENERAL_LIST:
					iData = new CategoryData();
					iData.parse(j);
					// In most branches type is written after parse, so it overrides any type the
					// payload's own parse might set.
					iData.type = 1;
					break;
				case I_DO_RADIO_DETAILS:
					iData = new RadioData();
					iData.parse(j);
					iData.type = 2;
					// Detail actions copy the parsed url into details_url. The play variants of
					// the same data classes, codes 8 to 10, skip this step.
					iData.details_url = iData.url;
					break;
				case I_DO_PROGRAM_DETAILS:
					iData = new ProgramData();
					iData.parse(j);
					iData.type = 3;
					iData.details_url = iData.url;
					break;
				case I_DO_DJ_DETAILS:
					iData = new DjData();
					iData.parse(j);
					iData.type = 4;
					iData.details_url = iData.url;
					break;
				case I_DO_AOD_DETAILS:
					iData = new AodData();
					iData.parse(j);
					iData.type = 5;
					iData.details_url = iData.url;
					break;
				case I_DO_ALBUM_DETAILS:
					iData = new AlbumData();
					iData.parse(j);
					iData.type = 6;
					iData.details_url = iData.url;
					break;
				case I_DO_CHAPTER_DETAILS:
					iData = new ChaptersData();
					iData.parse(j);
					iData.type = 7;
					iData.details_url = iData.url;
					break;
				case I_DO_CHAPTER_PLAY:
					iData = new ChaptersData();
					iData.parse(j);
					iData.type = 8;
					break;
				case I_DO_RADIO_PLAY:
					iData = new RadioData();
					iData.parse(j);
					iData.type = 9;
					break;
				case I_DO_AOD_PLAY:
					iData = new AodData();
					iData.parse(j);
					iData.type = 10;
					break;
				case I_DO_ALBUM_PLAY:
					iData = new AlbumDetailsPageData();
					iData.parse(j);
					iData.type = 11;
					break;
				case I_DO_OUT_LINK:
					iData = new OutLinkData();
					iData.parse(j);
					iData.type = 12;
					break;
				case I_DO_IN_LINK:
					iData = new InLinkData();
					iData.parse(j);
					iData.type = 13;
					break;
				case I_DO_HIDE_LINK:
					iData = new HideLinkData();
					iData.parse(j);
					iData.type = 14;
					break;
				case I_DO_AUTO_APK_DOWNLOAD:
					iData = new AutoDownApkData();
					iData.parse(j);
					iData.type = 15;
					break;
				case I_DO_MANUAL_APK_DOWNLOAD:
					iData = new ManualDownApkData();
					iData.parse(j);
					iData.type = 16;
					break;

			    case I_DO_RECOMMEND:
			    	iData = new CategoryRecommend();
			    	iData.parse(j);
			    	iData.type = 20;
					break;
				case I_DO_ALBUM_LIST:
					iData = new AlbumListData();
					iData.parse(j);
					iData.type = 30;
					break;
				case I_DO_RADIO_AREAS:
				// Area and type browsing share the general-list handling: both build CategoryData
				// with type 1, the same as general_list.
				case I_DO_RADIO_TYPES:
					iData = new CategoryData();
					iData.parse(j);
					iData.type = 1;
					break;
			    case I_DO_SPECIAL_LIST:
			    	iData = new CategoryRecommend();
			    	iData.parse(j);
			    	iData.type = 33;
					break;
				case I_DO_SPECIAL_TYPE:
					iData = new SpecialByType();
					iData.parse(j);
					iData.type = 56;
					break;
				case I_DO_DJ_LIST:
					iData = new DJListData();
					iData.parse(j);
					iData.type = 24;
					break;
				case I_DO_RANKING:
					iData = new RankingData();
					iData.parse(j);
					iData.type = 34;
					break;
				case I_DO_LOGIN:
					iData = new LoginData();
					iData.parse(j);
					iData.type = 38;
					break;
				case I_DO_CATEGORY_LIST:
					iData = new CategoryData();
					iData.parse(j);
					iData.type = 26;
					break;

				case I_DO_RECORD:
					iData = new RecordData();
					iData.parse(j);
					iData.type = 39;
					break;
				case I_DO_SHARED:
					iData = new SharedData();
					iData.parse(j);
					iData.type = 40;
					break;
				case I_DO_SEL:
					iData = new SelPicdData();
					iData.parse(j);
					iData.type = 41;
					break;
				case I_DO_CLOSE_IN_LINK:
					iData = new CloseAndInLinkData();
					iData.parse(j);
					iData.type = 44;
					break;
				case I_DO_COMMUNITY_INFO:
					iData = new CommunityInfoData();
					iData.parse(j);
					iData.type = 45;
					break;

				case I_DO_POST_INFO:
					iData = new PostInfoData();
					iData.parse(j);
					iData.type = 47;
					break;
				case I_DO_MUSIC_SINGLE:
					iData = new MusicDetailsData();
					iData.parse(j);
					iData.type = 111;
					break;

				case I_DO_MUSIC_PLAY:
					iData = new MusicDetailsData();
					iData.parse(j);
					iData.type =  113;
					break;
				case I_DO_SINGER:
					// Singer lists use an inline GeneralBaseData whose getKey returns null and
					// whose parse is the base class's own.
					iData = new GeneralBaseData() {
						@Override
						public String getKey() {
							return null;
						}
					};
					iData.parse(j);
					iData.type = 112;
					break;
				case I_DO_NEWS:
					iData = new CNGetNewsListBySelectedPageData();
					// Here type is set before parse, unlike most branches, so a type assigned
					// inside the payload's parse would win. The video list branch does the same.
					iData.type = 52;
					iData.parse(j);
					break;
				case I_DO_VIDEOLIST:
					iData = new VideoListActionData();
					iData.type = 116;
					iData.parse(j);
					break;
				case I_DO_VIDEOPLAY:
					// The JSON is first parsed as VideoPlayData only to read its id. An id
					// starting with "15" discards that object and re-parses the same JSON as
					// CameraPlayData. No type is assigned, so it keeps whatever the data class
					// sets.
					iData = new VideoPlayData();
					iData.parse(j);
					if (iData.id != null && iData.id.startsWith("15")) {
						iData = new CameraPlayData();
						iData.parse(j);
					}
					break;
				case I_DO_EPISODE:
					// The episode, camera, song-rank, play-url and time-live branches leave type
					// as the data class sets it.
					iData = new EpisodePlayData();
					iData.parse(j);
					break;
				case I_DO_NEWS_DETAILS:
					iData = new CNMostReadPageData();
					iData.parse(j);
					iData.type = 53;
					break;
				case I_DO_CAMERA:
					iData = new CameraPlayData();
					iData.parse(j);
					break;

				case I_DO_BUY_TARIFF:
					iData = new BuyTariffData();
					iData.parse(j);
					iData.type =  57;
					break;
				case I_SONG_RANK:
					iData = new SongRankActionData();
					iData.parse(j);
					break;

				case I_DO_NEWS_LIST:
					iData = new NewsListData();
					iData.parse(j);
					iData.type =  58;
					break;
					case I_DO_PLAY_URL:
						iData = new LivePlayUrlData();
						iData.parse(j);
						break;

					case I_DO_TIME_LIVE:
						iData = new TimeLiveActionData();
						iData.parse(j);
						break;

				// Codes with no branch, including 0 for an unrecognised "do" string, clear any
				// payload left from an earlier parse.
				default:
					iData = null;
					break;
				}
			}
		}
		printMe();
	}

	/**
	 * Maps a "do" string to its code through a linear chain of equality tests, and returns 0 with
	 * a log line when nothing matches. The string must be non-null because s.equals is called on
	 * it; parse ensures this by checking TextUtils.isEmpty first. Matching is exact and
	 * case-sensitive, so "Radio_Play" yields 0.
	 */
	public static int getActionDo(String s) {
		int result = 0;
		if (s.equals(DO_NEWS_LIST)){
			result = I_DO_NEWS_LIST;
		}else if (s.equals(DO_BUY_TARIFF)){
			result = I_DO_BUY_TARIFF;
		}else if (s.equals(DO_GENERAL_LIST)){
			result = I_DO_GENERAL_LIST;
		}else if (s.equals(DO_PLAY_URL)){
			result = I_DO_PLAY_URL;
		}else if (s.equals(DO_TIME_LIVE)){
			result = I_DO_TIME_LIVE;
		}else if (s.equals(DO_ALBUM_LIST)){
			result = I_DO_ALBUM_LIST;
		}else if (s.equals(DO_RADIO_AREAS)) {
			result = I_DO_RADIO_AREAS;
		}else if (s.equals(DO_RADIO_TYPES)) {
			result = I_DO_RADIO_TYPES;
		}else if (s.equals(DO_RADIO_DETAILS)) {
			result = I_DO_RADIO_DETAILS;
		}else if (s.equals(DO_PROGRAM_DETAILS)) {
			result = I_DO_PROGRAM_DETAILS;
		}else if (s.equals(DO_DJ_DETAILS)) {
			result = I_DO_DJ_DETAILS;
		}else if (s.equals(DO_AOD_DETAILS)) {
			result = I_DO_AOD_DETAILS;
		}else if (s.equals(DO_ALBUM_DETAILS)) {
			result = I_DO_ALBUM_DETAILS;
		}else if (s.equals(DO_CHAPTER_DETAILS)) {
			result = I_DO_CHAPTER_DETAILS;
		}else if (s.equals(DO_CHAPTER_PLAY)) {
			result = I_DO_CHAPTER_PLAY;
		}else if (s.equals(DO_RADIO_PLAY)) {
			result = I_DO_RADIO_PLAY;
		}else if (s.equals(DO_AOD_PLAY)) {
			result = I_DO_AOD_PLAY;
		}else if (s.equals(DO_ALBUM_PLAY)) {
			result = I_DO_ALBUM_PLAY;
		}else if (s.equals(DO_OUT_LINK)) {
			result = I_DO_OUT_LINK;
		}else if (s.equals(DO_IN_LINK)) {
			result = I_DO_IN_LINK;
		}else if (s.equals(DO_HIDE_LINK)) {
			result = I_DO_HIDE_LINK;
		}else if (s.equals(DO_NEWS_DETAILS)) {
				result = I_DO_NEWS_DETAILS;
		}else if (s.equals(DO_AUTO_APK_DOWNLOAD)) {
			result = I_DO_AUTO_APK_DOWNLOAD;
		}else if (s.equals(DO_MANUAL_APK_DOWNLOAD)) {
			result = I_DO_MANUAL_APK_DOWNLOAD;
		}else if(s.equals(DO_RECOMMEND)){
			result = 	I_DO_RECOMMEND;
		}else if(s.equals(DO_SPECIAL_LIST)){
			result = 	I_DO_SPECIAL_LIST;
		}else if(s.equals(DO_SPECIAL_TYPE)){
			result = 	I_DO_SPECIAL_TYPE;
		}else if(s.equals(DO_DJ_LIST)){
			result = 	I_DO_DJ_LIST;
		}else if(s.equals(DO_RANKING)){
			result = I_DO_RANKING;
		}else if(s.equals(DO_LOGIN)){
			result =I_DO_LOGIN;
		}else if(s.equals(DO_CATEGORY_LIST)){
			result = I_DO_CATEGORY_LIST;
		}else if(s.equals(DO_RECORD)){
			result = I_DO_RECORD;
		}else if(s.equals(DO_SHARED)||s.equals(DO_SHARED_Conf)){
			result = I_DO_SHARED;
		}
else if(s.equals(DO_SEL)){
			result = I_DO_SEL;
		}else if(s.equals(DO_CLOSE_IN_LINK )){
			result = I_DO_CLOSE_IN_LINK ;
		}else if(s.equals(DO_COMMUNITY_INFO)){
			result = I_DO_COMMUNITY_INFO;
		}else if(s.equals(DO_POST_INFO )){
			result = I_DO_POST_INFO ;
		}else if(s.equals(DO_MUSIC_SINGLE)){
			result = I_DO_MUSIC_SINGLE ;
		}
		else if(s.equals(DO_MUSIC_PLAY)){
			result = I_DO_MUSIC_PLAY ;
		}else if(s.equals(DO_SINGER)){
			result = I_DO_SINGER ;
		}
		else if (s.equals(DO_NEWS)){
			result = I_DO_NEWS;
		}else if (s.equals(DO_VIDEOLIST)){
			result = I_DO_VIDEOLIST;
		}else if (s.equals(DO_VIDEOPLAY)){
			result = I_DO_VIDEOPLAY;
		}else if (s.equals(DO_CAMERA)){
			result = I_DO_CAMERA;
		}else if (s.equals(DO_SONG_RANK)){
			result = I_SONG_RANK;
		}else if (s.equals(DO_EPISODEPLAY)){
			result = I_DO_EPISODE;
		}else {
			AppLog.logDebug("getActionDo do: " + s + " is not supported.");
		}
		return result;
	}

	/**
	 * Fires every non-null action in the list, in list order, against the same parent view. A null
	 * list or null parent makes it do nothing, and the boolean from each onClick is discarded.
	 * Each action still filters by its own event, so only click actions and auto-download load
	 * actions reach a payload.
	 */
	public static void actionOnClick(ArrayList<Action> actionList, View parent) {
		if(actionList != null && parent != null){
			AppLog.logDebug("Action.actionOnClick size: " + actionList.size());
			for (int j = 0; j < actionList.size(); j++) {
				if(actionList.get(j) != null){
					actionList.get(j).onClick(parent);
				}
			}
		}
	}

	/**
	 * Load counterpart of actionOnClick, with the same null handling. Only actions whose event is
	 * "load" and whose payload is set reach the payload.
	 */
	public static void actionOnLoad(ArrayList<Action> actionList, View parent) {
		if(actionList != null && parent != null){
			AppLog.logDebug("Action.actionOnLoad size: " + actionList.size());
			for (int j = 0; j < actionList.size(); j++) {
				if(actionList.get(j) != null){
					actionList.get(j).onLoad(parent);
				}
			}
		}
	}

	/**
	 * Debug trace of the event and code. It is written at both exits of parse, including the early
	 * "nothing" return.
	 */
	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("Action printMe event: " + event);
		AppLog.logDebug("Action printMe _do: " + _do);
	}
}
