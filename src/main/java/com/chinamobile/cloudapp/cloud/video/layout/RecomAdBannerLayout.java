/*
 * Builds one full-width advertising banner for a recommendation list and fills it from the first
 * entry of a RecomAdData. The constructor stores the data, inflates a row with an ad card appended
 * inside it, sizes the image area, then calls bind. bind can be called again later with new data
 * and reuses the same views. Clicks on the card go to whichever data object was bound last.
 * Depending on the entry's concrete type, bind fills the title, subtitle and GIF-capable image,
 * and bindPlayInfo adds send time and play count for video, episode or news data.
 */
package com.chinamobile.cloudapp.cloud.video.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPageData;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.layout.RecomHolder;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import pl.droidsonroids.gif.GifImageView;

public class RecomAdBannerLayout extends RecomHolder {

    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public final static int TYPE_THREE = 3;

    TextView bottomTitle;
    TextView bottomSubtitle;
    TextView rightContent;
    View imageLayout;
    TextView bottomTime;
    GifImageView picImage;
    View bottomShowLayout;
    private View adView;
    private DisplayImageOptions imageOption;

    /**
     * Reads the data field at click time instead of capturing it, so after a rebind the click
     * reaches the newly bound item; null data makes the click do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (data != null) {
                data.OnClick(v);
            }
        }
    };

    public RecomAdBannerLayout(Context context, ViewGroup viewGroup, RecomBaseData data) {
        this.init(context, viewGroup, data);
    }

    /**
     * data must be assigned before bind runs, and inflateViews must run first because bind writes
     * to the views that it looks up.
     */
    private void init(Context context, ViewGroup viewGroup, RecomBaseData data) {
        this.data = data;
        inflateViews(context, viewGroup);
        bind(data);
    }

    private void inflateViews(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int row = TYPE_ONE;

        itemView = inflater.inflate(R.layout.recom_two_layout_2, viewGroup, false);

        // The ad card is inflated separately and appended to the row, so the row layout must be a
        // LinearLayout. The card's children are looked up from adView, while rightContent and
        // imageLayout are found from itemView, which now contains adView as well.
        adView = inflater.inflate(R.layout.recom_ad3_grid_2_layout, viewGroup, false);
        ((LinearLayout) itemView).addView(adView);
        bottomShowLayout = adView.findViewById(R.id.bottom_show_layout);
        bottomTitle = (TextView) adView.findViewById(R.id.tv_bottom_title);
        bottomSubtitle = (TextView) adView.findViewById(R.id.tv_bottom_subtitle);
        bottomTime = (TextView) adView.findViewById(R.id.tv_bottom_time);
        bottomTime.setVisibility(View.GONE);

        View layout_flow_bottom = adView.findViewById(R.id.layout_flow_bottom);
        layout_flow_bottom.setVisibility(View.VISIBLE);

        picImage = (GifImageView) adView.findViewById(R.id.image_mid);
        rightContent = (TextView) itemView.findViewById(R.id.bootom_right_con);
        rightContent.setVisibility(View.GONE);

        imageLayout = itemView.findViewById(R.id.image_layout);

        int gridMargin = CommUtils.dip2px(context, 10);

        int screenWidth = CommUtils.getScreenWidth();
        // With row fixed at TYPE_ONE, the image area spans the whole screen width and is half as
        // tall: on a 1080 px screen it becomes 1080 by 540.
        int picWidth = (screenWidth) / row;
        imageLayout.getLayoutParams().width = picWidth;
        imageLayout.getLayoutParams().height = picWidth * 1 / 2;

        imageOption = SolteTroApplication.getSlideHeadOption();


        // The padding gives the card a side margin of gridMargin. The listener sits on adView and
        // the outer row's listener is cleared, so only the card handles taps.
        adView.setPadding(gridMargin, 0, gridMargin, 0);
        adView.setOnClickListener(clickListener);
        itemView.setOnClickListener(null);
    }

    /**
     * Rebinds the existing views. Non-null data must be a RecomAdData whose contentList has at
     * least one entry, because only index 0 is read and the cast or get would otherwise throw.
     * Null data hides the whole row.
     */
    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        //默认是隐藏使用播放信息的
        if (bottomShowLayout != null) {
            // Play info starts hidden on every bind so that a previous item's send time and play
            // count do not linger; bindPlayInfo turns it back on only for supported payloads.
            bottomShowLayout.setVisibility(View.GONE);
        }

