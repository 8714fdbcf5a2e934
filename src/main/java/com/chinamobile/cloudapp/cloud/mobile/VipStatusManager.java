package com.chinamobile.cloudapp.cloud.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.cloudapp.cloud.mine.activitys.VipPageActivity;
import com.chinamobile.cloudapp.cloud.mine.bean.BUSI_INFOItemBean;
import com.chinamobile.cloudapp.cloud.mine.bean.FreeInfoItemBean;
import com.chinamobile.cloudapp.cloud.mine.bean.QryBalanceOfAccountBean;
import com.chinamobile.cloudapp.cloud.mine.bean.QryOrdPudInfoBean;
import com.chinamobile.cloudapp.cloud.mine.bean.QryRealTimeFeeBean;
import com.chinamobile.cloudapp.cloud.mine.bean.SFreeMinQryBean;
import com.chinamobile.cloudapp.cloud.mobile.protocol.UpVideoVipUserData;
import com.chinamobile.cloudapp.cloud.mobile.protocol.VideoVipUserProtocol;
import com.chinamobile.cloudapp.cloud.protocol.CloudPhoneSemInsideProtocol;
import com.chinamobile.cloudapp.cloud.protocol.QryBalanceOfAccountProtocol;
import com.chinamobile.cloudapp.cloud.protocol.QryOrdPudInfoProtocol;
import com.chinamobile.cloudapp.cloud.protocol.QryRealTimeFeeProtocol;
import com.chinamobile.cloudapp.cloud.protocol.SFreeMinQryProtocol;
import com.chinamobile.cloudapp.cloud.protocol.SShortAddModeProtocol;
import com.chinamobile.cloudapp.cloud.protocol.UpCloudPhoneSemInsideData;
import com.chinamobile.cloudapp.cloud.protocol.UpQryBalanceOfAccountData;
import com.chinamobile.cloudapp.cloud.protocol.UpQryOrdPudInfoData;
import com.chinamobile.cloudapp.cloud.protocol.UpQryRealTimeFeeData;
import com.chinamobile.cloudapp.cloud.protocol.UpSFreeMinQryData;
import com.chinamobile.cloudapp.cloud.protocol.UpSShortAddModeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员与话费状态 of the logged-in phone number, as the server answers it: the VIP level
 * (videoVipUser), the ordered memberships (qryOrdPudInfo), the month's free packages (sFreeMinQry),
 * the current bill (qryRealTimeFee), the balance (qryBalanceOfAccount) and whether the number is a
 * Sichuan Mobile one (cloudPhoneSem). Nothing counts as held until the server has said so: without
 * an answer every membership is off and the VIP level is 0. Opening a membership
 * (openMiguVip / openGuoguangVip) sends the order (sShortAddMode); only a success answer from the
 * server makes it held, after the state is queried again.
 * Results reach the registered DataCallback / ItemsCallback on the main thread.
 */
public class VipStatusManager {

    /** 咪咕会员开通结果: arg1 1 success, 0 failure (obj: the server's message) */
    public static final int MSG_WHAT_ORDER_MIGU = 1008608;
    /** 国广会员开通结果, as MSG_WHAT_ORDER_MIGU */
    public static final int MSG_WHAT_ORDER_GUOGUANG = 1008610;

    /** resCode of a successful reply */
    private static final String RES_CODE_OK = "0";

    public interface DataCallback {
        /** 当月套餐; null when the query failed */
        void onFreeMin(SFreeMinQryBean bean);

        /** 实时话费; null when the query failed */
        void onRealTimeFee(QryRealTimeFeeBean bean);

        /** 账户余额; null when the query failed */
        void onBalance(QryBalanceOfAccountBean bean);

        /** 开通结果 (MSG_WHAT_ORDER_MIGU / MSG_WHAT_ORDER_GUOGUANG) */
        void onMessage(Message msg);
    }

    public interface ItemsCallback {
        void onItemsChanged(ArrayList<ChargeItem> items);
    }

    private final List<DataCallback> dataCallbacks = new ArrayList<DataCallback>();
    private final List<ItemsCallback> itemsCallbacks = new ArrayList<ItemsCallback>();

    private String phone = "";
    private int vipLevel = 0;
    private List<BUSI_INFOItemBean> orderedProducts = new ArrayList<BUSI_INFOItemBean>();
    private boolean sichuanMobile = false;
    private SFreeMinQryBean freeMin;
    private QryRealTimeFeeBean realTimeFee;
    private QryBalanceOfAccountBean balance;
    /** result code of the order in flight */
    private int pendingOrderWhat = 0;

