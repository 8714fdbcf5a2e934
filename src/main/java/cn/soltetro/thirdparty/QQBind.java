/*
 * Logs in to QQ, reads the user's avatar, nickname and gender, and sends the access token to the
 * app's server to bind the account. onCreate creates the auth objects and starts a login when no
 * session is valid; onActivityResult passes results to Tencent so the login listener can call
 * fetchUserInfo. fetchUserInfo posts the profile to the UI handler, whose msgUserInfo case calls
 * bindAccount, and bindAccount's reply handler ends the activity on a success or failure code.
 */
package cn.soltetro.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.soltetro.protocol.FirstQQData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.android.api.WeiboApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录
 *
 */
public class QQBind extends BaseSecondFragmentActivity {
	/**
	 * QQ 应用 ID
	 */
	private static final String APP_ID = "YOUR_QQ_APP_ID";

	private final String SCOPE = "get_simple_userinfo,get_info,add_weibo,add_t del_t,add_pic_t," +
			"get_repost_list,get_other_info get_fanslistget_idollist," +
			"add_idol,del_idol,add_share,check_page_fans";

	private Tencent tencent;
	public QQAuth qqAuth;
	private UserInfo mInfo;
	private Handler handler;
	private SharedPreferences preferences;
	/**
	 * Codes handled by the UI handler below; any other what value falls to the default case.
	 */
	private final int msgUserInfo = -103;
	private final int msgLoginFailed = -104;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_activity);
		preferences = SolteTroApplication.mContext.getSharedPreferences("SolteTro", Context.MODE_PRIVATE);
		qqAuth = QQAuth.createInstance(APP_ID, this);
		tencent = Tencent.createInstance(APP_ID, this);
		if(!qqAuth.isSessionValid())
		{
			IUiListener listener = new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object obj) {
					fetchUserInfo();
				}

				@Override
				public void onError(UiError e) {
					AppLog.showToast(QQBind.this, getString(R.string.LoginFaild), Toast.LENGTH_LONG);
				}
			};
			tencent.login(this, "all", listener);
		}
		// The profile listener sends its results to this field, so it must be assigned before
		// fetchUserInfo runs; a login's completion only arrives later through onActivityResult.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(QQBind.this == null || QQBind.this.isFinishing())
					return;

				switch(msg.what)
				{
					case msgLoginFailed:
						AppLog.showToast(QQBind.this, getString(R.string.LoginFaild), Toast.LENGTH_LONG);
						break;
					case msgUserInfo:
						bindAccount((AppCredentials)msg.obj);
						break;
					default:
						break;
				}
			}};
		addHandler(handler);
		fetchUserInfo();
	}
	private void fetchUserInfo()
	{

		// Does nothing without a valid session, so the call at the end of onCreate only works when
		// a session already exists; after a fresh login the listener's call does the work.
		if(qqAuth != null && qqAuth.isSessionValid())
		{
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object obj) {

					Message msg = new Message();
					msg.obj = obj;
					msg.what = 0;
					handler.sendMessage(msg);


					JSONObject response = (JSONObject) obj;
					String headUrl = "";
					try {
						AppCredentials cr = new AppCredentials();
						headUrl = response.getString("figureurl_qq_2");
						// Falls back to figureurl_qq_1 when figureurl_qq_2 is empty; any missing
						// key throws JSONException and ends in msgLoginFailed.
						if(TextUtils.isEmpty(headUrl))
						{
							headUrl = response.getString("figureurl_qq_1");
						}
						// AppCredentials serves as a carrier here: appKey holds the avatar URL,
						// appSecret the nickname, redirectUrl the gender.
						cr.appKey = headUrl;
						cr.appSecret = response.getString("nickname");
						// Only the exact value 男 maps to male; any other gender string becomes
						// female.
						if(response.getString("gender").equals("男")){
							cr.redirectUrl = "male";
						}else{
							cr.redirectUrl = "female";
						}
						Message l = handler.obtainMessage();
						l.obj = cr;
						l.what = msgUserInfo;
						handler.sendMessage(l);
					} catch (JSONException e1) {
						AppLog.logStackTrace(e1);
						Message l = handler.obtainMessage();
						l.what = msgLoginFailed;
						handler.sendMessage(l);
					}
				}

				@Override
				public void onCancel() {
				}
			};

			mInfo = new UserInfo(this, qqAuth.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 将登录结果交给 Tencent 处理
		if(tencent != null)
			tencent.onActivityResult(requestCode, resultCode, data);
	}





	private boolean checkLogin() {
		boolean flag = tencent.isSessionValid() && tencent.getOpenId() != null;
		if(flag == false)
			Toast.makeText(this, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();
		return flag;
	}

	/**
	 * 绑定QQ微博
	 * @param cr
	 */
	private void bindAccount(final AppCredentials cr) {
		showWaitDialog("正在绑定...");
		// Server reply handler: only what 4 is acted on; arg1 0 means success and -1 failure, and
		// both end the activity.
		Handler h = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what == 4){
					hideWaitDialog();
					if(msg.arg1 == 0){
						CommUtils.showToast(QQBind.this, "绑定成功");
						Bundle bundle = msg.getData();
						// On success the reply bundle may carry sina_friend_ids, saved with
						// CommUtils.saveSinaFriendIds, and a first_qqzone JSON payload, parsed
						// into FirstQQData.
						if(bundle != null){


							String first_qqzone = bundle.getString("first_qqzone");
							String sinaIDS =  bundle.getString("sina_friend_ids");
							if(!TextUtils.isEmpty(sinaIDS)){
								CommUtils.saveSinaFriendIds(sinaIDS);
							}
							if(!TextUtils.isEmpty(first_qqzone)){
								FirstQQData qqdata = new FirstQQData();
								try {
									qqdata.parse(new JSONObject(first_qqzone));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						finish();
					}else if(msg.arg1 == -1){
						finish();
						CommUtils.showToast(QQBind.this, "绑定失败,请重试");
					}
				}
			}
		};

		String params = CommUtils.getCommonParams();
		WeiboApi api = new WeiboApi(null);
		String action = "action=upUserWeiboAccessToken&";

		// Builds the query from the QQ token: access token, expiry in seconds and open id, each
		// URL-encoded, then appends the common params; for example
		// wpf=qq&ats=T&eid=3600&uid=O&<common>.
		String paraRealToken = "wpf=qq&" +
				"ats=" + CommUtils.urlEncode(qqAuth.getQQToken().getAccessToken()) +
				"&eid=" + CommUtils.urlEncode(Long.toString(qqAuth.getQQToken().getExpireTimeInSecond())) +
				"&uid=" + CommUtils.urlEncode(qqAuth.getQQToken().getOpenId());


		paraRealToken = paraRealToken + "&" +  params;

		// The whole parameter string goes through CommUtils.encodeParams; only the action prefix
		// and the format=json suffix are added outside it.
		paraRealToken = action + CommUtils.encodeParams(paraRealToken);


		paraRealToken += "&format=json";


		AppLog.logDebug("up paraRealToken sent");
		api.request(paraRealToken, h);
	}

}
