/*
 * Shows one ad slot in a fragment and reports what the user does with it. A host calls showAd with
 * a slot code after the view exists. Static ads are drawn and reported at once. Real-time ads go
 * out as a RealAdProtocol request, and adHandler turns its replies into an image, a click action
 * and an access report. Every report goes through reportAdAccess, which tags it with the type and
 * id of whatever PlayerManager is currently playing. The cancel button, hideAd and onDestroy all
 * hide the slot, and hideAd and onDestroy also release the pending real-time request.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.AccessAdProtocol;
import cn.soltetro.protocol.AdData;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RealAdData;
import cn.soltetro.protocol.RealAdProtocol;
import cn.soltetro.protocol.UploadAccessAdData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.R;

/**
 * Hosts one ad slot. Static ads (ad_type 1) come from SolteTroApplication. Real-time ads (ad_type
 * 2) are fetched through RealAdProtocol, and its results arrive on adHandler.
 */
public class AdFragment extends  BaseFragment{
    /**
     * Public slot codes for callers to pass to showAd; nothing in this class refers to them
     * itself.
     */
    public static final String adCode1 = "86001" ;
    public static final String adCode2 = "86002" ;
    public static final String adCode3 = "86003" ;
    public static final String adCode4 = "86004" ;
    public static final String adCode5 = "86005" ;
    public static final String adCode6 = "86006" ;
    public static final String adCode7 = "86007" ;
    public static final String adCode8 = "86008" ;
    private RelativeLayout mRelativeLayoutAdTotal = null ;
    private RelativeLayout mRelativeLayoutAdView = null ;
    private Button mCancelADSButton = null ;
    private ImageView mADImageView = null ;