    private VideoVipUserProtocol vipUserProtocol;
    private QryOrdPudInfoProtocol ordPudInfoProtocol;
    private CloudPhoneSemInsideProtocol phoneSemProtocol;
    private SFreeMinQryProtocol freeMinProtocol;
    private QryRealTimeFeeProtocol realTimeFeeProtocol;
    private QryBalanceOfAccountProtocol balanceProtocol;
    private SShortAddModeProtocol orderProtocol;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VideoVipUserProtocol.MSG_WHAT_OK:
                case VideoVipUserProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    vipLevel = vipUserProtocol != null ? vipUserProtocol.isVip : 0;
                    notifyItems();
                    break;
                case VideoVipUserProtocol.MSG_WHAT_FAIL:
                    vipLevel = 0;
                    notifyItems();
                    break;
                case QryOrdPudInfoProtocol.MSG_WHAT_OK:
                case QryOrdPudInfoProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    orderedProducts = readOrderedProducts(ordPudInfoProtocol != null ? ordPudInfoProtocol.mData : null);
                    notifyItems();
                    break;
                case QryOrdPudInfoProtocol.MSG_WHAT_FAIL:
                    orderedProducts = new ArrayList<BUSI_INFOItemBean>();
                    notifyItems();
                    break;
                case CloudPhoneSemInsideProtocol.MSG_WHAT_OK:
                case CloudPhoneSemInsideProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    sichuanMobile = phoneSemProtocol != null && phoneSemProtocol.mData != null
                            && "1".equals(phoneSemProtocol.mData.getInside());
                    break;
                case CloudPhoneSemInsideProtocol.MSG_WHAT_FAIL:
                    sichuanMobile = false;
                    break;
                case SFreeMinQryProtocol.MSG_WHAT_OK:
                case SFreeMinQryProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    freeMin = freeMinProtocol != null && freeMinProtocol.mData != null ? freeMinProtocol.mData.getOutData() : null;
                    notifyFreeMin();
                    break;
                case SFreeMinQryProtocol.MSG_WHAT_FAIL:
                    freeMin = null;
                    notifyFreeMin();
                    break;
                case QryRealTimeFeeProtocol.MSG_WHAT_OK:
                case QryRealTimeFeeProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    realTimeFee = realTimeFeeProtocol != null && realTimeFeeProtocol.mData != null ? realTimeFeeProtocol.mData.getOutData() : null;
                    notifyRealTimeFee();
                    break;
                case QryRealTimeFeeProtocol.MSG_WHAT_FAIL:
                    realTimeFee = null;
                    notifyRealTimeFee();
                    break;
                case QryBalanceOfAccountProtocol.MSG_WHAT_OK:
                case QryBalanceOfAccountProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    balance = balanceProtocol != null && balanceProtocol.mData != null ? balanceProtocol.mData.getOutData() : null;
                    notifyBalance();
                    break;
                case QryBalanceOfAccountProtocol.MSG_WHAT_FAIL:
                    balance = null;
                    notifyBalance();
                    break;
                case SShortAddModeProtocol.MSG_WHAT_OK:
                case SShortAddModeProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                case SShortAddModeProtocol.MSG_WHAT_FAIL:
                    onOrderAnswered(msg.what != SShortAddModeProtocol.MSG_WHAT_FAIL);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Queries everything for this phone number (after a login).
     */
    public void refreshAll(String phoneNumber) {
        phone = phoneNumber == null ? "" : phoneNumber;
        queryVipState(phone);
        refreshAccountInfo(phone);
    }

    /**
     * Queries the VIP level, the ordered memberships and the number's province again.
     */
    public void queryVipState(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        phone = phoneNumber;

        UpVideoVipUserData vipData = new UpVideoVipUserData();
        vipData.fsp = phoneNumber;
        if (vipUserProtocol == null) {
            vipUserProtocol = new VideoVipUserProtocol(null, vipData, handler, null, false);
            vipUserProtocol.setShowWaitDialogState(false);
        }
        vipUserProtocol.refresh(vipData);

        UpQryOrdPudInfoData ordData = new UpQryOrdPudInfoData();
        ordData.phone_no = phoneNumber;
        if (ordPudInfoProtocol == null) {
            ordPudInfoProtocol = new QryOrdPudInfoProtocol(null, ordData, handler, null);
            ordPudInfoProtocol.setShowWaitDialogState(false);
        }
        ordPudInfoProtocol.refresh(ordData);

        UpCloudPhoneSemInsideData semData = new UpCloudPhoneSemInsideData();
        semData.fsp = phoneNumber;
        if (phoneSemProtocol == null) {
            phoneSemProtocol = new CloudPhoneSemInsideProtocol(null, semData, handler, null);
            phoneSemProtocol.setShowWaitDialogState(false);
        }
        phoneSemProtocol.refresh(semData);
    }

