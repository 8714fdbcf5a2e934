/*
 * Shows the app name with its version and handles three menu rows: one opens a page whose URL
 * comes from config, one the user agreement, and one a share dialog. Taps on the logo are counted
 * toward opening a debug screen. Views are bound in initViews and loadData then fills the name
 * text, so initViews must run first.
 */
package com.chinamobile.cloudapp.cloud.mine.fragment;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.soltetro.thirdparty.SharedData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.GetConf;

import com.chinamobile.cloudapp.DebugTestActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.ShareDialog;
import com.chinamobile.cloudapp.cloud.news.fragments.BaseInitFragment;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.weibo.android.ui.AppConstants;

public class AboutFragment extends BaseInitFragment {
    TextView appNameText;
    /**
     * Lives as long as this fragment instance and nothing here resets it, so once it reaches 8
     * every later tap also opens the screen.
     */
    private int clickCount = 0;
    ShareDialog shareDialog;
    /**
     * Passed to the share dialog as its callback target; it matches no message codes and only does
     * the default dispatch.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {

            }
        }
    };
    @Override
    public void initViews() {
        // Tapping the logo eight times or more opens the debug screen
        contentView.findViewById(R.id.about_iv_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if(clickCount>=8){
                    ActivityNavigator.openActivity(v.getContext(),DebugTestActivity.class);
                }
            }
        });
        appNameText = (TextView) contentView.findViewById(R.id.about_appname);
        contentView.findViewById(R.id.layout_item_2).setOnClickListener(this);
        contentView.findViewById(R.id.layout_item_3).setOnClickListener(this);
        contentView.findViewById(R.id.layout_item_4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_item_2:
                String url = GetConf.getInstance().getSummary();
                ActivityNavigator.openActionPage(v.getContext(), url, "", "");
                break;
            case R.id.layout_item_3:
                ActivityNavigator.openUserAgreement(v.getContext());
                break;

            case R.id.layout_item_4:
                // Built once on the first tap and reused; fresh share data is set on it every
                // time.
                if(shareDialog == null){
                    shareDialog = new ShareDialog(getActivity());
                }
                SharedData shareData = new SharedData();
                shareData.title = GetConf.getInstance().getShareTitle();
                // isEmpty covers both null and an empty string, so a missing config value falls
                // back to the built-in title; the URL below follows the same rule.
                if(TextUtils.isEmpty(shareData.title)){
                    shareData.title = "分享示例应用给好友，精彩随享，一起畅享视听新视界。";
                }
                shareData.share_url = GetConf.getInstance().getShareUrl();
                if(TextUtils.isEmpty(shareData.share_url)){
                    shareData.share_url = "http://share.example/box/cloud/h5.html";
                }
                shareData.supportLinkCard = false;
                shareData.isPlay = false;
                shareData.image_url = AppConstants.DEFAULT_IMAGE_URL;
                shareData.longStr = shareData.title + "," + "点击查看更多（来自@示例应用）";
                shareDialog.setShareData(shareData, handler);
                shareDialog.setQqVisible(true);
                shareDialog.setSinaWeiboVisible(true);
                // Acts as a toggle: tapping while the dialog is up cancels it instead of showing
                // it again.
                if (shareDialog.isShowing()) {
                    shareDialog.cancel();
                } else {
                    shareDialog.show();

                }
                break;
        }
    }

    @Override
    public void loadData() {
        try {
            PackageInfo info = SolteTroApplication.getContext().getPackageManager().getPackageInfo(SolteTroApplication.getContext().getPackageName(), 16384);
            String versionName = info.versionName;
            // Name and version are joined with no separator.
            appNameText.setText(getResources().getString(R.string.app_name)+versionName);
        } catch (Exception e) {
            // Any failure, such as the package lookup throwing, is only printed and the text keeps
            // its layout value.
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }
}
