/*
 * Builds the account page: a header with the user's name and avatar, a row of VIP icons, and
 * entries that open history, favorites, settings, a card web page, VIP and sharing. loadData
 * registers a message handler, a login listener and a VIP items callback with UserManager and its
 * cloud manager, and onDestroy unregisters the listener and callback and removes the handler.
 * Login changes redraw the header, and VIP updates choose between the delivered items and a list
 * rebuilt from the cloud manager. The avatar, VIP and card entries send a logged-out user to login
 * first.
 */
package com.chinamobile.cloudapp.cloud.mine.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.chinamobile.cloudapp.cloud.mine.activitys.CloudRecommActivity;
import com.chinamobile.cloudapp.cloud.mobile.ChargeItem;
import com.chinamobile.cloudapp.cloud.mobile.VipStatusManager;
import com.chinamobile.cloudapp.cloud.news.fragments.BaseInitFragment;
import com.chinamobile.cloudapp.cloud.utils.UserActionReporter;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BooleanListener;

import java.util.ArrayList;

public class MineFragment extends BaseInitFragment {

    private RelativeLayout accountLayout;
    private TextView titleText;
    private ImageView headImage;
    private TextView userNameText;
    private LinearLayout vipContainer;
    private LinearLayout item1Layout;
    private FrameLayout vipLayout;
    private FrameLayout historyLayout;
    private FrameLayout favLayout;
    private FrameLayout recommLayout;
    private FrameLayout appDownloadLayout;
    private FrameLayout settingLayout;
    private FrameLayout cardLayout;
    /**
     * Kept so onDestroy can remove the very instance that loadData registered; vipListener below
     * follows the same rule.
     */
    BooleanListener loginListener;
    ShareDialog shareDialog;
    private VipStatusManager.ItemsCallback vipListener;

    @Override
    public void initViews() {
        accountLayout = (RelativeLayout) contentView.findViewById(R.id.layout_account);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        headImage = (ImageView) contentView.findViewById(R.id.iv_head);
        userNameText = (TextView) contentView.findViewById(R.id.tv_user_name);
        vipContainer = (LinearLayout) contentView.findViewById(R.id.ll_vip);
        item1Layout = (LinearLayout) contentView.findViewById(R.id.layout_item1);
        vipLayout = (FrameLayout) contentView.findViewById(R.id.layout_vip);
        historyLayout = (FrameLayout) contentView.findViewById(R.id.layout_his);
        favLayout = (FrameLayout) contentView.findViewById(R.id.layout_fav);
        recommLayout = (FrameLayout) contentView.findViewById(R.id.layout_recomm);
        appDownloadLayout = (FrameLayout) contentView.findViewById(R.id.layout_app_download);
        settingLayout = (FrameLayout) contentView.findViewById(R.id.layout_setting);
        cardLayout = (FrameLayout) contentView.findViewById(R.id.layout_card);
        vipLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        favLayout.setOnClickListener(this);
        recommLayout.setOnClickListener(this);
        appDownloadLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    /**
     * When logged in, the name comes from UserManager and the avatar is loaded only if the photo
     * URL is non-empty and passes isHttpUrl; every other case shows the default avatar, and the
     * tag is cleared whenever the default is set.
     */
    private void updateLoginState(boolean isLogin) {
        if (isLogin) {
            userNameText.setText(UserManager.getInstance().getDisplayName());
            String photoUrl = UserManager.getInstance().getPhotoUrl();
            if (!TextUtils.isEmpty(photoUrl) && CommUtils.isHttpUrl(photoUrl)) {
                CommUtils.displayImage(headImage, photoUrl, SolteTroApplication.getDjOption());
            } else {
                headImage.setImageResource(R.drawable.ic_mine_head_default);
                headImage.setTag(null);
            }
        } else {
            headImage.setImageResource(R.drawable.ic_mine_head_default);
            userNameText.setText(R.string.mine_login_str);
            headImage.setTag(null);
        }
    }

    /**
     * Clears the row first so repeated calls replace the icons rather than append; an empty list
     * leaves the row empty.
     */
    private void showVipIcons(ArrayList<ChargeItem> items) {
        vipContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            vipContainer.addView(createVipIcon(items.get(i)));
        }
    }

    private void refreshVipList() {
        // Used when callback items are not shown as they are: the row is rebuilt from the cloud
        // manager's own list with these fixed arguments.
        ArrayList<ChargeItem> items = UserManager.getInstance().getCloudManager().createItemList(false,0,false,false,false);
        showVipIcons(items);
    }

