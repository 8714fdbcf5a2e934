/*
 * Builds one tile of a two-column grid: an image with an optional corner score, a top-right tag,
 * bottom-right duration or episode text, a title, a subtitle and a play-info strip. The
 * constructor inflates and sizes the tile once, then calls bind. bind may be called again with
 * other content, so it first hides every optional element and then shows only those the new
 * content supports. For Content entries, the first action's payload drives showTag, showPlayTime,
 * showCorner and showPlayInfo, and each of these reads fields of VideoPlayData, EpisodePlayData or
 * news list data. VideoRowLayout places rootView in its row and calls bind.
 */
package com.chinamobile.cloudapp.cloud.video.layout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPageData;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.video.VideoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import pl.droidsonroids.gif.GifImageView;

public class RecomAdGridItem {
    /**
     * Kept for the resource colors in showCorner and for time formatting in showPlayInfo.
     */
    Context context;
    public View rootView;
    RelativeLayout imageLayout;
    GifImageView picImage;
    TextView title;
    TextView subtitle;
    TextView bottomRightText; // 右下角文字
    View bottomShowLayout; //右下角文字和图标整体布局
    TextView cornerText; // 左上角角标大数字文字
    TextView cornerSmallText; // 左上角角标小数字文字
    TextView topRightText; // 右上角标签
    /**
     * The content currently bound. The click listener reads it, and showTag uses it for the
     * fallback tag color.
     */
    private ContentBaseData data;
    /**
     * Reads data at click time, so taps follow the latest bind; a tile bound to null ignores taps.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (data != null) {
                data.OnClick(v);
            }
        }
    };
    private ImageView vipCorner;

    public RecomAdGridItem(Context context, ViewGroup viewGroup, ContentBaseData content) {
        this.context = context;
        this.init(context, viewGroup, content);
    }

    /**
     * data is assigned before inflation, and the views exist before bind writes to them.
     */
    private void init(Context context, ViewGroup viewGroup, ContentBaseData content) {
        this.data = content;
        inflateView(context, viewGroup);
        bind(content);
    }

    private void inflateView(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        rootView = inflater.inflate(R.layout.recom_ad4_grid_w_layout, viewGroup, false);
        bottomShowLayout = rootView.findViewById(R.id.bottom_show_layout);
        cornerText = (TextView) rootView.findViewById(R.id.corner_sw);
        cornerSmallText = (TextView) rootView.findViewById(R.id.corner_sw_small);
        imageLayout = (RelativeLayout) rootView.findViewById(R.id.image_layout);
        picImage = (GifImageView) rootView.findViewById(R.id.image);
        title = (TextView) rootView.findViewById(R.id.title);
        subtitle = (TextView) rootView.findViewById(R.id.subtitle);
        bottomRightText = (TextView) rootView.findViewById(R.id.bootom_right_con);
        bottomRightText.setVisibility(View.GONE);
        topRightText = (TextView) rootView.findViewById(R.id.top_right_con);
        topRightText.setVisibility(View.GONE);

        rootView.setOnClickListener(clickListener);

        vipCorner = (ImageView) rootView.findViewById(R.id.iv_vip_corner);
        vipCorner.setVisibility(View.GONE);


        // Two tiles share the screen width minus two margins, and the image is two thirds of that
        // width minus two margins tall. If dip2px returns 12 on a 1080 px screen, picWidth is
        // (1080 - 24) / 2 = 528 and the height is 352 - 24 = 328.
        int gridMargin = CommUtils.dip2px(context, 4);
        int screenWidth = CommUtils.getScreenWidth();
        int picWidth = (screenWidth - gridMargin * 2) / 2;

        imageLayout.getLayoutParams().width = picWidth;
        imageLayout.getLayoutParams().height = picWidth * 2 / 3 - gridMargin * 2;

    }

