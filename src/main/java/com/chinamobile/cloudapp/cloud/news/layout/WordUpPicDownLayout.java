/*
 * Inflates and fills a news row with text above and one or more pictures below, using the first
 * Content of a RecomAdData. bind rebuilds the picture strip only when the pipe-separated URL
 * string differs from the one stored in the strip's tag. An optional bottom bar with send time and
 * play count appears when the first background action carries video, episode or news-list data.
 * Because rows are rebound, bind first resets the bottom bar and the time view before showPlayInfo
 * may change them again.
 */
package com.chinamobile.cloudapp.cloud.news.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPageData;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.layout.RecomHolder;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

/**
 * 
 * 上方文字下方图片的布局文件
 *
 */
public class WordUpPicDownLayout extends RecomHolder{
    /**
     * Heights in dp: IMAGE_MIN_HEIGHT is used for each picture when several share the strip, and
     * IMAGE_MAX_HEIGHT for a lone picture.
     */
    static final int IMAGE_MIN_HEIGHT = 77;
    static final int IMAGE_MAX_HEIGHT = 122;
    
    /**
     * May be null if the inflated layout has no bottom_show_layout; both bind and showPlayInfo
     * check for that.
     */
    View bottomLayout;
    private Context context;
    private TextView titleView;
    private LinearLayout imageLayout;
    private TextView fromView;
    private TextView timeView;
    private TextView tagView;

    public WordUpPicDownLayout(Context context,ViewGroup parent,final RecomBaseData d){

        init(context, parent, d);
    }
    
    private void init(Context context,ViewGroup parent,
            final RecomBaseData data){
        this.data = data;
        inflateLayout(context, parent,data.type);
        bind(data);
    }
    private void inflateLayout(Context context,ViewGroup parent,final int type){
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.context = context;
        itemView = inflater.inflate(R.layout.item_news_rec_word_u_pic_d,parent, false);
        bottomLayout = itemView.findViewById(R.id.bottom_show_layout);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        imageLayout = (LinearLayout) itemView.findViewById(R.id.layout_image);
        fromView = (TextView) itemView.findViewById(R.id.tv_from);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        tagView = (TextView) itemView.findViewById(R.id.tv_tag);
    }
    
    @Override
    public void bind(RecomBaseData d) {   
        this.data = d;
        // Resets state a previous bind may have left: the bottom bar starts hidden and the time
        // view visible. showPlayInfo may change both again further down.
        if (bottomLayout != null) {
			bottomLayout.setVisibility(View.GONE);
		}
        timeView.setVisibility(View.VISIBLE);
        if(data != null){
            final RecomAdData adData = (RecomAdData)d;
            
            if(ListUtils.isNotEmpty(adData.contentList)){
                Content c = (Content) adData.contentList.get(0);
                
                titleView.setText(c.getSubLine1());
                
                fromView.setText(c.getTitle());
                String str = null;
                if(!TextUtils.isEmpty(c.uptime)){
                    str = CommUtils.formatTime(c.uptime, this.context);
                    timeView.setText(str);
                }else{
                    timeView.setText("");
                }
                
                // 标题图片
                String imagePath = c.background.pic_url;
                // The tag holds the URL string the strip was last built from. A missing tag is
                // compared as an empty string.
                Object t = imageLayout.getTag();
                String oldPath = (t != null) ? t.toString():"";
                if (!TextUtils.equals(oldPath,imagePath)) {
                    imageLayout.removeAllViews();
                    String[] pics = null;
                    // Several pictures arrive as one string separated by '|'. split needs the
                    // escaped pattern because '|' is a regex operator; for example, "a|b|c" gives
                    // three URLs.
                    if (imagePath.contains("|")) {
                        pics = imagePath.split("\\|");
                    }else {
                        pics = new String[]{imagePath};
                    }
                    // With a single URL, the else branch gives that picture the full width at the
                    // taller height.
                    if (pics.length > 1) {
                        // Each picture gets width 0 and weight 1, so the pictures share the width
                        // equally. For "a|b|c" the strip holds image, 5 dp spacer, image, spacer,
                        // image: five children in all.
                        for (int i = 0; i < pics.length; i++) {
                            if (i > 0) {//第一张图片前面不加分隔
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommUtils.dip2px(context,5), ViewGroup.LayoutParams.MATCH_PARENT);
                                View split = new View(context);
                                imageLayout.addView(split);
                                split.setLayoutParams(lp);
                            }
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,CommUtils.dip2px(context, IMAGE_MIN_HEIGHT), 1);
                            ImageView image = new ImageView(context);
                            imageLayout.addView(image);
                            image.setLayoutParams(lp);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            CommUtils.displayImage(image, pics[i]);
                        }
                    }else {
                        //只有一张图片，直接显示大图
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,CommUtils.dip2px(context, IMAGE_MAX_HEIGHT), 1);
                        ImageView image = new ImageView(context);
                        imageLayout.addView(image);
                        image.setLayoutParams(lp);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        CommUtils.displayImage(image, pics[0]);
                    }
                    // Stored after building, so a later bind with the same string skips both the
                    // rebuild and the image reloads.
                    imageLayout.setTag(imagePath);
                }
                