    /**
     * Queries the month's packages, the bill and the balance of this phone number.
     */
    public void refreshAccountInfo(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        phone = phoneNumber;

        UpSFreeMinQryData freeData = new UpSFreeMinQryData();
        freeData.phone_no = phoneNumber;
        if (freeMinProtocol == null) {
            freeMinProtocol = new SFreeMinQryProtocol(null, freeData, handler, null);
            freeMinProtocol.setShowWaitDialogState(false);
        }
        freeMinProtocol.refresh(freeData);

        UpQryRealTimeFeeData feeData = new UpQryRealTimeFeeData();
        feeData.phone_no = phoneNumber;
        if (realTimeFeeProtocol == null) {
            realTimeFeeProtocol = new QryRealTimeFeeProtocol(null, feeData, handler, null);
            realTimeFeeProtocol.setShowWaitDialogState(false);
        }
        realTimeFeeProtocol.refresh(feeData);

        UpQryBalanceOfAccountData balanceData = new UpQryBalanceOfAccountData();
        balanceData.phone_no = phoneNumber;
        if (balanceProtocol == null) {
            balanceProtocol = new QryBalanceOfAccountProtocol(null, balanceData, handler, null);
            balanceProtocol.setShowWaitDialogState(false);
        }
        balanceProtocol.refresh(balanceData);
    }

    /**
     * 开通咪咕会员: sends the order; the answer comes as MSG_WHAT_ORDER_MIGU.
     */
    public void openMiguVip(String orderId) {
        order(MSG_WHAT_ORDER_MIGU, orderId);
    }

    /**
     * 开通国广会员: sends the order; the answer comes as MSG_WHAT_ORDER_GUOGUANG.
     */
    public void openGuoguangVip(String orderId) {
        order(MSG_WHAT_ORDER_GUOGUANG, orderId);
    }

    private void order(int what, String orderId) {
        if (TextUtils.isEmpty(phone)) {
            dispatchMessage(what, 0, "请用手机号码登录");
            return;
        }
        pendingOrderWhat = what;
        UpSShortAddModeData data = new UpSShortAddModeData();
        data.phone_no = phone;
        data.operate_type = orderId == null ? "" : orderId;
        if (orderProtocol == null) {
            orderProtocol = new SShortAddModeProtocol(null, data, handler, null);
            orderProtocol.setShowWaitDialogState(false);
        }
        orderProtocol.refresh(data);
    }

    private void onOrderAnswered(boolean answered) {
        int what = pendingOrderWhat;
        pendingOrderWhat = 0;
        if (what == 0) {
            return;
        }
        String resCode = answered && orderProtocol != null && orderProtocol.mData != null ? orderProtocol.mData.getResCode() : null;
        if (RES_CODE_OK.equals(resCode)) {
            dispatchMessage(what, 1, "");
            // The membership shows as held once the server's state says so.
            queryVipState(phone);
        } else {
            String resMsg = answered && orderProtocol != null && orderProtocol.mData != null ? orderProtocol.mData.getResMsg() : null;
            dispatchMessage(what, 0, resMsg == null ? "" : resMsg);
        }
    }