    /**
     * Null content hides the whole tile, so a row can keep fixed slots when there are fewer
     * entries.
     */
    public void bind(ContentBaseData content) {
        this.data = content;
        vipCorner.setVisibility(View.GONE);
        //默认隐藏角标和底部信息
        cornerText.setVisibility(View.GONE);
        cornerSmallText.setVisibility(View.GONE);
        bottomRightText.setVisibility(View.GONE);
        topRightText.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        // The subtitle is cleared rather than hidden; only the Content branch sets new text.
        subtitle.setText("");
        if (bottomShowLayout != null) {
            bottomShowLayout.setVisibility(View.GONE);
        }
        if (this.data != null) {
            // A RecommendSlideItem shows only its image; the title stays hidden and the subtitle
            // stays empty.
            if (this.data instanceof RecommendSlideItem) {
                RecommendSlideItem itemData = (RecommendSlideItem) this.data;
                rootView.setVisibility(View.VISIBLE);
                DisplayImageOptions option = SolteTroApplication.getSecHeadOption();
                AppUtils.loadGifImage(picImage, option, itemData.pic_url);

            } else if (this.data instanceof Content) {
                Content conData = (Content) data;
                // The indicators depend on the first action's payload, and with no actions they
                // all stay hidden from the reset above. Each show method checks the payload type
                // itself, so an unsupported type leaves its element hidden.
                if(conData.background.actionList.size() > 0){
                    GeneralBaseData iData = conData.background.actionList.get(0).iData;
                    showTag(iData);
                    showPlayTime(iData);
                    showCorner(iData);
                    showPlayInfo(iData);
                }
                rootView.setVisibility(View.VISIBLE);
                DisplayImageOptions option = SolteTroApplication.getSecHeadOption();
                AppUtils.loadGifImage(picImage, option, conData.background.pic_url);
                title.setText(((Content) data).getTitle());
                subtitle.setText(((Content) data).getSubLine1());
                // The title is shown only when non-empty, while the subtitle text is set
                // unconditionally.
                if(!TextUtils.isEmpty(((Content) data).getTitle())){
                    title.setVisibility(View.VISIBLE);
                }

            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Only a non-empty points value on VideoPlayData shows a corner. The value is split on dots:
     * "8.5" shows "8." large and "5" small, and "8.5.3" drops the third part. "9" or "8." shows
     * the whole text in the large view only, because split drops the trailing empty part of "8.".
     */
    private void showCorner(GeneralBaseData data) {
        String showText = "";
        if (data != null && data instanceof VideoPlayData) {
            VideoPlayData vpd = (VideoPlayData) data;
            showText = vpd.points;
        }
        if (!TextUtils.isEmpty(showText)) {
            String[] pointArr = showText.split("\\.");
            cornerText.setVisibility(View.VISIBLE);
            cornerText.setTextColor(context.getResources().getColor(R.color.corner_lt_txt));
            if (pointArr != null && pointArr.length > 1) {
                cornerSmallText.setVisibility(View.VISIBLE);
                cornerSmallText.setTextColor(context.getResources().getColor(R.color.corner_lt_txt));
                cornerText.setText(pointArr[0] + ".");
                cornerSmallText.setText(pointArr[1]);
            } else {
                cornerText.setText(showText);
            }
        }
    }

    /**
     * Only VideoPlayData with pro_type "新闻" and EpisodePlayData with a non-empty lastEpisode
     * produce bottom-right text. For video, play_time is read as whole seconds, multiplied by 1000
     * and passed to VideoUtils.splitMinutesSeconds. The first two returned values are printed as
     * two-digit numbers joined by a colon.
     */
    private void showPlayTime(GeneralBaseData data) {
        if (data == null) {
            return;
        }
        String showText = "";
        if (data instanceof VideoPlayData) {
            VideoPlayData vpd = (VideoPlayData) data;
            String type = vpd.pro_type;
            DebugLog.debug("play_time", "", "pro_type=" + type);
            DebugLog.debug("play_time", "", "vpd.play_time=" + vpd.play_time);
            if (!TextUtils.isEmpty(vpd.play_time)) {
                if("新闻".equals(type)){
                    // A non-numeric play_time throws inside the try. The exception is swallowed,
                    // showText stays empty and the text remains hidden.
                    try {
                        int duration = Integer.parseInt(vpd.play_time) * 1000;
                        DebugLog.debug("play_time", "", "duration=" + duration);
                        int[] mAudioTime = VideoUtils.splitMinutesSeconds(duration);
                        showText = String.format("%02d:%02d", mAudioTime[0], mAudioTime[1]);
                        DebugLog.debug("play_time", "", "showText=" + showText);
                    } catch (Exception e) {
                    }
                    if (!TextUtils.isEmpty(showText)) {
                        bottomRightText.setVisibility(View.VISIBLE);
                        bottomRightText.setText(showText);
                    }
                }
            }
        } else if (data instanceof EpisodePlayData) {
            // 显示当前电视剧的最后一集序号
            String lastEpisode = ((EpisodePlayData) data).lastEpisode;
            if (!TextUtils.isEmpty(lastEpisode)) {
                bottomRightText.setVisibility(View.VISIBLE);
                bottomRightText.setText(lastEpisode);
            }
        }
    }


    /**
     * Applies the same rules to VideoPlayData and EpisodePlayData. The tag text tn with its color
     * bc is preferred; if tn is empty, stn with sbc is used instead, and the view is hidden again
     * when stn is also empty. An empty color string falls back to getTagColor of the bound content
     * (this.data), not of the payload.
     */
    private void showTag(GeneralBaseData data) {
        if (data != null && data instanceof VideoPlayData) {
            topRightText.setVisibility(View.VISIBLE);
            VideoPlayData vpdata = (VideoPlayData) data;
            String tn = vpdata.tn;
            if (!TextUtils.isEmpty(tn)) {
                topRightText.setText(tn);
                if (!TextUtils.isEmpty(vpdata.bc)) {
                    // The cast requires the tag view's background to be a GradientDrawable;
                    // otherwise it throws ClassCastException.
                    GradientDrawable myGrad = (GradientDrawable) topRightText.getBackground();
                    myGrad.setColor(ContentBaseData.convertTagColor(vpdata.bc));
                } else {
                    GradientDrawable myGrad = (GradientDrawable) topRightText.getBackground();
                    myGrad.setColor(this.data.getTagColor());
                }
            } else {
                tn = vpdata.stn;
                topRightText.setText(tn);
                if (!TextUtils.isEmpty(vpdata.sbc)) {
                    GradientDrawable myGrad = (GradientDrawable) topRightText.getBackground();
                    myGrad.setColor(ContentBaseData.convertTagColor(vpdata.sbc));
                } else {
                    GradientDrawable myGrad = (GradientDrawable) topRightText.getBackground();
                    myGrad.setColor(this.data.getTagColor());
                }
                if (TextUtils.isEmpty(tn)) {
                    topRightText.setVisibility(View.GONE);
                }
            }
        }
        if (data != null && data instanceof EpisodePlayData) {
            topRightText.setVisibility(View.VISIBLE);
            EpisodePlayData epdata = (EpisodePlayData) data;
            String tn = epdata.tn;
            if (!TextUtils.isEmpty(tn)) {
                topRightText.setText(tn);
                if (!TextUtils.isEmpty(epdata.bc)) {
                    GradientDrawable myGrad = (GradientDrawable) topRightText.getBackground();
                    myGrad.setColor(ContentBaseData.convertTagColor(epdata.bc));
                } else {
                    GradientDrawable myGrad = (GradientDrawable) topRightText.getBackground();
                    myGrad.setColor(this.data.getTagColor());
                }
            } else {
                tn = epdata.stn;
                topRightText.setText(tn);
                if (!TextUtils.isEmpty(epdata.sbc)) {
                    GradientDrawable myGrad = (GradientDrawable) topRightText.getBackground();
                    myGrad.setColor(ContentBaseData.convertTagColor(epdata.sbc));
                } else {
                    GradientDrawable myGrad = (GradientDrawable) topRightText.getBackground();
                    myGrad.setColor(this.data.getTagColor());
                }
                if (TextUtils.isEmpty(tn)) {
                    topRightText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the play-info strip for video, episode or news list payloads. The send-time block
     * appears only with a non-empty create_time and, for video and episode data, only when
     * pro_type equals "新闻". The final else covers the news list type, because the outer check
     * admits no other type. An empty play count is shown as "0".
     */
    private void showPlayInfo(GeneralBaseData data) {
        if (bottomShowLayout != null && data != null
            && (data instanceof VideoPlayData || data instanceof EpisodePlayData
                || data instanceof CNGetNewsListBySelectedPageData)) {

            TextView sendTimeText = (TextView) rootView.findViewById(R.id.send_time_text);
            TextView playCountText = (TextView) rootView.findViewById(R.id.play_count_text);
            View sendTimeLayout = rootView.findViewById(R.id.send_time_layout);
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
                } else {
                    sendTimeLayout.setVisibility(View.VISIBLE);
                }
                sendTimeText.setText(CommUtils.formatTime(data.create_time, context));
            }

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
