/*
 * Shows the same kind of account header as the mine screen row, inflated from self_item_login with
 * white name text in both states. updateLoginState fills the name, head image and login mode icon
 * from UserManager, or resets them to the logged-out prompt. setVipModes swaps the description for
 * icons of the enabled ChargeItems. The mode icon is never hidden here, and setting a click
 * listener does not change the arrow.
 */
package com.chinamobile.cloudapp.cloud.mine.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.thirdparty.LoginMode;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.TextDrawableUtils;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.mobile.ChargeItem;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;

public class SelfLoginItemView extends RelativeLayout {

    private ImageView headImage;
    private TextView accountName,accountDesc;
    private ImageView loginModeIcon;
    private LinearLayout vipModeLayout;
    private RelativeLayout rootLayout;
    private ImageView arrowIcon;

    public SelfLoginItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.self_item_login, this, true);
        initViews();
    }

    public void updateLoginState(boolean isLoginIn) {
        if (isLoginIn) {
            // The mode icon's visibility is left as the layout sets it; only its drawable changes.
            loginModeIcon.setImageResource(getLoginModeIcon(UserManager.getInstance().getCurrentMode()));
            accountName.setText(UserManager.getInstance().getDisplayName());
            accountName.setTextColor(0xFFFFFFFF);

            String photoUrl = UserManager.getInstance().getPhotoUrl();
            // Only a non-empty http URL is loaded remotely; anything else falls back to the
            // default logged-in head drawable.
            if (!TextUtils.isEmpty(photoUrl) && CommUtils.isHttpUrl(photoUrl)) {
                CommUtils.displayImage(headImage, photoUrl, SolteTroApplication.getDjOption());
            } else {
                headImage.setImageResource(R.drawable.ic_login_head_default);
            }
        } else {
            // Logging out hides the icon row and brings back the description, whatever setVipModes
            // last did.
            vipModeLayout.setVisibility(GONE);
            accountDesc.setVisibility(VISIBLE);
            accountName.setText("登录/注册");
            accountDesc.setText("手机用户");
            accountName.setTextColor(0xFFFFFFFF);
            TextDrawableUtils.setRightDrawable(accountName, -1);
            headImage.setImageResource(R.drawable.ic_logout_head_default);
            headImage.setTag(null);
        }
    }

    public void setVipModes(ArrayList<ChargeItem> list){
        // The list must not be null; flag ends up true exactly when at least one enabled item was
        // copied into item.
        ArrayList<ChargeItem> item = new ArrayList<>();
        boolean flag = false;
        for (int i=0; i<list.size(); i++){
            ChargeItem chargeItem = list.get(i);
            if (chargeItem.isEnabled()){
                flag = true;
                item.add(chargeItem);
            }
        }

        if (flag){
            accountDesc.setVisibility(GONE);
            vipModeLayout.setVisibility(VISIBLE);
            addVipModeIcons(item);
        }else {
            accountDesc.setVisibility(VISIBLE);
            vipModeLayout.setVisibility(GONE);
            accountDesc.setText("手机用户");
        }
    }


    private void addVipModeIcons(ArrayList<ChargeItem> list) {
        // Existing icons are removed first, so each call rebuilds the row from scratch.
        vipModeLayout.removeAllViews();
        for (int i=0; i<list.size(); i++){
            View view = createVipModeIcon(list.get(i).getType());
            vipModeLayout.addView(view);
        }
    }

    /**
     * Only types 0 and 1 get a drawable here; other types still add an empty ImageView that takes
     * up its margin.
     */
    private View createVipModeIcon(int vipMode) {
        ImageView imageView = new ImageView(getContext());
        switch (vipMode) {
            case 0:
                imageView.setImageResource(R.drawable.ic_vip_mode_migu);
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_vip_mode_guoguang);
                break;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(CommUtils.dip2px(getContext(), 10));
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * The three third-party modes tested here get their own icon; any other mode, including null,
     * falls back to the phone icon.
     */
    private int getLoginModeIcon(LoginMode loginMode) {
        if (loginMode == LoginMode.QQ) {
            return R.drawable.ic_login_mode_qq;
        } else if (loginMode == LoginMode.SINA) {
            return R.drawable.ic_login_mode_weibo;
        } else if (loginMode == LoginMode.WECHAT) {
            return R.drawable.ic_login_mode_wechat;
        }
        return R.drawable.ic_login_mode_phone;
    }

    private void initViews() {
        rootLayout  = (RelativeLayout) findViewById(R.id.rl_login_register);
        headImage = (ImageView) findViewById(R.id.iv_head);
        loginModeIcon = (ImageView) findViewById(R.id.iv_login_mode);
        accountName = (TextView) findViewById(R.id.tv_account);
        accountDesc = (TextView) findViewById(R.id.tv_account_des);
        vipModeLayout  = (LinearLayout) findViewById(R.id.ll_vip_mode);
        arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
    }

    /**
     * Clicks are handled by the inner root layout; the arrow's visibility stays as the layout
     * defines it.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        rootLayout.setOnClickListener(l);
    }

    /**
     * Callers can use the returned head ImageView to change the avatar directly.
     */
    public ImageView getHead() {
        return headImage;
    }
}
