/*
 * Shows the membership page: the title, login row and a list of orderable membership packages,
 * whose order state follows the user's login and VIP status. onCreate registers a login listener,
 * sets the initial state and starts a list request. When the handler gets message code 2120,
 * refreshOrderItems rebuilds one VipOrderItem per known package id and registers status callbacks,
 * which call refreshVipState again. Order buttons either open the order screen or a web page for a
 * result. onActivityResult then asks for the VIP state again and reloads the list. onDestroy
 * unregisters every listener that was added.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.mine.bean.QryBalanceOfAccountBean;
import com.chinamobile.cloudapp.cloud.mine.bean.QryRealTimeFeeBean;
import com.chinamobile.cloudapp.cloud.mine.bean.SFreeMinQryBean;
import com.chinamobile.cloudapp.cloud.mine.protocol.GetVipListProtocol;
import com.chinamobile.cloudapp.cloud.mine.protocol.UpGetVipListData;
import com.chinamobile.cloudapp.cloud.mine.view.LoginItemView;
import com.chinamobile.cloudapp.cloud.mine.view.VipOrderItem;
import com.chinamobile.cloudapp.cloud.mobile.ChargeItem;
import com.chinamobile.cloudapp.cloud.mobile.VipStatusManager;
import com.chinamobile.cloudapp.lib.BooleanListener;

import java.util.ArrayList;

/**
 * description:会员功能页面
 *
 */
public class VipPageActivity extends CloudBaseFragmentActivity {

    private RelativeLayout itemVipLayout;
    private TextView vipTipText, vipTipText2;
    private LoginItemView loginItemView;
    private LinearLayout pageLayout, notOrderLayout, onOrderLayout;
    /**
     * Request code for the web order page; onActivityResult only reacts to results carrying this
     * code.
     */
    private static final int requestCodeOrder = 1111;
    /**
     * Kept in a field so onDestroy can remove the same instance from the UserManager singleton.
     */
    private BooleanListener loginListener;
    /**
     * Held so refreshOrderItems can remove the previous callback before adding a new one, and so
     * onDestroy can unregister it.
     */
    private VipStatusManager.DataCallback freeMinListener;
    private VipStatusManager.ItemsCallback productListListener;

    /**
     * Created once in loadVipList and reused. refreshOrderItems reads its mData list, so it must
     * not run before loadVipList has set this field.
     */
    private GetVipListProtocol vipListProtocol;
    /**
     * Null until the first list has been processed; each refreshOrderItems replaces them with new
     * instances. refreshVipState checks each one for null for that reason.
     */
    private VipOrderItem firstOrderItem, secondOrderItem, thirdOrderItem;

