// Stand-in for the Sina Weibo SDK's Oauth2AccessToken; the app only declares fields of this type,
// so it has no members.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
