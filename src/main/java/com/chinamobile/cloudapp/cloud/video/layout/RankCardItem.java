/*
 * Builds and fills one card of a ranked row: a cover image, title, subtitle, an optional rank
 * badge and an optional score badge, sized to a third of the screen width. The constructor
 * inflates the views once and then binds them. bindData can be called again later to rebind the
 * same views to other content. Content entries are drawn from their background picture and action
 * list, ContentGeneralBaseData entries from their wrapped data object, and a null entry hides the
 * card. A custom touch listener shows a pressed cover and turns a finger-up into a click, which is
 * passed to whatever data is bound at that moment.
 */
package com.chinamobile.cloudapp.cloud.video.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumCollectData;
import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioCollectData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import pl.droidsonroids.gif.GifImageView;

/**
 * 视频排行中的单项
 */
public class RankCardItem {
    private final static String labelText = "直播";
    public View rootView;

    GifImageView image;
    TextView title; // 节目标题
    TextView subtitle;
    RelativeLayout imageLayout;
    View clickView;
    View imageCover; // 按下时的遮罩

    /*** 评分***/
    private View scoreLayout;
    private TextView score; // 节目评分
    private ImageView leftTopIcon;

    /**
     * Position of this card in its row, used only to pick a rank badge; set once by the
     * constructor.
     */
    int index = 0;
    private ContentBaseData data;
    private Context context;
    private Drawable defaultBackground;
    /**
     * When false, showRankIcon leaves the top-left badge hidden.
     */
    boolean hasRank;
    /**
     * Badges for positions 0, 1 and 2; any other index gets no new badge image.
     */
    private int[] rankIcons = new int[]{
            R.drawable.rank_num_1,
            R.drawable.rank_num_2,
            R.drawable.rank_num_3
    };

    /**
     * hasRank and index are stored before init because init binds right away, and binding reads
     * them through showRankIcon.
     */
    public RankCardItem(Context context, ViewGroup parent, ContentBaseData data, boolean hasRank, int index) {
        this.hasRank = hasRank;
        this.index = index;
        init(context, parent, data);
    }

    /**
     * The views must exist before bindData writes into them, so inflation comes first.
     */
    private void init(Context context, ViewGroup parent, ContentBaseData data) {
        this.context = context;
        this.data = data;
        inflateView(context, parent);
        bindData(data);
    }

    /**
     * Inflates without attaching to parent, which only supplies layout params; the caller adds
     * rootView itself.
     */
    private void inflateView(Context context, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.rank_layout_3_1, parent, false);

        RelativeLayout relativeLayout = (RelativeLayout) rootView;
        scoreLayout = relativeLayout.findViewById(R.id.score_layout);
        score = (TextView) relativeLayout.findViewById(R.id.score);
        imageLayout = (RelativeLayout) relativeLayout.findViewById(R.id.image_layout);
        title = (TextView) relativeLayout.findViewById(R.id.title);
        subtitle = (TextView) relativeLayout.findViewById(R.id.subtitle);
        clickView = rootView;
        image = (GifImageView) relativeLayout.findViewById(R.id.image);
        leftTopIcon = (ImageView) relativeLayout.findViewById(R.id.left_top_icon);
        imageCover = relativeLayout.findViewById(R.id.image_cover);

        // 宽度三等分
        int padding = CommUtils.dip2px(context, 4.0F);
        // Splits the screen width, less the two side paddings, into thirds. For example, a 1080 px
        // screen with 12 px padding gives (1080 - 24) / 3 = 352.
        int itemWidth = (CommUtils.getScreenWidth() - padding * 2) / 3;
        ViewGroup.LayoutParams fl_layout = imageLayout.getLayoutParams();
        fl_layout.width = itemWidth;
        // Portrait cover: 352 * 4 / 3 = 469 in integer math, and minus 24 that gives a height of
        // 445.
        fl_layout.height = itemWidth * 4 / 3 - padding * 2;

