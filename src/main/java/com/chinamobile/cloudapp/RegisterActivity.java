/*
 * Collects a user name, email and a password typed twice, checks them locally, then posts an
 * encoded registration request on a background thread and turns the server's text reply into a
 * numeric code sent to registerHandler. On code 1 that handler starts a second background request
 * that logs in with the same fields, and its reply code goes to loginHandler. A successful login
 * saves the credentials, sends the "android.login.action.state" broadcast and finishes. Login
 * codes -1 to -5 instead open the login screen and finish. Both handlers are built in onCreate, so
 * they exist before any button click can start a worker thread.
 */
package com.chinamobile.cloudapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.soltetro.net.HostResolver;
import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.PrefUtils;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.SecondActivityTitleFragment;

import java.util.ArrayList;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseSecondFragmentActivity {

    private SecondActivityTitleFragment titleFragment;
    private TextView cancelButton;
    private TextView yesButton;
    private EditText userNameInput;
    private EditText emailInput;
    private EditText password1Input;
    private EditText password2Input;
    private ImageButton backButton;
    private ScrollView scrollView;

    /**
     * Reply codes shared by the registration thread and both handlers. The same number means
     * different things per handler: -5 is a "Fail" registration reply in registerHandler but an
     * unactivated account in loginHandler.
     */
    private final int userNameErrorCode = -3;
    private final int paramErrorCode = -4;
    private final int loginFailCode = -5;
    private final int successCode = 1;

    /**
     * Both handlers are created on the main thread in onCreate, so their handleMessage runs on the
     * main thread even though worker threads send to them.
     */
    private Handler registerHandler;
    private Handler loginHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true flag selects activity_register and anything else selects activity_register_land;
        // both layouts must provide every view id that initViews looks up.
        boolean orientation = SolteTroApplication.getScreenOrientation();
        if (orientation) {
            setContentView(R.layout.activity_register);
        } else {
            setContentView(R.layout.activity_register_land);
        }
        // initViews runs before the handlers are built. The handlers only read the input fields
        // when a message arrives, which first happens after the yes button is clicked.
        initViews();

        createRegisterHandler();
        createLoginHandler();

    }

    private void createLoginHandler() {
        loginHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages can arrive after the user has left, and skipping them avoids toasts and
                // navigation from a finishing activity.
                if (!RegisterActivity.this.isFinishing()) {
                    // The wait dialog is hidden for every code, including unmatched ones that
                    // reach default.
                    hideWaitDialog();
                    switch (msg.what) {
                        case -1:
                            dismissWaitAndExit();
                            CommUtils.showToast(RegisterActivity.this, "注册文件不存在，请检查网络状态");
                            break;
                        // -2 breaks out like -1, so both end at the shared exit and network toast
                        // after the switch.
                        case -2:
                            // 由于网络原因，登录失败
                            break;
                        // The final int fields initialised with constants are compile-time
                        // constants, which is what lets them serve as case labels.
                        case userNameErrorCode:
                            // 用户名或密码错误
                            dismissWaitAndExit();
                            CommUtils.showToast(RegisterActivity.this, "用户名或密码错误");
                            return;
                        case paramErrorCode:
                            // 参数错误
                            dismissWaitAndExit();
                            CommUtils.showToast(RegisterActivity.this, "登录参数错误");
                            return;
                        case loginFailCode:
                            // 帐号未激活
                            dismissWaitAndExit();
                            CommUtils.showToast(RegisterActivity.this, "请进入邮箱，激活帐号");
                            return;
                        case successCode:
                            // 登录成功，进入
                            CommUtils.showToast(RegisterActivity.this, "登录成功");
                            UserManager.getInstance().setLogin(true);
                            // The credentials are read again from the input fields here and saved
                            // trimmed only. The saved password keeps inner spaces that were
                            // stripped before sending: "ab cd12" is saved as typed but was sent as
                            // "abcd12".
                            String userName = userNameInput.getText().toString().trim();
                            String pass = password1Input.getText().toString().trim();
                            CommUtils.saveLoginInfo(userName, pass, "0", "0", "0");
                            ArrayList<UserInfoData> userList = new ArrayList<UserInfoData>();
                            UserInfoData data = new UserInfoData();
                            data.setRegister_name(userName);
                            userList.add(data);

                            // 发送广播
                            Intent intent = new Intent("android.login.action.state");
                            sendBroadcast(intent);
                            ActivityNavigator.finishActivity(RegisterActivity.this);
                            return;
                        default:
                            return;
                    }
                    // Only the cases that break, -1 and -2, reach here; every other case returns
                    // first.
                    dismissWaitAndExit();
                    CommUtils.showToast(RegisterActivity.this, "由于网络或者服务器原因，登录失败");
                }
            }
        };

    }

    /**
     * Each handled code hides the wait dialog. Every code except 1 only shows a string-resource
     * toast and leaves the user on the form to try again.
     */
    private void createRegisterHandler() {
        registerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (!RegisterActivity.this.isFinishing()) {
                    switch (msg.what) {
                        case -1:
                            hideWaitDialog();
                            CommUtils.showToast(RegisterActivity.this, getString(R.string.KeyFileError));
                            break;
                        case -2:
                            // 由于网络原因，注册失败
                            hideWaitDialog();
                            CommUtils.showToast(RegisterActivity.this, getString(R.string.registerFailedByNet));
                            break;
                        case -3:
                            // 用户名重复
                            hideWaitDialog();
                            CommUtils.showToast(RegisterActivity.this, getString(R.string.DupUserName));
                            break;
                        case -4:
                            // 参数错误
                            hideWaitDialog();
                            CommUtils.showToast(RegisterActivity.this, getString(R.string.Parameter_Error_Register));
                            break;
                        case -5:
                            // 注册失败
                            hideWaitDialog();
                            CommUtils.showToast(RegisterActivity.this, getString(R.string.RegisterFailed));
                            break;
                        case -6:
                            // 注册成功，跳转邮件激活
                            hideWaitDialog();
                            CommUtils.showToast(RegisterActivity.this, getString(R.string.RegisterNoActiv));
                            break;
                        case 1:
                            // 注册成功，自动登录
                            hideWaitDialog();
                            // loginAfterRegister swaps in a logging-in dialog and starts the login
                            // thread. The success toast therefore shows right after that thread
                            // starts, not after login completes.
                            loginAfterRegister();
                            CommUtils.showToast(RegisterActivity.this, getString(R.string.RegisterSucceed));

                        default:
                            break;
                    }
                }
            }
        };
        addHandler(registerHandler);
    }

    /**
     * Opens the login screen before finishing this one, so the login screen takes this form's
     * place.
     */
    private void dismissWaitAndExit() {
        ActivityNavigator.openLogin(this);
        ActivityNavigator.finishActivity(this);
    }

    private void initViews() {
        titleFragment = (SecondActivityTitleFragment) getSupportFragmentManager().findFragmentById(R.id.title);
        titleFragment.setTitleText("用户注册");
        scrollView = (ScrollView) findViewById(R.id.sv);
        userNameInput = (EditText) findViewById(R.id.userName);
        password1Input = (EditText) findViewById(R.id.password1);
        password2Input = (EditText) findViewById(R.id.password2);
        emailInput = (EditText) findViewById(R.id.email);
        cancelButton = (TextView) findViewById(R.id.cancelBtn);
        yesButton = (TextView) findViewById(R.id.yesBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(RegisterActivity.this);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validateInput();
            }
        });
        // The activity itself is passed as the touch listener, so it must be a
        // View.OnTouchListener through its base class.
        scrollView.setOnTouchListener(this);

    }

    /**
     * Checks run in order and stop at the first failure, which shows one toast; only input that
     * passes all of them reaches registerUser. Lengths are measured on the untrimmed text. A user
     * name of "abcde " is six characters with the space, so it passes the 6 to 18 check but is
     * sent as the five-character "abcde".
     */
    private void validateInput() {
        if (userNameInput.getText().toString().length() == 0 || userNameInput.getText().toString().length() == 0) {
            CommUtils.showToast(this, getString(R.string.UserNameNotNull));
        } else if (userNameInput.getText().toString().length() < 6 || userNameInput.getText().toString().length() > 18) {
            CommUtils.showToast(this, getString(R.string.LoginUserNameLen));
        } else if (password1Input.getText().toString().length() < 6 || password1Input.getText().toString().length() > 18) {
            CommUtils.showToast(this, getString(R.string.LoginPasswordLen));
        } else if (password2Input.getText().toString().length() < 6 || password2Input.getText().toString().length() > 18) {
            CommUtils.showToast(this, getString(R.string.LoginPasswordLen));
        } else if (emailInput.getText().toString().length() < 6 || emailInput.getText().toString().length() > 38) {
            CommUtils.showToast(this, getString(R.string.LoginEMailLen));
        } else if (emailInput.getText().toString().indexOf("@") < 0 || emailInput.getText().toString().indexOf(".") < 0) {
            CommUtils.showToast(this, getString(R.string.EMailFormatError));
        } else if (!password1Input.getText().toString().equals(password2Input.getText().toString())) {
            CommUtils.showToast(this, "两次输入密码不同，请重新输入");
        } else {
            registerUser();
        }
    }

    /**
     * 注册用户
     */
    private void registerUser() {
        // 注册
        String content = "正在注册...";
        // The dialog is shown on the calling main thread before the worker starts. Each code that
        // registerHandler handles hides it again.
        showWaitDialog(content);
        new Thread() {
            public void run() {
                CommUtils.prepareRequest();
                try {
                    String userNameStr = userNameInput.getText().toString().trim();
                    String pass = password1Input.getText().toString().trim();
                    String email = emailInput.getText().toString().trim();
                    // The name is stored in preferences before the request, so it is kept even
                    // when registration fails.
                    PrefUtils.putString(RegisterActivity.this, "userName", userNameStr);
                    // Spaces are stripped from the password and email before URL-encoding, so "ab
                    // cd12" is sent as "abcd12". The whole query string is then passed through
                    // encodeParams before posting.
                    String inPubkey = CommUtils.buildUserParam(userNameStr) + "&pwd=" + CommUtils.urlEncode(pass.replace(" ", "")) + "&eml="
                            + CommUtils.urlEncode(email.replace(" ", ""));
                    String publicKey = CommUtils.encodeParams(inPubkey);
                    // Posts to the registration address and interface read from GetConf. A null or
                    // empty reply is treated as a network failure and reported as -2.
                    byte[] rEntity = CommUtils.postData(GetConf.getInstance().getRegisterAddress(), GetConf.getInstance().getInterface(), publicKey);

                    if (rEntity == null || rEntity.length <= 0) {
                        // 由于网络原因，注册失败
                        AppLog.logDebug("Register faild: " + rEntity);
                        Message msg = registerHandler.obtainMessage();
                        msg.what = -2;
                        registerHandler.sendMessage(msg);
                        return;
                    }
                    byte[] bb = rEntity;

                    // The reply bytes are read as UTF-8 and decoded by decodeResponse into a plain
                    // status word that selects the code below.
                    String inPubkeyRes = new String(bb, "utf-8");
                    String retStr = CommUtils.decodeResponse(inPubkeyRes);
                    Message msg = registerHandler.obtainMessage();
                    AppLog.logDebug("Register Success: " + retStr);
                    // A reply matching none of these words leaves what at its default of 0, which
                    // registerHandler sends to its default branch.
                    if (retStr.equals("DupUserName")) {
                        // 用户名重复
                        msg.what = userNameErrorCode;
                    } else if (retStr.equals("Parameter_Error")) {
                        // 参数错误
                        msg.what = paramErrorCode;
                    } else if (retStr.equals("Fail")) {
                        // 注册错误
                        msg.what = loginFailCode;
                    } else if (retStr.equals("RegSucToActiv")) {
                        // 跳转邮件激活
                        msg.what = -6;
                    } else if (retStr.equals("Success")) {
                        // 注册成功
                        msg.what = successCode;
                    }
                    registerHandler.sendMessage(msg);
                    return;
                } catch (Exception e) {
                    AppLog.logStackTrace(e);
                    Message msg = registerHandler.obtainMessage();
                    msg.what = -1;
                    registerHandler.sendMessage(msg);
                    return;
                }

            };
        }.start();
        return;
    }

    /**
     * 注册完成后执行向服务器登录
     */

    private void loginAfterRegister() {
        // Called from registerHandler on the main thread, so the dialog swap happens there before
        // the worker starts.
        hideWaitDialog();
        String content = "正在登录...";
        showWaitDialog(content);
        new Thread() {
            @Override
            public void run() {
                CommUtils.prepareRequest();
                try {
                    String userNameStr = userNameInput.getText().toString().trim();
                    String pass = password1Input.getText().toString().trim();
                    PrefUtils.putString(RegisterActivity.this, "userName", userNameStr);
                    // Unlike registration, login resolves the server IP from AppServerUtils and
                    // posts to userLogin.jsp at the resolved address.
                    HostResolver hr = HostResolver.resolve(AppServerUtils.getInstance().getServerIp());
                    // Uses the same parameter encoding as registration without the email, so the
                    // server sees the same user name and space-stripped password it registered.
                    String inPubKey = CommUtils.buildUserParam(userNameStr) + "&pwd=" + CommUtils.urlEncode(pass.replace(" ", ""));
                    String publicKey = CommUtils.encodeParams(inPubKey);
                    byte[] rEntity = CommUtils.postData(hr.getAddress(), "userLogin.jsp", publicKey);

                    Message msg = loginHandler.obtainMessage();
                    if (rEntity == null || rEntity.length <= 0) {
                        // 由于网络原因，登录失败
                        msg.what = -2;
                    }
                    String inPubkeyRes = new String(rEntity, "utf-8");
                    String result = CommUtils.decodeResponse(inPubkeyRes);
                    AppLog.logDebugPair("@", "result" + result);
                    // 判断返回结果
                    if (result.equals("Fail")) {
                        // 用户名密码错误
                        msg.what = -3;
                    } else if (result.equals("Parameter_Error")) {
                        // 参数错误
                        msg.what = -4;
                    } else if (result.equals("NoActiv")) {
                        // 帐号未激活
                        msg.what = -5;
                    } else if (result.equals("Success")) {
                        // 成功
                        msg.what = 1;
                    }
                    loginHandler.sendMessage(msg);
                } catch (Exception e) {
                    // Exceptions in resolving, posting or decoding arrive as -1. loginHandler
                    // answers that by opening the login screen and showing a toast about the
                    // registration file.
                    AppLog.logStackTrace(e);
                    Message msg = loginHandler.obtainMessage();
                    msg.what = -1;
                    loginHandler.sendMessage(msg);
                }

            }
        }.start();
    }

}
