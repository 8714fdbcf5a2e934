/*
 * Decides whether the stored Sina Weibo token is still valid and reports the answer to the
 * caller's handler. The answer is a MSG_TOKEN_CHECK message with arg1 set to RESULT_VALID or
 * RESULT_INVALID. checkToken first tests a cached creation time and lifetime, which all instances
 * share, and answers at once when the current time lies inside that window. Otherwise it installs
 * the user's token on the shared client and posts to the token-info endpoint on a new thread. The
 * listener callbacks then parse the reply, refresh the cache when the lifetime is positive, and
 * send the result.
 */
package com.weibo.android.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.UserManager;

import com.weibo.net.WeiboException;
import com.weibo.net.WeiboToken;
import com.weibo.net.LocalUploadTask;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboParameters;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class TokenChecker  implements LocalUploadTask.Listener
{
    public static final int MSG_TOKEN_CHECK = 10001;
    public static final int RESULT_VALID = 101;
    public static final int RESULT_INVALID = 102;
    
    private static final String tokenInfoUrl = Weibo.tokenServerUrl
    		+ "oauth2/get_token_info";
    
    /**
     * Both values are in seconds and start at 0. A zero window never contains the current time, so
     * the first check always goes to the server.
     */
    private static long tokenCreateAt = 0;
    private static long tokenExpireIn = 0;
    
    /**
     * Read once when the class loads, so every check uses that Weibo.getInstance() result.
     */
    private static Weibo weiboClient = Weibo.getInstance();
    
    private LocalUploadTask requestClient;
    
    private WeiboParameters params;

    private Context context;

    private Handler handler;
    
    public TokenChecker(Context context,Handler handler){
    	this.context=context;
    	this.handler = handler;
    }
    
    public void checkToken(){
    	long curTime = System.currentTimeMillis() / 1000;
    	
    	AppLog.logDebug("CheckToken curTime: "  + curTime + " tokenExpire: " + tokenExpireIn + " tokenCreateAt: " + tokenCreateAt);
    	// Example: createAt 1000 and expireIn 7200 count as valid for curTime 1001 through 8199. A
    	// curTime equal to createAt fails the strict test and triggers a server check.
    	if(curTime < (tokenCreateAt + tokenExpireIn) && curTime > tokenCreateAt){
    		// token valid
    		
    		AppLog.logDebug("CheckToken ok");
    		Message msgToken = handler.obtainMessage();
            msgToken.what = TokenChecker.MSG_TOKEN_CHECK;
            msgToken.arg1 = TokenChecker.RESULT_VALID;
    		handler.sendMessage(msgToken);
    	}else{
    		
    		// start token validation thread
    		AppLog.logDebug("CheckToken start token thread.");
    		// params is left empty. Only the user's token is set on the shared client before the
    		// request.
    		params = new WeiboParameters();
			WeiboToken accessToken = new WeiboToken(UserManager.getInstance().getSinaWeiboToken());
			weiboClient.setAccessToken(accessToken);
    		TokenCheckThread uploadThread = new TokenCheckThread();
            uploadThread.setName("init data");
            uploadThread.start();
    	}
    }
	
	
	@Override
	public void onComplete(String response) {
		//token有效性验证返回结果,更新token数据。
		//create_at：token创建时的时间戳，expire_in：有效期。
		
		AppLog.logDebugTagged("*", "微博检测用户信息中token是否有效1");
		AppLog.logDebug("CheckToken onComplete response=" + response);
		try {
			JSONObject jo = new JSONObject(response);
			// If expire_in or create_at is missing, getString throws JSONException. The outer
			// catch turns that into RESULT_INVALID.
			String tmpexp = jo.getString("expire_in");
			
			AppLog.logDebug("CheckToken onComplete valid expire_in=" + tmpexp);
			long exp = 0;
			long createAt = 0;
			try {
				exp = CommUtils.parseLong(tmpexp);
				createAt = CommUtils.parseLong(jo.getString("create_at"));
			} catch (NumberFormatException e) {
				AppLog.logStackTrace(e);
				exp = 0;
				createAt = 0;
			}
			
			AppLog.logDebug("CheckToken onComplete valid expire:" + exp + " createAt: " + createAt);
			Message msgToken = handler.obtainMessage();
            msgToken.what = TokenChecker.MSG_TOKEN_CHECK;
            // The cache changes only on a positive lifetime, so an invalid reply keeps the
            // previous window.
            if(exp <= 0){
            	msgToken.arg1 = TokenChecker.RESULT_INVALID;
            }
            else{
	            tokenCreateAt = createAt;
	            tokenExpireIn = exp;
            	msgToken.arg1 = TokenChecker.RESULT_VALID;
            }
    		handler.sendMessage(msgToken);
		} catch (JSONException e) {
			AppLog.logStackTrace(e);
			Message msgToken = handler.obtainMessage();
            msgToken.what = TokenChecker.MSG_TOKEN_CHECK;
        	msgToken.arg1 = TokenChecker.RESULT_INVALID;
    		handler.sendMessage(msgToken);
		}
		
	}

	@Override
	public void onIOException(IOException e) {
		AppLog.logDebugTagged("*", "微博检测用户信息中token是否有效2");
		AppLog.logStackTrace(e);
		Message msgToken = handler.obtainMessage();
        msgToken.what = TokenChecker.MSG_TOKEN_CHECK;
    	msgToken.arg1 = TokenChecker.RESULT_INVALID;
		handler.sendMessage(msgToken);
	}

	@Override
	public void onError(WeiboException e) {
		AppLog.logDebugTagged("*", "微博检测用户信息中token是否有效3");
		AppLog.logStackTrace(e);
		Message msgToken = handler.obtainMessage();
        msgToken.what = TokenChecker.MSG_TOKEN_CHECK;
    	msgToken.arg1 = TokenChecker.RESULT_INVALID;
		handler.sendMessage(msgToken);
	}
    
    private class TokenCheckThread extends Thread {

    	public void run() {
    		CommUtils.getProxy();
    		// The request client is created on the first check of this instance and reused for
    		// later checks.
    		if(requestClient == null)
    			requestClient = new LocalUploadTask(weiboClient); 
    		requestClient.upload(context, tokenInfoUrl, params, "POST",
    				TokenChecker.this);
    	}
    }

}