        // The touch listener returns true, so it consumes every event, and clicks reach
        // clickListener only through its performClick on finger-up.
        clickView.setOnTouchListener(touchListener);
        clickView.setOnClickListener(clickListener);
        // Saved before any binding so that a later bind can restore it after a collect entry has
        // cleared the background.
        defaultBackground = clickView.getBackground();
    }

    /**
     * A non-null entry of a ContentBaseData subtype other than the two handled below leaves the
     * text, image and visibility as they were.
     */
    public void bindData(ContentBaseData content) {
        this.data = content;
        // Both badges are hidden first so that a rebound card does not keep the previous entry's
        // rank or score.
        leftTopIcon.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.GONE);
        if (this.data != null) {
            if (this.data instanceof Content) {
                Content ct = (Content) this.data;
                rootView.setVisibility(View.VISIBLE);
                int actionType = 0;
                // Only the first action counts; with no actions, actionType stays 0 and the second
                // description below is used.
                if (ct.background.actionList.size() > 0) {
                    actionType = ct.background.actionList.get(0)._do;
                }
                setTextOrHide(title, ct.getTitle());
                subtitle.setTextColor(rootView.getContext().getResources().getColor(R.color.default_text_0));
                subtitle.setText(ct.getSubLine1());
                // A non-empty description replaces what accessibility services read for these text
                // views, so the spoken label comes from clickView's description set below.
                title.setContentDescription("\u00a0");
                subtitle.setContentDescription("\u00a0");
                String imgsrc = ct.background.pic_url;
                DisplayImageOptions options = null;
                options = SolteTroApplication.getAlbumOption();

                AppUtils.loadGifImage(image, options, imgsrc);
                // Action type 9 gets the description with both title and first subtitle; every
                // other type, including 0, gets the title-only one.
                if (actionType == 9) {
                    clickView.setContentDescription("播放电台-" + ct.title.text + "-" + ct.subtitle1.text);
                } else {
                    clickView.setContentDescription("进入专辑-" + ct.title.text);
                }

                clickView.setBackgroundDrawable(defaultBackground);
                // With an empty action list the rank badge stays hidden even when hasRank is true.
                if (ct.background.actionList.size() > 0) {
                    GeneralBaseData data = ct.background.actionList.get(0).iData;

                    showRankIcon();
                }

            } else if (this.data instanceof ContentGeneralBaseData) {
                ContentGeneralBaseData cd = (ContentGeneralBaseData) this.data;
                GeneralBaseData data = cd.data;
                rootView.setVisibility(View.VISIBLE);
                leftTopIcon.setVisibility(View.GONE);
                // Collect entries get no pressed background; every other type gets the saved
                // default back, undoing a null set by an earlier bind.
                if (data instanceof RadioCollectData || data instanceof AlbumCollectData) {
                    clickView.setBackgroundDrawable(null);
                } else {
                    clickView.setBackgroundDrawable(defaultBackground);
                }

                showRankIcon();
                subtitle.setText(data.getTitle());

                String imgsrc = data.logo;
                DisplayImageOptions options = SolteTroApplication.getAlbumOption();
                // Types 35 and 36 switch both the subtitle color and the image options; the else
                // branch restores default_text_0 when a card is rebound.
                if (data.type == 36 || data.type == 35) {
                    subtitle.setTextColor(rootView.getContext().getResources().getColor(R.color.default_text_1));
                    options = SolteTroApplication.getCollectOption();
                } else {
                    subtitle.setTextColor(rootView.getContext().getResources().getColor(R.color.default_text_0));
                }

                title.setContentDescription("\u00a0");
                subtitle.setContentDescription("\u00a0");
                // 设置标题
                String titleText = "";
                // Only video and episode data supply a title; for any other type titleText stays
                // empty and the title is hidden.
                if (data != null && data instanceof VideoPlayData) {
                    titleText = ((VideoPlayData) data).description;
                }
                if (data != null && data instanceof EpisodePlayData) {
                    titleText = ((EpisodePlayData) data).description;
                }
                if (TextUtils.isEmpty(titleText)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setText(titleText);
                    title.setVisibility(View.VISIBLE);
                }
                // 显示评分角标
                bindScore(data);
                AppUtils.loadGifImage(image, options, imgsrc);
            }
        } else {
            // Hides the card for a missing entry, for example when the row has fewer than three
            // items.
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the view instead of leaving a blank line; otherwise the view is
     * shown again, since a previous bind may have hidden it.
     */
    private void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For an index outside 0 to 2 the badge is made visible but keeps whatever image it already
     * had.
     */
    private void showRankIcon() {
        if (hasRank) {
            leftTopIcon.setVisibility(View.VISIBLE);
            if (index >= 0 && index <= rankIcons.length - 1) {
                leftTopIcon.setImageResource(rankIcons[index]);
            }
        }
    }

    /**
     * Shows the pressed cover on finger-down and clears it on up, cancel or outside. The up also
     * triggers the click, even if the finger has moved off the card.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppLog.logTrace("touchListener " + event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    imageCover.setVisibility(View.VISIBLE);
                    break;

                case MotionEvent.ACTION_MOVE:
                    break;

                case MotionEvent.ACTION_UP:
                    v.performClick();
                    imageCover.setVisibility(View.GONE);
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    imageCover.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }

            return true;
        }
    };

    /**
     * Reads data when the click happens, so after a rebind it acts on the newly bound entry.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (data != null) {
                data.OnClick(v);
            }
        }
    };

    /**
     * Only video and episode data carry points; null data, any other type, or null or empty points
     * hide the score badge.
     */
    private void bindScore(GeneralBaseData data) {
        // 显示评分角标
        String points = "";
        if (data != null && data instanceof VideoPlayData) {
            points = ((VideoPlayData) data).points;
        }
        if (data != null && data instanceof EpisodePlayData) {
            points = ((EpisodePlayData) data).points;
        }

        if (!TextUtils.isEmpty(points)) {
            scoreLayout.setVisibility(View.VISIBLE);
            score.setText(points);
        } else {
            scoreLayout.setVisibility(View.GONE);
        }
    }

}
