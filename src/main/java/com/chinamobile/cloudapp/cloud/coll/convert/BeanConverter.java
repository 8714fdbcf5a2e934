/*
 * Converts between the app's playback data objects (radio stations, album chapters, songs, videos,
 * news details) and the database beans used for favourites and play history, in both directions,
 * and turns stored progress into display text. Every method is static and keeps no state, so calls
 * can be made in any order. Each converter first returns null for a null source, then creates a
 * new target object and copies fields across. Radio beans carry a tag of "album" or "radio" that
 * decides which reverse conversion accepts them. The chapter and song history converters multiply
 * the player's progress values by 1000, matching the millisecond arithmetic in the two formatters.
 */
package com.chinamobile.cloudapp.cloud.coll.convert;

import android.text.TextUtils;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AlbumDetailsPageData;
import cn.soltetro.protocol.CNGetNewsDetailPageData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.MoreData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.cloud.db.bean.CollectMusicBean;
import com.chinamobile.cloudapp.cloud.db.bean.CollectNewsBean;
import com.chinamobile.cloudapp.cloud.db.bean.CollectRadioBean;
import com.chinamobile.cloudapp.cloud.db.bean.CollectVideoBean;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryMusicBean;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryNewsBean;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryRadioBean;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryVideoBean;
import com.chinamobile.cloudapp.cloud.music.bean.SingleMusicListData;
import com.chinamobile.cloudapp.cloud.music.bean.SongData;
import com.chinamobile.cloudapp.cloud.music.utils.AudioFormatUtils;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodeData;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoDetailData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;

public class BeanConverter {
	/**
	 * 根据时长格式化观看进度
	 * 
	 * @param skipDuration 观看进度
	 * @param duration 总时长，小于等于0时返回空串
	 * @return 进度文字
	 */
	public static String formatVideoProgress(int skipDuration, int duration) {
		
		DebugLog.debug("duration", "", "video skipDuration=" + skipDuration + ":duration=" + duration);
		String strProgress = "";
		// A total of zero or less gives an empty string before any other case is tested, so an
		// unknown length never shows the sub-minute or elapsed text.
		if (duration <= 0) {
			strProgress = "";
		} else if (skipDuration > 0 && duration > 0 && skipDuration >= duration - 3 * 1000) {// 已经看完了
			// Reached when progress is within 3 seconds (3 * 1000 ms) of the end; e.g. with
			// duration 600000, skipDuration 597000 counts as finished, while 596999 falls through
			// to the elapsed-time text.
			strProgress = "已看完";
		} else if (skipDuration < 60 * 1000) { // 观看不足一分钟
			 // Any progress under 60000 ms lands here unless the finished test already matched,
			 // including zero or negative progress, because the finished test requires
			 // skipDuration > 0.
			 strProgress = "观看不足一分钟";
		} else {
			StringBuffer process = new StringBuffer();
			process.append("已观看");
			// Hours are taken modulo one day, so progress past 24 hours wraps around; e.g. 3725000
			// ms gives hours 1, minutes (125000 / 60000) 2 and seconds (5000 / 1000) 5, producing
			// 已观看1小时2分5秒.
			int hours = (skipDuration % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);// 小时
			int minutes = (skipDuration % (60 * 60 * 1000)) / (60 * 1000);
			int seconds = (skipDuration % (60 * 1000)) / 1000;			
			DebugLog.debug("duration", "", "video hours=" + hours + ":minutes=" + minutes + ":seconds=" + seconds);

			// Zero hours and zero minutes are left out of the text; e.g. 120000 ms gives 已观看2分0秒.
			if (hours > 0) {
				process.append(hours + "小时");
			}
			if (minutes > 0) {
				process.append(minutes + "分");
			}
			// In this branch skipDuration is at least 60000, so seconds is never negative and the
			// seconds part is always appended, even when it is 0.
			if (seconds >= 0) {
				process.append(seconds + "秒");
			}
			strProgress = process.toString();
		}
		return strProgress;
	}

