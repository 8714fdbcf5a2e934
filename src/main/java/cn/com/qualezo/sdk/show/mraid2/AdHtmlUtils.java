package cn.com.qualezo.sdk.show.mraid2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.ad.model.AdDownloadInfo;
import cn.com.qualezo.sdk.ad.util.AdConstants;
import cn.com.qualezo.sdk.ad.util.FileUtil;
import cn.com.qualezo.sdk.ad.util.StringUtil;
import cn.com.qualezo.sdk.util.DeviceInfo;
import cn.com.qualezo.sdk.util.DownloadHelper;
import cn.com.qualezo.sdk.util.Logger;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 广告html相关的工具类
 */
public final class AdHtmlUtils {

	/**
	 * Matches a mraid.js tag such as <script src='mraid.js'/> or <script type="text/javascript"
	 * src="mraid.js"></script>, with either quote style; the attributes must come in this order,
	 * and any other attribute stops the match.
	 */
	private static final Pattern mraidScriptPattern;
	private static final Pattern mplusScriptPattern;
	/**
	 * Serializes ensureMraidScript, so two callers never check and write mraid.js at the same
	 * time.
	 */
	private static final Lock downloadLock = new ReentrantLock();

	static {
		mraidScriptPattern = Pattern.compile("<script[ ]+(type=['\"]text/javascript['\"][ ]+)?src=['\"]mraid\\.js['\"](/>|></script>)");
		// Matches an mplus.js tag only when it sits inside an HTML comment, such as <!-- <script
		// src='mplus.js'></script> -->, with optional spaces inside the comment markers.
		mplusScriptPattern = Pattern.compile("<!--[ ]*<script[ ]+(type=['\"]text/javascript['\"][ ]+)?src=['\"]mplus\\.js['\"](/>|></script>)[ ]*-->");
	}

	/**
	 * The top-level sysV is joined in once at class load and is not a placeholder. The remaining
	 * 24 %s markers are filled by position, so the format arguments in both builders must keep
	 * exactly this order.
	 */
	private static String injectedScript = "<script type='text/javascript'>" 
			+ "_acSDK={};"
			+ "_acSDK.display='android';"
			+ "_acSDK.sysV='"+android.os.Build.VERSION.SDK_INT+"';"
			+ "_acSDK.sensor=1;"
			+ "_acSDK.sdkV='3.0.1';"
			+ "_acSDK.lbs='%s';"
			+ "_acSDK.mpp='%s';"
			+ "_acSDK.sdkParam={" 
			+ "sysV:'%s'," 
			+ "sensor:1,"
			+ "sdkV:'%s'," 
			+ "display:'android'," 
			+ "lbs:{lat:'%s',lng:'%s',dfn:'%s',},"
			+ "adInfo:{" 
			+ "mid:'%s'," 
			+ "cid:'%s'," 
			+ "aid:'%s'," 
			+ "at:'%s'," 
			+ "mpp:'%s'," 
			+ "guid:'%s'," 
			+ "mpid:'%s'" 
			+ "}," 
			+ "deviceID:{" 
			+ "ut:'%s'," 
			+ "muid:'%s'," 
			+ "imei:'%s'," 
			+ "mac:'%s'," 
			+ "aaid:'%s'" 
			+ "}," 
			+ "deviceInfo:{" 
			+ "net:'%s'," 
			+ "bn:'%s'," 
			+ "mnc:'%s'," 
			+ "mn:'%s'," 
			+ "pad:'%s'" 
			+ "}" 
			+ "};" 
			+ "</script>";

	/**
	 * Rounds to the nearest pixel: 50 dip at scale 1.5 gives 75.
	 */
	public static int dipToPixels(final int dip, final float scale) {
		return Math.round(dip * scale);
	}

	/**
	 * Rounds to the nearest dip: 100 px at scale 1.5 is 66.67, which gives 67.
	 */
	public static int pixelsToDip(final int pixels, final float scale) {
		return Math.round(pixels / scale);
	}

	// 关闭按钮尺寸：64dp换算为像素
	public static int getCloseButtonSize(final Context context) {
		final float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 and then truncating rounds positive values to the nearest pixel: at density
		// 1.5 the result is 96.
		int buttonSize = (int) (64 * density + 0.5f);
		return buttonSize;
	}

