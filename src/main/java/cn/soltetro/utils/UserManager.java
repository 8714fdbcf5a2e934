/*
 * Keeps the app's single user session: it restores a saved login from userKeeper.dat, runs account
 * and third-party logins, binds a mobile phone, refreshes profile and welcome data, and uploads
 * profile edits and a head photo. Most network pages report to mainHandler, whose dispatchMessage
 * turns their replies into the result codes below or forwards them. dispatchToHandlers then sends
 * a copy of each outgoing message to every handler registered with addHandler. Login changes go
 * through setLogin, which tells the BooleanListener listeners, rewrites the keeper file, and
 * refreshes or resets the shared VipStatusManager. The singleton is built on the first getInstance
 * call and cleared by release.
 */
package cn.soltetro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.net.HostResolver;
import cn.soltetro.protocol.BindUserMobilePhonePage;
import cn.soltetro.protocol.UpBindUserMobilePhoneData;
import cn.soltetro.protocol.UpLoginByThirdPartyData;
import cn.soltetro.protocol.UpUserInfoPage;
import cn.soltetro.protocol.UpUserPhotoData;
import cn.soltetro.protocol.UploadUserInfoData;
import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.protocol.UserInfoPage;
import cn.soltetro.protocol.UserLoginByThirdPartyPage;
import cn.soltetro.protocol.WelcomeInfoProtocol;
import cn.soltetro.protocol.upUserPhotoPage;
import cn.soltetro.thirdparty.LoginMode;
import cn.soltetro.thirdparty.ThirdPartyBase;
import cn.soltetro.thirdparty.ThirdPartyManager;