	/**
	 * 根据时长格式化收听进度
	 * 
	 * @param skipDuration 收听进度
	 * @param duration 总时长
	 * @return 进度文字
	 */
	public static String formatRadioProgress(int skipDuration, int duration) {
		DebugLog.debug("duration", "", "radio skipDuration=" + skipDuration + ":duration=" + duration);
		String strProgress = "";
		// Allows 1 second of slack instead of the video formatter's 3. There is no early check for
		// a non-positive duration here, so with duration 0 the text comes from the sub-minute or
		// elapsed branch instead of being empty.
		if (skipDuration > 0 && duration > 0 && skipDuration >= duration - 1 * 1000) {// 已经听完了，允许末尾的误差1s
			strProgress = "已听完";
		} else if (skipDuration < 60 * 1000) { // 收听不足一分钟
			strProgress = "收听不足一分钟";
		} else {
			StringBuffer process = new StringBuffer();
			process.append("已收听");
			// Uses the same breakdown as the video formatter; e.g. 90000 ms gives hours 0, minutes
			// 1 and seconds 30, producing 已收听1分30秒.
			int hours = (skipDuration % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);// 小时
			int minutes = (skipDuration % (60 * 60 * 1000)) / (60 * 1000);
			int seconds = (skipDuration % (60 * 1000)) / 1000;			
			DebugLog.debug("duration", "", "video hours=" + hours + ":minutes=" + minutes + ":seconds=" + seconds);

			if (hours > 0) {
				process.append(hours + "小时");
			}
			if (minutes > 0) {
				process.append(minutes + "分");
			}
			if (seconds >= 0) {
				process.append(seconds + "秒");
			}
			strProgress = process.toString();
		}
		return strProgress;
	}

	/************************************************************** 精品电台 ***********************************************************/
	/**
	 * 收藏 --> 精品电台
	 * 
	 * @param crd
	 * @return 非精品电台时返回null
	 */
	public static AlbumDetailsPageData collectRadioToAlbumDetails(CollectRadioBean crd) {
		if (crd == null) {
			return null;
		}
		AlbumDetailsPageData albumDetails = new AlbumDetailsPageData();
		String id = crd.getId();
		String name = crd.getName();
		String url = crd.getUrl();
		String intro = crd.getIntro();
		String introduction = crd.getIntroduction();
		String play_pic = crd.getPlay_pic();
		String logo = crd.getLogo();

		String tag = crd.getTag();

		// Only beans tagged album, as written by albumToCollectRadio, are converted; beans tagged
		// radio by radioToCollectRadio get null here.
		if ("album".equals(tag)) {// 精品电台
			AlbumData ad = new AlbumData();
			ad.id = id;
			ad.name = name;
			ad.intro = intro;
			ad.logo = logo;
			ad.play_pic = play_pic;
			ad.introduction = introduction;
			ad.url = url;
			// The id, name and texts go both to the nested album and to the page's own fields, but
			// play_pic and url are set only on the nested album.
			albumDetails.mData.album = ad;
			albumDetails.id = id;
			albumDetails.name = name;
			albumDetails.intro = intro;
			albumDetails.introduction = introduction;
			albumDetails.logo = logo;
			return albumDetails;
		}
		return null;
	}

	/**
	 * 精品电台 --> 收藏
	 * 
	 * @param albumData
	 */
	public static CollectRadioBean albumToCollectRadio(AlbumData albumData) {
		if (albumData == null) {
			return null;
		}
		String id = albumData.id;
		String name = albumData.name;
		String url = albumData.url;
		String logo = albumData.logo;
		String intro = albumData.intro;
		String introduction = albumData.introduction;
		String play_pic = albumData.play_pic;

		CollectRadioBean crd = new CollectRadioBean();
		// The album tag lets collectRadioToAlbumDetails accept this bean later; play_pic is copied
		// only for this kind of radio bean.
		crd.setTag("album");
		crd.setId(id);
		crd.setName(name);
		crd.setLogo(logo);
		crd.setIntro(intro);
		crd.setUrl(url);
		crd.setIntroduction(introduction);
		crd.setPlay_pic(play_pic);
		return crd;
	}