                // actionList must be non-null; only the first action's data decides what the
                // bottom bar shows.
                if (c.background.actionList.size() > 0) {
                	showPlayInfo(c.background.actionList.get(0).iData);
				}
            }
            
            itemView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    adData.OnClick(v);
                }

            });
        }else{
            itemView.setVisibility(View.GONE);
        }

    }
    
    /**
     * The parameter shadows the inherited data field. The bar is filled only for VideoPlayData,
     * EpisodePlayData or CNGetNewsListBySelectedPageData.
     */
    private void showPlayInfo(GeneralBaseData data) {
    	if (bottomLayout == null) {
			return;
		}
    	
    	// These views are looked up on every call rather than cached in fields.
    	TextView sendTimeText = (TextView) itemView.findViewById(R.id.send_time_text);
    	TextView playCountText = (TextView) itemView.findViewById(R.id.play_count_text);
    	View sendTime = itemView.findViewById(R.id.send_time_layout);
    	
    	if (data != null &&
    			((data instanceof VideoPlayData)
    					|| (data instanceof EpisodePlayData)
    					|| (data instanceof CNGetNewsListBySelectedPageData))) {

	    	bottomLayout.setVisibility(View.VISIBLE);
	    	// The send-time group starts hidden on each qualifying call and is re-shown below only
	    	// when a create_time exists.
	    	sendTime.setVisibility(View.GONE);
	    	
	    	// When create_time is present, the send-time group is shown for news-list data in
	    	// every case, but for video or episode data only when pro_type equals "新闻". The text
	    	// is set in all three cases, even when its group stays hidden.
	    	if (!TextUtils.isEmpty(data.create_time)) {
	    		if (data instanceof VideoPlayData) {
					if ("新闻".equals(((VideoPlayData)data).pro_type)) {
						sendTime.setVisibility(View.VISIBLE);
					}
				}else if (data instanceof EpisodePlayData) {
					if ("新闻".equals(((EpisodePlayData)data).pro_type)) {
						sendTime.setVisibility(View.VISIBLE);
					}
				}else {
					sendTime.setVisibility(View.VISIBLE);
				}
	    		sendTimeText.setText(CommUtils.formatTime(data.create_time, SolteTroApplication.mContext));
	    	}
	    	
	    	// The count defaults to "0". A non-empty play_count is passed through
	    	// AppUtils.formatPlayCount before the "次播放" suffix is added.
	    	String count = 0 + "";
	    	if (!TextUtils.isEmpty(data.play_count)) {
	    		count = data.play_count;
	    		count = AppUtils.formatPlayCount(count);
			}
	    	playCountText.setText(count+"次播放");
		}
    	
    	// Reads sendTime's visibility as it now stands. When the bottom bar shows the send time,
    	// the top time view is hidden so the time does not appear twice.
    	if (sendTime.getVisibility() == View.VISIBLE) {
			timeView.setVisibility(View.GONE);
		}
    }
}