import com.chinamobile.cloudapp.cloud.mobile.VipStatusManager;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.BooleanListener;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class UserManager {
	
	/**
	 * Result codes carried in Message.what to registered handlers; they share that field with the
	 * page message codes forwarded from mainHandler.
	 */
	public static final int RESULT_SUCCESS = 1;
	public static final int ERROR_UNKNOWN = -1;
	public static final int ERROR_FAIL = -3;
	public static final int ERROR_PARAMETER = -4;
	public static final int ERROR_NOT_ACTIVATED = -5;
	public static final int LOGIN_NEED_BIND = 6010001;
	public static final int BIND_FAILED = 6010002;
	
	/**
	 * Set back to null by reset, so the next getInstance builds a fresh manager that reads the
	 * keeper file again.
	 */
	private static UserManager instance = null;
	
    /**
     * Bound to the main looper, so the page replies and third-party results it receives are
     * handled on the UI thread.
     */
    private Handler mainHandler;
    
    private boolean dataLoaded = false;
    public int loginState = 0;
    /**
     * Replaced by every loadUserInfo or loadUserAndWelcome call; the handlers read mData from
     * whichever page was created last.
     */
    public UserInfoPage userInfoPage;
    private WelcomeInfoProtocol welcomeInfoPage;
    private UpUserInfoPage upUserInfoPage;
    private boolean loggedIn = false;
    /**
     * Holds loggedIn's value from before the latest setLogin or logout; isLoginStateChanged
     * compares the two.
     */
    private boolean wasLoggedIn = loggedIn;
    private boolean hasPendingUpdate = false;
    
    /**
     * Told of every login toggle by notifyListeners, which iterates a clone so a listener can add
     * or remove itself during the callback.
     */
    private Vector<BooleanListener> listeners = new Vector<BooleanListener>();
    
    /**
     * Set by setLoginMode from the third-party result, whereas currentMode is set only by
     * setLoginInfo, logout and loadUserKeeper, is saved in the keeper file and picks the branches
     * of the display getters.
     */
    private LoginMode loginMode = LoginMode.NONE;
    private LoginMode currentMode = LoginMode.NONE;
    /**
     * Starts as an empty object, but setLoginInfo, logout and loadUserKeeper can make it null, so
     * the getters that read it check for null first.
     */
    private UserInfoData userInfo = new UserInfoData();
    /**
     * Filled from the third-party result bundle and saved in the keeper file; the display getters
     * fall back to userInfo when these are empty, and in YOUTING mode prefer userInfo.
     */
    private String nickName;
	private String headPhoto;
	private String sex;
	
	/**
	 * Static, so it lives until release; setLogin refreshes it with the profile's phone on login
	 * and resets it on logout.
	 */
	private static VipStatusManager cloudManager; 
    
    /**
     * Receives a copy of every result; entries stay until removeHandler.
     */
    private ArrayList<Handler> handlers = new ArrayList<Handler>();

	/**
	 * Created once by loginThirdParty and reused; tryUploadUserInfo reads the registered name from
	 * its first data row.
	 */
	private UserLoginByThirdPartyPage thirdPartyLoginPage;
	
	/**
	 * Builds mainHandler, then restores the saved session, and if the keeper file says logged in,
	 * fetches a fresh profile from the server.
	 */
	private UserManager() {
		AppLog.logTrace("UserManager create instance ,thread name : " + Thread.currentThread().getName() + " ,thread id : " + Thread.currentThread().getId());

		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper()) {
				
				// Kept across messages, so a mode string other than wechat, qq or sina_weibo
				// reuses the mode of the previous third-party login.
				private LoginMode pendingMode = LoginMode.NONE;
				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					
					switch (msg.what) {
					// A profile with a phone number completes the login. One without is sent to
					// bindMobilePhone, and a bind success reloads the profile into this same case
					// to check it again.
					case UserInfoPage.MSG_WHAT_OK:  //用户登录        
						if(userInfoPage != null && userInfoPage.mData != null && userInfoPage.mData.size()>0){
							DebugLog.error("ZX", "mobilephone", userInfoPage.mData.get(0).mobilephone);
							if(!TextUtils.isEmpty(userInfoPage.mData.get(0).mobilephone)){//已有手机号，无需绑定，直接登录
								DebugLog.error("ZX", "不调用绑定接口", userInfoPage.mData.get(0).mobilephone);
								sendMessageWhat(RESULT_SUCCESS);
								setLoginInfo(true, LoginMode.YOUTING, userInfoPage.mData.get(0));
							}else{//没有手机号，需要绑定手机号码
								DebugLog.error("ZX", "调用绑定接口", userInfoPage.mData.get(0).mobilephone);
								// The registered name is passed as both the phone and the user
								// name.
								bindMobilePhone(userInfoPage.mData.get(0).getRegister_name(), userInfoPage.mData.get(0).getRegister_name());
							}
							break;
						}
						// 没有用户数据时按失败处理
					case UserInfoPage.MSG_WHAT_FAIL:  //用户登录
					case UserInfoPage.MSG_WHAT_DATA_NOT_CHANGE:  //更新
						// Clears currentMode and userInfo and runs setLogin(false), so listeners
						// and the keeper file see the failure before handlers get ERROR_FAIL.
						setLoginInfo(false, LoginMode.YOUTING, null);
						sendMessageWhat(ERROR_FAIL);
						break;
					case BindUserMobilePhonePage.MSG_WHAT_OK:
						// Passing mainHandler routes the reloaded profile back to the
						// UserInfoPage.MSG_WHAT_OK case above.
						loadUserInfo(mainHandler, null);
						break;
					// Handlers get a copy of the third-party result first; its bundle's profile
					// fields are then stored, and its token and oid are sent to the server by
					// loginThirdParty.
					case ThirdPartyBase.MSG_LOGIN_OK:
	                {
	                	AppLog.logTrace("UserManager UserLoginUtils.MSG_WHAT_OK");
                		Message newmsg = new Message();
	                	newmsg.what = msg.what;
	                	newmsg.setData(msg.getData());
	                	dispatchToHandlers(newmsg);
                		Bundle bundle = msg.getData();
                		String modeStr = bundle.getString("mode");
                		String token = bundle.getString("token");
                		String oid = bundle.getString("oid");
                		nickName = bundle.getString("nickName");
                		sex = bundle.getString("sex");
                		headPhoto = bundle.getString("headPhoto");
                		
                		// These three strings are also what getThirdPartyTypeName returns for the
                		// matching modes.
                		if (modeStr.equals("wechat")) {
                			pendingMode = LoginMode.WECHAT;
                		}
                		else if (modeStr.equals("qq")) {
                			pendingMode = LoginMode.QQ;
                		}
                		else if (modeStr.equals("sina_weibo")) {
                			pendingMode = LoginMode.SINA;
                		}
                		setLoginMode(pendingMode);
                		// The server receives the raw mode string as tpf, not the LoginMode.
                		loginThirdParty(modeStr, token, oid);
					}
	                	break;

					case UserLoginByThirdPartyPage.MSG_WHAT_OK:  //第三方登陆        
						if(thirdPartyLoginPage != null && thirdPartyLoginPage.mData != null && thirdPartyLoginPage.mData.size()>0){
							Message newmsg = new Message();
		                	// copyFrom keeps what, args and data; obj is then set to the first
		                	// login row for the handlers.
		                	newmsg.copyFrom(msg);
		                	newmsg.obj = thirdPartyLoginPage.mData.get(0);
		                	dispatchToHandlers(newmsg);
		                	break;
						}
						// 没有登录数据时按失败处理
					case UserLoginByThirdPartyPage.MSG_WHAT_FAIL:  //第三方登陆
						// Both a failed exchange and an empty reply reach handlers as BIND_FAILED.
						sendMessageWhat(BIND_FAILED);
						break;
						
					case BindUserMobilePhonePage.MSG_WHAT_FAIL:
						// Sends the bind request again at once, with the same registered name
						// taken from userInfoPage.
						bindMobilePhone(userInfoPage.mData.get(0).getRegister_name(), userInfoPage.mData.get(0).getRegister_name());
						break;
					case UpUserInfoPage.MSG_WHAT_OK:  //用户编辑        
                        AppLog.logTrace("usermanager UpUserInfoPage.MSG_WHAT_OK");
                        break;
					case UpUserInfoPage.MSG_WHAT_FAIL:  //用户编辑
                        AppLog.logTrace("usermanager UpUserInfoPage.MSG_WHAT_FAIL");
                        break;
					case UpUserInfoPage.MSG_WHAT_DATA_NOT_CHANGE:
						AppLog.logTrace("usermanager UpUserInfoPage.MSG_WHAT_DATA_NOT_CHANGE");
						break;
					case upUserPhotoPage.MSG_WHAT_OK:  //上传头像        
						AppLog.logTrace("usermanager upUserPhotoPage.MSG_WHAT_OK");
						// A successful photo upload reloads the profile, so userInfo takes the
						// server's copy.
						refreshUserData();
						break;
					case upUserPhotoPage.MSG_WHAT_FAIL:  //上传头像
                        AppLog.logTrace("usermanager upUserPhotoPage.MSG_WHAT_FAIL");
                        break;
					case upUserPhotoPage.MSG_WHAT_DATA_NOT_CHANGE:
						AppLog.logTrace("usermanager upUserPhotoPage.MSG_WHAT_DATA_NOT_CHANGE");
						break;

					// Codes not matched above are forwarded with only their what and obj; args and
					// data are not copied.
					default:
                        Message newmsg = obtainMessage();
                        newmsg.what = msg.what;
                        newmsg.obj= msg.obj;
                        dispatchToHandlers(newmsg);
						break;
					}
				}
			};
		}

		// Must come before the check below, since at this point loggedIn is set only from the
		// keeper file.
		loadUserKeeper();
		if (loggedIn) {
			AppLog.logClassDebug(UserManager.class, "refreshData_server");
			refreshUserData();
		}
	}
	
	/**
	 * loadUserKeeper sets a restored login straight into loggedIn, without setLogin, so the VIP
	 * refresh for it is started here once cloudManager exists.
	 */
	public static UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
			
			cloudManager = new VipStatusManager();
			
			if (instance.isLogin()) {
				cloudManager.refreshAll(instance.getMobilePhone());
			}
		}
		return instance;
	}
	
	/**
	 * After this, getInstance builds both a new manager and a new VipStatusManager.
	 */
	public static void release() {
		if (instance != null) {
			instance.reset();
			AppLog.logTrace("UserManager release ,thread name : " + Thread.currentThread().getName() + " ,thread id : " + Thread.currentThread().getId());
		}
		if(cloudManager!=null){
			cloudManager.release();
			cloudManager = null;
		}
	}
	
	private void reset() {
		listeners.clear();
		// With listeners null, the released object can no longer take or notify listeners; callers
		// get a new one from getInstance.
		listeners = null;
		thirdPartyLoginPage = null;
		upUserInfoPage = null;
		userInfoPage = null;
		instance = null;
	}

	public LoginMode getLoginMode() {
		return loginMode;
	}

	public void setLoginMode(LoginMode loginMode) {
		this.loginMode = loginMode;
	}
    
    /**
     * Sends the bind request with tid fixed at 1; its reply goes to mainHandler, where success
     * reloads the profile and failure sends the request again.
     */
    public void bindMobilePhone(String pUserMobilePhone, String pUserName)//用户绑定手机号码
    {    	
        UpBindUserMobilePhoneData upBindUserMobileData = new UpBindUserMobilePhoneData();
        upBindUserMobileData.tid = "1";
        upBindUserMobileData.ump = pUserMobilePhone;
        upBindUserMobileData.un = pUserName;
        
        BindUserMobilePhonePage bindPage=new BindUserMobilePhonePage(upBindUserMobileData, mainHandler, null);
        bindPage.setShowWaitDialogState(false);
        bindPage.refresh(upBindUserMobileData);
     }
    
    private void loadUserInfo(Handler handler, BaseFragmentActivity context) {
    	userInfoPage = new UserInfoPage(null, handler, context);
        userInfoPage.setShowWaitDialogState(false);
        userInfoPage.refresh(null);
    }
    
	/**
	 * Reloads profile and welcome data. The profile reply goes to a one-off main-looper handler,
	 * which stores it, saves the keeper file and reports UserInfoPage.MSG_WHAT_OK or ERROR_FAIL;
	 * the welcome reply goes to mainHandler.
	 */
	public void refreshUserData() {
		loadUserAndWelcome(new Handler(Looper.getMainLooper()) {

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);

				switch (msg.what) {
				case UserInfoPage.MSG_WHAT_OK:  //刷新用户信息        
					if(userInfoPage != null && userInfoPage.mData != null && userInfoPage.mData.size()>0){
						// Replaces userInfo without setLogin, so loggedIn stays as it is and
						// listeners are not told.
						userInfo = userInfoPage.mData.get(0);
						saveUserKeeper();
						sendMessageWhat(UserInfoPage.MSG_WHAT_OK);
						break;
					}
					// 没有用户数据时按失败处理
				case UserInfoPage.MSG_WHAT_FAIL:
				case UserInfoPage.MSG_WHAT_DATA_NOT_CHANGE:
					sendMessageWhat(ERROR_FAIL);
					break;
				

				default:
					break;
				}
			}
		}, null);
	}
	
	public void reloadUserData() {
		// Overwrites the in-memory session only when the file holds an object.
		loadUserKeeper();
	}
	
	public void logoutChat() {
		if (EMChatManager.getInstance().isConnected()) {
			EMChatManager.getInstance().logout();//此方法为同步方法
		}
	}
	
	public void loginChat(Context pCtx) {
		// Skips the chat login when either stored credential is empty; the callback ignores
		// success, progress and errors.
		if (!"".equals(CommUtils.getChatUsername()) && !"".equals(CommUtils.getChatPassword()))
		EMChatManager.getInstance().login(CommUtils.getChatUsername(), CommUtils.getChatPassword(), new EMCallBack() {//回调
        	@Override
        	public void onSuccess() {
        		
        	}

			@Override
			public void onProgress(int progress, String status) {
				
			}

			@Override
			public void onError(int code, String message) {
				
				
			}
        });
	}
	
	
	
	public boolean isLoginStateChanged() {
		// True only when the latest setLogin flipped the state: false then setLogin(true) gives
		// true, and a second setLogin(true) gives false.
		return wasLoggedIn != loggedIn;
	}
	
	private void loadUserAndWelcome(Handler handler, BaseFragmentActivity context) {
    	userInfoPage = new UserInfoPage(null, handler, context);
        userInfoPage.setShowWaitDialogState(false);
        userInfoPage.refresh(null);
		
        welcomeInfoPage = new WelcomeInfoProtocol(null, mainHandler, context, false);
		welcomeInfoPage.setShowWaitDialogState(false);
		welcomeInfoPage.refresh(null);
    }
	
	public boolean isLoginByYouTing() {
		// Checks currentMode, the saved session mode, not loginMode.
		boolean firlag = currentMode == LoginMode.YOUTING;
		AppLog.logTrace("usermanager isLoginByYouTing " + firlag);
		return firlag;
	}
	
	public void logout() {
			// Runs first, so listeners are told and the keeper file is written with the old
			// profile; the fields are cleared after that and the keeper file is overwritten below.
			setLogin(false);
			headPhoto = "";
			sex = "";
			nickName = "";
			userInfo = null;
			currentMode = LoginMode.NONE;
			// Makes isLoginStateChanged report false right after a logout.
			wasLoggedIn = loggedIn;
			upUserInfoPage = new UpUserInfoPage(null, null);
			hasPendingUpdate = false;
			CommUtils.saveRegisterName("");
			CommUtils.saveRegisterPwd("");
			CommUtils.saveMobilePhone("");
			
			deleteKeeperFile();
			CommUtils.saveAccountInfo("", "", "", "","");
			logoutChat();
	}
	
	public void addListener(BooleanListener listener) {
		listeners.addElement(listener);
	}
	
	public void removeListener(BooleanListener listener) {
		listeners.removeElement(listener);
	}
	
	private void notifyListeners(boolean login) {
		
		Enumeration<BooleanListener> en = getListeners();
		while(en.hasMoreElements()) {
			BooleanListener listener = en.nextElement();
			
			// Runs synchronously on the calling thread, so a listener that reads isLogin already
			// sees the new value.
			listener.onToggled(login);
		}
	}
	
	public Enumeration<BooleanListener> getListeners() {
		Vector<BooleanListener> temp = (Vector<BooleanListener>)listeners.clone();
        return temp.elements();
	}
	
	/**
	 * The mode is kept only for a successful login. userInfo is replaced before setLogin, so the
	 * keeper file and the VIP refresh use the new profile.
	 */
	public void setLoginInfo(boolean login, LoginMode mode, UserInfoData pUserInfo) {
		if(login){
			currentMode = mode;
		}
		else{
			currentMode = LoginMode.NONE;
		}
		userInfo = pUserInfo;
		setLogin(login);
	}
	
	public void deleteKeeperFile(){
		SerializationUtil.writeObjectToFile(null, FileUtils2.getFilePath() + "userKeeper.dat");
	}
	
	/**
	 * Also copies name, password and phone into CommUtils storage so they match the saved profile;
	 * with a null userInfo, those stored values stay as they were.
	 */
	private void saveUserKeeper() {
		String filePath = FileUtils2.getFilePath() + "userKeeper.dat";
		
		UserKeeper keeper = new UserKeeper();
		keeper.isLogin = loggedIn;
		keeper.mode = currentMode;
		keeper.infoData = userInfo;
		keeper.nickName = nickName;
		keeper.sex = sex;
		keeper.headPhoto = headPhoto;
		if(keeper.infoData != null){
			CommUtils.saveRegisterName(keeper.infoData.getRegister_name());
			CommUtils.saveRegisterPwd(keeper.infoData.getRegister_pwd());
			CommUtils.saveMobilePhone(keeper.infoData.mobilephone);
		}
		CommUtils.saveObject(keeper, filePath);
	}
	
	/**
	 * When the file holds no object, every field keeps its current value; otherwise the object is
	 * cast to UserKeeper and all six session fields are overwritten, nulls included.
	 */
	private void loadUserKeeper() {
		String filePath = FileUtils2.getFilePath() + "userKeeper.dat";
		AppLog.logTrace("readUserData  " + filePath +" -- " + (new File(filePath).exists()));
		Object obj = CommUtils.readObject(filePath);
		if (obj != null) {
			UserKeeper keeper = (UserKeeper)obj;
			loggedIn = keeper.isLogin;
			currentMode = keeper.mode;
			userInfo = keeper.infoData;
			nickName = keeper.nickName;
			sex = keeper.sex;
			headPhoto = keeper.headPhoto;
			
			if(userInfo != null){
				CommUtils.saveRegisterName(userInfo.getRegister_name());
				CommUtils.saveRegisterPwd(userInfo.getRegister_pwd());
				CommUtils.saveMobilePhone(userInfo.mobilephone);
			}
			AppLog.logTrace("readUserData  obj ok");
		}
		else
			AppLog.logTrace("readUserData  obj null");
	}
	
	/**
	 * In YOUTING mode, a non-empty profile photo wins; in other modes, headPhoto from the
	 * third-party bundle wins and userInfo.photo is only a fallback. Either way the result is
	 * written back to headPhoto.
	 */
	public String getPhotoUrl() {
		String photourl;
		if (currentMode == LoginMode.YOUTING) {
			if(userInfo != null && !TextUtils.isEmpty(userInfo.photo)){
				headPhoto = userInfo.photo;
			}
			photourl = headPhoto;
		}
		else {
			if(TextUtils.isEmpty(headPhoto) && userInfo != null){
				headPhoto = userInfo.photo;
			}
			photourl = headPhoto;
		}
		
		return photourl;
	}
	
	/**
	 * YOUTING gives the masked nickname. Other modes give the nickname followed by the masked
	 * phone in full-width brackets, and getMobilePhone supplies an empty string when userInfo is
	 * null.
	 */
	public String getDisplayName() {
		String name;
		if (currentMode == LoginMode.YOUTING) {
			if(userInfo != null && !TextUtils.isEmpty(userInfo.nickname)){
				nickName = userInfo.nickname;
			}
			name = PhoneValidator.maskPhoneNumber(nickName);
		}
		else {
			if(TextUtils.isEmpty(nickName) && userInfo != null){
				nickName = userInfo.nickname;
			}
			name = nickName + "（" + PhoneValidator.maskPhoneNumber(getMobilePhone()) + "）";
		}
		
		return name;
	}
	
	/**
	 * Fills sex from the profile when it is empty; any value other than exactly male gives the
	 * female label.
	 */
	public String getSexLabel() {
		String sexlabel;
		if(TextUtils.isEmpty(sex) && userInfo != null){
			sex = userInfo.sex;
		}
		if (sex.equals("male")) {
			sexlabel = "男";
		}
		else {
			sexlabel = "女";
		}
		return sexlabel;
	}
	
	public String getSex() {
		String sexlabel;
		// In YOUTING mode the profile's sex always replaces the field when a profile exists, even
		// if it is empty.
		if (currentMode == LoginMode.YOUTING) {
			if(userInfo != null){
				sex = userInfo.sex;
			}
			sexlabel = sex;
		}
		else {
			if(TextUtils.isEmpty(sex) && userInfo != null){
				sex = userInfo.sex;
			}
			sexlabel = sex;
		}
		return sexlabel;
	}
	
	public LoginMode getCurrentMode() {
		return currentMode;
	}
	
	public UserInfoData getUserInfo() {
		return userInfo;
	}
	
	/**
	 * The plain getters below return an empty string when no profile is held, but return the field
	 * as it is, possibly null, when one is.
	 */
	public String getRegisterName() {
		String name = "";
			if (userInfo != null) {
				name = userInfo.getRegister_name();
			}
			
		return name;
	}
	
	private String getRegisterPwd() {
		String pwd = "";
			if (userInfo != null) {
				pwd = userInfo.getRegister_pwd();
			}
			
		return pwd;
	}
	
	private String getMobilePhone() {
		String phone = "";
		if (userInfo != null) {
			phone = userInfo.mobilephone;
		}
			
		return phone;
	}
	
	public String getQqToken() {
		String token = "";
		if (userInfo != null) {
			token = userInfo.qq_token;
		}
		return token;
	}
	
	public String getQqId() {
		String id = "";
		if (userInfo != null) {
			id = userInfo.qq_id;
		}
		return id;
	}
	
	public String getSinaWeiboToken() {
		String token = "";
		if (userInfo != null) {
			token = userInfo.sina_weibo_token;
		}
		return token;
	}
	
	public String getSinaWeiboId() {
		String id = "";
		if (userInfo != null) {
			id = userInfo.sina_weibo_id;
		}
		return id;
	}
	
	public String getNameForDisplay() {
		return getDisplayName();
	}
	
	public String getWechatId() {
		String id = "";
		if (userInfo != null) {
			id = userInfo.wechat_id;
		}
		return id;
	}
	
	public String getWechatToken() {
		String token = "";
		if (userInfo != null) {
			token = userInfo.wechat_token;
		}
		return token;
	}
	
	public boolean isLogin() {
		return loggedIn;
	}
	
	/**
	 * Order: the old state is kept for isLoginStateChanged, listeners are told, the keeper file is
	 * written, and then VIP status is refreshed for the profile's phone or reset.
	 */
	public void setLogin(boolean login) {
		AppLog.logTrace("UserManager setLogin " + login);
		wasLoggedIn = loggedIn;
		loggedIn = login;
		notifyListeners(login);
		saveUserKeeper();
		
		if (login && null != cloudManager) {
			cloudManager.refreshAll(instance.getMobilePhone());
		} else if (cloudManager != null) {
			cloudManager.reset();
		}
	}
	
	/** How the user logged in last, so that the same login can be run again. */
	public static class LoginParams {
		public LoginMode mode = LoginMode.NONE;
		/**
		 * account and password are filled only by loginByAccount; context only by loginByMode.
		 */
		public String account;
		public String password;
		public Handler handler;
		public Activity context;
	}

	/**
	 * Overwritten by every loginByMode or loginByAccount call, even when loginByMode then does
	 * nothing because a user is already logged in.
	 */
	private LoginParams loginParams;

	public LoginParams getLoginParams() {
		return loginParams;
	}

	/** Marks the user logged out (listeners are told) but keeps what the last login used. */
	public void clearLoginState() {
		// Goes through setLogin, so the keeper file is saved with loggedIn false while userInfo
		// and loginParams stay as they are.
		setLogin(false);
	}

	/** Runs a login again with the parameters it was made with. */
	public void login(LoginParams params) {
		if (params == null) {
			return;
		}
		// Any other mode, including NONE, goes to loginByMode; for NONE that only records the
		// parameters and registers the handler.
		if (params.mode == LoginMode.YOUTING) {
			loginByAccount(params.handler, params.account, params.password);
		} else {
			loginByMode(params.handler, params.mode, params.context);
		}
	}

	/**
	 * Acts only when nobody is logged in; the handler is registered so that the result codes sent
	 * from mainHandler reach it.
	 */
	public void loginByMode(Handler handler, LoginMode mode, Activity context) {
		loginParams = new LoginParams();
		loginParams.mode = mode;
		loginParams.handler = handler;
		loginParams.context = context;
		if (!isLogin()) {
			addHandler(handler);
			
			if (mode == LoginMode.QQ || mode == LoginMode.SINA || mode == LoginMode.WECHAT) {//第三方登录
				// mainHandler, not the caller's handler, gets the result so the token can be
				// exchanged first; the caller hears of it through dispatchToHandlers.
				ThirdPartyManager.getInstance().login(mainHandler, mode, context);
	    	}
	    	else if (mode == LoginMode.YOUTING) {//又停登录
	    		
	    	}
		}
	}
	
	/**
	 * Runs on a new thread and posts the server's verdict to handler as an ERROR code, or
	 * ERROR_UNKNOWN on an exception. On Success the message keeps its default what, while the
	 * profile and welcome loads report through mainHandler to every registered handler.
	 */
	public void loginByAccount(final Handler handler, final String account, final String password) {
		loginParams = new LoginParams();
		loginParams.mode = LoginMode.YOUTING;
		loginParams.account = account;
		loginParams.password = password;
		loginParams.handler = handler;
		
		addHandler(handler);
		
		new Thread() {
        	
        	@Override
        	public void run() {
        		CommUtils.prepareNetwork();
        		try {
        			/*assembly Parameters*/
        			String serverIP = AppServerUtils.getInstance().getServerIp();
                	HostResolver hr = HostResolver.resolve(serverIP);    		    	
        			
                	// Spaces are stripped from the password before it is URL-encoded and appended
                	// to the user parameter; the whole string is then encoded for the request.
                	String requestData = CommUtils.encodeParams(CommUtils.buildUserParam(account) + "&pwd=" + CommUtils.urlEncode(password.replace(" ", "")));
        	    	byte[] byteRet = CommUtils.postData(hr.getAddress(), "userLogin.jsp", requestData);
            		Message m = handler.obtainMessage();
        	    	if (byteRet != null && byteRet.length > 0) {
        	    		
        	    	} else {
        	    		m.what = ERROR_UNKNOWN;
        	    	}
        	    	
        	    	String ret = CommUtils.decodeResponse(new String(byteRet, "utf-8"));
        	    	
        	    	if (ret.equals("Fail")) {
        	    		m.what = ERROR_FAIL;
        	    	}
        	    	else if (ret.equals("Parameter_Error")) {
        	    		m.what = ERROR_PARAMETER;
        	    	}
        	    	else if (ret.equals("NoActiv")) {
        	    		m.what = ERROR_NOT_ACTIVATED;
        	    	}
        	    	else if (ret.equals("Success")) {
        	    		// userInfo can be null here after a logout or a failed login.
        	    		if (userInfo == null) {
        	    			userInfo = new UserInfoData();
        	    		}
    					userInfo.setRegister_name(account);
    					CommUtils.saveRegisterName(account);
    					// userInfo keeps the password as typed, spaces included.
    					userInfo.setRegister_pwd(password);
    					
        	    		// Set directly, not through setLogin, so listeners and the keeper file
        	    		// wait for the profile reply, whose setLoginInfo in mainHandler then calls
        	    		// setLogin.
        	    		loggedIn = true;
        	    		loadUserAndWelcome(mainHandler, null);
        	    	}
        	    	
        	    	handler.sendMessage(m);
        			
        		} catch (Exception e) {
        			AppLog.logStackTrace(e);
        			
        			Message m = handler.obtainMessage();
        			m.what = ERROR_UNKNOWN;
        			
        			handler.sendMessage(m);
        		}
        	}
        }.start();
	}
	
	private void sendMessageWhat(int what) {
		Message msg = new Message();
		msg.what = what;
		dispatchToHandlers(msg);
	}
	
	/**
	 * Each handler gets its own copy, because one Message can be sent only once; the original
	 * message itself is never sent.
	 */
	private void dispatchToHandlers(Message msg) {
		for (int i=0; i<handlers.size(); i++) {
			Handler h = handlers.get(i);
			
			if (h != null) {
				AppLog.logTrace("UserManager out msg what " + msg.what +" msg "+msg);
				Message newmsg = new Message();
				newmsg.copyFrom(msg);
				h.sendMessage(newmsg);
			}
			
		}
	}
	
	/**
	 * The page is reused across logins and, unlike the other pages here, shows its wait dialog.
	 */
	private void loginThirdParty(String thirdpartyFlag, String accessToken, String openId) {
		if (thirdPartyLoginPage == null) {
			thirdPartyLoginPage = new UserLoginByThirdPartyPage(null, mainHandler, null);
			thirdPartyLoginPage.setShowWaitDialogState(true);
		}
    	UpLoginByThirdPartyData param = new UpLoginByThirdPartyData();
    	param.tpf = thirdpartyFlag;
    	param.ats = accessToken;
    	param.uid = openId;
    	thirdPartyLoginPage.refresh(param);
	}
	
    /**
     * The reply goes to pTargetHandler; when that is mainHandler, the outcome is only logged.
     */
    public void uploadUserInfo(Handler pTargetHandler, UploadUserInfoData pUploadData, BaseFragmentActivity pActivity) {
    	upUserInfoPage = new UpUserInfoPage(pTargetHandler, pActivity);
		upUserInfoPage.setShowWaitDialogState(false);
		upUserInfoPage.refresh(pUploadData);
    }
    
    /**
     * 必须是第三方登录成功之后才调用
     */
    public void tryUploadUserInfo() {
    		AppLog.logTrace("usermanager tryUpUserInfo");
    		UploadUserInfoData data = new UploadUserInfoData();
    		data.unk = nickName;
    		data.usx = sex;
    		// nickName and sex come from the latest third-party bundle; the registered name comes
    		// from the first row of the third-party login reply.
    		data.un = thirdPartyLoginPage.mData.get(0).getRegister_name();
    		uploadUserInfo(mainHandler, data, null);
    }
    
	/**
	 * Works on a new thread under a millisecond-timestamp jpg name in the image folder; the upload
	 * reply reaches mainHandler, where success triggers refreshUserData.
	 */
	public void uploadUserPhoto(final String url) {
		final String photoPath = SolteTroApplication.gFileFolderDownImage + File.separator  + System.currentTimeMillis() + ".jpg";
		new Thread(){
			@Override
			public void run() {
				try {
					File f = new File(photoPath);
					// Nothing is uploaded if a file already exists at that path.
					if(!f.exists()){
						CommUtils.createFile(photoPath);
						FileOutputStream fos = new FileOutputStream(photoPath);
						net.tsz.afinal.bitmap.a.b_2  fb = new net.tsz.afinal.bitmap.a.b_2();
						// Only when this call, given url and the file stream, returns true is the
						// file decoded, turned into bytes, deleted and encoded for upload as jpg.
						if (fb.a(url, fos)) {
							Bitmap sbitmap = CommUtils.decodeBitmap(photoPath);
							byte[] data = CommUtils.bitmapToBytes(sbitmap);
							sbitmap.recycle();
							f.delete();
							String phc = com.weibo.android.ui.ImageEncoder.encode(data);
							UpUserPhotoData uphotoData = new UpUserPhotoData();
							uphotoData.phc = phc;
							uphotoData.phe = "jpg";
							upUserPhotoPage photoPage = new upUserPhotoPage(uphotoData, mainHandler, null);
							photoPage.setShowWaitDialogState(false);
							photoPage.refresh(null, uphotoData, null, null);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();
	}
	
	public String getHeadPhoto(){
		return getPhotoUrl();
	}
	
	public String getGenderLabel(){
		return getSexLabel();
	}
	
	/**
	 * Chooses the id by currentMode; YOUTING and NONE give an empty string.
	 */
	public String getThirdPartyId(){
		if (currentMode == LoginMode.QQ) {
			return getQqId();
		}
		else if(currentMode == LoginMode.SINA){
			return getSinaWeiboId();
		}else if(currentMode == LoginMode.WECHAT){
			return getWechatId();
		}else
		return "";
	}
	
	public String getThirdPartyTypeName(){
		if (currentMode == LoginMode.QQ) {
			return "qq";
		}
		else if(currentMode == LoginMode.SINA){
			return "sina_weibo";
		}else if(currentMode == LoginMode.WECHAT){
			return "wechat";
		}else
		return "";
	}
	
	public String getChatRoomUsername(){
		return userInfo != null ? userInfo.chatroom_username : "";
	}

	public String getChatRoomPassword(){
		return userInfo != null ? userInfo.chatroom_password : "";
	}

	/**
	 * Does nothing without a profile; the change reaches the keeper file only at the next
	 * saveUserKeeper.
	 */
	public void setChatRoomAccount(String name, String pwd) {
		if (userInfo != null) {
			userInfo.chatroom_username = name;
			userInfo.chatroom_password = pwd;
		}
	}
	
	public void addHandler(Handler handler) {
		// Ignores null and handlers that are already registered, so each one gets each result
		// once.
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}
	
	public void removeHandler(Handler handler) {
		if (handler != null && handlers.contains(handler)) {
			handlers.remove(handler);
		}
	}

	/**
	 * Null after release until getInstance runs again.
	 */
	public VipStatusManager getCloudManager() {
		return cloudManager;
	}
}
