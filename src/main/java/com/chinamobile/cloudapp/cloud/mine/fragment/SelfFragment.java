/*
 * Shows the user's own-account screen: a login row, call balance and monthly consumption figures,
 * four arc views, and rows that open other screens or a share dialog. onCreateView inflates the
 * layout once, and initViews looks up the views and registers four things with the shared
 * UserManager and its cloud manager: a message handler, a login-state listener, a fee and balance
 * callback, and a VIP items callback. onDestroy removes all four. Data then arrives through those
 * callbacks, which write straight into the views. onResume re-syncs the login row and, when signed
 * in, asks for fresh account info, and every click goes through one onClick switch on view id.
 */
package com.chinamobile.cloudapp.cloud.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.thirdparty.LoginMode;
import cn.soltetro.thirdparty.SharedData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.ShareDialog;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.mine.activitys.CloudRecommActivity;
import com.chinamobile.cloudapp.cloud.mine.activitys.MyMobilePackageActivity;
import com.chinamobile.cloudapp.cloud.mine.bean.QryBalanceOfAccountBean;
import com.chinamobile.cloudapp.cloud.mine.bean.QryRealTimeFeeBean;
import com.chinamobile.cloudapp.cloud.mine.bean.SFreeMinQryBean;
import com.chinamobile.cloudapp.cloud.mine.view.SelfLoginItemView;
import com.chinamobile.cloudapp.cloud.mine.view.StepArcView;
import com.chinamobile.cloudapp.cloud.mobile.ChargeItem;
import com.chinamobile.cloudapp.cloud.mobile.VipStatusManager;
import com.chinamobile.cloudapp.cloud.pushtv.activity.BindTVActivity;
import com.chinamobile.cloudapp.cloud.utils.UserActionReporter;
import com.chinamobile.cloudapp.lib.BooleanListener;
import com.weibo.android.ui.AppConstants;

import java.util.ArrayList;

