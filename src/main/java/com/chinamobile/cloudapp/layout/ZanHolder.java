/*
 * Holder for a like-button row that shows a like count and a liked state, and forwards taps to the
 * item. bind stores the item in the inherited data field, and the click listener reads that field
 * at tap time, so taps always go to the most recently bound item. A null item hides the whole row.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.ZanData;
import cn.soltetro.utils.ClickThrottle;

import com.chinamobile.cloudapp.R;

public class ZanHolder extends RecomHolder {


    private LinearLayout zanLayout;
    private ImageView zanIcon;
    private TextView countText;

    public ZanHolder(Context mContext, ViewGroup group, RecomBaseData data) {
		setup(mContext, group, data);
	}

	private void setup(Context mContext, ViewGroup group, RecomBaseData data) {
		createView(mContext, group);
		bind(data);
	}

    private void createView(Context mContext, ViewGroup group) {
        itemView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.item_zan, group, false);
        countText = (TextView)itemView.findViewById(R.id.tv_count);
        zanIcon = (ImageView)itemView.findViewById(R.id.iv_zan);
        zanLayout = (LinearLayout)itemView.findViewById(R.id.ll_zan);
    }

    @Override
	public void bind(RecomBaseData gb) {
		data = gb;
		if (data != null) {
            itemView.setVisibility(View.VISIBLE);

            ZanData zanData = (ZanData)data;
            // Liked items show the count string exactly as given, in the first text color, with no
            // check for empty or zero.
            if(zanData.isZan){
                zanLayout.setBackgroundResource(R.drawable.sh_bg_zan1);
                countText.setText(zanData.count);
                countText.setTextColor(0xFFFF5C5C);
                zanIcon.setImageResource(R.drawable.ic_zan0);
            }else{
                zanIcon.setImageResource(R.drawable.ic_zan1);
                zanLayout.setBackgroundResource(R.drawable.sh_bg_zan0);
                // Unliked items show the count only when it parses to a number above zero. For
                // example, "12" shows 12, while "0", null or an empty string show the fixed like
                // label instead.
                if(!TextUtils.isEmpty(zanData.count) && Integer.valueOf(zanData.count)>0){
                    countText.setText(zanData.count);
                }else{
                    countText.setText("点赞");
                }
                countText.setTextColor(0xFF86898D);
            }

            // The listener is attached again on each non-null bind, but it is the same field
            // instance every time.
            zanLayout.setOnClickListener(clickListener);
		}else{
        	itemView.setVisibility(View.GONE);
		}
	}

    public View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Taps that ClickThrottle reports as too rapid are dropped before they reach the item.
            if (ClickThrottle.isRapidClick()) {
                return;
            }

            // 点击事件
            if(data!=null){
                data.OnClick(v);
            }
        }
    };
}
