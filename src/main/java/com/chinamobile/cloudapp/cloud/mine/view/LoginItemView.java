/*
 * Shows the account header row of the mine screen, inflated from item_login. updateLoginState
 * fills the name, head image and login mode icon from UserManager, or resets them to the
 * logged-out prompt. setVipModes separately swaps the description text for a row of icons, one per
 * enabled ChargeItem. Click handling goes to the inner root layout and also controls whether the
 * arrow is shown.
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

/**
 * Callers should run updateLoginState before setVipModes after a logout, because the logged-out
 * branch hides the icon row and shows the description again.
 */
public class LoginItemView extends RelativeLayout {

    private ImageView headImage;
    private TextView accountName,accountDesc;
    private ImageView loginModeIcon;
    private LinearLayout vipModeLayout;
    private RelativeLayout rootLayout;
    private ImageView arrowIcon;

    public LoginItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_login, this, true);
        initViews();
    }

    /**
     * The logged-in branch leaves the description and icon row untouched, so their state comes
     * from the last setVipModes call.
     */
    public void updateLoginState(boolean isLoginIn) {
        if (isLoginIn) {
            loginModeIcon.setVisibility(VISIBLE);
            loginModeIcon.setImageResource(getLoginModeIcon(UserManager.getInstance().getCurrentMode()));
            accountName.setText(UserManager.getInstance().getDisplayName());
            accountName.setTextColor(0xFF1f1f1f);

            String photoUrl = UserManager.getInstance().getPhotoUrl();
            // Only a non-empty http URL is loaded remotely; anything else falls back to the
            // default logged-in head drawable.
            if (!TextUtils.isEmpty(photoUrl) && CommUtils.isHttpUrl(photoUrl)) {
                CommUtils.displayImage(headImage, photoUrl, SolteTroApplication.getDjOption());
            } else {
                headImage.setImageResource(R.drawable.ic_login_head_default);
            }
        } else {
            vipModeLayout.setVisibility(GONE);
            accountDesc.setVisibility(VISIBLE);

            loginModeIcon.setVisibility(GONE);
            accountName.setText("登录/注册");
            accountDesc.setText("手机用户");
            accountName.setTextColor(0xFFD9D9D9);
            TextDrawableUtils.setRightDrawable(accountName, -1);
            headImage.setImageResource(R.drawable.ic_logout_head_default);
            headImage.setTag(null);
        }
    }

    public void setVipModes(ArrayList<ChargeItem> list){
        // The list must not be null; only enabled items are kept, and flag is true exactly when at
        // least one was found. For example, three items of which only the second is enabled
        // produce one icon.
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
        // Clearing first means repeated calls replace the icons instead of appending to them.
        vipModeLayout.removeAllViews();
        for (int i=0; i<list.size(); i++){
            View view = createVipModeIcon(list.get(i).getType());
            vipModeLayout.addView(view);
        }
    }

    /**
     * Types 0 to 3 each get their own drawable; any other type still adds an ImageView with the
     * same margin but with no image set.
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
            case 2:
                imageView.setImageResource(R.drawable.ic_mine_vip_youku);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_mine_vip_mangguo);
                break;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10dp end margin spaces the icons apart in the horizontal row.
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
     * The listener goes to the inner root layout rather than to this view, and passing null hides
     * the arrow so the row no longer looks clickable.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        rootLayout.setOnClickListener(l);
        arrowIcon.setVisibility(l==null?GONE:VISIBLE);
    }

    /**
     * Callers can use the returned head ImageView to change the avatar directly.
     */
    public ImageView getHead() {
        return headImage;
    }
}