        if (this.data != null) {
            RecomAdData adData = (RecomAdData) this.data;
            ContentBaseData content = adData.contentList.get(0);
            bottomTitle.setLines(content.titleLines);
            rightContent.setVisibility(View.GONE);
            bottomTitle.setContentDescription("\u00A0");
            itemView.setVisibility(View.VISIBLE);
            if (content instanceof Content) {
                Content con = (Content) content;
                // For Content, subLine1 goes into the bottom title view and the title goes into
                // the subtitle view. Each view is hidden when its text is empty.
                setTextOrHide(bottomTitle, con.getSubLine1());
                setTextOrHide(bottomSubtitle, con.getTitle());
                adView.setContentDescription(con.getSubLine1());
                AppUtils.loadGifImage(picImage, imageOption, con.background.pic_url);
                //添加时间
                if (bottomTime != null) {
                    bottomTime.setText(CommUtils.formatTime(con.uptime, itemView.getContext()));
                }
                // Only the first action's payload feeds the play info. An empty action list skips
                // it, and the play info stays hidden.
                if (con.background.actionList.size() > 0) {
                    bindPlayInfo(con.background.actionList.get(0).iData);
                }
            } else if (content instanceof ContentGeneralBaseData) {
                // This branch changes only the play info; the title, subtitle and image keep
                // whatever they showed before.
                GeneralBaseData con = ((ContentGeneralBaseData) content).data;
                bindPlayInfo(con);
            } else if (content instanceof RecommendSlideItem) {
                RecommendSlideItem slide = (RecommendSlideItem) content;
                setTextOrHide(bottomTitle, slide.getTitle());
                adView.setContentDescription(((RecommendSlideItem) content).getTitle());
                AppUtils.loadGifImage(picImage, imageOption, slide.pic_url);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the view. Otherwise the text is set and the view is made visible
     * again, which matters when a view hidden by an earlier bind is reused.
     */
    private void setTextOrHide(TextView textView, String str) {
        if (TextUtils.isEmpty(str)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(str);
            textView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does nothing unless the payload is a VideoPlayData, EpisodePlayData or
     * CNGetNewsListBySelectedPageData. The send-time block is hidden first. It is shown only when
     * create_time is non-empty and the payload is either news list data or has a pro_type equal to
     * "新闻". The formatted time text is set even when the block stays hidden.
     */
    private void bindPlayInfo(GeneralBaseData data) {
        if (bottomShowLayout != null && data != null
            && (data instanceof VideoPlayData
                || data instanceof EpisodePlayData
                || data instanceof CNGetNewsListBySelectedPageData)) {

            TextView sendTimeText = (TextView) itemView.findViewById(R.id.send_time_text);
            TextView playCountText = (TextView) itemView.findViewById(R.id.play_count_text);
            View sendTimeLayout = itemView.findViewById(R.id.send_time_layout);
            bottomShowLayout.setVisibility(View.VISIBLE);
            sendTimeLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.create_time)) {
                if (data instanceof VideoPlayData) {
                    if ("新闻".equals(((VideoPlayData)data).pro_type)) {
                        sendTimeLayout.setVisibility(View.VISIBLE);
                    }
                } else if (data instanceof EpisodePlayData) {
                    if ("新闻".equals(((EpisodePlayData)data).pro_type)) {
                        sendTimeLayout.setVisibility(View.VISIBLE);
                    }
                } else if (data instanceof CNGetNewsListBySelectedPageData) {
                    sendTimeLayout.setVisibility(View.VISIBLE);
                }
                sendTimeText.setText(CommUtils.formatTime(data.create_time, SolteTroApplication.mContext));
            }

            // A missing play count is shown as "0", so the label reads "0次播放" instead of being
            // hidden.
            String playCountStr = "";
            if (!TextUtils.isEmpty(data.play_count)) {
                playCountStr = AppUtils.formatPlayCount(data.play_count);
            } else {
                playCountStr = "0";
            }
            playCountText.setText(playCountStr + "次播放");
        }
    }

}
