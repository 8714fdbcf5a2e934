/*
 * Holds the app's fixed keys, codes and values, plus mutable static fields that act as
 * process-wide state. The final members never change; the non-final ones (credentials, cached
 * login data, current ids, user list, login state) start empty, null or zero and are assigned at
 * run time. Any code that references the class, such as WeiboAuthHelper and WeiboUtils, then reads
 * them.
 */
package com.weibo.android.ui;

import com.weibo.android.api.IDS;
import com.weibo.android.model.User;

import java.util.ArrayList;

/**
 * Declared abstract and given only static members, so it cannot be instantiated directly and works
 * purely as a namespace.
 */
public abstract class AppConstants {
	
	public static final String PIC_URI_EXTRA = "com.weibo.android.pic.uri";
	public static final String ID_EXTRA = "com.weibo.android.id";
	public static final String USER_EXTRA = "com.weibo.android.user";
	public static final String WHO_EXTRA = "com.weibo.android.who";
	public static final String CID_EXTRA = "com.weibo.android.cid";
	public static final String TYPE_EXTRA = "com.weibo.android.type";
	public static final String CHAPTER_EXTRA = "com.weibo.android.chapter";
	public static final String TITLE_EXTRA = "com.weibo.android.title";
	
	public static final int UI_CODE_1 = 1;
	public static final int UI_CODE_2 = 2;
	public static final int UI_CODE_3 = 3;
	public static final int UI_CODE_4 = 4;
	
	public static final String HTTP_POST = "POST";
	public static final String HTTP_GET = "GET";
	public static final String EMPTY_O = "";
	public static final String EMPTY_P = "";
	public static final String EMPTY_Q = "";
	public static final String MULTIPART_FORM_DATA = "multipart/form-data";
	public static final String HTTP_DELETE = "DELETE";
	
	/**
	 * The read timeout is six times the connect timeout (300000 against 50000), and the socket
	 * timeout is a fifth of it (10000).
	 */
	public static final int CONNECT_TIMEOUT = 50000;
	public static final int READ_TIMEOUT = 300000;
	public static final int SOCKET_TIMEOUT = 10000;
	
	public static final String SINA_TOPIC = "sina_topic";
	
	/**
	 * UI_KIND_1 sits here, but the sequence continues as UI_KIND_2 through UI_KIND_9 below, giving
	 * the codes 1 to 9.
	 */
	public static final int UI_KIND_1 = 1;
	public static final String SINA_DJ = "sina_dj";
	public static final String SINA_RADIO = "sina_radio";
	public static final String SINA_PROGRAM = "sina_program";
	public static final String ITEM_NEW_FRIENDS = "item_new_friends";
	public static final String ITEM_GROUPS = "item_groups";
	public static final String IS_VOICE_CALL = "is_voice_call";
	
	
	public static final int UI_KIND_2 = 2;
	public static final int UI_KIND_3 = 3;
	public static final int UI_KIND_4 = 4;
	public static final int UI_KIND_5 = 5;
	public static final int UI_KIND_6 = 6;
	public static final int UI_KIND_7 = 7;
	public static final int UI_KIND_8 = 8;
	public static final int UI_KIND_9 = 9;

	public static final int ITEM_KIND_1 = 1;
	public static final int ITEM_KIND_2 = 2;
	public static final int ITEM_KIND_3 = 3;
	public static final int ITEM_KIND_4 = 4;
	public static final int ITEM_KIND_5 = 5;
	public static final int ITEM_KIND_6 = 6;
	public static final int ITEM_KIND_7 = 7;

	
	/**
	 * The pieces are joined at compile time into one comma-separated scope list with no spaces and
	 * no trailing comma.
	 */
	public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";


	public static final String CONTENT_AUTHORITY = "com.weibo.android.content";
    // App key for accessing sina
	public static String APP_KEY_VALUE = "";
    // App secret for accessing sina
    public static String APP_SECRET_VALUE = "";
    // Redirect URL for callback
    public static String REDIRECT_URL_VALUE = "http://www.app-host.example/box/cloud/index.html";

	/**
	 * These cached login values are static and non-final, so every caller in the process shares
	 * them and can reassign them.
	 */
	public static String ACCESS_TOKEN_CACHE = "";

	public static String UID_CACHE = "";

	public static String SCREEN_NAME_CACHE = "";

	public static String AVATAR_CACHE = "";

	// App id registered with WeChat (empty: none is set)
	public static String WX_APP_ID = "";

	public static String WECHAT_LOGIN_AUTH_KEY = "wechat_login_auth";

	/**
	 * This stays null until something assigns it; WeiboUtils.getTopicIds checks for null before
	 * reading its currentIDS list.
	 */
	public static IDS CURRENT_IDS = null;
	public static String CURRENT_ID = "";

	/**
	 * One shared ArrayList for the whole process; ArrayList is not synchronized, so use from
	 * several threads needs outside locking.
	 */
	public static ArrayList<User> USER_LIST = new ArrayList<User>();

	public static String SINA_UID = "";
	public static String TENCENT_UID = "";
    public static String TENCENT_NAME_TMP = "";

	/**
	 * Starts at 0; this class defines no other login-state values.
	 */
	public static int LOGIN_STATE = 0;

	public static String SINA_NAME_KEY = "SINANAME";
	public static String TENCENT_NAME_KEY = "TENCENTNAME";
	
	public static String DEFAULT_IMAGE_URL = "http://image2.image-host.example/image/triple/1500622612763.png";
	
	public static String DOWNLOAD_PAGE_URL = "http://www.app-host.example/website/templates/download.html";
		

}
