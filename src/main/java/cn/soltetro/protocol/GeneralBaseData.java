package cn.soltetro.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.cloud.music.bean.MusicDetailsData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoListActionData;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Base of every list item the server sends. type tells what the item is (1 category, 2 radio,
 * 3 program, 4 DJ, 5 AOD, 6 album, 7 chapter, ... as set by the parsers and by Action), and a
 * click on an item with no handling of its own opens the screen of that type.
 */
public abstract class GeneralBaseData extends BaseData implements View.OnClickListener {
	private static final long serialVersionUID = 1L;

	/** pushId of an item that was not opened from a push message */
	public static final int NO_PUSH_ID = -10891;

	public int type;
	public int show_type;
	public String logo = "";
	public String icon = "";
	public String details_url = "";
	public String play_count = "";
	public String create_time = "";
	public String resource_type = "";
	public String record_type = "";
	public String whereComeFrom = "";
	public int pushId = NO_PUSH_ID;
	public boolean isHistory = false;
	public boolean hasRank = false;
	public ArrayList<ChildrenData> childrenList = new ArrayList<ChildrenData>();

	private int styleType = ContentBaseData.UITypeNone;
	private String tagText = null;
	private int tagColor = ContentBaseData.convertTagColor(null);
	private int recomBaseType;

	public abstract String getKey();

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		if (json != null) {
			if (!TextUtils.isEmpty(typeStr)) {
				type = getType(json);
			}
			if (!TextUtils.isEmpty(JsonUtils.getString(json, "show_type"))) {
				show_type = getShowType(json);
			}
			logo = JsonUtils.getString(json, "logo");
			icon = JsonUtils.getString(json, "icon");
			play_count = JsonUtils.getString(json, "play_count");
			create_time = JsonUtils.getString(json, "create_time");
			resource_type = JsonUtils.getString(json, "resource_type");
			record_type = JsonUtils.getString(json, "record_type");
		}
	}

	/** The "type" of an item object, 0 when it has none. */
	public static int getType(JSONObject json) {
		return CommUtils.parseInt(JsonUtils.getString(json, "type"));
	}

	/** The "show_type" of an item object, 0 when it has none. */
	public static int getShowType(JSONObject json) {
		return CommUtils.parseInt(JsonUtils.getString(json, "show_type"));
	}

	public String getTitle() {
		return name;
	}

	public String getSubLine1() {
		return intro;
	}

	public String getSubLine2() {
		return "";
	}

	public int getshowtype() {
		return show_type;
	}

	public void setshowtype(int showType) {
		show_type = showType;
	}

	public int getStyleType() {
		return styleType;
	}

	public void setStyleType(String style) {
		styleType = ContentBaseData.convertStyle2UIType(style);
	}

	public String getTagText() {
		return tagText;
	}

	public void setTagText(String text) {
		tagText = text;
	}

	public int getTagColor() {
		return tagColor;
	}

	public void setTagColor(String color) {
		tagColor = ContentBaseData.convertTagColor(color);
	}

	public int getRecomBaseType() {
		return recomBaseType;
	}

	public void setRecomBaseType(int recomBaseType) {
		this.recomBaseType = recomBaseType;
	}

	/**
	 * Opens the screen of this item's type: the category page for categories, the play page (on a one-item list) for radios, AODs and
	 * chapters, the details page for DJs and albums, the link for link items, the news page (with
	 * its comments) for selected-news and news-details items, the video page for videos; the lists
	 * (recommend, DJs, albums, specials, rankings, videos, live channels, songs of a rank or of a
	 * music item) open their list screens; cameras, time lives and live addresses their players; a
	 * music-play item plays its songs; singers open the singer page (the singer categories for a
	 * singer action without a singer).
	 */
	public void onClick(View v) {
		AppLog.logDebug(getClass().getName() + ".onClick type: " + type);
		if (v == null) {
			return;
		}
		Context context = v.getContext();
		switch (type) {
		case 1: // 分类
		case 26:
			ActivityNavigator.openSecAllType(context, this);
			break;
		case 20: // 推荐
			ActivityNavigator.openSecRecommend(context, this);
			break;
		case 24: // 主播列表
			if (this instanceof DJListData) {
				ActivityNavigator.openDjList(context, (DJListData) this);
			}
			break;
		case 30: // 专辑列表
			if (this instanceof AlbumListData) {
				ActivityNavigator.openAlbumList(context, (AlbumListData) this);
			}
			break;
		case 33: // 专题列表
			ActivityNavigator.openSpecialList(context, this, false);
			break;
		case 34: // 排行
			ActivityNavigator.openSpecialList(context, this, true);
			break;
		case 56: // 直播专题
			ActivityNavigator.openVideoLive(context, this);
			break;
		case 58: // 本地新闻列表
			ActivityNavigator.openNewsLocalRec(context, this);
			break;
		case 59: // 直播地址
			ActivityNavigator.openFullScreenPlay(context, this);
			break;
		case 111: // 音乐
			ActivityNavigator.openMusicSingleList(context, this);
			break;
		case 112: // 歌手
			ActivityNavigator.openSingerSearch(context);
			break;
		case 113: // 音乐播放
			if (this instanceof MusicDetailsData) {
				BaseListData songs = ((MusicDetailsData) this).mData;
				ActivityNavigator.openPlayPage(context, songs, songs.playIndex, v);
			}
			break;
		case 114:
			ActivityNavigator.openSingerDetail(context, this);
			break;
		case 116: // 视频列表
			if (this instanceof VideoListActionData) {
				ActivityNavigator.openVideoList(context, (VideoListActionData) this);
			}
			break;
		case 118: // 摄像头
			ActivityNavigator.openCameraDetail(context, this);
			break;
		case 119: // 歌曲排行
			ActivityNavigator.openSongRank(context, this);
			break;
		case 120: // 时移直播
			ActivityNavigator.openTimeLiveDetail(context, this);
			break;
		case 2: // 电台
		case 9:
			ActivityNavigator.openPlayPage(context, RadioListData.createListData(this), 0, v);
			break;
		case 5: // 点播
		case 10:
			ActivityNavigator.openPlayPage(context, AodListData.createListData(this), 0, v);
			break;
		case 7: // 专辑节目
		case 8:
			ActivityNavigator.openPlayPage(context, AlbumChaptersListData.createListData(this), 0, v);
			break;
		case 4: // 主播
			if (this instanceof DjData) {
				ActivityNavigator.openDjDetails(context, (DjData) this);
			}
			break;
		case 6: // 专辑
		case 11:
			ActivityNavigator.openAlbumDetails(context, this);
			break;
		case 12: // 外链
		case 15: // 应用下载
		case 16:
			ActivityNavigator.openUrl(context, url);
			break;
		case 13: // 内链
			ActivityNavigator.openActionPage(context, url, name, "");
			break;
		case 51: // 专题新闻
		case 53: // 新闻详情
			ActivityNavigator.openNewsComment(context, url, id, pushId);
			break;
		case 54: // 视频
		case 55:
		case 117:
			ActivityNavigator.openVideoDetail(context, this, false);
			break;
		default:
			break;
		}
	}

	/** A load event: only the automatic download (type 15) acts on it. */
	public void onLoad(View v) {
		if (type == 15) {
			onClick(v);
		}
	}
}
