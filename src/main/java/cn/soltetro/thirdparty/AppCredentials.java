package cn.soltetro.thirdparty;

/** A key, secret and redirect address handed from a platform sign-in to the account binding. */
public class AppCredentials {
	public String appKey = "";
	public String appSecret = "";
	public String redirectUrl = "";
}