	/**
	 * Returns "" when adContent or adData is null. Returns null when the HTML uses mraid.js but
	 * the local copy is missing. Otherwise returns the rewritten HTML.
	 */
	public static String buildAdHtml(Context context, AdContent adContent, AdData adData) {
		String html = "";
		if (adContent != null && adData != null) {
			html = adContent.getHtml();
			// The AdConstants defaults stand in whenever the ad data gives an empty latitude or
			// longitude.
			String lat = String.valueOf(AdConstants.DEFAULT_LAT);
			String lng = String.valueOf(AdConstants.DEFAULT_LNG);
			if (!TextUtils.isEmpty(adData.getLat())){
				lat = adData.getLat();
			}
			if (!TextUtils.isEmpty(adData.getLng())){
				lng = adData.getLng();
			}
			// Builds a query-style string, for example lat=39.9&lng=116.4&dfn= followed by the dfn
			// value.
			String lbs="lat="+lat+"&lng="+lng+"&dfn="+adData.getDfn();
			String script = injectedScript;
			try {
				// Each identifier is URL-encoded before it goes into a single-quoted JavaScript
				// string.
				String mac = URLEncoder.encode(DeviceInfo.getMac(context),"utf-8");
				String imei = URLEncoder.encode(DeviceInfo.getImei(context),"utf-8");
				String aaid = URLEncoder.encode(DeviceInfo.getAaid(context),"utf-8");
				// mac is preferred. An empty mac switches to imei, and an empty imei switches to
				// aaid whatever mac held, so a device with a mac but no imei ends with ut=aaid.
				String ut = "mac";
				String muid = mac;
				if(TextUtils.isEmpty(mac)){
					ut = "imei";
					muid = imei;
				}
				if(TextUtils.isEmpty(imei)){
					ut = "aaid";
					muid = aaid;
				}
				
				// The at field is always "0" and mpid is always "200".
				script = String.format(injectedScript,
						lbs, 
						adData.getMpp(),
						android.os.Build.VERSION.SDK_INT, 
						"3.0.1", 
						lat,
						lng,
						adData.getDfn(),
						adData.getMid(),
						adData.getCid(),
						adData.getAid(),
						String.valueOf(0),
						adData.getMpp(), 
						adData.getGuid(),
						String.valueOf(200),
						ut,
						muid,
						imei,
						mac, 
						aaid,
						URLEncoder.encode(DeviceInfo.getNetwork(context),"utf-8"), // 网络类型
						URLEncoder.encode(android.os.Build.BRAND.replaceAll(" ", ""),"utf-8"), // 生产商
						URLEncoder.encode(DeviceInfo.getMnc(context),"utf-8"), // 运营商代码
						URLEncoder.encode(android.os.Build.MODEL.replaceAll(" ", ""),"utf-8"), // 设备型号
						adData.getPad());
			} catch (Exception e) {
				// If any step above throws, script keeps the unformatted template, %s markers
				// included.
				e.printStackTrace();
			}
			
			Matcher matcher = mraidScriptPattern.matcher(html);
			// The ad is marked as mraid before the file check, so it stays marked even when null
			// is returned.
			if (matcher.find()) {
				Logger.info("ad is mraid. Utils708");
				adContent.markAsMraid();

				File file = new File(context.getFilesDir(), "mraid.js");

				if (!file.exists()) {
					Logger.error("mraid.js不存在");
					// null here differs from the "" returned for null inputs, and callers have to
					// treat the two cases separately.
					return null;
				}				

				String path = null;
				// 获取文件路径
				try {
					path = file.getAbsolutePath();
				} catch (Exception e) {
					Logger.error(e.getMessage());
				}
				if (path != null && path.length() > 0) {
					// The filled script comes before the local mraid.js tag, so the _acSDK object
					// is defined before mraid.js runs.
					final String mraidJs = "<script src=\"file://" + path + "\" type=\"text/javascript\"></script>";
					// 将<script src="mraid.js" ></script>替换成注入脚本和本地mraid.js引用
					html = mraidScriptPattern.matcher(html).replaceAll(script + mraidJs);
					// Wrapping has to happen before the mplusWidth replacement, because below API
					// 19 the viewport meta holds that token.
					html = wrapHtml(html);
					// With a width of 0 the literal mplusWidth token stays in the page.
					if (adContent.getWidth() != 0) {
						try {
							String sdk = Build.VERSION.SDK;
						} catch (NumberFormatException nfe) {
							nfe.printStackTrace();
						}
						html = html.replace("mplusWidth", String.valueOf(adContent.getWidth()));
					}
				}
			}

			// 替换 'mplus.js' 用sdk的js替换
			if (mplusScriptPattern.matcher(html).find()) {
				Logger.info("ad is mplusJS. Utils737");
				// Runs on the already wrapped HTML and inserts the script without adding any base
				// tag.
				html = mplusScriptPattern.matcher(html).replaceAll(script);
			}
		}
		return html;
	}