    /**
     * Receives messages for the list protocol, which gets this handler in loadVipList. Code 2120
     * triggers a full rebuild of the order items.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first; the rebuild is skipped once the activity is finishing,
            // so no views are touched on a page that is being closed.
            super.dispatchMessage(msg);
            if (!isFinishing()) {
                switch (msg.what) {
                    case 2120:
                        refreshOrderItems();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    // 点击事件登陆注册
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The login row opens login when the user is signed out and the user info page when signed
        // in. The agreement text always opens the agreement page.
        switch (v.getId()) {
            case R.id.rl_login_register:
                if (!UserManager.getInstance().isLogin()) {
                    ActivityNavigator.openLogin(v.getContext());
                } else {
                    ActivityNavigator.openUserInfo(v.getContext());
                }
                break;
            case R.id.tv_user_agreement:
                ActivityNavigator.openUserAgreement(v.getContext());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews looks up its children.
        setContentView(R.layout.activity_vip_page);
        addPopPlayIcon((RelativeLayout) findViewById(R.id.root_layout), 0, 0);
        // initViews runs before the first refreshVipState, because refreshVipState calls
        // loginItemView without a null check.
        initViews();
        // Any later change of login state sets the title and item states again; the listener is
        // removed in onDestroy.
        UserManager.getInstance().addListener(loginListener = new BooleanListener() {
            @Override
            public void onToggled(boolean initiated) {
                refreshVipState();
            }
        });
        // The first refresh happens before any order item exists, so only the login row and the
        // title change at this point.
        refreshVipState();
        // Starts the package list request; its result comes back through the handler as code 2120.
        loadVipList();
    }

    // 设置vip状态
    private void refreshVipState() {
        boolean isVip = false;
        boolean isLogin = UserManager.getInstance().isLogin();
        loginItemView.updateLoginState(isLogin);
        if (isLogin) {
            // A level above zero counts as subscribed for the first package. The second and third
            // packages use their own flags from the cloud manager.
            int level = UserManager.getInstance().getCloudManager().getVipLevel();
            if (level > 0) {// 已经订购
                if (firstOrderItem != null) {
                    firstOrderItem.setIsVip(true);
                }
            } else {
                if (firstOrderItem != null) {
                    firstOrderItem.setIsVip(false);  // 未订购
                }
            }
            if (secondOrderItem != null) {
                secondOrderItem.setIsVip(UserManager.getInstance().getCloudManager().isPackageVip());
            }
            if (thirdOrderItem != null) {
                thirdOrderItem.setIsVip(UserManager.getInstance().getCloudManager().isMangoVip());
            }
            // The user counts as VIP if any one of the three checks passes. For example, level 0
            // with isPackageVip true still gives the subscribed title.
            isVip = level > 0 || UserManager.getInstance().getCloudManager().isPackageVip() || UserManager.getInstance()
                    .getCloudManager().isMangoVip();
            if (isVip) {
                setCloudTitle("我的和我看会员");
            } else {
                setCloudTitle("开通和我看会员");
            }
        } else {
            // When signed out, only the first item is reset here, and the title always shows the
            // open-membership text.
            if (firstOrderItem != null) {
                firstOrderItem.setIsVip(false);
            }
            setCloudTitle("开通和我看会员");
        }
    }

    // 加载页面控件初始化
    private void initViews() {
        initCloudTitleBar(1);
        notOrderLayout = (LinearLayout) findViewById(R.id.ll_not_order);
        onOrderLayout = (LinearLayout) findViewById(R.id.ll_on_order);
        loginItemView = (LoginItemView) findViewById(R.id.cv_login);
        itemVipLayout = (RelativeLayout) findViewById(R.id.rl_item_vip);
        vipTipText = (TextView) findViewById(R.id.tv_vip_tip);
        vipTipText2 = (TextView) findViewById(R.id.tv_vip_tip2);
        pageLayout = (LinearLayout) findViewById(R.id.activity_vip_page);
        // Clears any click listener on the login row.
        loginItemView.setOnClickListener(null); // 登陆注册条目
    }

    private void refreshOrderItems() {
        // Both containers are emptied before the rebuild, so repeated refreshes do not stack
        // duplicate item views.
        if (onOrderLayout != null && notOrderLayout != null) {
            onOrderLayout.removeAllViews();
            notOrderLayout.removeAllViews();
        }
        boolean isHaveItem = false;
        if (ListUtils.isNotEmpty(vipListProtocol.mData)) {
            String type;
            // Only ids 101, 103 and 104 create items; other entries are skipped. If an id appears
            // twice, the later entry replaces the field for that slot.
            for (int i = 0; i < vipListProtocol.mData.size(); i++) {
                type = vipListProtocol.mData.get(i).vid; // 104: 芒果视频
                if (TextUtils.equals(type, "101")) {
                    firstOrderItem = new VipOrderItem(this, null);
                    firstOrderItem.setContainers(onOrderLayout, notOrderLayout, vipTipText, vipTipText2);
                    // The first argument to bindData differs per package: 0 for 101, 1 for 103 and
                    // 3 for 104.
                    firstOrderItem.bindData(0, vipListProtocol.mData.get(i));
                    // Each new item starts as not subscribed. The real state arrives later through
                    // the callbacks registered below, which call refreshVipState.
                    firstOrderItem.setIsVip(false); // 未订购
                    // Price and description are copied into final locals so the click listener
                    // captures the values of this entry, not a loop index that would have moved
                    // on.
                    final String price = vipListProtocol.mData.get(i).pri;
                    final String vcode = vipListProtocol.mData.get(i).vdesc;
                    firstOrderItem.setOrderBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The user must pass three checks in order: signed in, a non-empty
                            // phone number, and the isSichuanMobile check. Only then does the
                            // order screen open with package index 0. Each failed check shows its
                            // own toast, and a signed-out user is also sent to login.
                            if (UserManager.getInstance().isLogin()) {
                                if (!TextUtils.isEmpty(CommUtils.getPhoneNumber())) {
                                    if (UserManager.getInstance().getCloudManager().isSichuanMobile()) {
                                        ActivityNavigator.toOrder(VipPageActivity.this,
                                                0, price, vcode);
                                    } else {
                                        showToast("此服务仅适用于四川移动用户");
                                    }
                                } else {
                                    showToast("请用手机号码登录");
                                }
                            } else {
                                showToast("请用手机号码登录");
                                ActivityNavigator.openLogin(v.getContext());
                            }
                        }
                    });
                    isHaveItem = true;
                } else if (TextUtils.equals(type, "103")) {
                    secondOrderItem = new VipOrderItem(this, null);
                    secondOrderItem.setContainers(onOrderLayout, notOrderLayout, vipTipText, vipTipText2);
                    secondOrderItem.bindData(1, vipListProtocol.mData.get(i));
                    secondOrderItem.setIsVip(false);
                    final String price = vipListProtocol.mData.get(i).pri;
                    final String vcode = vipListProtocol.mData.get(i).vdesc;
                    secondOrderItem.setOrderBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserManager.getInstance().isLogin()) {
                                if (!TextUtils.isEmpty(CommUtils.getPhoneNumber())) {
                                    if (UserManager.getInstance().getCloudManager().isSichuanMobile()) {
                                        // Same checks as the first package, but the order screen
                                        // opens with index 1.
                                        ActivityNavigator.toOrder(VipPageActivity.this,
                                                1, price, vcode);
                                    } else {
                                        showToast("此服务仅适用于四川移动用户");
                                    }
                                } else {
                                    showToast("请用手机号码登录");
                                }
                            } else {
                                showToast("请用手机号码登录");
                                ActivityNavigator.openLogin(v.getContext());
                            }
                        }
                    });
                    isHaveItem = true;
                } else if (TextUtils.equals(type, "104")) {
                    // 芒果VIP
                    thirdOrderItem = new VipOrderItem(this, null);
                    thirdOrderItem.setContainers(onOrderLayout, notOrderLayout, vipTipText, vipTipText2);
                    thirdOrderItem.bindData(3, vipListProtocol.mData.get(i));
                    thirdOrderItem.setIsVip(false);
                    // For this package, both a tap on the whole item and a tap on the order button
                    // open the web order page for a result. Unlike the other two, there is no
                    // isSichuanMobile check.
                    thirdOrderItem.setItemClickListenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserManager.getInstance().isLogin()) {
                                if (!TextUtils.isEmpty(CommUtils.getPhoneNumber())) {
                                    ActivityNavigator.toWebForResult(requestCodeOrder, VipPageActivity.this, "http://flow.m.mgtv.com:8089/orderService/scyd/index.html", "芒果VIP会员", "");
                                } else {
                                    showToast("请用手机号码登录");
                                }
                            } else {
                                showToast("请用手机号码登录");
                                ActivityNavigator.openLogin(v.getContext());
                            }
                        }
                    });
                    thirdOrderItem.setOrderBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserManager.getInstance().isLogin()) {
                                if (!TextUtils.isEmpty(CommUtils.getPhoneNumber())) {
                                    // The page opens with requestCodeOrder, so closing it leads to
                                    // onActivityResult, which refreshes the state.
                                    ActivityNavigator.toWebForResult(requestCodeOrder, VipPageActivity.this, "http://flow.m.mgtv.com:8089/orderService/scyd/index.html", "芒果VIP会员", "");
                                } else {
                                    showToast("请用手机号码登录");
                                }
                            } else {
                                showToast("请用手机号码登录");
                                ActivityNavigator.openLogin(v.getContext());
                            }
                        }
                    });
                    isHaveItem = true;
                }
            }
        }
        // When the list has no known package, the tip texts are hidden and no status callbacks are
        // registered.
        if (!isHaveItem) {
            vipTipText.setVisibility(View.GONE);
            vipTipText2.setVisibility(View.GONE);
        } else {
            // Earlier callbacks are removed before new ones are added, so each rebuild leaves
            // exactly one of each registered with the cloud manager.
            if (null != productListListener) {
                UserManager.getInstance().getCloudManager().removeItemsCallback(productListListener);
            }
            if (null != freeMinListener) {
                UserManager.getInstance().getCloudManager().removeDataCallback(freeMinListener);
            }
            UserManager.getInstance().getCloudManager().addItemsCallback(productListListener = new VipStatusManager.ItemsCallback() {

                @Override
                public void onItemsChanged(ArrayList<ChargeItem> items) {
                    if (loginItemView != null) {
                        loginItemView.setVipModes(items);
                    }
                    refreshVipState();
                }
            }, true);
            UserManager.getInstance().getCloudManager().addDataCallback(freeMinListener = new VipStatusManager.DataCallback() {
                @Override
                public void onBalance(QryBalanceOfAccountBean data) {
                }

                @Override
                public void onRealTimeFee(QryRealTimeFeeBean data) {
                }

                @Override
                public void onFreeMin(SFreeMinQryBean data) {
                    // The free-minutes result closes the wait dialog and sets the VIP display
                    // again; the balance and fee results are ignored.
                    hideWaitDialog();
                    refreshVipState();
                }

                @Override
                public void onMessage(Message msg) {
                    // Order results are ignored once the page is finishing. Otherwise the wait
                    // dialog is closed before any toast is shown.
                    if (!isFinishing()) {
                        hideWaitDialog();
                        switch (msg.what) {
                            case 1008608:
                                DebugLog.debug("SShortAddModeProtocol", "",
                                        "vippageactivity MSG_WHAT_ORDER");
                                // An arg1 of 1 means success and 0 means failure; any other value
                                // shows nothing. On failure, the text of msg.obj is shown, or a
                                // generic failure message if that text is empty.
                                if (msg.arg1 == 1) {
                                    showToast("开通咪咕云视会员成功");
                                } else if (msg.arg1 == 0) {
                                    if (!TextUtils.isEmpty(msg.obj + "")) {
                                        showToast(msg.obj + "");
                                    } else {
                                        showToast("开通失败");
                                    }
                                }
                                break;

                            // Handled the same way as the previous code, with its own success
                            // text.
                            case 1008610:
                                if (msg.arg1 == 1) {
                                    showToast("开通国广云视会员成功");
                                } else if (msg.arg1 == 0) {
                                    if (!TextUtils.isEmpty(msg.obj + "")) {
                                        showToast(msg.obj + "");
                                    } else {
                                        showToast("开通失败");
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, true);
        }
    }

    // 处理订购
    private void handleOrderType(int type) {

    }

    // 获取VIP数据
    private void loadVipList() {
        // Each call sends a new, empty request object.
        UpGetVipListData tempData = new UpGetVipListData();
        if (vipListProtocol == null) {
            // The protocol is built only on the first call and gets this activity's handler. Later
            // calls reuse it and only call refresh.
            vipListProtocol = new GetVipListProtocol("", tempData, handler, null, false);
            // No wait dialog is shown for this list request.
            vipListProtocol.setShowWaitDialogState(false);
        }
        vipListProtocol.refresh(tempData);
    }

    // 销毁监听说
    @Override
    protected void onDestroy() {
        // All three listeners are removed from the UserManager singleton so it keeps no reference
        // to this finished activity. Each field is then set to null so no removal runs twice.
        super.onDestroy();
        if (null != loginListener) {
            UserManager.getInstance().removeListener(loginListener);
            loginListener = null;
        }
        if (null != freeMinListener) {
            UserManager.getInstance().getCloudManager().removeDataCallback(freeMinListener);
            freeMinListener = null;
        }
        if (null != productListListener) {
            UserManager.getInstance().getCloudManager().removeItemsCallback(productListListener);
            productListListener = null;
        }
    }

    // 接收订购消息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for requestCodeOrder is handled, whatever the resultCode. The VIP state is
        // queried again for the current phone number, and the package list is reloaded so the
        // items are rebuilt with fresh state.
        if (requestCode == requestCodeOrder) {
            UserManager.getInstance().getCloudManager().queryVipState(CommUtils.getPhoneNumber());
            loadVipList();
        }
    }
}
