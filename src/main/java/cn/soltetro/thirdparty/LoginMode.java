package cn.soltetro.thirdparty;

/** How the user signs in: not at all, with the program's own account, or through a platform. */
public enum LoginMode {
	NONE, YOUTING, QQ, SINA, WECHAT
}
