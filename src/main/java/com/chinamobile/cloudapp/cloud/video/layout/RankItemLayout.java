/*
 * Fills a single full-width ranking row from the first content entry of a RecomAdData. The row
 * shows a cover image, a title with an optional coloured tag, a subtitle, a corner label, a score,
 * a rank number, a divider and an arrow. The constructor inflates once and binds. bind can run
 * again on the same views, so each optional view is shown or hidden explicitly on every pass.
 * Clicks on the inner click area are passed to the RecomBaseData bound at that moment.
 */
package com.chinamobile.cloudapp.cloud.video.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.ContentItem;
import cn.soltetro.protocol.DJAlbumListData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.layout.RecomHolder;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class RankItemLayout extends RecomHolder {
    ImageView headImage;
    TextView title; // 节目标题
    TextView subTitle;
    TextView titleTag;
    View rankLayout;
    TextView rank; // 排名
    ImageView arrowTips; // 箭头提示标签
    View dividView; // 分隔线
    TextView cornerSw;  // 角标文字
    private View scoreLayout;
    private TextView score;     // 节目评分

    /**
     * adData must not be null here, because init reads adData.type before anything else.
     */
    public RankItemLayout(Context context, ViewGroup parent, RecomBaseData adData) {
        init(context, parent, adData);
    }

    /**
     * Inflation must come before bind, which writes into the views found there.
     */
    private void init(Context context, ViewGroup parent, RecomBaseData adData) {
        this.data = adData;
        inflateLayout(context, parent, adData.type);
        bind(adData);
    }

    private void inflateLayout(Context context, ViewGroup parent, int layoutType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = layoutInflater.inflate(R.layout.rank_1_1_layout, parent, false);
        cornerSw = (TextView) itemView.findViewById(R.id.corner_sw);
        // Only this inner area gets the click listener; the listener on the whole item is cleared
        // below.
        View clickView = itemView.findViewById(R.id.clickLayout1);
        scoreLayout = clickView.findViewById(R.id.score_layout);
        score = (TextView) clickView.findViewById(R.id.score);
        headImage = (ImageView) clickView.findViewById(R.id.headImage);
        rankLayout = clickView.findViewById(R.id.rank_layout);
        rank = (TextView) clickView.findViewById(R.id.rank);
        title = (TextView) clickView.findViewById(R.id.title);
        subTitle = (TextView) clickView.findViewById(R.id.subTitle);
        titleTag = (TextView) clickView.findViewById(R.id.title_tag);
        arrowTips = (ImageView) clickView.findViewById(R.id.arrtips);
        dividView = itemView.findViewById(R.id.divid_view);
        clickView.setOnClickListener(clickListener);
        itemView.setOnClickListener(null);
    }

    @Override
    public void bind(RecomBaseData adData) {
        this.data = adData;
        // The corner label and score are hidden up front and shown only when this entry supplies
        // them, so a reused row does not keep stale values.
        cornerSw.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.GONE);
        if (this.data != null) {
            itemView.setVisibility(View.VISIBLE);
            if (this.data.hasDivid) {
                dividView.setVisibility(View.VISIBLE);
            } else {
                dividView.setVisibility(View.GONE);
            }

            // Requires a RecomAdData with at least one content entry; only the first entry is
            // shown in this row.
            ContentBaseData contentData = ((RecomAdData) this.data).contentList.get(0);
            String sTitle = contentData.getTitle();
            title.setText(sTitle);
            String sSubTitle = contentData.getSubLine1();
            subTitle.setText(sSubTitle);
            // Made visible again because an album entry on an earlier bind hides it.
            subTitle.setVisibility(View.VISIBLE);
            if (contentData instanceof ContentGeneralBaseData) {
                ContentGeneralBaseData cd = (ContentGeneralBaseData) contentData;
                // For video data the description replaces the subline just set, and the corner
                // label appears only when getCorner_sw returns an item.
                if (cd.data != null && cd.data instanceof VideoPlayData) {
                    VideoPlayData vd = (VideoPlayData) cd.data;
                    subTitle.setText(vd.description);

                    // 显示角标
                    final ContentItem item = vd.getCorner_sw();
                    if (item != null) {
                        cornerSw.setVisibility(View.VISIBLE);
                        cornerSw.setText(item.text);
                        int val = ContentBaseData.convertTagColor(item.color);
                        cornerSw.setBackgroundColor(val);
                    }
                }
                if (cd.data != null && cd.data instanceof EpisodePlayData) {
                    EpisodePlayData vd = (EpisodePlayData) cd.data;
                    subTitle.setText(vd.description);
                    // 显示角标
                    final ContentItem item = vd.getCorner_sw();
                    if (item != null) {
                        cornerSw.setVisibility(View.VISIBLE);
                        cornerSw.setText(item.text);
                        int val = ContentBaseData.convertTagColor(item.color);
                        cornerSw.setBackgroundColor(val);
                    }
                }
                if (cd.data != null && cd.data instanceof DJAlbumListData) {
                    // 专辑数据不显示副标题
                    subTitle.setVisibility(View.GONE);
                }
                // Only ContentGeneralBaseData entries can show a score; for Content entries the
                // badge stays hidden from the reset above.
                bindScore(cd.data);
            }

            // 设置标签
            String sTag = contentData.getTagText();
            // Title width is capped at the screen width minus 110 dp minus an estimate of the tag
            // width, taken as the character count times the text size. For example, on a 1080 px
            // screen where 110 dp is 330 px, a two-character tag at 36 px text size gives 1080 -
            // 330 - 72 = 678 px.
            int maxWidth = CommUtils.getScreenWidth();
            int padding = CommUtils.dip2px(itemView.getContext(), 110.0F);
            int realWidth = maxWidth - padding;
            int length = 0;
            if (!TextUtils.isEmpty(sTag)) {
                titleTag.setVisibility(View.VISIBLE);
                titleTag.setBackgroundColor(contentData.getTagColor());
                titleTag.setText(sTag);
                float textsize = titleTag.getTextSize();
                float l = sTag.length() * textsize;
                length = (int) l;
            } else {
                titleTag.setVisibility(View.GONE);
            }
            // With no tag, length stays 0, so the title may use the whole remaining width.
            title.setMaxWidth(realWidth - length);
            DisplayImageOptions option = SolteTroApplication.getAlbumOption();
            String iconUrl = null;
            boolean isDj = false;

            if (contentData instanceof Content) {
                Content ct = (Content) contentData;
                iconUrl = ct.background.pic_url;
                // Action type 4 for Content, or data type 4 for wrapped data, selects the DJ image
                // options and the corner background; everything else uses the album options.
                int action = ct.getActionType();
                if (action == 4) {
                    isDj = true;
                }
            } else if (contentData instanceof ContentGeneralBaseData) {
                ContentGeneralBaseData ct = (ContentGeneralBaseData) contentData;
                if (ct.data != null) {
                    iconUrl = ct.data.logo;
                    if (ct.data.type == 4)
                        isDj = true;
                }
            }
            int resourceId = R.drawable.comm_press_bg_recom_icon;
            if (isDj) {
                option = SolteTroApplication.getDjOption();
                resourceId = R.drawable.comm_press_bg_big_corner;
            }
            // The background is set on every bind so that a reused row switches correctly between
            // the two frames.
            CommUtils.setBackgroundResource((View) headImage, resourceId);
            CommUtils.displayImage(headImage, iconUrl, option);
            // index is zero-based, so the displayed rank is index + 1. Ranks 1 to 3 use tab_sel
            // and later ranks use tab_def; for example, index 2 shows "3" in tab_sel and index 3
            // shows "4" in tab_def.
            if (this.data.hasRank) {
                rankLayout.setVisibility(View.VISIBLE);
                int index = ((RecomAdData) data).index;
                int iIndex = index + 1;
                String sIndex = Integer.toString(iIndex);
                rank.setText(sIndex);
                int color = itemView.getContext().getResources().getColor(R.color.tab_def);
                if (iIndex <= 3) {
                    color = itemView.getContext().getResources().getColor(R.color.tab_sel);
                }
                rank.setTextColor(color);

            } else {
                rankLayout.setVisibility(View.GONE);
            }
            if (this.data.hasArr) {
                arrowTips.setVisibility(View.VISIBLE);
            } else {
                arrowTips.setVisibility(View.GONE);
            }
        } else {
            // A null record hides the whole row; the views reset above stay hidden.
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the record bound at click time, not the one given to the constructor.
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
     * hide the badge.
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
