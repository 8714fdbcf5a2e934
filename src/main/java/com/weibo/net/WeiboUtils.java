/*
 * Sends one Weibo API request at a time (follow a user, show a user, post a status) on a
 * background thread and reports the outcome to the caller's Handler. Each request method stores
 * its URL, parameters, HTTP method, message code and Handler in instance fields, then execute
 * starts a RequestThread that passes them to a LocalUploadTask with this object as listener. The
 * listener callbacks read messageWhat and callback back from those same fields, so each instance
 * handles one request at a time. containsStatus and getTopicIds are static helpers outside this
 * flow.
 */
package com.weibo.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.UserManager;

import com.weibo.android.model.Status;
import com.weibo.android.ui.AppConstants;

import java.io.IOException;
import java.util.ArrayList;

public class WeiboUtils implements LocalUploadTask.Listener {

    public static final int FRIENDSHIP_CREATE = 1001;

    public static final int STATUS_UPDATE = 1002;

    public static final int USER_SHOW = 1003;

    public static final int RESULT_OK = 1;

    public static final int RESULT_FAILED = 0;

    private String requestUrl;

    private WeiboParameters requestParams;

    private Context context;

    private int messageWhat = 0;

    private Weibo weiboClient;

    private LocalUploadTask requester;

    private String httpMethod;

    private Handler callback;

	public WeiboUtils(Context context) {
		this.context = context;
		// HttpSetup.install runs before the token is built; every request this instance sends then
		// uses the stored Sina token.
		HttpSetup.install(new HttpSetupCallback());
		WeiboToken token = new WeiboToken(
				UserManager.getInstance().getSinaWeiboToken(),
				AppConstants.APP_SECRET_VALUE);

		this.weiboClient = Weibo.getInstance();
		weiboClient.setAccessToken(token);
	}

    public void follow(String uid, Handler callback) {
        this.callback = callback;

        this.requestParams = new WeiboParameters();
        this.requestParams.add("source", Weibo.getAppKey());
        this.requestParams.add("uid", uid);

        this.requestUrl = Weibo.apiUrl + "friendships/create.json";
        this.httpMethod = "POST";
        this.messageWhat = FRIENDSHIP_CREATE;
        execute();
    }

    public void showUser(String uid, Handler callback) {
        this.callback = callback;

        this.requestParams = new WeiboParameters();
        this.requestParams.add("source", Weibo.getAppKey());
        this.requestParams.add("uid", uid);

        this.requestUrl = Weibo.apiUrl + "users/show.json";
        this.httpMethod = "GET";
        this.messageWhat = USER_SHOW;
        execute();
    }

    /**
     * Unlike follow and showUser, this takes the source value from the caller instead of from
     * Weibo.getAppKey().
     */
    public void updateStatus(String key, String status, Handler callback) {
        this.callback = callback;

        this.requestParams = new WeiboParameters();
        this.requestParams.add("source", key);
        this.requestParams.add("status", status);

        this.requestUrl = Weibo.apiUrl + "statuses/update.json";
        this.httpMethod = "POST";

        this.messageWhat = STATUS_UPDATE;
        execute();
    }

    private void execute() {
        RequestThread th = new RequestThread();
        th.setName("init data");
        th.start();
    }

    /**
     * A failure report carries only the request code in what and RESULT_FAILED in arg1, with no
     * data bundle.
     */
    private void sendResult(int msg_what, int result) {
        Message m = callback.obtainMessage();
        m.what = msg_what;
        m.arg1 = result;
        callback.sendMessage(m);
    }

    @Override
	public void onComplete(String response) {
		AppLog.logDebug("WeiboUtils onComplete" + response);
		Message m = callback.obtainMessage();
		m.what = messageWhat;
		m.arg1 = RESULT_OK;
		Bundle data = new Bundle();
		// The raw response goes in under the key data with arg1 set to RESULT_OK, so a showUser
		// success arrives as what 1003, arg1 1.
		data.putSerializable("data", response);
		m.setData(data);
		callback.sendMessage(m);
	}

    @Override
    public void onIOException(IOException ioexception) {
        AppLog.logDebug("WeiboUtils onIOException" + ioexception.getMessage());
        sendResult(messageWhat, RESULT_FAILED);
    }

    @Override
    public void onError(WeiboException exception) {
        AppLog.logDebug("WeiboUtils onError" + exception.getMessage());
        sendResult(messageWhat, RESULT_FAILED);
    }

    public static boolean containsStatus(ArrayList<Status> statusList, Status status) {
        boolean bFound = false;
        // A linear scan that compares ids with equals and stops at the first match; an empty list
        // returns false. With ids 5 and 9, a status with id 9 returns true after two comparisons.
        for (int i = 0; i < statusList.size(); ++i) {
            if (statusList.get(i).getId().equals(status.getId())) {
                bFound = true;
                break;
            }
        }
        return bFound;
    }

	private class RequestThread extends Thread {
		@Override
		public void run() {
			CommUtils.beforeNetworkRequest();
			// The LocalUploadTask is created on the first request and reused by every later
			// request from this instance.
			if (requester == null) {
				requester = new LocalUploadTask(weiboClient);		
			}
			requester.upload(context, requestUrl, requestParams, httpMethod,
					WeiboUtils.this);
		}
	}

	public static String getTopicIds()
	{
		// Appends #ID# and a space for each entry whose Name contains sina_topic, so matching IDs
		// a and b give "#a# #b# " with a trailing space. The result is empty when CURRENT_IDS is
		// null or nothing matches.
		String tmpTopic = "";
		if(AppConstants.CURRENT_IDS != null)
		{
			int nCount = AppConstants.CURRENT_IDS.currentIDS.size();
			AppLog.logDebug("weibo currentIDS count:" + nCount);
			for(int i=0; i<nCount; i++)
			{
				if(AppConstants.CURRENT_IDS.currentIDS.get(i).Name.indexOf(AppConstants.SINA_TOPIC) >= 0)
				{
					tmpTopic += "#" + AppConstants.CURRENT_IDS.currentIDS.get(i).ID + "# " ;
				}
			}
		}
		return tmpTopic;
	}

}
