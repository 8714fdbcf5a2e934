/*
 * Shows a VIP membership screen whose mode, price and description come from the launching intent,
 * and opens the membership through the shared cloud manager once the user confirms. initViews
 * fills the labels and registers a callback with the cloud manager. The sure button leads to
 * showConfirmDialog, which shows a wait dialog and sends the open request for the current mode.
 * The result arrives later in the callback's onMessage, which hides the wait dialog, shows a toast
 * and, on success, disables the button. onDestroy unregisters that same callback.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.UserManager;
import cn.soltetro.widget.dialog.ConfirmDialog;
import cn.soltetro.widget.dialog.DialogButtons;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.mine.bean.QryBalanceOfAccountBean;
import com.chinamobile.cloudapp.cloud.mine.bean.QryRealTimeFeeBean;
import com.chinamobile.cloudapp.cloud.mine.bean.SFreeMinQryBean;
import com.chinamobile.cloudapp.cloud.mobile.VipStatusManager;

/**
 * 开通VIP
 */
public class OpenVipActivity extends CloudBaseFragmentActivity {

    TextView tvSure, tvMoney, tvDesc, tvTotal;
    /**
     * Read from the "vipMode" extra with 0 as default; initViews treats any value other than 0
     * like 1, but showConfirmDialog only sends a request for 0 or 1.
     */
    int vipMode;//0:咪咕，1:国广
    String price;
    String description;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Holds the exact instance registered in initViews so onDestroy can pass it to
     * removeDataCallback.
     */
    private VipStatusManager.DataCallback feeListener;

    /**
     * 开通Vip的
     * 确认弹框
     */
    private void showConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(OpenVipActivity.this);
        dialog.setMessage("您确认开通和我看会员吗？");
        dialog.setConfirmButton("确认", new DialogButtons.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog stays up until the registered callback calls hideWaitDialog;
                // each confirmation sends a new order id from CommUtils.getOrderId.
                showWaitDialog("开通中...");
                if (vipMode == 0) {
                    UserManager.getInstance().getCloudManager().openMiguVip(CommUtils.getOrderId());
                } else if (vipMode == 1) {
                    UserManager.getInstance().getCloudManager().openGuoguangVip(CommUtils.getOrderId());
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_vip);
        // The "pri" and "desc" extras are shown as given, e.g. a price of "30" yields "30元" and
        // "总计30元".
        vipMode = getIntent().getIntExtra("vipMode", 0);
        price = getIntent().getStringExtra("pri");
        description = getIntent().getStringExtra("desc");
        initViews();
    }

    private void initViews() {
        initCloudTitleBar(1);
        tvMoney = findViewById(R.id.tv_money);
        tvDesc = findViewById(R.id.tv_desc);
        tvTotal = findViewById(R.id.tv_tatol_yuan);
        tvSure = findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);
        if (vipMode == 0) {
            setCloudTitle("咪咕VIP会员");
            tvDesc.setText(description);
            tvMoney.setText(price + "元");
            tvTotal.setText("总计" + price + "元");
        } else {
            setCloudTitle("国广VIP会员");
            tvDesc.setText(description);
            tvMoney.setText(price + "元");
            tvTotal.setText("总计" + price + "元");
        }

        // The assignment inside the call stores the listener in feeListener in the same step that
        // registers it.
        UserManager.getInstance().getCloudManager().addDataCallback(feeListener = new VipStatusManager.DataCallback() {
            @Override
            public void onFreeMin(SFreeMinQryBean bean) {
                hideWaitDialog();
            }

            @Override
            public void onRealTimeFee(QryRealTimeFeeBean bean) {

            }

            @Override
            public void onBalance(QryBalanceOfAccountBean bean) {

            }

            @Override
            public void onMessage(Message msg) {
                // Skips toasts and view updates once the activity is closing.
                if (isFinishing()) {
                    return;
                }
                // Runs before the switch, so any message, even one with an unmatched what,
                // dismisses the wait dialog.
                hideWaitDialog();
                switch (msg.what) {
                    case 1008608://咪咕VIP
                        DebugLog.debug("SShortAddModeProtocol", "", "openvipactivity MSG_WHAT_ORDER");
                        // arg1 1 is success and 0 is failure; any other arg1 value gives no toast
                        // and leaves the button unchanged.
                        if (msg.arg1 == 1) {
                            showToast("开通咪咕云视会员成功");
                            setVipOpened();
                        } else if (msg.arg1 == 0) {
                            // The failure toast shows the string form of msg.obj when it is
                            // non-empty, else a generic failure text.
                            if (!TextUtils.isEmpty(msg.obj + ""))
                                showToast(msg.obj + "");
                            else
                                showToast("开通失败");
                        }
                        break;
                    case 1008610://国广VIP
                        if (msg.arg1 == 1) {
                            showToast("开通国广云视会员成功");
                            setVipOpened();
                        } else if (msg.arg1 == 0) {
                            if (!TextUtils.isEmpty(msg.obj + ""))
                                showToast(msg.obj + "");
                            else
                                showToast("开通失败");
                        }
                        break;
                    default:
                        break;
                }
            }
        },true);
    }

    /**
     * Making the button unclickable stops it from opening another confirm dialog after a
     * successful open.
     */
    private void setVipOpened() {
        tvSure.setText("已开通");
        tvSure.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the sure button is handled; its listener is set in initViews.
            case R.id.tv_sure:
                showConfirmDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback so the cloud manager stops delivering results to this destroyed
        // activity.
        UserManager.getInstance().getCloudManager().removeDataCallback(feeListener);
    }
}
