/*
 * Holds the OAuth app ID, app secret, redirect address and callback parameter name as public
 * string constants.
 */
package cn.soltetro.utils;

public class OAuthConstants {
    public static final String APP_ID = "YOUR_APP_ID"; // 此处请上传您的apk生产APP_ID

    public static final String APP_SECRET = "YOUR_APP_SECRET";// 此处请上传您的apk生产的APP_SECRET

    public static final String REDIRECT_URL = "http://oauth.example/oauth/oauth_redirect.php";

    public static final String CALLBACK_PARAM = "callback";

}
