/*
 * Shows the invitation reward page: a reward text, a QR code image, a rules link and buttons for
 * records and sharing. requestInfo sends the info request through a protocol created once. When
 * the Handler gets an OK or data-not-changed message, it redraws the text and the QR code from the
 * protocol's mData. The record button opens the ranking or the record page, chosen by the cloud
 * manager's ranking flag, and passes the loaded data along. The share button opens or closes a
 * reused share dialog.
 */
package com.chinamobile.cloudapp.cloud.activity;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.thirdparty.SharedData;
import cn.soltetro.thirdparty.ThirdPartyConfig;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.ShareDialog;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.bean.InvitationInfoBean;
import com.chinamobile.cloudapp.cloud.dialog.InvitationRulerDialog;
import com.chinamobile.cloudapp.cloud.protocol.CloudRecommendInfoProtocol;
import com.chinamobile.cloudapp.cloud.protocol.UpCloudRecommendInfoData;
import com.chinamobile.cloudapp.cloud.utils.UserActionReporter;
import com.google.zxing.WriterException;
import com.karics.library.zxing.b.a_2;

/** 邀请有奖主页面 */
public class InvitationRewardActivity extends CloudBaseFragmentActivity {
    private TextView contentText;
    private TextView ruleText;
    private ImageView qrImage;
    private ImageView recordButton;
    private ImageView shareButton;

    private ShareDialog shareDialog;

    /**
     * Created by the first requestInfo and reused; its mData holds the latest InvitationInfoBean.
     */
    private CloudRecommendInfoProtocol infoProtocol;

