/*
 * Settings screen with a toggle, a cache size display with clearing, links to feedback and about,
 * and a logout button. onCreate wires the views, registers stateListener with UserManager, then
 * fills in the cache size, the toggle state and the login-dependent views. initViews must run
 * first because those later steps use its view fields. A logout is reported back through
 * stateListener, which hides the logout views and closes the screen.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppSettings;
import cn.soltetro.utils.CacheUtils;
import cn.soltetro.utils.PhoneValidator;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.lib.BooleanListener;

/**
 * Description: 系统设置界面
 */

public class CloudSettingActivity extends CloudBaseFragmentActivity {
    // 用户登录状态监听
    BooleanListener stateListener;
    // 整个Activity的View
    private LinearLayout rootLayout;

    /**
     * Mirrors the AppSettings setting flag; each change is saved there and the cache size is
     * recomputed.
     */
    private CheckBox settingCheckBox;
    // 清理缓存
    private RelativeLayout cacheLayout;
    // 显示缓存的大小
    private TextView cacheSizeText;
    private Button logoutButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_setting);
        addPopPlayIcon((RelativeLayout) findViewById(R.id.root_layout), 0, 0);
        initViews();
        // On false it hides the logout controls and finishes the activity; on true it only shows
        // them.
        stateListener = new BooleanListener() {
            @Override
            public void onToggled(boolean connected) {
                updateLoginViews(connected);
                if (!connected){
                    ActivityNavigator.finishActivity(CloudSettingActivity.this);;
                }
            }
        };
        UserManager.getInstance().addListener(stateListener);
        updateCacheSize();
        // The change listener is attached in initViews before this call, so when the saved value
        // differs from the layout default, setChecked fires it, which writes the same value back
        // and refreshes the cache size.
        loadCheckBoxState();
        boolean login = UserManager.getInstance().isLogin();
        updateLoginViews(login);
    }

    private void loadCheckBoxState()//setting 选项卡读取状态配置为
    {
        settingCheckBox.setChecked(AppSettings.getInstance().isSettingChecked());
    }

    /**
     * 更新缓存大小
     */
    private void updateCacheSize() {
        long cacheSize = CacheUtils.getCacheSize(this);
        String cacheSizeStr = PhoneValidator.formatSize(cacheSize);
        cacheSizeText.setText(cacheSizeStr);
    }

    /**
     * The two divider lines line1 and line2 follow the logout button's visibility.
     */
    private void updateLoginViews(boolean connected) {
        logoutButton.setVisibility(connected ? View.VISIBLE : View.GONE);
        findViewById(R.id.line1).setVisibility(connected ? View.VISIBLE : View.GONE);
        findViewById(R.id.line2).setVisibility(connected ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        initCloudTitleBar(1);
        setCloudTitle("设置");

        rootLayout = (LinearLayout) findViewById(R.id.activity_cloud_setting);
        settingCheckBox = (CheckBox) findViewById(R.id.checkBox);
        settingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppSettings.getInstance().setSettingChecked(b);
                updateCacheSize();
            }
        });
        // 清理缓存
        findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        cacheSizeText = (TextView) findViewById(R.id.tv_cache);

        //退出登录
        logoutButton = (Button) findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(this);

        //意见反馈
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        //关于
        findViewById(R.id.rl_about).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_clear_cache:
                clearCache();
                break;
            case R.id.rl_about:
                ActivityNavigator.openActivity(v.getContext(),AboutActivity.class);
                break;
            case R.id.rl_feedback:
                ActivityNavigator.openActivity(v.getContext(),FeedbackActivity.class);
                break;
            // Only starts the logout; the screen closes when UserManager reports false through
            // stateListener.
            case R.id.btn_logout:
                UserManager.getInstance().logout();
        }
    }

    /**
     * Clears the cache on a new background thread, then posts back to the UI thread, where Android
     * requires view updates, to hide the dialog, show the new size and confirm.
     */
    private void clearCache()//清除缓存
    {
        showWaitDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CacheUtils.clearCache(CloudSettingActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitDialog();
                        updateCacheSize();
                        showToast("清理完成");
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops UserManager from calling back into a destroyed screen; clearing
        // the field makes a second call harmless.
        if (stateListener != null) {
            UserManager.getInstance().removeListener(stateListener);
            stateListener = null;
        }
    }

}
