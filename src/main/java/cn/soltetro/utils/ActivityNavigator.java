package cn.soltetro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AlbumListData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.DJListData;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.SpecialListProtocol;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.protocol.UploadCommentData;

import com.chinamobile.cloudapp.AlbumDownloadControlActivity;
import com.chinamobile.cloudapp.AlbumListActivity;
import com.chinamobile.cloudapp.AlbumInfoActivity;
import com.chinamobile.cloudapp.AlbumInfoIntroActivity;
import com.chinamobile.cloudapp.AodDetailsActivity;
import com.chinamobile.cloudapp.ChatActivity;
import com.chinamobile.cloudapp.ChatUserDetailActivity;
import com.chinamobile.cloudapp.CommentEditActivity;
import com.chinamobile.cloudapp.CustomRadio;
import com.chinamobile.cloudapp.DJDetailsActivity;
import com.chinamobile.cloudapp.DJListActivity;
import com.chinamobile.cloudapp.Historylast;
import com.chinamobile.cloudapp.LiantongFeedbackActivity;
import com.chinamobile.cloudapp.LiantongFeedbackOkActivity;
import com.chinamobile.cloudapp.MineAttentionActivity;
import com.chinamobile.cloudapp.MineCollecionActivity;
import com.chinamobile.cloudapp.MineCollectionAlbumActivity;
import com.chinamobile.cloudapp.MineDownLoadActivity;
import com.chinamobile.cloudapp.MineDownLoadMoreActivity;
import com.chinamobile.cloudapp.MineProgramDownLoadMoreActivity;
import com.chinamobile.cloudapp.MineSettingActivity;
import com.chinamobile.cloudapp.MineTaskActivity;
import com.chinamobile.cloudapp.NewHistoryPlayActivity;
import com.chinamobile.cloudapp.NewPlayActivity;
import com.chinamobile.cloudapp.NewsSearchCloudVideoClassifyResultActivity;
import com.chinamobile.cloudapp.NewsSearchCloudVideoResultActivity;
import com.chinamobile.cloudapp.NewsSearchResultActivity;
import com.chinamobile.cloudapp.PreferenceActivity;
import com.chinamobile.cloudapp.ProgramDownloadControlActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.SecAllTypeActivity;
import com.chinamobile.cloudapp.SecRecommendActivity;
import com.chinamobile.cloudapp.SecSpecialListActivity;
import com.chinamobile.cloudapp.SelcetLoginActivity;
import com.chinamobile.cloudapp.SelectCityActivity;
import com.chinamobile.cloudapp.SolteTroMainActivity;
import com.chinamobile.cloudapp.SolteTro_Action;
import com.chinamobile.cloudapp.UserDetailActivity;
import com.chinamobile.cloudapp.UserThirdDetailActivity;
import com.chinamobile.cloudapp.Welcome;
import com.chinamobile.cloudapp.activity.SimpleActivity;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.cloud.activity.InvitationRankActivity;
import com.chinamobile.cloudapp.cloud.activity.InvitationRecordActivity;
import com.chinamobile.cloudapp.cloud.activity.InvitationRewardActivity;
import com.chinamobile.cloudapp.cloud.coll.CollectionActivity;
import com.chinamobile.cloudapp.cloud.coll.HistoryActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.BindPhoneActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.CloudSettingActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.ForgetPwdActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.LoginActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.MyMobilePackageActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.OpenVipActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.ResetPwdActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.UserAgreementActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.UserInfoActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.VerificationCodeActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.VipPageActivity;
import com.chinamobile.cloudapp.cloud.music.cloudactivitys.MusicSingerSearchActivity;
import com.chinamobile.cloudapp.cloud.music.cloudactivitys.MusicSingleListActivity;
import com.chinamobile.cloudapp.cloud.music.cloudactivitys.SingerDetaillActivity;
import com.chinamobile.cloudapp.cloud.music.cloudactivitys.SongRankActivity;
import com.chinamobile.cloudapp.cloud.news.activitys.NewsSearchActivity;
import com.chinamobile.cloudapp.cloud.news.activitys.NewsSearchCloudVideoActivity;
import com.chinamobile.cloudapp.cloud.news.activitys.NewsWebViewCommentActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.CameraDetailActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.TimeLiveDetailActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.VideoDetailActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.VideoDetailActivity2;
import com.chinamobile.cloudapp.cloud.video.activitys.VideoListActivity;
import com.chinamobile.cloudapp.cloud.video.activitys.VideoLiveActivity;
import com.chinamobile.cloudapp.cloud.video.bean.VideoListActionData;