    /**
     * Types 0 to 3 each pick one of two drawables, the first when the item is enabled and the
     * second when not; any other type gives an icon with no image. Each icon gets a 9 dp end
     * margin, converted to pixels.
     */
    private View createVipIcon(ChargeItem item) {
        ImageView icon = new ImageView(getContext());
        switch (item.getType()) {
            case 0:
                icon.setImageResource(item.isEnabled() ? R.drawable.ic_mine_vip_migu : R.drawable.ic_mine_vip_migu2);
                break;
            case 1:
                icon.setImageResource(item.isEnabled() ? R.drawable.ic_mine_vip_guoguang : R.drawable.ic_mine_vip_guoguang2);
                break;
            case 2:
                icon.setImageResource(item.isEnabled() ? R.drawable.ic_mine_vip_youku : R.drawable.ic_mine_vip_youku2);
                break;
            case 3:
                icon.setImageResource(item.isEnabled() ? R.drawable.ic_mine_vip_mangguo : R.drawable.ic_mine_vip_mangguo2);
                break;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd(CommUtils.dip2px(getContext(), 9.0F));
        icon.setLayoutParams(lp);
        return icon;
    }

    /**
     * Registered with UserManager in loadData; message 330 re-reads the login state and redraws
     * the header.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips the update once the fragment has no activity or it is finishing, so views are
            // not touched after leaving the page.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 330:
                    updateLoginState(UserManager.getInstance().isLogin());
                    break;
            }
        }
    };

    /**
     * Runs the base teardown first, then detaches what loadData registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each removal is guarded and the field cleared, so the listener and callback are removed
        // at most once.
        if (loginListener != null) {
            UserManager.getInstance().removeListener(loginListener);
            loginListener = null;
        }
        if(vipListener != null) {
            UserManager.getInstance().getCloudManager().removeItemsCallback(vipListener);
            vipListener = null;
        }
        loginHandler.removeCallbacks(null);
        // Matches the addHandler call in loadData.
        UserManager.getInstance().removeHandler(loginHandler);
    }

    @Override
    public void loadData() {
        // Registration comes first and the current state is read right after, so the header starts
        // from the present login state.
        UserManager.getInstance().addHandler(loginHandler);
        UserManager.getInstance().addListener(loginListener = new BooleanListener() {
            @Override
            public void onToggled(boolean login) {
                updateLoginState(login);
                // On logout the icon row is also rebuilt from the cloud manager's list.
                if (!login) {
                    refreshVipList();
                }
            }
        });
        updateLoginState(UserManager.getInstance().isLogin());
        UserManager.getInstance().getCloudManager().addItemsCallback(vipListener = new VipStatusManager.ItemsCallback() {
            @Override
            public void onItemsChanged(ArrayList<ChargeItem> items) {
                // vip becomes true if any item is enabled, while every item is copied, so disabled
                // ones are still drawn. For example, one disabled type 0 item and one enabled type
                // 2 item give vip true, and a logged-in user sees both icons, the second in its
                // enabled form.
                boolean vip = false;
                ArrayList<ChargeItem> vipItems = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    ChargeItem item = items.get(i);
                    if (item.isEnabled()) {
                        vip = true;
                    }
                    vipItems.add(item);
                }
                if (vip && UserManager.getInstance().isLogin()) {
                    showVipIcons(vipItems);
                } else {
                    // Reached when no item is enabled or the user is logged out.
                    refreshVipList();
                }
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head:
                if (!UserManager.getInstance().isLogin()) {
                    ActivityNavigator.openLogin(v.getContext());
                    return;
                }
                // A logged-in user in any other login mode gets no action from the avatar.
                if (UserManager.getInstance().getCurrentMode() == LoginMode.YOUTING) {
                    ActivityNavigator.openUserInfo(v.getContext());
                }
                break;
            case R.id.layout_vip:
                if (!UserManager.getInstance().isLogin()) {
                    ActivityNavigator.openLogin(v.getContext());
                    return;
                }
                ActivityNavigator.openVipPage(v.getContext());
                break;
            case R.id.layout_card:
                if (!UserManager.getInstance().isLogin()) {
                    ActivityNavigator.openLogin(v.getContext());
                    return;
                }
                openCardPage();
                break;
            case R.id.layout_his:
                ActivityNavigator.openCloudHistory(v.getContext());
                break;
            case R.id.layout_fav:
                ActivityNavigator.openCloudCollection(v.getContext());
                break;
            case R.id.layout_recomm:
                // A config value of 1 opens the invitation page; any other value shows the share
                // dialog.
                if (GetConf.getInstance().getInvitationRulers() == 1) {
                    ActivityNavigator.openInvitationReward(v.getContext());
                } else {
                    // Built lazily and reused; share data is replaced on each tap, and a tap while
                    // it is showing cancels it.
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(getActivity());
                    }
                    SharedData shareData = new SharedData();
                    shareData.title = GetConf.getInstance().getShareTitle();
                    // Empty or null config values fall back to the built-in title and link.
                    if (TextUtils.isEmpty(shareData.title)) {
                        shareData.title = "分享示例应用给好友，精采随享，一起畅享视听新视界。";
                    }
                    shareData.share_url = GetConf.getInstance().getShareUrl();
                    if (TextUtils.isEmpty(shareData.share_url)) {
                        shareData.share_url = "http://share.example/box/cloud/h5.html";
                    }
                    shareData.isPlay = false;
                    shareData.image_url = com.weibo.android.ui.AppConstants.DEFAULT_IMAGE_URL;
                    shareData.longStr = shareData.title + "," + "点击查看更多（来自@示例应用）";
                    shareDialog.setShareData(shareData, shareHandler);
                    shareDialog.setQqVisible(true);
                    shareDialog.setSinaWeiboVisible(true);
                    if (shareDialog.isShowing()) {
                        shareDialog.cancel();
                    } else {
                        shareDialog.show();

                    }
                    // Reported on every pass through this branch, whether the dialog was just
                    // shown or cancelled.
                    UserActionReporter.reportUserAction("2");
                }
                break;
            case R.id.layout_app_download:
                ActivityNavigator.openActivity(v.getContext(), CloudRecommActivity.class);
                break;
            case R.id.layout_setting:
                ActivityNavigator.openCloudSettings(v.getContext());
                break;
        }
    }

    /**
     * Builds the card page URL from an action name, the account and a token that
     * CommUtils.makeToken derives from that account, then opens it with openActionPage.
     */
    private void openCardPage() {
        String account = CommUtils.getAccount();
        String cardUrl = "https://card.example/har-hbx-h5-web" + "/page/cloudApplication/index.html";
        cardUrl += "?action=cloudAPPUserCk&account=" + account + "&token=" + CommUtils.makeToken(account);
        ActivityNavigator.openActionPage(getContext(), cardUrl, "", "");
    }

    /**
     * Given to the share dialog as its callback target; it matches no message codes.
     */
    private Handler shareHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {

            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }
}
