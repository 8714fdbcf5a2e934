package cn.soltetro.thirdparty;

/** Where a share goes: Sina Weibo, QQ friends, QQ zone, Tencent Weibo, WeChat chat or WeChat moments. */
public enum ShareMode {
	SINA, QQ, QQZONE, QQ_WB, WECHAT, WECHATRINF
}