	/**
	 * FM电台 --> 收藏
	 * 
	 * @param radioData
	 */
	public static CollectRadioBean radioToCollectRadio(RadioData radioData) {
		if (radioData == null) {
			return null;
		}
		String id = radioData.id;
		String name = radioData.name;
		String url = radioData.url;
		String logo = radioData.logo;
		String intro = radioData.intro;
		String introduction = radioData.introduction;

		CollectRadioBean crd = new CollectRadioBean();
		// A radio tag makes collectRadioToAlbumDetails return null for this bean, and no play_pic
		// is copied.
		crd.setTag("radio");
		crd.setId(id);
		crd.setName(name);
		crd.setLogo(logo);
		crd.setIntro(intro);
		crd.setUrl(url);
		crd.setIntroduction(introduction);
		return crd;
	}

	/************************************************************** FM电台 ***********************************************************/
	/**
	 * 收藏 --> FM电台
	 * 
	 * @param crd
	 */
	public static RadioListData collectRadioToRadioList(CollectRadioBean crd) {
		if (crd == null) {
			return null;
		}
		RadioListData rld = new RadioListData();
		RadioData rd = new RadioData();
		// The type is fixed to 9 for every station rebuilt from a bean, the same value
		// historyRadioToRadioList uses.
		rd.type = 9;
		rd.id = crd.getId();
		rd.name = crd.getName();
		rd.url = crd.getUrl();
		rd.logo = crd.getLogo();
		rd.intro = crd.getIntro();
		rd.introduction = crd.getIntroduction();

		// The result is a one-item list. The tag is not checked, so an album-tagged bean is
		// converted into a station too.
		rld.mList.add(rd);
		return rld;
	}

	/************************************************************** 单曲 ***********************************************************/
	/**
	 * 单曲 --> 收藏
	 * 
	 * @param sd
	 */
	public static CollectMusicBean songToCollectMusic(SongData sd) {
		if (sd == null) {
			return null;
		}
		String id = sd.id;
		String name = sd.name;
		String url = sd.url;

		String pic = sd.pic;
		// The singer text is stored in the songer field, which collectMusicToSingleList reads back
		// through setSingerStr.
		String singer = sd.getSingerStr();

		CollectMusicBean cmd = new CollectMusicBean();
		cmd.setId(id);
		cmd.setLogo(pic);
		cmd.setName(name);
		cmd.setUrl(url);
		cmd.setSonger(singer);
		return cmd;
	}

	/**
	 * 收藏 --> 单曲
	 * 
	 * @param cmuData
	 */
	public static SingleMusicListData collectMusicToSingleList(CollectMusicBean cmuData) {
		if (cmuData == null) {
			return null;
		}
		String id = cmuData.getId();
		String name = cmuData.getName();
		String url = cmuData.getUrl();

		String pic = cmuData.getLogo();
		String singer = cmuData.getSonger();

		SingleMusicListData list = new SingleMusicListData();
		SongData sd = new SongData();
		sd.id = id;
		sd.pic = pic;
		sd.url = url;
		sd.name = name;
		sd.setSingerStr(singer);
		// The song links back to the list that holds it, so the one-song list and its item refer
		// to each other.
		sd.singleMusicListData = list;

		list.mList.add(sd);
		return list;
	}

	/************************************************************** 收藏视频 ***********************************************************/
	/**
	 * 视频详情 ---> 收藏
	 * 
	 * @param vdd
	 * @param tag 类型，保存在tag字段中
	 */
	public static CollectVideoBean videoDetailToCollectVideo(VideoDetailData vdd, String tag) {
		// A null or empty tag also gives null, so every video bean produced here has a non-empty
		// tag.
		if (vdd == null || TextUtils.isEmpty(tag)) {
			return null;
		}
		CollectVideoBean cvb = new CollectVideoBean();
		cvb.setId(vdd.id);
		// The detail's pic becomes the bean's logo; collectVideoToVideoPlay later copies it into
		// the play data's logo field, not into pic.
		cvb.setLogo(vdd.pic);
		cvb.setName(vdd.name);
		cvb.setTag(tag);
		return cvb;
	}

