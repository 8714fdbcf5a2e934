// Stand-in for the Sina Weibo SDK's WeiboMultiMessage (a share message): the text it posts.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
}
