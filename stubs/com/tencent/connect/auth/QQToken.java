// Stand-in for the QQ / Tencent open SDK's QQToken (com.tencent.connect.auth): the QQ session of
// one app id (access token, open id, expiry), shared by Tencent and QQAuth of that app id.
package com.tencent.connect.auth;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class QQToken {

	private static final Map<String, QQToken> TOKENS = new HashMap<String, QQToken>();

	private final String appId;
	private String accessToken;
	private String openId;
	private long expireTimeMillis;

	private QQToken(String appId) {
		this.appId = appId;
	}

	/** The one token of an app id. */
	public static synchronized QQToken of(String appId) {
		QQToken token = TOKENS.get(appId);
		if (token == null) {
			token = new QQToken(appId);
			TOKENS.put(appId, token);
		}
		return token;
	}

	public String getAppId() {
		return appId;
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	public synchronized String getOpenId() {
		return openId;
	}

	/** Expiry as seconds since the epoch. */
	public synchronized long getExpireTimeInSecond() {
		return expireTimeMillis / 1000;
	}

	/** expiresIn: seconds from now, as QQ sends it. */
	public synchronized void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	public synchronized void setOpenId(String openId) {
		this.openId = openId;
	}

	public synchronized boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expireTimeMillis;
	}

	public synchronized void clear() {
		accessToken = null;
		openId = null;
		expireTimeMillis = 0;
	}
}