	/**
	 * 视频播放 --> 收藏
	 * 
	 * @param vdd
	 * @param tag 类型，保存在tag字段中
	 */
	public static CollectVideoBean videoPlayToCollectVideo(VideoPlayData vdd, String tag) {
		// Applies the same null and empty-tag rule as videoDetailToCollectVideo, with the same
		// field mapping from the play data.
		if (vdd == null || TextUtils.isEmpty(tag)) {
			return null;
		}
		CollectVideoBean cvb = new CollectVideoBean();
		cvb.setId(vdd.id);
		cvb.setLogo(vdd.pic);
		cvb.setName(vdd.name);
		cvb.setTag(tag);
		return cvb;
	}

	/**
	 * 收藏 ---> 视频播放
	 * 
	 * @param cvb
	 */
	public static VideoPlayData collectVideoToVideoPlay(CollectVideoBean cvb) {
		if (cvb == null) {
			return null;
		}
		VideoPlayData vpd = new VideoPlayData();
		vpd.id = cvb.getId();
		vpd.name = cvb.getName();
		vpd.logo = cvb.getLogo();
		return vpd;
	}

	/**
	 * 收藏 ---> 剧集播放
	 * 
	 * @param cvb
	 */
	public static EpisodePlayData collectVideoToEpisodePlay(CollectVideoBean cvb) {
		if (cvb == null) {
			return null;
		}
		EpisodePlayData epd = new EpisodePlayData();
		// Only the id is carried over, so name and logo stay unset on the episode play data.
		epd.id = cvb.getId();
		return epd;
	}

	/************************************************************** 观看历史 ***********************************************************/
	/**
	 * 观看历史 --> 视频播放
	 * 
	 * @param hvd
	 */
	public static VideoPlayData historyVideoToVideoPlay(HistoryVideoBean hvd) {
		if (hvd == null) {
			return null;
		}
		VideoPlayData vpd = new VideoPlayData();
		// Copies only id, name and logo; the stored progress and episode id are not passed on.
		vpd.id = hvd.getId();
		vpd.name = hvd.getName();
		vpd.logo = hvd.getLogo();
		return vpd;
	}

	/**
	 * 视频详情 ---> 观看历史
	 * 
	 * @param vdd
	 * @param skipDuration 观看进度
	 * @param duration 总时长
	 * @param tag 类型，保存在tag字段中
	 */
	public static HistoryVideoBean videoDetailToHistoryVideo(VideoDetailData vdd, int skipDuration, int duration, String tag) {
		if (vdd == null || TextUtils.isEmpty(tag)) {
			return null;
		}
		DebugLog.debug("duration", "", "save skipDuration=" + skipDuration + ":duration=" + duration);
		HistoryVideoBean hvb = new HistoryVideoBean();
		hvb.setId(vdd.id);
		hvb.setLogo(vdd.pic);
		hvb.setName(vdd.name);
		// Progress and total are stored as given, without the * 1000 scaling that the audio
		// history converters apply.
		hvb.setSkipDuration(skipDuration);
		hvb.setDuration(duration);
		// The detail's aid is saved as the episode id, which historyVideoToEpisodePlay puts back
		// into the play data's own id.
		hvb.setEpisodeId(vdd.aid);
		hvb.setTag(tag);

		DebugLog.debug("History", "", "vdd.aid=" + vdd.aid + ":vdd.id=" + vdd.id + ":vdd.name=" + vdd.name);
		return hvb;
	}

	/**
	 * 观看历史 --> 剧集播放 (PS：带aid)
	 * 
	 * @param hvd
	 */
	public static EpisodePlayData historyVideoToEpisodePlay(HistoryVideoBean hvd) {
		if (hvd == null) {
			return null;
		}
		EpisodePlayData epd = new EpisodePlayData();

		EpisodeData ed = new EpisodeData();
		// The ids swap roles here: the stored video id goes to the nested episode, and the stored
		// episode id (the aid) becomes the play data's id.
		ed.id = hvd.getId();
		epd.id = hvd.getEpisodeId();
		epd.episodeData = ed;

		return epd;
	}