import java.io.Serializable;

/**
 * Opens every screen of the program with the extras the screen reads in onCreate.
 */
public class ActivityNavigator {

	/** SolteTro_Action reads these. */
	public static final String EXTRA_ACTION_PAGE = "com.chinamobile.cloudapp.action_page";
	public static final String EXTRA_ACTION_TITLE = "com.chinamobile.cloudapp.action_title";
	public static final String EXTRA_WITH_PARAM = "com.chinamobile.cloudapp.with_param";

	/** A pushed page sequence: the screen only waits out its show time. */
	public static final String EXTRA_CLEAR_STATE = "ClearState";
	public static final String EXTRA_CLEAR_DATA = "ClearData";

	// ------------------------------------------------------------------ starting and finishing

	/** The activity behind context, or null when there is none. */
	public static Activity toActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	private static void start(Context context, Intent intent) {
		if (toActivity(context) == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openActivity(Context context, Class<?> cls) {
		start(context, new Intent(context, cls));
	}

	/** The screen cls with extras: a key, its value, the next key, its value... */
	private static void openWith(Context context, Class<?> cls, Object... extras) {
		Intent intent = new Intent(context, cls);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
		}
		start(context, intent);
	}

	public static void startActivityNewTask(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityNoAnim(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	/** The new screen slides in from the right while this one leaves to the left. */
	public static void startActivitySlideLeft(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/** The new screen moves in over this one, which stays. */
	public static void startActivityFromBottom(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.no_anim);
	}

	public static void finishActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
		}
	}

	/** Closes a screen opened by startActivityFromBottom the way it came. */
	public static void finishActivityToBottom(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.no_anim, R.anim.push_right_out);
	}

	// ------------------------------------------------------------------ web pages

	private static Intent actionIntent(Context context, String url, String title, String param) {
		Intent intent = new Intent(context, SolteTro_Action.class);
		intent.putExtra(EXTRA_ACTION_PAGE, url);
		intent.putExtra(EXTRA_ACTION_TITLE, title);
		intent.putExtra(EXTRA_WITH_PARAM, param);
		return intent;
	}

	/** The program's own web page screen. */
	public static void openActionPage(Context context, String url, String title, String param) {
		start(context, actionIntent(context, url, title, param));
	}

	public static void toWebForResult(int requestCode, Activity activity, String url, String title, String param) {
		activity.startActivityForResult(actionIntent(activity, url, title, param), requestCode);
	}

