/*
 * Looks up the user's mobile number from a server in two asynchronous requests and stores it in
 * preferences under "soltetro_phone". fetchUnikey checks the stored number, and if it is not valid
 * and the device is online but not on Wi-Fi, it requests a unikey. The handler receives each
 * response by message code, uses the unikey to request the mobile number, and then saves that
 * number. Every request URL comes from buildUrl, which appends a signed query: the caller's
 * parameters plus appkey and timestamp, sorted, with an MD5 digest appended.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberSync {
	/** The server the phone numbers are synced with. */
	public static String serverUrl = "http://203.0.113.34";
	
	/**
	 * 服务器生成的unikey
	 */
	private final int MSG_GET_UNIKEY = 10;
	/**
	 * 获取登录用户的手机号码
	 */
	private final int MSG_QUERY_MOBILE = 11;
	
	/**
	 * A Handler created without a Looper binds to the looper of the thread that constructs this
	 * object, so construct it on a thread that has one. NetUtils is given this handler and a
	 * message code, and the response text arrives in msg.obj.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String unikey="";
			JSONObject jobj;
			String mobile="";
			switch (msg.what) {
			case MSG_GET_UNIKEY:
				if(msg.obj!=null){
					String result=(String) msg.obj;
					// The body is parsed only when it mentions the key; otherwise no further
					// request is made.
					if(result.contains("unikey")){
						try {
							jobj = new JSONObject(result);
							unikey=jobj.getString("unikey");
							// The unikey is passed as a "name=value" string so that it is sorted
							// and signed along with appkey and timestamp.
							String url = buildUrl("/v1/uerNetInfo/qryUserMobile", "unikey=" + unikey);
							NetUtils.getAsync(url, handler, MSG_QUERY_MOBILE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case MSG_QUERY_MOBILE:
				if(msg.obj!=null){
					String result=(String) msg.obj;
					try {
						jobj = new JSONObject(result);
						mobile = JsonUtils.getString(jobj, "mobile");
						 // An empty value or the text "null" leaves the stored number unchanged.
						 if(!TextUtils.isEmpty(mobile) && !mobile.equals("null")){
							 PrefUtils.putString(SolteTroApplication.mContext,
										"soltetro_phone", mobile);
						 }
					} catch (Exception e) {
					}
				}
			default:
				break;
			}
		}
		
	};
	
	public void fetchUnikey(Context context){
		String phone = PrefUtils.getString(context, "soltetro_phone",
				"");
		// A stored number that passes isValidPhone stops the lookup, so the flow repeats only
		// until a number has been saved.
		if(!isValidPhone(phone)){ 
			if(CommUtils.isNetworkAvailable(context) && !CommUtils.isWifi(context)){	//	联网且非WIFI状态下
				String url = buildUrl("/v1/uerNetInfo/genUnikey");
				NetUtils.getAsync(url, handler, MSG_GET_UNIKEY);
			}
		}
	}
	
	public String buildUrl(String api, String... params){
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(serverUrl).append(api).append("?");
		
		urlBuilder.append(buildSignedQuery(params));
		
		return urlBuilder.toString();
	}
	/**
	 * 验证是否是正常手机号码
	 */
	private boolean isValidPhone(String mobile) {
		boolean isValid;
		if (cn.com.qualezo.sdk.ad.util.StringUtil.isEmpty(mobile)) {
			return false;
		}
		// "13800000000" passes, "15412345678" fails the prefix pattern, and "1380000000" fails the
		// length check.
		isValid = mobile.length() == 11 && isDigits(mobile);
		if (isValid) {
			Pattern pattern = Pattern
					.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9])|(17[0,0-9]))\\d{8}$"); // 验证手机号
			Matcher matcher = pattern.matcher(mobile);
			isValid = matcher.matches();
		}
		return isValid;
	}

	private boolean isDigits(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	
	public String buildSignedQuery(String... args) {
		for(int i = 0; i < args.length; i++){
			try {
				// Each argument's default-charset bytes are decoded again as UTF-8, and the result
				// is written back into the passed array.
				args[i] = new String(args[i].getBytes(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		String[] tempStrings = appendCommonParams(args);
		// The whole "name=value" strings are sorted, giving for example appkey=K, timestamp=T,
		// unikey=abc.
		Arrays.sort(tempStrings);
		String tempString = "";
		for (int i = 0; i < tempStrings.length; i++) {
			tempString += tempStrings[i];
		}
		// Every '=' is removed, including any inside values, so the example signs
		// "appkeyKtimestampTunikeyabc" plus the secret. The query itself keeps the '=' signs and
		// ends in "unikey=abc&digest=D".
		tempString = tempString.replaceAll("=", "");
		String token =tempString + "YOUR_APP_SECRET";
		String result = md5(token);
		String query = "";
		for (int i = 0; i < tempStrings.length; i++) {
			query += tempStrings[i] + "&";
		}
		query += "digest=" + result;
		
		return query;
	}
	
	public String[] appendCommonParams(String... args) {
		// The timestamp has seconds resolution in local time, so the digest changes from one
		// second to the next.
		String token = "timestamp=" + PhoneNumberSync.currentTimestamp();
		String[] tempStrings = new String[args.length + 2];
		for (int i = 0; i < args.length; i++) {
			tempStrings[i] = args[i];
		}
		tempStrings[tempStrings.length - 2] = "appkey=YOUR_APP_KEY";
		tempStrings[tempStrings.length - 1] = token;
		return tempStrings;
	}
	
	public static String currentTimestamp(){
		long time = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(new Date(time));
	}
	
	public static String md5(String input) {
		// Returns "" if the digest cannot be computed. getBytes uses the platform default charset.
		String result = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(input.getBytes());
			byte[] md5val = digest.digest();
			result = toHex(md5val);
		} catch (Exception e) {
		}
		return result;
	}
	
	public static String toHex(byte[] bytes) {
		String result = "";
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps negative bytes to 0–255, so -1 becomes "ff". A single-digit
			// value such as 10 becomes "a" and gets a leading zero, giving "0A" after uppercasing.
			String tmpStr = Integer.toHexString(0xFF & bytes[i]);
			if (tmpStr.length() == 1) {
				result = result + "0" + tmpStr;
			} else {
				result = result + tmpStr;
			}
		}
		return result.toUpperCase();
	}
}
