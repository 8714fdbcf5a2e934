package cn.soltetro.utils;

import java.io.Serializable;

import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.thirdparty.LoginMode;

/**
 * The login state UserManager keeps in userKeeper.dat between runs.
 */
public class UserKeeper implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean isLogin = false;
	public LoginMode mode;
	public UserInfoData infoData;
	public String nickName;
	public String sex;
	public String headPhoto;
}
