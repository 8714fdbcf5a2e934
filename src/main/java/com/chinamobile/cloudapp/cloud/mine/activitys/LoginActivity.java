/*
 * Runs the login screen for phone-and-password login and for three third-party logins, all started
 * through the UserManager singleton with this activity's handler. Password login checks the phone
 * format, a 6 to 16 character password and network availability, then calls loginByAccount; the
 * result comes back as message code 1, -3 or -1. A third-party login delivers a UserInfoData with
 * code 1330, and the account is then looked up by its register name. If that record has a mobile
 * phone, the login info is stored; otherwise the bind-phone screen opens. The handler and a
 * login-state listener that closes the screen are registered in onCreate and removed in onDestroy.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.protocol.UserInfoPage;
import cn.soltetro.thirdparty.LoginMode;
import cn.soltetro.thirdparty.ThirdPartyManager;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PasswordInputUtils;
import cn.soltetro.utils.PhoneValidator;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.lib.BooleanListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 登录页
 * 登录和我看
 */
public class LoginActivity extends CloudBaseFragmentActivity {

    EditText phoneEdit;
    EditText pwdEdit;
    TextView tvRegister;
    TextView tvGetPwd;
    Button loginButton;
    private UserInfoData userInfo;
    public UserInfoPage userInfoPage;
    private ImageView pwdHideIcon;
    /**
     * Fetched right after a Weibo login is started. While it is null, onActivityResult forwards
     * nothing.
     */
    private SsoHandler ssoHandler;// 引入UI页面的sso对象

    /**
     * Overrides dispatchMessage and calls super first, so this switch runs for every message. That
     * includes UserManager login results and UserInfoPage query results.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1: //登录成功
                    showToast("登录成功");
                    // After a successful login the handler unregisters itself from UserManager.
                    // onDestroy removes it again, which covers exits that never reach this case.
                    UserManager.getInstance().removeHandler(handler);
                    break;
                case -3:
                    showToast("用户名或密码错误");
                    break;
                case -1:
                    showToast("网络连接错误");
                    break;
                case 1330: //第三方登录返回用户数据
                    if (msg.obj != null && msg.obj instanceof UserInfoData) {
                        // Kept so queryUserInfo can use its register name, and so it can be passed
                        // to the bind-phone screen when no phone is bound.
                        userInfo = (UserInfoData) msg.obj;
                        queryUserInfo();
                    } else {
                        showToast("登录失败");
                    }
                    break;
                case UserInfoPage.MSG_WHAT_OK: //用户信息查询结果
                    if(userInfoPage != null && userInfoPage.mData != null && userInfoPage.mData.size() > 0) {
                        // Only the first record is examined. A non-empty mobilephone completes the
                        // login with the current login mode; an empty one sends the user to bind a
                        // phone instead of logging in.
                        if(!TextUtils.isEmpty(userInfoPage.mData.get(0).mobilephone)) { //已经绑定手机号
                            UserManager.getInstance().setLoginInfo(true, UserManager.getInstance().getLoginMode(), userInfoPage.mData.get(0));
                            showToast("登录成功");
                        } else {
                            ActivityNavigator.openBindPhone(LoginActivity.this, userInfo);
                            break;
                        }
                    }else{
                        showToast("登录失败");
                    }
                    break;
                case UserInfoPage.MSG_WHAT_FAIL:
                // Both a failed query and an unchanged-data result are reported to the user as a
                // failed login.
                case UserInfoPage.MSG_WHAT_DATA_NOT_CHANGE:
                    showToast("登录失败");
                    break;
            }
        };
    };
    private BooleanListener stateListener;

    /**
     * Called only from the 1330 case, after userInfo has been assigned, so getRegister_name has a
     * user to read.
     */
    private void queryUserInfo() {
        userInfoPage = new UserInfoPage(null, handler,this);
        userInfoPage.setShowWaitDialogState(false);
        userInfoPage.refresh(userInfo.getRegister_name());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        // Lets UserManager post login results to this handler. It is paired with removeHandler in
        // onDestroy.
        UserManager.getInstance().addHandler(handler);
        stateListener = new BooleanListener() {
            @Override
            public void onToggled(boolean result) {
                if (result) {
                    ActivityNavigator.finishActivity(LoginActivity.this);
                }
            }
        };
        UserManager.getInstance().addListener(stateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stateListener != null) {
            UserManager.getInstance().removeListener(stateListener);
            stateListener = null;
        }

        UserManager.getInstance().removeHandler(handler);
    }