    /**
     * 去订购: opens the membership page, where the user chooses what to order.
     */
    public void startOrder(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, VipPageActivity.class));
        }
    }

    /**
     * Forgets everything of the last number (after a logout) and tells the item callbacks.
     */
    public void reset() {
        phone = "";
        vipLevel = 0;
        orderedProducts = new ArrayList<BUSI_INFOItemBean>();
        sichuanMobile = false;
        freeMin = null;
        realTimeFee = null;
        balance = null;
        pendingOrderWhat = 0;
        notifyItems();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        dataCallbacks.clear();
        itemsCallbacks.clear();
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(phone);
    }

    /**
     * 会员等级 from the server; 0 when not a member or not known.
     */
    public int getVipLevel() {
        return vipLevel;
    }

    /** 国广会员 (ordered) */
    public boolean isPackageVip() {
        return hasOrdered("国广");
    }

    /** 芒果会员 (ordered) */
    public boolean isMangoVip() {
        return hasOrdered("芒果");
    }

    private boolean isYoukuVip() {
        return hasOrdered("优酷");
    }

    public boolean isSichuanMobile() {
        return sichuanMobile;
    }

    /**
     * 排行榜 is shown to a logged-in user (it holds the user's own rank); others get the record
     * page.
     */
    public boolean isRankingOpen() {
        return isLoggedIn();
    }

    /**
     * 剩余免费量: the remaining amount of the month's free packages; 0 when not known.
     */
    public int getFreeCount() {
        int count = 0;
        if (freeMin != null && freeMin.getFEE_LIST() != null && freeMin.getFEE_LIST().getFEE_INFO() != null) {
            for (FreeInfoItemBean item : freeMin.getFEE_LIST().getFEE_INFO()) {
                if (item != null && item.getREMAIN() > 0) {
                    count += item.getREMAIN();
                }
            }
        }
        return count;
    }

    /**
     * The memberships of the current user.
     */
    public ArrayList<ChargeItem> getUserData() {
        return createItemList(isLoggedIn(), vipLevel, isPackageVip(), isYoukuVip(), isMangoVip());
    }

    /**
     * The four memberships (咪咕, 国广, 优酷, 芒果), each held only for a logged-in user.
     */
    public ArrayList<ChargeItem> createItemList(boolean loggedIn, int level, boolean packageVip, boolean youkuVip, boolean mangoVip) {
        ArrayList<ChargeItem> items = new ArrayList<ChargeItem>();
        items.add(new ChargeItem(ChargeItem.TYPE_MIGU, loggedIn && level > 0));
        items.add(new ChargeItem(ChargeItem.TYPE_GUOGUANG, loggedIn && packageVip));
        items.add(new ChargeItem(ChargeItem.TYPE_YOUKU, loggedIn && youkuVip));
        items.add(new ChargeItem(ChargeItem.TYPE_MANGO, loggedIn && mangoVip));
        return items;
    }

    /**
     * @param notifyNow also hand it the current memberships at once
     */
    public void addItemsCallback(ItemsCallback callback, boolean notifyNow) {
        if (callback == null) {
            return;
        }
        if (!itemsCallbacks.contains(callback)) {
            itemsCallbacks.add(callback);
        }
        if (notifyNow) {
            callback.onItemsChanged(getUserData());
        }
    }

    public void removeItemsCallback(ItemsCallback callback) {
        itemsCallbacks.remove(callback);
    }

    /**
     * @param notifyNow also hand it what is known now (null for what is not)
     */
    public void addDataCallback(DataCallback callback, boolean notifyNow) {
        if (callback == null) {
            return;
        }
        if (!dataCallbacks.contains(callback)) {
            dataCallbacks.add(callback);
        }
        if (notifyNow) {
            callback.onFreeMin(freeMin);
            callback.onRealTimeFee(realTimeFee);
            callback.onBalance(balance);
        }
    }

    public void removeDataCallback(DataCallback callback) {
        dataCallbacks.remove(callback);
    }

    private boolean hasOrdered(String nameKey) {
        if (!isLoggedIn()) {
            return false;
        }
        for (BUSI_INFOItemBean item : orderedProducts) {
            if (item != null && item.getBUSI_NAME() != null && item.getBUSI_NAME().contains(nameKey)) {
                return true;
            }
        }
        return false;
    }

    private static List<BUSI_INFOItemBean> readOrderedProducts(QryOrdPudInfoBean bean) {
        List<BUSI_INFOItemBean> list = new ArrayList<BUSI_INFOItemBean>();
        if (bean != null && RES_CODE_OK.equals(bean.getResCode()) && bean.getOutData() != null
                && bean.getOutData().getBUSI_INFO_LIST() != null && bean.getOutData().getBUSI_INFO_LIST().getBUSI_INFO() != null) {
            list.addAll(bean.getOutData().getBUSI_INFO_LIST().getBUSI_INFO());
        }
        return list;
    }

    private void notifyItems() {
        ArrayList<ChargeItem> items = getUserData();
        for (ItemsCallback callback : new ArrayList<ItemsCallback>(itemsCallbacks)) {
            callback.onItemsChanged(items);
        }
    }

    private void notifyFreeMin() {
        for (DataCallback callback : new ArrayList<DataCallback>(dataCallbacks)) {
            callback.onFreeMin(freeMin);
        }
    }

    private void notifyRealTimeFee() {
        for (DataCallback callback : new ArrayList<DataCallback>(dataCallbacks)) {
            callback.onRealTimeFee(realTimeFee);
        }
    }

    private void notifyBalance() {
        for (DataCallback callback : new ArrayList<DataCallback>(dataCallbacks)) {
            callback.onBalance(balance);
        }
    }

    private void dispatchMessage(int what, int arg1, Object obj) {
        for (DataCallback callback : new ArrayList<DataCallback>(dataCallbacks)) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = obj;
            callback.onMessage(msg);
        }
    }
}
