/*
 * Holds the type names that decide how materials are downloaded and rendered, plus the HTML page
 * used to show an image on Android 4.4 and later.
 */
package cn.com.qualezo.sdk.show.ad;

import java.util.Arrays;
import java.util.List;

/**
 * remark:  素材配置类
 */
public final class MaterialConfig {
	
	/**
	 * Filled with width, height and image URL in that order; %% becomes a literal percent sign in
	 * String.format.
	 */
	public static String imageHtmlTemplate = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><head><meta charset='UTF-8'/><meta name=\"viewport\" content=\"width=device-width,minimum-scale=0.1,maximum-scale=10,user-scalable=yes\"/><style type=\"text/css\">html,body{width:100%%;height:100%%}html{display:table}body{display:table-cell;vertical-align:middle;text-align:center}*{margin:0;padding:0}</style></head><body bgcolor='black'><img id='img' width='%s' height='%s' src=\"%s\"/></body></html>";
	public static final List<String> videoExtensions = Arrays.asList("video", "mp4");
	public static final List<String> imageExtensions = Arrays.asList("img", "jpg", "gif", "jpe", "png", "jpeg");
}
