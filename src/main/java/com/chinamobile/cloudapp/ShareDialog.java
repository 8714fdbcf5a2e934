/*
 * Bottom-sheet share dialog with one button per target. The caller supplies the shared content and
 * a Handler through setShareData or prepareShare before the user taps. A tap shows a toast, then
 * either opens the community share screen (after a login check) or passes the matching ShareMode,
 * handler, activity and data to ThirdPartyManager. The dialog is then cancelled.
 */
package com.chinamobile.cloudapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.thirdparty.ShareMode;
import cn.soltetro.thirdparty.SharedData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.UserManager;
import cn.soltetro.thirdparty.ThirdPartyManager;

/**
 * 分享窗口
 */

public class ShareDialog extends Dialog implements android.view.View.OnClickListener {

    private Activity activity;
    private View contentView;
    private SharedData sharedData;
    private Handler handler;

    /**
     * The view is built here, so the visibility setters work before show.
     */
    public ShareDialog(Activity context) {
        super(context, R.style._dialog_bg);
        activity = context;
        initView();
    }

    public void setShareData(SharedData data, Handler handler) {
        sharedData = data;
        this.handler = handler;
    }

    /**
     * Has the same effect as setSinaWeiboVisible(false).
     */
    private void hideSinaWeibo() {
        contentView.findViewById(R.id.btn_share_sinaweibo).setVisibility(android.view.View.GONE);
    }

    /**
     * 用数据初始化分享内容
     * @param item
     * @param handler
     */
    public void prepareShare(GeneralBaseData item, android.os.Handler handler){
        // Reuses an existing SharedData object, refilling it from the item rather than creating a
        // new one.
        if(sharedData == null){
            sharedData = new SharedData();
        }
        sharedData.init(item);
        setShareData(sharedData, handler);
    }

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        contentView.findViewById(R.id.btn_share_community).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_weChat_moments).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_weChat).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_sinaweibo).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_qq).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_qzone).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_tencentweibo).setOnClickListener(this);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public void setQqVisible(boolean visible) {
        contentView.findViewById(R.id.btn_share_qq).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public void setQzoneVisible(boolean visible) {
        contentView.findViewById(R.id.btn_share_qzone).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public void setSinaWeiboVisible(boolean visible) {
        contentView.findViewById(R.id.btn_share_sinaweibo).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public void show() {
        // Window gravity, animation and a width equal to the screen width are applied before
        // super.show, so the sheet opens full-width at the bottom.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(android.view.Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style._dialog_animation);

        layoutParams.width = CommUtils.getScreenWidth();
        dialogWindow.setAttributes(layoutParams);
        super.show();
    }


    public void hide() {
        super.hide();
    }

    public void cancel() {
        super.cancel();
    }
    @Override
    public void onClick(View v) {
        // The toast appears for every button, including a community tap that then redirects to
        // login.
        Toast.makeText(v.getContext(), "正在分享中，请稍候", Toast.LENGTH_SHORT).show();

        switch (v.getId()) {
            case R.id.btn_share_community:
                // 分享到社区
                if (!UserManager.getInstance().isLogin()) {
                    // Returns before cancel, so the dialog stays open behind the login screen.
                    ActivityNavigator.openSelectLogin(v.getContext());
                    return;
                }
                Intent intent = new Intent(v.getContext(), Share2CommunityActivity.class);
                intent.putExtra("data", sharedData);
                // The outcome comes back to the activity's onActivityResult under this request
                // code.
                ActivityNavigator.startActivityForResult(activity,
                        intent, 10055);
                break;
            case R.id.btn_share_weChat_moments:
                // 分享到微信朋友圈
                ThirdPartyManager.getInstance().share(ShareMode.WECHATRINF, handler, activity, sharedData);
                break;

            case R.id.btn_share_weChat:
                ThirdPartyManager.getInstance().share(ShareMode.WECHAT, handler, activity, sharedData);
                break;

            case R.id.btn_share_sinaweibo:
                ThirdPartyManager.getInstance().share(ShareMode.SINA, handler, activity, sharedData);
                break;

            case R.id.btn_share_qq:
                ThirdPartyManager.getInstance().share(ShareMode.QQ, handler, activity, sharedData);
                break;

            case R.id.btn_share_qzone:
                ThirdPartyManager.getInstance().share(ShareMode.QQZONE, handler, activity, sharedData);
                break;

            case R.id.btn_share_tencentweibo:
                // 分享到腾讯微博
                ThirdPartyManager.getInstance().share(ShareMode.QQ_WB, handler, activity, sharedData);
                break;
            default:
                break;
        }

        // Closes the dialog after every handled tap except the redirect to login.
        cancel();
    }

}
