/*
 * Shows one membership plan row that moves itself between two parent containers, one for plans the
 * user holds and one for plans they don't. setContainers must run before setIsVip, which applies
 * the held or not-held look. setIsVip then removes the row from its current container, hides that
 * container's title once it is empty, and appends the row to the other container. bindData fills
 * the logo, name, price and intro from a GetVipListBean.
 */
package com.chinamobile.cloudapp.cloud.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.mine.protocol.GetVipListBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

public class VipOrderItem extends RelativeLayout {

    private Button orderButton;
    private ImageView logoImage,vipCrownIcon;
    private LinearLayout vipContainer,nonVipContainer;
    private TextView nameText,priceText,introText,agreementText;
    private RelativeLayout itemLayout;
    private TextView vipTitle,nonVipTitle;
    private View divider;
    // -1: 未加入容器, 0: 非会员容器, 1: 会员容器
    private int currentVipState = -1;

    public VipOrderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_self_vip, this, true);
        initViews();
    }

    private void initViews() {
        itemLayout  = (RelativeLayout) findViewById(R.id.rl_item_vip);
        logoImage = (ImageView) findViewById(R.id.iv_logo);
        vipCrownIcon  = (ImageView) findViewById(R.id.iv_vip_king);
        orderButton  = (Button) findViewById(R.id.btn_order);
        nameText  = (TextView) findViewById(R.id.tv_vip_name);
        priceText  = (TextView) findViewById(R.id.tv_vip_pri);
        introText = (TextView) findViewById(R.id.tv_vip_intro);
        divider = findViewById(R.id.line);
        agreementText = (TextView) findViewById(R.id.tv_user_agreement);
        agreementText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openUserAgreement(v.getContext());
            }
        });
    }

    public void setIsVip(boolean isVip){
        orderButton.setVisibility(isVip? INVISIBLE:VISIBLE);
        vipCrownIcon.setVisibility(isVip?VISIBLE:INVISIBLE);
        // The background switches between a drawable for held plans and a plain colour resource
        // for the rest.
        itemLayout.setBackgroundResource(isVip?R.drawable.sh_vip_item_bg:R.color.write);

        if (isVip){
            // Repeating the current state only reapplies the look above and skips the move, so the
            // row never gets added twice.
            if (currentVipState==1){
                return;
            }
            if (currentVipState==0){
                // The title is hidden only when this row was the last child left in the container.
                nonVipContainer.removeView(this);
                if (nonVipContainer.getChildCount()==0){
                    nonVipTitle.setVisibility(GONE);
                }
            }

            // With the initial state of -1 nothing is removed first, so the row must have no
            // parent here, since ViewGroup.addView throws IllegalStateException for a child that
            // already has one.
            vipContainer.addView(this);
            vipTitle.setVisibility(VISIBLE);
            currentVipState = 1;
        }else {
            if (currentVipState==0){
                return;
            }
            if (currentVipState==1){
                vipContainer.removeView(this);
                if (vipContainer.getChildCount()==0){
                    vipTitle.setVisibility(GONE);
                }
            }
            // Appending puts the row at the end of the container, so rows that switch state often
            // end up reordered.
            nonVipContainer.addView(this);
            nonVipTitle.setVisibility(VISIBLE);
            currentVipState = 0;
        }
    }

    /**
     * Types 0, 1 and 3 fill the same fields, and only type 1 also attaches a handler that starts
     * an order from the top activity. Any other type leaves the row unchanged, and other types
     * keep whatever order listener was set before.
     */
    public void bindData(int type, final GetVipListBean bean){
        if(type==1){
            CommUtils.displayImage(logoImage, bean.logo, SolteTroApplication.getCategoryOption());
            introText.setText(bean.vdesc);
            // The price is shown as given, followed by the per-month unit text.
            priceText.setText(bean.pri + "元/月");
            nameText.setText(bean.vn);
            orderButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserManager.getInstance().getCloudManager().startOrder(CommUtils.getTopActivity());
                }
            });
        }else if(type==0){
            CommUtils.displayImage(logoImage, bean.logo, SolteTroApplication.getCategoryOption());
            introText.setText(bean.vdesc);
            priceText.setText(bean.pri + "元/月");
            nameText.setText(bean.vn);
        }else if(type==3){
            CommUtils.displayImage(logoImage, bean.logo, SolteTroApplication.getCategoryOption());
            introText.setText(bean.vdesc);
            priceText.setText(bean.pri + "元/月");
            nameText.setText(bean.vn);
        }
    }

    /**
     * The first container and title are for held plans and the second pair for the rest; all four
     * must be non-null before setIsVip runs.
     */
    public void setContainers(LinearLayout container1,LinearLayout container2,
                              TextView title1,TextView title2){
        this.nonVipContainer = container2;
        this.vipContainer = container1;
        this.nonVipTitle = title2;
        this.vipTitle = title1;
    }

    public void setOrderBtnListener(OnClickListener listener){
        // This replaces any handler that bindData type 1 attached, and the reverse also holds.
        orderButton.setOnClickListener(listener);
    }

    public void setItemClickListenner(OnClickListener listenner){
        // The listener goes on the inner item layout, not on this view, so taps that reach the
        // button or agreement text go to their own handlers.
        itemLayout.setOnClickListener(listenner);
    }
}