    /**
     * Ad last looked up by showAd, or null when the slot has none. The cancel button reads it to
     * choose which close report to send, and a static-ad click sets it back to null.
     */
    public AdData mADData  = null;
    /**
     * Request for the current real-time ad. Each request615Ad call replaces it and hideAd sets it
     * to null, after which the handler's null checks skip any reply.
     */
    public RealAdProtocol ad615Protocol = null;
    /**
     * Every reportAdAccess call overwrites this, so it only refers to the latest report.
     */
    public AccessAdProtocol adAccessProtocol = null; ///< 代表这条广告被接入的
    private Handler adHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.adlayout, null);
        initViews(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 显示广告
     * @param adCode
     */
    public void showAd(String adCode){
        // Null when the application holds no ad for this code, which leads to the else branch
        // hiding the slot; an ad_type other than 1 or 2 leaves the slot's visibility unchanged.
        mADData = SolteTroApplication.getAdData(adCode);
        if(mADData != null) {
            if(mADData.ad_type == 1) { // 静态广告
                //1.设置图片
                String img_url = mADData.ad_pic;
                CommUtils.adjustAdImageSize(getActivity(), mADImageView);
                CommUtils.loadImage(mADImageView, img_url);
                //2.显示列表
                mRelativeLayoutAdTotal.setVisibility(View.VISIBLE);
                //3.上报接入，操作类型为0
                reportAdAccess(mADData.ad_id, 0, "");
                //4.设置图片点击事件
                final String adUrl = mADData.ad_url;
                // A static ad with no URL gets its click listener removed, so a listener left from
                // an earlier ad cannot open a stale link.
                if(!TextUtils.isEmpty(adUrl)){
                    mRelativeLayoutAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //打开系统浏览器浏览网页
                            Intent intent= new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(adUrl);
                            intent.setData(content_url);
                            startActivity(intent);

                            //点击上报
                            reportAdAccess(mADData.ad_id, 3,"");

                            //上报用户点击了静态广告
                            SolteTroApplication.clickAdData(mADData);

                            // Clearing the ad means a later cancel tap sends no close report for
                            // an ad that was already clicked away.
                            mADData = null;
                            mRelativeLayoutAdTotal.setVisibility(View.GONE);
                        }
                    });
                } else {
                    mRelativeLayoutAdView.setOnClickListener(null);
                }
            } else if(mADData.ad_type == 2) {
                //请求实时广告
                request615Ad(adCode);
            }
        } else {
            mRelativeLayoutAdTotal.setVisibility(View.GONE);
        }
    }

    //请求实时广告
    private void request615Ad(String adCode){
        // adHandler is created in initViews, so this must run after onCreateView. Each call
        // replaces ad615Protocol, and hideAd releases only the latest one.
        ad615Protocol = new RealAdProtocol(null, adHandler, null);
        ad615Protocol.setShowWaitDialogState(false);
        ad615Protocol.refresh(adCode);
    }

    //报告广告接入
    public void reportAdAccess(String adId, int type, String addition){
        //接入上报
        UploadAccessAdData loadingData = new UploadAccessAdData();
        //1.准备参数
        loadingData.rtp = getPlayType(); // || 正在播放的节目的类型--->直播、点播、录音亭
        // The operation type codes used in this class are 0 when an ad is shown, 2 when it is
        // closed and 3 when it is clicked; addition carries a real-time ad's ad_add and is empty
        // for static ads.
        loadingData.aid = adId;
        loadingData.aot = type;
        // The resource id is the id of whatever PlayerManager is playing at report time, so the
        // report is tied to the current program rather than to the ad.
        loadingData.rid = PlayerManager.getInstance().getCurPlayData().id;
        loadingData.add = addition;
        //2.上报
        adAccessProtocol = new AccessAdProtocol(null, null, null);
        adAccessProtocol.setShowWaitDialogState(false);
        adAccessProtocol.refresh(loadingData);
    }

    //获取当前正在播放的频率的类型
    private String getPlayType() {
        String tmpStr = "";

        PlayerManager pManager = PlayerManager.getInstance();
        int mediaType = pManager.getPlayType();
        // Play types map to rtp as 1 radio, 2 chapter, 3 aod or localfile, and 4 record; any other
        // value leaves the empty string.
        switch (mediaType) {
            case 1:
                tmpStr = "radio";
                break;
            case 2:
                tmpStr = "chapter";
                break;
            case 3:
                // Type 3 treats the current play data as an AodData and splits on whether it plays
                // a local file.
                GeneralBaseData aodData = pManager.getCurPlayData();
                if (!((AodData)aodData).isLocalFile()) {
                    tmpStr = "aod";
                } else {
                    tmpStr = "localfile";
                }
                break;
            case 4:
                tmpStr = "record";
                break;
        }

        return tmpStr;
    }

    /** 隐藏广告  */
    public void hideAd(){
        //1.隐藏广告列表
        mRelativeLayoutAdTotal.setVisibility(View.GONE);
        //2.清除实时广告请求
        if(ad615Protocol != null) {
            // Releasing the request here and nulling the field also makes the handler's
            // ad615Protocol checks skip any later reply.
            ad615Protocol.delAllActivity();
            ad615Protocol.delAllHandler();
            ad615Protocol = null;
        }
    }

    public void initHandler() {
        // Built during initViews on the main thread, so handleMessage runs on that thread's looper
        // and may touch the views.
        adHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A successful reply only prepares the image and the click action; the slot
                    // becomes visible when message 1 arrives.
                    case RealAdProtocol.MSG_WHAT_OK:
                    { // 获取广告成功消息
                        if (ad615Protocol != null) {
                            final RealAdData realAdData = ad615Protocol.getRealAdData();
                            if (realAdData != null) {
                                String ad_img = realAdData.ad_pic;

                                //设置图片
                                CommUtils.adjustAdImageSize(getActivity(), mADImageView);
                                CommUtils.loadImage(mADImageView, ad_img);
                                //设置点击事件
                                mRelativeLayoutAdView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //打开系统浏览器浏览网页
                                        Intent intent = new Intent();

                                        intent.setAction("android.intent.action.VIEW");
                                        // With no URL the click does nothing: no browser opens, no
                                        // click report is sent and the slot stays visible.
                                        if (realAdData.ad_url == null || "".equals(realAdData.ad_url)) {
                                            return;
                                        }
                                        Uri content_url = Uri.parse(realAdData.ad_url);
                                        intent.setData(content_url);
                                        startActivity(intent);

                                        //*** 点击上报
                                        reportAdAccess(realAdData.ad_id, 3, realAdData.ad_add);

                                        AppLog.logDebug("被点击的实时广告的id  =" +realAdData.ad_id);

                                        mRelativeLayoutAdTotal.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                        break;
                    }

                    // Message 1 shows the slot and sends the access report for the real-time ad,
                    // using the ad_add from the same reply.
                    case 1:{
                        //设置列表显示
                        mRelativeLayoutAdTotal.setVisibility(View.VISIBLE);
                        //*** 上报这条广告已经接入
                        if(ad615Protocol != null) {
                            RealAdData rad = ad615Protocol.getRealAdData();
                            if(rad != null) {
                                reportAdAccess(rad.ad_id, 0, rad.ad_add);
                            }
                        }
                    }
                        break;

                    default:
                        break;
                }
            }
        };

    }


    /**
     * Must run before showAd: it binds the views that showAd uses, starts the slot hidden and
     * creates adHandler for real-time requests.
     */
    public void initViews(View widget)
    {
        mRelativeLayoutAdTotal = ((RelativeLayout)widget.findViewById(R.id.RelativeLayoutAdTotal));
        mRelativeLayoutAdView = ((RelativeLayout)widget.findViewById(R.id.RelativeLayoutAdView));
        mCancelADSButton = ((Button)widget.findViewById(R.id.CancelADSButton));
        mADImageView = ((ImageView)widget.findViewById(R.id.iv_ad));
        mRelativeLayoutAdTotal.setVisibility(View.GONE);
        initHandler();

        //取消广告的事件
        mCancelADSButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRelativeLayoutAdTotal.setVisibility(View.GONE);
                // The close report and closeAdData only happen when showAd found an ad that was
                // not clicked away. For a real-time ad the report also needs reply data, but
                // closeAdData is called regardless.
                if(mADData != null){
                    if(mADData.ad_type == 1){
                        //关闭了静态广告
                        reportAdAccess(mADData.ad_id, 2,"");
                        //关闭了之后， 这条广告也要删除
                        SolteTroApplication.closeAdData();
                    }else if(mADData.ad_type == 2){
                        //关闭了实时广告
                        if(ad615Protocol != null && ad615Protocol.getRealAdData() != null) {
                            reportAdAccess(ad615Protocol.getRealAdData().ad_id, 2,ad615Protocol.getRealAdData().ad_add);
                        }
                        //*** 关闭了之后， 这条广告也要删除
                        SolteTroApplication.closeAdData();
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Releases any pending real-time request before the fragment is destroyed.
        hideAd();
        super.onDestroy();
    }
}
