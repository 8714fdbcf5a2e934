// Stand-in for the Sina Weibo SDK's WeiboMultiMessage (a share message); the app only declares
// fields of this type, so it has no members.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
}