	/************************************************************** 观看历史 ***********************************************************/
	/**
	 * 观看历史 --> 精品电台
	 * 
	 * @param hrb
	 * @return 非精品电台时返回null
	 */
	public static AlbumChaptersListData historyRadioToAlbumChapters(HistoryRadioBean hrb) {
		if (hrb == null) {
			return null;
		}
		AlbumChaptersListData acld = new AlbumChaptersListData();
		// 章节
		String id = hrb.getId();
		String name = hrb.getName();
		String url = hrb.getUrl();
		String intro = hrb.getIntro();
		String introduction = hrb.getIntroduction();
		String play_pic = hrb.getPlay_pic();
		String logo = hrb.getLogo();

		String tag = hrb.getTag();
		String ablumId = hrb.getAblumId();

		// Only album-tagged history is converted; radio-tagged entries give null here.
		if ("album".equals(tag)) {// 精品电台
			ChaptersData cd = new ChaptersData();
			AlbumData ad = new AlbumData();
			cd.id = id;
			cd.name = name;
			cd.intro = intro;
			cd.logo = logo;
			cd.introduction = introduction;
			cd.url = url;
			ad.play_pic = play_pic;
			// A minimal album is rebuilt from the stored album id and play picture. The chapter
			// and the list share this one album object.
			ad.id = ablumId;
			cd.album = ad;
			acld.album = ad;

			acld.mList.add(cd);
			// The list holds exactly one chapter, so play index 0 selects it; moreData is set to a
			// new MoreData.
			acld.playIndex = 0;
			acld.moreData = new MoreData();
			return acld;
		}
		return null;
	}

	/**
	 * 播放器 ---> 收听历史
	 * 
	 * @param data
	 * @param skipDuration 收听进度
	 * @param duration 总时长
	 */
	public static HistoryRadioBean generalDataToHistoryRadio(GeneralBaseData data, int skipDuration, int duration) {
		// A chapter whose name AudioFormatUtils.isSurround accepts is not recorded. A RadioData
		// passes this check whatever its name.
		if (data == null || (data instanceof ChaptersData && AudioFormatUtils.isSurround(data.name))) {
			return null;
		}
		DebugLog.debug("push", "", "data=" + data);
		HistoryRadioBean hmd = new HistoryRadioBean();
		// Only RadioData and ChaptersData fill the bean; any other GeneralBaseData subtype returns
		// a bean with no fields set.
		if (data instanceof RadioData) {// FM电台
			RadioData rd = (RadioData) data;

			String id = rd.id;
			String name = rd.name;
			String url = rd.url;
			String logo = rd.logo;
			String intro = rd.intro;
			String introduction = rd.introduction;

			hmd.setId(id);
			hmd.setName(name);
			hmd.setLogo(logo);
			hmd.setIntro(intro);
			hmd.setUrl(url);
			hmd.setIntroduction(introduction);
			hmd.setTag("radio");
			// A live station stores -1 as its progress and sets no duration, so no listening
			// position is kept for it.
			hmd.setSkipDuration(-1);
			DebugLog.debug("push", "", "rd.logo=" + rd.logo);
		} else if (data instanceof ChaptersData) {// 精品电台
			ChaptersData cd = (ChaptersData) data;
			String logo = cd.logo;
			// An empty chapter logo falls back to the album's logo. The album is read without a
			// null check here and below, so a chapter must carry a non-null album.
			if (TextUtils.isEmpty(logo)) {
				logo = cd.album.logo;// 保证播放历史中的logo不为空
			}
			hmd.setAblumId(cd.album.id);
			hmd.setId(cd.id);
			// The player's values are multiplied by 1000 to give the milliseconds that
			// formatRadioProgress reads; e.g. 95 becomes 95000, which formats as 1 minute 35
			// seconds.
			hmd.setSkipDuration(skipDuration * 1000);
			hmd.setDuration(duration * 1000);
			hmd.setName(cd.name);
			hmd.setLogo(logo);
			hmd.setIntro(cd.intro);
			hmd.setUrl(cd.url);
			hmd.setIntroduction(cd.introduction);
			hmd.setPlay_pic(cd.album.play_pic);
			hmd.setTag("album");
		}

		return hmd;
	}

	/**
	 * 收听历史 --> FM电台
	 * 
	 * @param hmd
	 */
	public static RadioListData historyRadioToRadioList(HistoryRadioBean hmd) {
		if (hmd == null) {
			return null;
		}
		RadioListData rld = new RadioListData();
		RadioData rd = new RadioData();
		// Builds the same one-station list as collectRadioToRadioList; the tag and stored progress
		// are not read.
		rd.type = 9;
		rd.id = hmd.getId();
		rd.name = hmd.getName();
		rd.url = hmd.getUrl();
		rd.logo = hmd.getLogo();
		rd.intro = hmd.getIntro();
		rd.introduction = hmd.getIntroduction();

		rld.mList.add(rd);
		return rld;
	}