	/**
	 * Works like buildAdHtml but takes the HTML, base URL and width directly. adData is
	 * dereferenced at once and must be non-null. The base is cut after the last slash, so
	 * "a/b/index.html" becomes "a/b/", and a URL with no slash gives "".
	 */
	public static String injectScriptsWithBase(Context context, String html, String baseUrl, Integer width, AdData adData) {
		String lat = String.valueOf(AdConstants.DEFAULT_LAT);
		String lng = String.valueOf(AdConstants.DEFAULT_LNG);
		if (!TextUtils.isEmpty(adData.getLat())){
			lat = adData.getLat();
		}
		if (!TextUtils.isEmpty(adData.getLng())){
			lng = adData.getLng();
		}
		String lbs="lat="+lat+"&lng="+lng+"&dfn="+adData.getDfn();
		String script = injectedScript;
		try {
			String mac = URLEncoder.encode(DeviceInfo.getMac(context),"utf-8");
			String imei = URLEncoder.encode(DeviceInfo.getImei(context),"utf-8");
			String aaid = URLEncoder.encode(DeviceInfo.getAaid(context),"utf-8");
			String ut = "mac";
			String muid = mac;
			if(TextUtils.isEmpty(mac)){
				ut = "imei";
				muid = imei;
			}
			if(TextUtils.isEmpty(imei)){
				ut = "aaid";
				muid = aaid;
			}
			
			script = String.format(injectedScript,
					lbs, 
					adData.getMpp(),
					android.os.Build.VERSION.SDK_INT, 
					"3.0.1", 
					lat,
					lng,
					adData.getDfn(),
					adData.getMid(),
					adData.getCid(),
					adData.getAid(),
					String.valueOf(0),
					adData.getMpp(), 
					adData.getGuid(),
					String.valueOf(200),
					ut,
					muid,
					imei,
					mac, 
					aaid,
					URLEncoder.encode(DeviceInfo.getNetwork(context),"utf-8"), // 网络类型
					URLEncoder.encode(android.os.Build.BRAND.replaceAll(" ", ""),"utf-8"), // 生产商
					URLEncoder.encode(DeviceInfo.getMnc(context),"utf-8"), // 运营商代码
					URLEncoder.encode(android.os.Build.MODEL.replaceAll(" ", ""),"utf-8"), // 设备型号
					adData.getPad());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If use mraid
		// 如果js是mraid，则注入需要替换的js
		Matcher matcher = mraidScriptPattern.matcher(html);
		if (matcher.find()) {
			File file = new File(context.getFilesDir(), "mraid.js");
			if (file.exists()) {
				Logger.info("mraid.js length = " + file.length());
			} else {
				// A missing local mraid.js yields null, and nothing else is changed.
				return null;
			}
    
			String path = null;
			// 获取文件路径
			try {
				path = file.getAbsolutePath();
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}

			if (path != null && path.length() > 0) {
				final String mraidJs = "<script src=\"file://" + path + "\" type=\"text/javascript\"></script>";
				// 将<script src="mraid.js" ></script>替换成注入脚本和本地mraid.js引用
				html = mraidScriptPattern.matcher(html).replaceAll(script + mraidJs);
				// Every viewport variant from wrapHtmlWithBase contains mplusWidth, so width must
				// be non-null whenever this branch runs.
				html = wrapHtmlWithBase(html, baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1));
				if (html.contains("mplusWidth")) {
					html = html.replace("mplusWidth", width.toString());
				}
			}
		}
		// 如果使用mplus.JS
		Matcher matcher2 = mplusScriptPattern.matcher(html);
		if (matcher2.find()) {
			String touchq = "";
			// A base tag is added only when the page has none, and it goes directly after the
			// injected script.
			if (!html.contains("<base href=")) {
				touchq = "<base href=\"" + baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1) + "\"/>";
			}
			html = mplusScriptPattern.matcher(html).replaceAll(script + touchq);
		}
		return html;
	}

	/**
	 * Downloads nothing when the version or URL is empty. It downloads when the version differs
	 * case-insensitively from AdConstants.mraidVersion, and again when the file is still missing.
	 * Failures are logged and never thrown to the caller.
	 */
	public static void ensureMraidScript(Context context, AdDownloadInfo adDownloadInfo) {
		try {
			downloadLock.lock();
			// 下载mraid.js文件
			if (StringUtil.isEmpty(adDownloadInfo.getVersion()) || StringUtil.isEmpty(adDownloadInfo.getUrl())) {
				return;
			}

			final String newVersion = adDownloadInfo.getVersion();
			if (newVersion != null && newVersion.length() > 0) {
				if (!newVersion.equalsIgnoreCase(AdConstants.mraidVersion)) {
					saveMraidScript(context, adDownloadInfo);
				}
			}
			// getFileStreamPath resolves to the same files directory that saveMraidScript writes
			// to.
			final File mraidFile = context.getFileStreamPath("mraid.js");

			// Covers a matching version whose file was removed; after a successful download above,
			// the file exists and this step is skipped.
			if (!mraidFile.exists()) {
				saveMraidScript(context, adDownloadInfo);
			}
		} catch (final Exception e) {
			Logger.error("下载mraid.js文件失败，error = " + e.toString());
			e.printStackTrace();
		} finally {
			downloadLock.unlock();
		}
	}

	/**
	 * The version is recorded only after the write, so a failed download leaves the old version in
	 * place and the next call tries again.
	 */
	private static void saveMraidScript(Context context, AdDownloadInfo adDownloadInfo) throws Exception {
		byte[] content = DownloadHelper.download(adDownloadInfo.getUrl()).getBytes();
		new String(content);
		File file = new File(context.getFilesDir(), "mraid.js");

		if (file.exists()) {
			file.delete();
		}
		FileUtil.writeBytes(content, file);
		AdConstants.mraidVersion = adDownloadInfo.getVersion();
	}

	// 包一层HTML，注入meta与style
	private static String wrapHtml(String html) {
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("<head>");
		int sVer = 0;
		try {
			// Build.VERSION.SDK is the API level as a string; if parsing fails, sVer stays 0 and
			// the pre-19 viewport is chosen.
			sVer = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		// Below 19 the width is the mplusWidth token with device dpi; from 19 on it is
		// device-width, so the caller's token replacement changes nothing.
		if (sVer < 19){
			sb.append("<meta name=\"viewport\" content=\"width=mplusWidth,target-densitydpi=device-dpi,minimum-scale=0.1,maximum-scale=10,user-scalable=yes\">" + "<style>body{margin: 0px; padding: 0px;}</style>");
		} else {
			sb.append("<meta name=\"viewport\" content=\"width=device-width,minimum-scale=0.1,maximum-scale=10,user-scalable=yes\">" + "<style>body{margin: 0px; padding: 0px;}</style>");
		}
		sb.append("</head>");
		sb.append("<body>");
		sb.append(html);
		sb.append("</body>");
		sb.append("</html>");
		return sb.toString();
	}

	private static String wrapHtmlWithBase(String html, String baseUrl) {
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("<head>");
		int sVer = 0;
		try {
			sVer = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		if (sVer < 19){
			// Unlike wrapHtml, both branches keep the mplusWidth token.
			sb.append("<meta name=\"viewport\" content=\"width=mplusWidth,target-densitydpi=device-dpi,minimum-scale=0.1,maximum-scale=10,user-scalable=yes\">" + "<style>body{margin: 0px; padding: 0px;}</style>");
		} else {
			sb.append("<meta name=\"viewport\" content=\"width=mplusWidth,minimum-scale=0.1,maximum-scale=10,user-scalable=yes\">" + "<style>body{margin: 0px; padding: 0px;}</style>");
		}

		// The base tag goes into the head only when both values are non-null and the HTML has no
		// base tag of its own.
		if (html != null && baseUrl != null) {
			if (!html.contains("<base href=")) {
				sb.append("<base href=\"" + baseUrl + "\"/>");
			}
		}

		sb.append("</head>");
		sb.append("<body>");
		sb.append(html);
		sb.append("</body>");
		sb.append("</html>");

		return sb.toString();
	}

	/**
	 * Injects no SDK script. It only adds a base tag after a matched mplus or mraid tag, and it
	 * does nothing when the content has no base URL.
	 */
	public static String injectScripts(AdContent adContent) {
		String html = adContent.getHtml();

		Matcher matcher = mplusScriptPattern.matcher(html);
		if (matcher.find()) {
			if (!html.contains("<base href=")) {
				if (adContent.getBaseUrl() != null) {
					String base = "<base href=\"" + adContent.getBaseUrl().substring(0, adContent.getBaseUrl().lastIndexOf("/") + 1) + "\"/>";
					// The replacement contains a base tag, so when the page holds both tags, the
					// mraid step below adds no second base.
					html = mplusScriptPattern.matcher(html).replaceAll("<!--<script src='mplus.js'></script>-->" + base);
				}
			}
		}

		Matcher matcher2 = mraidScriptPattern.matcher(html);
		if (matcher2.find()) {
			if (!html.contains("<base href=")) {	
				if (adContent.getBaseUrl() != null) {
					String base = "<base href=\"" + adContent.getBaseUrl().substring(0, adContent.getBaseUrl().lastIndexOf("/") + 1) + "\"/>";
					html = mraidScriptPattern.matcher(html).replaceAll("<script src=\"mraid.js\"></script>" + base);
				}
			}
		}
		return html;
	}
}
