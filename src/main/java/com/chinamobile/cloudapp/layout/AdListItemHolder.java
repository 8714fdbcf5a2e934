/*
 * Builds one list row from the first entry of a RecomAdData's contentList. The row shows a title,
 * a subtitle, an optional corner badge and tag, an icon, a rank number and an arrow. The
 * constructor inflates the row and calls bind, and bind can be called again to refill the same
 * views. The row's flags hasDivid, hasRank and hasArr toggle the divider, rank and arrow, and
 * clicks on the inner layout go to the bound data's OnClick.
 */
package com.chinamobile.cloudapp.layout;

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
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AdListItemHolder extends RecomHolder {
    ImageView headImage;
    TextView titleText;
    TextView subTitleText;
    TextView tagText;
    ImageView arrowImage;
    View rankLayout;
    TextView rankText;
    View dividerView;
    TextView cornerText;


    /**
     * Inflates without attaching to viewContainer, so the caller must add itemView. recomData must
     * be non-null here because its type is read before bind runs.
     */
    public AdListItemHolder(Context context, ViewGroup viewContainer, RecomBaseData recomData) {
        bindHolder(context, viewContainer, recomData);
    }

    private void bindHolder(Context context, ViewGroup viewContainer, RecomBaseData recomData) {
        data = recomData;
        inflateView(context, viewContainer, recomData.type);
        bind(recomData);
    }

    private void inflateView(Context context, ViewGroup container, int type) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, container only supplies layout parameters.
        itemView = inflater.inflate(R.layout.recom_ad2_1_layout, container, false);

        cornerText = (TextView) itemView.findViewById(R.id.corner_sw);

        // Only this inner layout receives clicks. The outer item's listener is cleared, so taps
        // outside the layout do nothing.
        View linearLayout = itemView.findViewById(R.id.clickLayout1);
        headImage = (ImageView) linearLayout.findViewById(R.id.headImage);
        rankLayout = linearLayout.findViewById(R.id.rank_layout);
        rankText = (TextView) linearLayout.findViewById(R.id.rank);
        titleText = (TextView) linearLayout.findViewById(R.id.title);
        subTitleText = (TextView) linearLayout.findViewById(R.id.subTitle);
        tagText = (TextView) linearLayout.findViewById(R.id.title_tag);
        arrowImage = (ImageView) linearLayout.findViewById(R.id.arrtips);
        dividerView = itemView.findViewById(R.id.divid_view);
        linearLayout.setOnClickListener(clickListener);
        itemView.setOnClickListener(null);
    }

    @Override
    public void bind(RecomBaseData recomData) {
        data = recomData;
        // The corner badge is reset first and shown again only when video or episode data supplies
        // one.
        cornerText.setVisibility(View.GONE);
        if (data != null) {
            itemView.setVisibility(View.VISIBLE);
            if (data.hasDivid) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }

            // data must be a RecomAdData with at least one content entry, otherwise the cast or
            // get(0) throws. Only the first entry is shown.
            ContentBaseData contentBaseData = ((RecomAdData) data).contentList.get(0);
            String tmpTitle = contentBaseData.getTitle();

            titleText.setText(tmpTitle);

            String tmpSubTitle = contentBaseData.getSubLine1();
            subTitleText.setText(tmpSubTitle);

            if (contentBaseData instanceof ContentGeneralBaseData) {
                ContentGeneralBaseData contentGeneralBaseData = (ContentGeneralBaseData) contentBaseData;
                if (contentGeneralBaseData.data != null && contentGeneralBaseData.data instanceof VideoPlayData) {
                    VideoPlayData video = (VideoPlayData) contentGeneralBaseData.data;
                    // For video data the description replaces the subline as the subtitle.
                    subTitleText.setText(video.description);
                    ContentItem item = video.getCorner_sw();
                    if (item != null) {
                        cornerText.setVisibility(View.VISIBLE);
                        cornerText.setText(item.text);
                        cornerText.setBackgroundColor(ContentBaseData.convertTagColor(item.color));
                    }
                }

                if (contentGeneralBaseData.data != null && contentGeneralBaseData.data instanceof EpisodePlayData) {
                    EpisodePlayData epsode = (EpisodePlayData) contentGeneralBaseData.data;
                    ContentItem item = epsode.getCorner_sw();
                    if (item != null) {
                        cornerText.setVisibility(View.VISIBLE);
                        cornerText.setText(item.text);
                        cornerText.setBackgroundColor(ContentBaseData.convertTagColor(item.color));
                    }
                }
                // DJAlbumListData hides the subtitle, and all other data shows it.
                if (contentGeneralBaseData.data != null && contentGeneralBaseData.data instanceof DJAlbumListData) {  // 如果是电台主播，隐藏描述
                    subTitleText.setVisibility(View.GONE);
                } else {
                    subTitleText.setVisibility(View.VISIBLE);
                }
            } else {
                subTitleText.setVisibility(View.VISIBLE);
            }

            String tagTxt = contentBaseData.getTagText();

            // The title may use the screen width minus 110dp, less an estimated tag width of tag
            // length times text size. For example, a 1080px screen at 3px per dp gives 750. A
            // 4-character tag at 36px text then leaves the title 750 - 144 = 606px.
            int maxWidth = CommUtils.getScreenWidth() - CommUtils.dip2px(itemView.getContext(), 110f);

            int tagWdith = 0;

            if (!TextUtils.isEmpty(tagTxt)) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setBackgroundColor(contentBaseData.getTagColor());
                tagText.setText(tagTxt);
                float textSize = tagText.getTextSize();
                tagWdith = (int) (tagTxt.length() * textSize);
            } else {
                tagText.setVisibility(View.GONE);
            }

            titleText.setMaxWidth(maxWidth - tagWdith);

            DisplayImageOptions imageOption = SolteTroApplication.getAlbumOption();

            // The logo stays null for content types other than these two.
            String logo = null;
            boolean isDj = false;
            if (contentBaseData instanceof Content) {
                Content ct = (Content) contentBaseData;
                logo = ct.background.pic_url;
                isDj = ct.getActionType() == 4;
            } else if (contentBaseData instanceof ContentGeneralBaseData) {
                ContentGeneralBaseData dt = (ContentGeneralBaseData) contentBaseData;
                if (dt.data != null) {
                    logo = dt.data.logo;
                    isDj = dt.data.type == 4;
                }
            }

            int pressBgRes = 0;

            // Items with action or data type 4 get the DJ image options and the big-corner press
            // background. All others get the album options and the icon press background.
            if (isDj) {
                imageOption = SolteTroApplication.getDjOption();
                pressBgRes = R.drawable.comm_press_bg_big_corner;
            } else {
                pressBgRes = R.drawable.comm_press_bg_recom_icon;
            }

            CommUtils.setPressBackground(headImage, pressBgRes);

            CommUtils.displayImage(headImage, logo, imageOption);

            // The shown rank is index + 1. Ranks 1 to 3 use the tab_sel color and later ranks use
            // tab_def, so index 2 shows a highlighted "3" and index 3 shows "4" in the default
            // color.
            if (data.hasRank) {
                rankLayout.setVisibility(View.VISIBLE);
                int rankNum = ((RecomAdData) data).index + 1;
                String tmpRankStr = Integer.toString(rankNum);
                rankText.setText(tmpRankStr);
                int rankColor = itemView.getContext().getResources().getColor(R.color.tab_def);
                if (rankNum <= 3) {
                    rankColor = itemView.getContext().getResources().getColor(R.color.tab_sel);
                }
                rankText.setTextColor(rankColor);
            } else {
                rankLayout.setVisibility(View.GONE);
            }

            if (data.hasArr) {
                arrowImage.setVisibility(View.VISIBLE);
            } else {
                arrowImage.setVisibility(View.GONE);
            }
        } else {
            // A null data hides the row and leaves the other views as they were.
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads data at click time, so a rebound row forwards to its current item.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (data != null)
                data.OnClick(v);
        }
    };

}