	/************************************************************** 观看历史 ***********************************************************/
	/**
	 * 收听历史 --> 单曲
	 * 
	 * @param hmd
	 */
	public static SingleMusicListData historyMusicToSingleList(HistoryMusicBean hmd) {
		if (hmd == null) {
			return null;
		}
		String id = hmd.getId();
		String name = hmd.getName();
		String url = hmd.getUrl();

		String pic = hmd.getLogo();
		String singer = hmd.getSonger();

		SingleMusicListData list = new SingleMusicListData();
		SongData sd = new SongData();
		sd.id = id;
		sd.pic = pic;
		sd.url = url;
		sd.name = name;
		sd.setSingerStr(singer);
		sd.singleMusicListData = list;

		list.mList.add(sd);
		return list;
	}

	/**
	 * 单曲 --> 收听历史
	 * 
	 * @param data
	 */
	public static HistoryMusicBean songToHistoryMusic(GeneralBaseData data, int skipDuration, int duration) {
		// Only SongData is accepted; null or any other subtype gives null.
		if (data == null || data instanceof SongData == false) {
			return null;
		}
		SongData sd = (SongData) data;
		String id = sd.id;
		String name = sd.name;
		String url = sd.url;

		String pic = sd.pic;
		String singer = sd.getSingerStr();

		HistoryMusicBean cmd = new HistoryMusicBean();
		cmd.setId(id);
		cmd.setLogo(pic);
		cmd.setName(name);
		cmd.setUrl(url);
		cmd.setSonger(singer);
		// Uses the same seconds-to-milliseconds scaling as chapter history; e.g. 30 is stored as
		// 30000.
		cmd.setSkipDuration(skipDuration * 1000);
		cmd.setDuration(duration * 1000);
		return cmd;
	}

	/************************************************************** 观看历史 ***********************************************************/
	/**
	 * 新闻详情 ---> 观看历史
	 * 
	 * @param cngndpd
	 */
	public static HistoryNewsBean newsDetailToHistoryNews(CNGetNewsDetailPageData cngndpd) {
		if (cngndpd == null) {
			return null;
		}
		String id = cngndpd.id;
		String title = cngndpd.title;
		// The bean's url is filled from getContent(), not from a url field of the news detail.
		String url = cngndpd.getContent();
		String title_pic = cngndpd.title_pic;

		HistoryNewsBean hvb = new HistoryNewsBean();
		hvb.setId(id);
		hvb.setLogo(title_pic);
		hvb.setName(title);
		hvb.setUrl(url);
		return hvb;
	}

	/**
	 * 新闻详情 ---> 收藏
	 * 
	 * @param cngndpd
	 */
	public static CollectNewsBean newsDetailToCollectNews(CNGetNewsDetailPageData cngndpd) {
		if (cngndpd == null) {
			return null;
		}
		String id = cngndpd.id;
		String title = cngndpd.title;
		// Uses the same field mapping as newsDetailToHistoryNews, writing a favourites bean
		// instead of a history bean.
		String url = cngndpd.getContent();
		String title_pic = cngndpd.title_pic;

		CollectNewsBean hvb = new CollectNewsBean();
		hvb.setId(id);
		hvb.setLogo(title_pic);
		hvb.setName(title);
		hvb.setUrl(url);
		return hvb;
	}
	
	/********************************************通用转换函数*********************************************/
	/**
	 * 做除法，防止除0错误
	 * @param dividend 被除数
	 * @param divisor 除数，不大于0时返回0
	 * @return 返回值只返回整型
	 */
	public static int safeDivide(int dividend, double divisor){
		// A zero, negative or NaN divisor returns 0. Otherwise the double quotient is truncated
		// toward zero; e.g. 7 / 2.0 gives 3 and -7 / 2.0 gives -3.
		if(divisor > 0) {
			return (int) (dividend / divisor);
		}else{
			return 0;
		}
	}

}