    /**
     * OK and data-not-changed are handled alike, redrawing from infoProtocol.mData; any other
     * message is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                switch (msg.what) {
                // 邀请有奖数据返回后刷新界面
                case CloudRecommendInfoProtocol.MSG_WHAT_OK:
                case CloudRecommendInfoProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    updateFlowText();
                    showQrCode();
                    break;
                default:
                    break;
                }
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addHandler(handler);
        loadExtras();
        setContentView(R.layout.invitation_reward_activity);
        initViews();
        
        requestInfo();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        // Drops pending messages so none is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadExtras() {
    }

    private void initViews() {
        initTitleBar();
        cloudMineBtn.setVisibility(View.GONE);
        cloudSearchBtn.setVisibility(View.GONE);
        setCloudSecPageTitle();
        setCloudTitle("邀请有奖");

        contentText = (TextView) findViewById(R.id.invitation_reward_content);

        ruleText = (TextView) findViewById(R.id.invitation_reward_ruler);
        ruleText.setOnClickListener(this);
        // setFlags replaces the paint's flags with the underline flag alone.
        ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        qrImage = (ImageView) findViewById(R.id.invitation_reward_qrcode);

        recordButton = (ImageView) findViewById(R.id.invitation_reward_record_btn);
        shareButton = (ImageView) findViewById(R.id.invitation_reward_share_btn);
        recordButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        
        requestInfo();
    }
    
    /** 显示二维码 */
    public void showQrCode(){
        // Nothing happens until the protocol has data with a non-empty QR URL.
        if(null != infoProtocol 
                && null != infoProtocol.mData
                && !TextUtils.isEmpty(infoProtocol.mData.getQRUrl())){
            Bitmap qrBitmap = null;
            try {
                String url = infoProtocol.mData.getQRUrl();

                if (!TextUtils.isEmpty(url)) {
                    // a_2.a receives the URL and any non-null Bitmap it returns is shown; a
                    // WriterException is printed and the image is left as it was.
                    qrBitmap = a_2.a(url);
                }
                if (qrBitmap != null) {
                    qrImage.setImageBitmap(qrBitmap);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /** 显示分享对话框 */
    private void showShareDialog() {
        // The dialog is built once and reused, while its share data is rebuilt on every call.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        SharedData sd = new SharedData();
        sd.title = GetConf.getInstance().getShareTitle();
        if (TextUtils.isEmpty(sd.title)) {
            sd.title = "分享和我看给好友，精采随享，一起畅享视听新视界。";
        }
        sd.share_url = GetConf.getInstance().getInvitationShare();
        // Only a configured share URL gets the user's token appended as a query string; the
        // fallback URL is used as it is.
        if (TextUtils.isEmpty(sd.share_url)) {
            sd.share_url = "http://biz01.example/box/cloud/h5.html";
        } else {
            String token = CommUtils.makeToken(CommUtils.getUserName());
            sd.share_url += "?token=" + token;
        }
        DebugLog.debug("shareurl", "", "sd.share_url=" + sd.share_url);
        sd.isPlay = false;
        sd.image_url = ThirdPartyConfig.defaultShareImageUrl;
        sd.longStr = sd.title + ",点击查看更多（来自@和我看）";

        shareDialog.setShareData(sd, handler);
        shareDialog.setQqVisible(true);
        shareDialog.setSinaWeiboVisible(true);
        shareDialog.setQzoneVisible(true);

        // A tap while the dialog is showing closes it.
        if (shareDialog.isShowing()) {
            shareDialog.cancel();
        } else {
            shareDialog.show();
        }
        // Reports a user action on every call, whether the dialog opened or closed.
        UserActionReporter.reportUserAction("2");
    }

    public void onClick(View v) {
        switch (v.getId()) {
        // 分享有礼排行榜
        case R.id.invitation_reward_record_btn:
            // Stays null if the info has not arrived, and is then passed on as null.
            InvitationInfoBean mData = null;
            if(null != infoProtocol){
                mData = infoProtocol.mData;
            }
            // 跳转到邀请排行榜或邀请记录页面
            if(UserManager.getInstance().getCloudManager().isRankingOpen()){
                ActivityNavigator.openInvitationRank(this, mData);
            }else{
                ActivityNavigator.openInvitationRecord(this, mData);
            }
            break;
        // 分享
        case R.id.invitation_reward_share_btn:
            showShareDialog();
            break;
        case R.id.invitation_reward_ruler:
            // The rules dialog opens only after the info has loaded, and it shows the desc text.
            if(null != infoProtocol && null != infoProtocol.mData){
                InvitationInfoBean data = infoProtocol.mData;
                InvitationRulerDialog rulerDialog = new InvitationRulerDialog(this,data.getDesc());
                rulerDialog.show();
            }

            break;
        default:
            break;
        }
        // Passes the click on to the base activity as well.
        super.onClick(v);
    }

    private void updateFlowText(){
        if(null != infoProtocol){
            InvitationInfoBean data = infoProtocol.mData;
            // Updated only when the data has a non-empty flow value.
            if(null != data && !TextUtils.isEmpty(data.getFlow())){
                String content = "每邀请一位好友注册“和我看”,\n您的好友将获得"+data.getFlow()+"通用流量,\n您将获得1次幸运大转盘的抽奖机会。";
                SpannableString formatResult = new SpannableString(content);
                int flowLen = data.getFlow().length();
                // The offsets follow the literal: 9 characters come before the 5-character quoted
                // name, the flow value starts 9 characters after it at 23, and "1次" starts 10
                // characters after the flow. With a flow of "1GB" (length 3) the red spans are [9,
                // 14), [23, 26) and [36, 38).
                formatResult.setSpan(new TextAppearanceSpan(this, R.style.style_red), 9, 9 + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                formatResult.setSpan(new TextAppearanceSpan(this, R.style.style_red), 9 + 14, 9 + 14 + flowLen,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                formatResult.setSpan(new TextAppearanceSpan(this, R.style.style_red), 9 + 14 + flowLen + 10, 9 + 14 + flowLen + 10 + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setText(formatResult, TextView.BufferType.SPANNABLE);
            }
        }
    }
    
    private void requestInfo(){
        // 请求邀请有奖信息
        UpCloudRecommendInfoData infoData = new UpCloudRecommendInfoData();
        infoData.un = CommUtils.getUserName();
        if(null == infoProtocol){
            infoProtocol = new CloudRecommendInfoProtocol(infoData,handler);
        }
        // Each call builds a new request with the user name; the protocol is created only on the
        // first call, bound to the handler.
        infoProtocol.refresh(infoData);
    }

}