	/** An outside page, in the browser. */
	public static void openUrl(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Back to the home screen (the main screen brought to the front). */
	public static void openUrlPage(Context context, String page) {
		Intent intent = new Intent(context, SolteTroMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (page != null && page.length() > 0) {
			intent.putExtra("MainPage", page);
		}
		start(context, intent);
	}

	// ------------------------------------------------------------------ playing

	/**
	 * The play page, playing item index of list; a null list opens the page on what plays now.
	 */
	public static void openPlayPage(Context context, BaseListData list, int index, Object clickedView) {
		Intent intent = new Intent(context, NewPlayActivity.class);
		if (list != null) {
			intent.putExtra(NewPlayActivity.EXTRA_PLAY_DATA, list);
			intent.putExtra(NewPlayActivity.EXTRA_PLAY_INDEX, index);
		}
		start(context, intent);
	}

	/**
	 * As openPlayPage; with checkPlaying, an item that is already playing is not started again:
	 * the page just opens on it.
	 */
	public static void openPlayPageChecked(Context context, BaseListData list, int index, Object clickedView,
			boolean checkPlaying) {
		if (checkPlaying && list != null && index >= 0 && index < list.mList.size()) {
			PlayerManager pm = PlayerManager.getInstance();
			GeneralBaseData playing = pm.getCurPlayData();
			if (playing != null && pm.getPlayType() == list.type && playing.equals(list.mList.get(index))
					&& !pm.isStopped()) {
				openPlayPage(context, null, -1, clickedView);
				return;
			}
		}
		openPlayPage(context, list, index, clickedView);
	}

	// ------------------------------------------------------------------ pushed page sequences

	private static void openFromPush(Context context, Class<?> cls, Serializable data) {
		openWith(context, cls, EXTRA_CLEAR_STATE, true, EXTRA_CLEAR_DATA, data);
	}

	public static void openPlayFromPush(Context context, Serializable data) {
		openFromPush(context, NewPlayActivity.class, data);
	}

	public static void openWelcomeFromPush(Context context, Serializable data) {
		openFromPush(context, Welcome.class, data);
	}

	public static void openMainFromPush(Context context, Serializable data) {
		openFromPush(context, SolteTroMainActivity.class, data);
	}

	public static void openClassifyFromPush(Context context, Serializable data) {
		openFromPush(context, SolteTroMainActivity.class, data);
	}

	public static void openAlbumFromPush(Context context, Serializable data) {
		openFromPush(context, AlbumInfoActivity.class, data);
	}

	// ------------------------------------------------------------------ albums, DJs, radios

	public static void openAlbumInfo(Context context, String url, String id, boolean showPlayAnim, String title,
			String sortBy) {
		openWith(context, AlbumInfoActivity.class, AlbumInfoActivity.EXTRA_URL, url,
				AlbumInfoActivity.EXTRA_ID, id, AlbumInfoActivity.EXTRA_SHOW_PLAY_ANIM, showPlayAnim,
				AlbumInfoActivity.EXTRA_TAB_TITLE, title, AlbumInfoActivity.EXTRA_SORT_BY, sortBy);
	}

	public static void openAlbumById(Context context, String url, String id) {
		openAlbumInfo(context, url, id, false, "", "");
	}

	public static void openAlbumDetails(Context context, GeneralBaseData album) {
		openAlbumDetailsPage(context, album, false);
	}

	public static void openAlbumDetailsPage(Context context, GeneralBaseData album, boolean showPlayAnim) {
		String sortBy = album instanceof AlbumData ? ((AlbumData) album).sort_by : "";
		openAlbumInfo(context, album.url, album.id, showPlayAnim, album.name, sortBy);
	}

	public static void openAlbumIntro(Context context, GeneralBaseData album, boolean showPlayAnim) {
		openWith(context, AlbumInfoIntroActivity.class, AlbumInfoIntroActivity.ALBUM_DATA_KEY, album,
				AlbumInfoActivity.EXTRA_SHOW_PLAY_ANIM, showPlayAnim);
	}

	public static void openDjDetails(Context context, DjData dj) {
		openWith(context, DJDetailsActivity.class, DJDetailsActivity.KEY_URL, dj.url,
				DJDetailsActivity.KEY_ID, dj.id, DJDetailsActivity.KEY_TITLE, dj.name);
	}

	public static void openSecAllType(Context context, GeneralBaseData data) {
		openWith(context, SecAllTypeActivity.class, SecAllTypeActivity.EXTRA_DATA, data);
	}

	public static void openDjList(Context context, DJListData list) {
		openWith(context, DJListActivity.class, DJListActivity.EXTRA_DATA, list);
	}

	public static void openAlbumList(Context context, AlbumListData list) {
		openWith(context, AlbumListActivity.class, AlbumListActivity.DATA_KEY, list);
	}

	/**
	 * The recommend page of an item: its id and its type (a resource_type, when it has one) as the
	 * request, as the recommend tabs build it.
	 */
	public static void openSecRecommend(Context context, GeneralBaseData item) {
		UpRecommendTripleData data = new UpRecommendTripleData();
		data.rid = item.id;
		data.name = item.name;
		data.rtp = TextUtils.isEmpty(item.resource_type) ? item.typeStr : item.resource_type;
		data.resource_type = data.rtp;
		openWith(context, SecRecommendActivity.class, SecRecommendActivity.EXTRA_RECOM_DATA, data);
	}

	/** A special list, or with rank a rank list, by the item's id. */
	public static void openSpecialList(Context context, GeneralBaseData item, boolean rank) {
		openWith(context, SecSpecialListActivity.class, SecSpecialListActivity.EXTRA_DATA, item,
				SecSpecialListActivity.EXTRA_ACTION,
				rank ? SpecialListProtocol.Act_RankList : SpecialListProtocol.Act_SpecialList);
	}

	public static void openChat(Context context, RadioData radio) {
		openWith(context, ChatActivity.class, "rd", radio);
	}

	public static void openCustomRadio(Context context) {
		openActivity(context, CustomRadio.class);
	}

	/** The play page's back: the page is left. */
	public static void openCustomRadio(Activity activity) {
		finishActivity(activity);
	}

	/** The custom-radio editor on the saved radio of this collection. */
	public static void openCustomRadioByTitle(Context context, String collectionId) {
		openWith(context, CustomRadio.class, MineCollecionActivity.diyRadioDataKey, collectionId);
	}

	// ------------------------------------------------------------------ downloads

	public static void openDownloads(Context context) {
		openActivity(context, MineDownLoadActivity.class);
	}

	public static void openDownloadMore(Context context, String title, String folderPath) {
		openWith(context, MineDownLoadMoreActivity.class, MineDownLoadMoreActivity.TITLE_KEY, title,
				MineDownLoadMoreActivity.FOLD_PATH_KEY, folderPath);
	}

	public static void openProgramDownloadMore(Context context, String title, String folderPath) {
		openWith(context, MineProgramDownLoadMoreActivity.class,
				MineProgramDownLoadMoreActivity.EXTRA_TITLE, title,
				MineProgramDownLoadMoreActivity.EXTRA_FOLD_PATH, folderPath);
	}

	/** The program download screen; it downloads from what plays now. */
	public static void openProgramDownloadControl(Context context, String id, String url) {
		openActivity(context, ProgramDownloadControlActivity.class);
	}

	/** The chapter download screen of one album. */
	public static void openAlbumDownload(Context context, String id, String url) {
		openWith(context, AlbumDownloadControlActivity.class, AlbumDownloadControlActivity.EXTRA_ID, id,
				AlbumDownloadControlActivity.EXTRA_URL, url);
	}

	public static void openAlbumDownloadControl(Context context, String id, String url) {
		openAlbumDownload(context, id, url);
	}

	/** My recordings: the recorded MP3 files, listed and played as an album's downloaded files are. */
	public static void openRecords(Context context) {
		openDownloadMore(context, "我的录音", SolteTroApplication.gFileFolderAudio);
	}

	// ------------------------------------------------------------------ comments, chat users, aods

	public static void openCommentEditor(Context context, UploadCommentData data, String title) {
		openCommentShareReply(context, data, title, "");
	}

	/** The comment editor with text already in it (a reply: "回复 @name: "). */
	public static void openCommentShareReply(Context context, UploadCommentData data, String title, String text) {
		openWith(context, CommentEditActivity.class, CommentEditActivity.EXTRA_DATA, data,
				CommentEditActivity.EXTRA_TITLE, title, CommentEditActivity.EXTRA_TEXT, text);
	}

	public static void openChatUserDetail(Context context, ChatUserData user) {
		openWith(context, ChatUserDetailActivity.class, ChatUserDetailActivity.EXTRA_DATA, user);
	}

	public static void openAodDetails(Context context, GeneralBaseData aod) {
		openWith(context, AodDetailsActivity.class, AodDetailsActivity.EXTRA_DATA, aod);
	}

	// ------------------------------------------------------------------ the radio "mine" part

	public static void openCollection(Context context) {
		openActivity(context, MineCollecionActivity.class);
	}

	public static void openCollectionAlbum(Context context) {
		openActivity(context, MineCollectionAlbumActivity.class);
	}

	public static void openAttention(Context context) {
		openActivity(context, MineAttentionActivity.class);
	}

	public static void openHistoryPlay(Context context) {
		openActivity(context, NewHistoryPlayActivity.class);
	}

	/** The programs played back last. */
	public static void openHistory(Context context) {
		openActivity(context, Historylast.class);
	}

	public static void openTasks(Context context) {
		openActivity(context, MineTaskActivity.class);
	}

	public static void openSettings(Context context) {
		openActivity(context, MineSettingActivity.class);
	}

	public static void openPreference(Context context, boolean newTask) {
		Intent intent = new Intent(context, PreferenceActivity.class);
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		start(context, intent);
	}

	public static void openSelectCity(Context context) {
		openActivity(context, SelectCityActivity.class);
	}

	public static void openUserDetail(Context context) {
		openActivity(context, UserDetailActivity.class);
	}

	public static void openThirdUserDetail(Context context) {
		openActivity(context, UserThirdDetailActivity.class);
	}

	public static void openFeedback(Context context, String error) {
		openWith(context, LiantongFeedbackActivity.class, "errString", error);
	}

	public static void openFeedbackOk(Context context) {
		openActivity(context, LiantongFeedbackOkActivity.class);
	}

	// ------------------------------------------------------------------ account

	public static void openSelectLogin(Context context) {
		openActivity(context, SelcetLoginActivity.class);
	}

	public static void openLogin(Context context) {
		openActivity(context, LoginActivity.class);
	}

	public static void openForgetPwd(Context context) {
		openActivity(context, ForgetPwdActivity.class);
	}

	public static void openResetPwd(Context context, String phone, int mode) {
		openWith(context, ResetPwdActivity.class, "phone", phone, "mode", mode);
	}

	public static void openVerificationCode(Context context, String phone, String password, int mode) {
		openWith(context, VerificationCodeActivity.class, "phone", phone, "pwd", password, "mode", mode);
	}

	public static void openBindPhone(Context context, Serializable userInfo) {
		openWith(context, BindPhoneActivity.class, "data", userInfo);
	}

	public static void openUserInfo(Context context) {
		openActivity(context, UserInfoActivity.class);
	}

	public static void openUserAgreement(Context context) {
		openActivity(context, UserAgreementActivity.class);
	}

	public static void openCloudSettings(Context context) {
		openActivity(context, CloudSettingActivity.class);
	}

	public static void openCloudHistory(Context context) {
		openActivity(context, HistoryActivity.class);
	}

	public static void openCloudCollection(Context context) {
		openActivity(context, CollectionActivity.class);
	}

	public static void openMobilePackage(Context context) {
		openActivity(context, MyMobilePackageActivity.class);
	}

	/** The VIP page; what it offers and orders is decided there. */
	public static void openVipPage(Context context) {
		openActivity(context, VipPageActivity.class);
	}

	/** The order page of one VIP package (mode 0 or 1) with its price and description. */
	public static void toOrder(Activity activity, int vipMode, String price, String description) {
		Intent intent = new Intent(activity, OpenVipActivity.class);
		intent.putExtra("vipMode", vipMode);
		intent.putExtra("pri", price);
		intent.putExtra("desc", description);
		activity.startActivity(intent);
	}

	public static void openInvitationReward(Context context) {
		openActivity(context, InvitationRewardActivity.class);
	}

	public static void openInvitationRank(Context context, Serializable invitationInfo) {
		openWith(context, InvitationRankActivity.class, InvitationRankActivity.EXTRA_DATA, invitationInfo);
	}

	public static void openInvitationRecord(Context context, Serializable invitationInfo) {
		openWith(context, InvitationRecordActivity.class, InvitationRecordActivity.EXTRA_DATA, invitationInfo);
	}

	// ------------------------------------------------------------------ news and video

	public static void openNewsSearch(Context context, int type) {
		openWith(context, NewsSearchActivity.class, NewsSearchActivity.EXTRA_TYPE, type);
	}

	public static void openNewsSearchResult(Context context, int type, String word) {
		openWith(context, NewsSearchResultActivity.class, NewsSearchResultActivity.EXTRA_TYPE, type,
				NewsSearchResultActivity.EXTRA_KEYWORD, word);
	}

	public static void openCloudVideoSearch(Context context, int from, Serializable data) {
		Intent intent = new Intent(context, NewsSearchCloudVideoActivity.class);
		intent.putExtra(NewsSearchCloudVideoActivity.EXTRA_FROM, from);
		if (data != null) {
			intent.putExtra("data", data);
		}
		start(context, intent);
	}

	public static void openCloudVideoResult(Context context, int type, String word, String source) {
		openWith(context, NewsSearchCloudVideoResultActivity.class,
				NewsSearchCloudVideoResultActivity.EXTRA_TYPE, type,
				NewsSearchCloudVideoResultActivity.EXTRA_KEYWORD, word,
				NewsSearchCloudVideoResultActivity.EXTRA_SRC, source);
	}

	public static void openCloudVideoClassifyResult(Context context, int type, String word) {
		openWith(context, NewsSearchCloudVideoClassifyResultActivity.class,
				NewsSearchCloudVideoClassifyResultActivity.EXTRA_TYPE, type,
				NewsSearchCloudVideoClassifyResultActivity.EXTRA_KEYWORD, word);
	}

	public static void openNewsComment(Context context, String url, String id, int pushId) {
		openWith(context, NewsWebViewCommentActivity.class, "url", url, "id", id, "pushid", pushId);
	}

	/** A video or a series (VideoPlayData or EpisodePlayData). */
	public static void openVideoDetail(Context context, GeneralBaseData data, boolean newTask) {
		Intent intent = new Intent(context, VideoDetailActivity.class);
		intent.putExtra(VideoDetailActivity.EXTRA_VIDEO_DATA, data);
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		start(context, intent);
	}

	public static void openLiveDetail(Context context, GeneralBaseData data) {
		openWith(context, VideoDetailActivity2.class, VideoDetailActivity2.EXTRA_VDATA, data);
	}

	/** A video list; its pty is the page's title, as on the video tabs. */
	public static void openVideoList(Context context, VideoListActionData list) {
		openWith(context, VideoListActivity.class, VideoListActivity.EXTRA_DATA, list,
				VideoListActivity.EXTRA_TITLE, list.pty);
	}

	/** The live channels of a special (SpecialByType). */
	public static void openVideoLive(Context context, GeneralBaseData special) {
		openWith(context, VideoLiveActivity.class, VideoLiveActivity.EXTRA_DATA, special);
	}

	public static void openCameraDetail(Context context, GeneralBaseData camera) {
		openWith(context, CameraDetailActivity.class, CameraDetailActivity.EXTRA_VIDEO_DATA, camera);
	}

	public static void openTimeLiveDetail(Context context, GeneralBaseData live) {
		openWith(context, TimeLiveDetailActivity.class, TimeLiveDetailActivity.VIDEO_DATA_KEY, live);
	}

	/** A live address (LivePlayUrlData) played full screen. */
	public static void openFullScreenPlay(Context context, GeneralBaseData live) {
		openWith(context, SimpleActivity.class, SimpleActivity.EXTRA_TAG, SimpleActivity.TYPE_FULL_SCREEN_PLAY,
				"data", live);
	}

	/** A local news list (NewsListData). */
	public static void openNewsLocalRec(Context context, GeneralBaseData list) {
		openWith(context, SimpleActivity.class, SimpleActivity.EXTRA_TAG, SimpleActivity.TYPE_NEWS_LOCAL_REC,
				"data", list);
	}

	// ------------------------------------------------------------------ music

	/** The songs of a music item (its id is the request's msd). */
	public static void openMusicSingleList(Context context, GeneralBaseData music) {
		openWith(context, MusicSingleListActivity.class, MusicSingleListActivity.EXTRA_DATA, music);
	}

	public static void openSongRank(Context context, GeneralBaseData rank) {
		openWith(context, SongRankActivity.class, SongRankActivity.EXTRA_DATA, rank);
	}

	public static void openSingerDetail(Context context, GeneralBaseData singer) {
		openWith(context, SingerDetaillActivity.class, "data", singer);
	}

	/** The singers by category. */
	public static void openSingerSearch(Context context) {
		openActivity(context, MusicSingerSearchActivity.class);
	}
}