    private void initViews() {
        initCloudTitleBar(1);
        setCloudTitle("登录和我看");
        tvRegister = (TextView) findViewById(R.id.tv_registing);
        tvGetPwd = (TextView) findViewById(R.id.tv_get_pwd);
        loginButton = (Button) findViewById(R.id.button_login);
        //用户名密码
        phoneEdit = (EditText) findViewById(R.id.edittext_phone);
        pwdEdit = (EditText) findViewById(R.id.edittext_pwd);

        tvRegister.setOnClickListener(this);
        tvGetPwd.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        //密码是否可见
        pwdHideIcon = (ImageView) findViewById(R.id.iv_pwd_hide);
        pwdHideIcon.setOnClickListener(this);

        //清空手机号
        findViewById(R.id.iv_cha).setOnClickListener(this);

        //第三方登录
        findViewById(R.id.fl_login_wechat).setOnClickListener(this);
        findViewById(R.id.fl_login_sina).setOnClickListener(this);
        findViewById(R.id.fl_login_qq).setOnClickListener(this);
    }

    public void onLoginComplete() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_cha) {//清空手机号
            phoneEdit.setText("");
        } else if (v.getId() == R.id.fl_login_qq) {//QQ登录
            UserManager.getInstance().loginByMode(handler, LoginMode.QQ,this);
        } else if (v.getId() == R.id.fl_login_sina) {//微博登录
            UserManager.getInstance().loginByMode(handler, LoginMode.SINA,this);
            // Read immediately after the Weibo login starts so that onActivityResult can pass the
            // authorization result back to the same SSO handler.
            ssoHandler = ThirdPartyManager.getInstance().getSsoHandler();
        } else if (v.getId() == R.id.fl_login_wechat) {//微信登录
            UserManager.getInstance().loginByMode(handler, LoginMode.WECHAT,this);
        } else if(v.getId() == R.id.iv_pwd_hide){ //切换密码可见状态
            togglePwdVisibility();
        }else if(v.getId() == R.id.tv_registing){ //马上注册
            ActivityNavigator.openActivity(this, RegisterActivity.class);
        }else if(v.getId() == R.id.tv_get_pwd){ //找回密码
            ActivityNavigator.openForgetPwd(v.getContext());
        }else if(v.getId() == R.id.button_login){ //登录
            checkAndLogin();
        }
    }

    /**
     * 验证输入，并登录
     */
    private void checkAndLogin() {
        String phone = phoneEdit.getText().toString();
        // Validation stops at the first failing check and shows one toast. Phone format comes
        // first, then an empty password, then length. A 5-character password fails the length
        // check; 6 and 16 characters both pass.
        if (TextUtils.isEmpty(phone) || !PhoneValidator.isPhoneNumber(phone)) {
            showToast("请输入格式正确的手机号码");
            return;
        }
        String pwd = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            showToast("请输入6-16位的密码");
            return;
        }

        //判断有没有联网
        if (!CommUtils.isNetworkAvailable(LoginActivity.this)) {
            showToast("没有网络链接,请检查你的网络!");
            return;
        }

        loginWithPassword(phone, pwd);
    }

    /**
     * 账号密码登录
     */
    private void loginWithPassword(String phone, String pwd) {
        UserManager.getInstance().loginByAccount(handler, phone, pwd);
    }

    /**
     * 切换密码输入可见状态
     */
    private void togglePwdVisibility() {
        // togglePasswordVisibility returns the new state, and the icon is chosen from that value
        // so the icon always matches the field.
        boolean isShow = PasswordInputUtils.togglePasswordVisibility(pwdEdit);
        pwdHideIcon.setImageResource(isShow ? R.drawable.ic_pwd_show : R.drawable.ic_pwd_hide);
    }

    /**
     * 第三方登录的回调接口
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Weibo flow consumes the result here. If no Weibo login has been started,
        // ssoHandler is null and the result is ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