public class SelfFragment extends CloudBaseFragment implements
        View.OnClickListener {
    /**
     * Opens the mobile package screen when tapped; initViews, the logged-out branch of the login
     * listener and hideFreeFlowViews all set it to GONE.
     */
    private Button detailButton;
    /**
     * initViews gives the first two arcs a 10dp border and the last two a 5dp border; the first
     * keeps StepArcView's own colors, while the other three get start and end gradient colors.
     */
    private StepArcView firstStepArcView;
    private StepArcView secondStepArcView;
    private StepArcView thridStepArcView;
    private StepArcView fourStepArcView;
    /**
     * Bill area, hidden on logout and whenever free-minutes data arrives while logged in.
     */
    private View billLayout;
    private SelfLoginItemView loginItemView;
    /**
     * This field and the next keep the exact callback instances registered in initViews, because
     * onDestroy must pass the same objects to removeDataCallback and removeItemsCallback.
     */
    private VipStatusManager.DataCallback packageQueryListener;
    private VipStatusManager.ItemsCallback vipListListener;
    
    TextView accountText;
    RelativeLayout packageDetailsLayout, tvShowLayout;
    LinearLayout flowFreeLayout;
    TextView callBalanceText, monthConsumptionText,
             residualFlowText,residualFlowLocalText,
             miguResidualFlowText,miguResidualFlowLocalText,miguFlowPercentageText;
    /**
     * Assigned in the same expression that registers it, so removeListener in onDestroy gets the
     * instance UserManager actually holds; reassigning it elsewhere would leave the registered
     * listener attached.
     */
    BooleanListener loginStateListener;
    /**
     * Built on the first share click and reused afterwards, so a second click can see that it is
     * already showing.
     */
    ShareDialog shareDialog;
    private String defaultTitle = "安心包国内2，3，4G国内定向";

    // 我的界面分享使用Handler
    private Handler dispatchHandler = new Handler() {
        // Passed to ShareDialog.setShareData with every share; dispatchMessage hands each message
        // to the superclass and does nothing of its own.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * The null check makes a later onCreateView return the same view tree instead of inflating
     * again, so initViews and its registrations run once per inflated root; a second run would add
     * a second set of callbacks, and onDestroy could remove only the newest ones the fields hold.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_self, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * 更新登录条目
     * @param isLogin
     */
    private void updateLoginItem(boolean isLogin){
        // Called from onResume and the 330 message with UserManager's current login flag, and from
        // the login-state listener with the toggled value.
        loginItemView.updateLoginState(isLogin);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reports action "3" each time the fragment leaves the foreground, pairing with the "1" sent
     * in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        UserActionReporter.reportUserAction("3");
    }

    /**
     * Runs on every return to the screen, so the login row is corrected even if the state changed
     * while another screen was on top; account info is refreshed only when signed in, keyed by
     * CommUtils.getAccount().
     */
    @Override
    public void onResume() {
        super.onResume();
        UserActionReporter.reportUserAction("1");
        updateLoginItem(UserManager.getInstance().isLogin());
        if (UserManager.getInstance().isLogin())
            UserManager.getInstance().getCloudManager()
            .refreshAccountInfo(CommUtils.getAccount());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // What initViews registered with the shared UserManager and its cloud manager is removed
        // with the fragment.
        UserManager.getInstance().removeHandler(messageHandler);
        UserManager.getInstance().removeListener(loginStateListener);
        UserManager.getInstance().getCloudManager().removeDataCallback(packageQueryListener);
        UserManager.getInstance().getCloudManager().removeItemsCallback(vipListListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initData() {

    }

    /**
     * 初始化界面；
     */
    @SuppressWarnings("deprecation")
    private void initViews() {
        loginItemView = (SelfLoginItemView) rootView.findViewById(R.id.cv_login);
        billLayout = rootView.findViewById(R.id.ll_bill);
        firstStepArcView =  (StepArcView) rootView.findViewById(R.id.stepArcView);
        secondStepArcView =  (StepArcView) rootView.findViewById(R.id.stepArcView2);
        thridStepArcView =  (StepArcView) rootView.findViewById(R.id.stepArcView3);
        fourStepArcView =  (StepArcView) rootView.findViewById(R.id.stepArcView4);
        // dip2px scales the border widths by screen density using the activity as context, which
        // is available here because onCreateView runs after the fragment is attached.
        firstStepArcView.setBorderWidth(CommUtils.dip2px(getActivity(), 10.0F));
        secondStepArcView.setBorderWidth(CommUtils.dip2px(getActivity(), 10.0F));
        thridStepArcView.setBorderWidth(CommUtils.dip2px(getActivity(), 5.0F));
        fourStepArcView.setBorderWidth(CommUtils.dip2px(getActivity(), 5.0F));
        // The third and fourth arcs are given the same start and end colors, so they look alike.
        secondStepArcView.setStartColor(0xff42dffe);
        secondStepArcView.setEndColor(0xff1aa4ff);
        thridStepArcView.setStartColor(0xffb9eb63);
        thridStepArcView.setEndColor(0xff8fca07);
        fourStepArcView.setStartColor(0xffb9eb63);
        fourStepArcView.setEndColor(0xff8fca07);
        
        detailButton = (Button) rootView.findViewById(R.id.btn_detail);
        detailButton.setOnClickListener(this);
        rootView.findViewById(R.id.btn_detail).setOnClickListener(this);
        detailButton.setVisibility(View.GONE);
        
        loginItemView.setOnClickListener(this);
        accountText = (TextView) rootView.findViewById(R.id.tv_account);
        packageDetailsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_package_details);
        tvShowLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tv_show);
        flowFreeLayout = (LinearLayout) rootView.findViewById(R.id.ll_flow_free);
        callBalanceText = (TextView) rootView.findViewById(R.id.tv_call_balance);
        monthConsumptionText = (TextView) rootView.findViewById(R.id.tv_month_consumption);
        residualFlowText = (TextView) rootView.findViewById(R.id.tv_residual_flow);
        residualFlowLocalText = (TextView) rootView.findViewById(R.id.tv_residual_flow_local);
        miguResidualFlowLocalText = (TextView) rootView.findViewById(R.id.tv_migu_residual_flow_local);
        miguFlowPercentageText = (TextView) rootView.findViewById(R.id.tv_migu_flow_percentage);
        miguResidualFlowText = (TextView) rootView.findViewById(R.id.tv_migu_residual_flow);
        flowFreeLayout.setVisibility(View.GONE);
        packageDetailsLayout.setOnClickListener(this);
        tvShowLayout.setOnClickListener(this);
        
        rootView.findViewById(R.id.rl_setting).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_coll).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_history).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_cloud_recommand).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_cloud_recommand_app).setOnClickListener(this);
        rootView.findViewById(R.id.rl_tv_show).setOnClickListener(this);
        
        final RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.mine_main_layout);

        // messageHandler is already non-null here: field initializers run when the fragment is
        // constructed, before onCreate and onCreateView, even though the declaration sits below
        // this method.
        UserManager.getInstance().addHandler(messageHandler);
        // On logout the listener resets both money figures to "-/-" and leaves the free-flow
        // layout, bill layout and detail button GONE; on login it only updates the login row and
        // waits for the data callbacks to fill the figures.
        UserManager.getInstance().addListener(loginStateListener = new BooleanListener() {
            
            @Override
            public void onToggled(boolean newValue) {
                updateLoginItem(newValue);
                if(!newValue){
                    callBalanceText.setText("-/-");
                    monthConsumptionText.setText("-/-");
                    flowFreeLayout.setVisibility(View.GONE);
                    billLayout.setVisibility(View.VISIBLE);
                    detailButton.setVisibility(View.GONE);
                    billLayout.setVisibility(View.GONE);
                }
                
            }
        });
        
        // Fees arrive as strings in hundredths of a yuan and are divided by 100, so "1234" shows
        // "12.34元" and "500" shows "5.0元". A null or non-numeric fee string shows "-/-".
        UserManager.getInstance().getCloudManager().addDataCallback(packageQueryListener = new VipStatusManager.DataCallback() {
            // Writes the unbilled fee into monthConsumptionText; catching RuntimeException covers
            // both the NullPointerException that Double.valueOf throws on a null string and its
            // NumberFormatException. A null result also shows "-/-", so a failed query replaces
            // any stale value.
            @Override
            public void onRealTimeFee(QryRealTimeFeeBean result) {
                if(result != null){
                    try {
                        Double prePayFee = Double.valueOf(result.getUnbill_fee());
                        String prePay = (prePayFee / 100) + "元";
                        monthConsumptionText.setText(prePay);
                    } catch (RuntimeException e) {
                        monthConsumptionText.setText("-/-");
                    }
                }else{
                    monthConsumptionText.setText("-/-");
                }
            }
            
            @Override
            public void onMessage(Message msg) {
            }
            
            // Ignored while logged out, so a late result cannot hide views after logout; when
            // logged in it calls hideFreeFlowViews, which hides the flow, bill and detail views
            // whatever the result holds.
            @Override
            public void onFreeMin(SFreeMinQryBean result) {
                if(UserManager.getInstance().isLogin()){
                    hideFreeFlowViews(result);
                }
            }
            
            // Same parsing and fallback as onRealTimeFee, but reads the prepaid fee field and
            // writes to callBalanceText.
            @Override
            public void onBalance(QryBalanceOfAccountBean result) {
                if(result != null){
                    try {
                        Double prePayFee = Double.valueOf(result.getPrepay_fee());
                        String prePay = (prePayFee / 100) + "元";
                        callBalanceText.setText(prePay);
                    } catch (RuntimeException e) {
                        callBalanceText.setText("-/-");
                    }
                }else{
                    callBalanceText.setText("-/-");
                }
            }
        }, true);
        
        // Stored in vipListListener so onDestroy can remove it; each new charge-item list is
        // handed to the login row as its VIP modes.
        UserManager.getInstance().getCloudManager().addItemsCallback(vipListListener = new VipStatusManager.ItemsCallback() {
            @Override
            public void onItemsChanged(ArrayList<ChargeItem> newValue) {
                if(loginItemView != null){
                    loginItemView.setVipModes(newValue);
                }
            }
        }, true);
    }
    
    public void onUserInfoChanged(){
    }
    public void onPackageChanged(){
        
    }
    public void onVipChanged(){
        
    }
    
    /**
     * 隐藏免流量相关界面；
     * @param result
     */
    private void hideFreeFlowViews(SFreeMinQryBean result) {
        flowFreeLayout.setVisibility(View.GONE);
        billLayout.setVisibility(View.GONE);
        detailButton.setVisibility(View.GONE);
    }
    
    private Handler messageHandler = new Handler() {
        // Messages are dropped once the activity is gone or finishing, because updateLoginItem
        // touches views; what 330 re-reads the login state into the login row, and every other
        // code is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() != null && !getActivity().isFinishing()) {
                switch (msg.what) {
                case 330:
                    updateLoginItem(UserManager.getInstance().isLogin());
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * Dispatches on the clicked view's id; an id with no case falls through the switch and nothing
     * happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_detail:
            ActivityNavigator.openMobilePackage(v.getContext());
            break;
        case R.id.rl_package_details:
            // Package details send a logged-out user to login first, otherwise to the VIP page.
            if (!UserManager.getInstance().isLogin()) {
                ActivityNavigator.openLogin(v.getContext());
            } else {
                ActivityNavigator.openVipPage(v.getContext());
            }
            break;
        case R.id.rl_my_cloud_recommand:
            // The dialog is reused, but the share data is rebuilt on every click so changes to
            // GetConf's share title and URL take effect, and an empty value falls back to the
            // built-in title or URL.
            if(shareDialog == null){
                shareDialog = new ShareDialog(getActivity());
            }
            SharedData shareData = new SharedData();
            shareData.title = GetConf.getInstance().getShareTitle();
            if(TextUtils.isEmpty(shareData.title)){
                shareData.title = "分享和我看给好友，精采随享，一起畅享视听新视界。";
            }
            shareData.share_url = GetConf.getInstance().getShareUrl();
            if(TextUtils.isEmpty(shareData.share_url)){
                shareData.share_url = "http://biz01.cloudshare.example/box/cloud/h5.html";
            }
            shareData.isPlay = false;
            shareData.image_url = AppConstants.DEFAULT_IMAGE_URL;
            // The long text appends a fixed suffix to whichever title was chosen, including the
            // built-in default.
            shareData.longStr = shareData.title + ",点击查看更多（来自@和我看）";
            shareDialog.setShareData(shareData, dispatchHandler);
            shareDialog.setQqVisible(true);
            shareDialog.setSinaWeiboVisible(true);
            shareDialog.setQzoneVisible(true);
            // Tapping while the dialog is open closes it instead of reopening it, and action "2"
            // is reported in both cases.
            if (shareDialog.isShowing()) {
                shareDialog.cancel();
            } else {
                shareDialog.show();
            }
            UserActionReporter.reportUserAction("2");

            break;
        case R.id.rl_my_history:
            ActivityNavigator.openCloudHistory(v.getContext());
            break;
        case R.id.rl_my_cloud_recommand_app:
            ActivityNavigator.openActivity(v.getContext(), CloudRecommActivity.class);
            break;
        case R.id.rl_tv_show:
            ActivityNavigator.openActivity(v.getContext(), BindTVActivity.class);
            break;
        case R.id.rl_my_coll:
            ActivityNavigator.openCloudCollection(v.getContext());
            break;
        case R.id.rl_setting:
            ActivityNavigator.openCloudSettings(v.getContext());
            break;
        case R.id.rl_login_register:
            // A logged-in user goes to user info only in LoginMode.YOUTING; in any other mode the
            // tap does nothing.
            if (!UserManager.getInstance().isLogin()) {
                ActivityNavigator.openLogin(v.getContext());
            } else {
                if(UserManager.getInstance().getCurrentMode() == LoginMode.YOUTING){
                    ActivityNavigator.openUserInfo(v.getContext());
                }
            }
            break;
        }
    }

    /**
     * Starts MyMobilePackageActivity straight from the fragment; it needs the fragment attached,
     * since getActivity() supplies the Intent's context.
     */
    public void openMobilePackage() {
        startActivity(new Intent(getActivity(), MyMobilePackageActivity.class));
    }
}
