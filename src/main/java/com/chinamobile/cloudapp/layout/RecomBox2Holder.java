/*
 * Renders one recommendation row from the first entry of a RecomAdData's contentList: a head
 * image, a title with an optional tag, a subtitle, an optional rank and a hidden row of three text
 * buttons. The constructor sets data, inflates the layout and then binds, in that order, because
 * inflateLayout reads the first entry to seed generalData. Tapping the header area shows or hides
 * the button row. The buttons either forward to the data's own OnClick, open album details for
 * generalData, or collapse the row. bind refreshes generalData from the bound entry, so later taps
 * act on the current item.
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

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class RecomBox2Holder extends RecomHolder implements View.OnClickListener {
    ImageView headImage;
    View rankLayout;
    TextView rank;
    TextView title;
    TextView subTitle;
    View dividView;
    @SuppressWarnings("unused")
    private boolean expanded = false;

    LinearLayout moreLayout;
    TextView tvFirst;
    TextView tvSecond;
    TextView tvThird;
    ImageView arrowTips;
    TextView titleTag;
    private GeneralBaseData generalData;

    private int typeFlag = 0;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (data != null)
                data.OnClick(v);
        }
    };

    public RecomBox2Holder(Context context, ViewGroup parent, RecomBaseData data) {
        init(context, parent, data);
    }

    /**
     * data must be assigned before inflateLayout, which casts it to RecomAdData; bind then runs
     * once so a new row shows content immediately.
     */
    private void init(Context context, ViewGroup parent, RecomBaseData data) {
        this.data = data;
        inflateLayout(context, parent, data.type);
        bind(data);
    }

    private void inflateLayout(Context context, ViewGroup parent, int type) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.recom_box2_1_layout, parent, false);

        View layout2 = itemView.findViewById(R.id.clickLayout1);
        headImage = (ImageView) layout2.findViewById(R.id.headImage);
        rankLayout = layout2.findViewById(R.id.rank_layout);
        rank = (TextView) layout2.findViewById(R.id.rank);
        title = (TextView) layout2.findViewById(R.id.title);
        subTitle = (TextView) layout2.findViewById(R.id.subTitle);
        titleTag = (TextView) layout2.findViewById(R.id.title_tag);
        arrowTips = (ImageView) layout2.findViewById(R.id.arrtips);
        dividView = itemView.findViewById(R.id.divid_view);

        tvFirst = (TextView) itemView.findViewById(R.id.tv0);
        tvSecond = (TextView) itemView.findViewById(R.id.tv1);
        tvThird = (TextView) itemView.findViewById(R.id.tv2);
        moreLayout = (LinearLayout) itemView.findViewById(R.id.layout_more);

        tvFirst.setOnClickListener(this);
        tvSecond.setOnClickListener(this);
        tvThird.setOnClickListener(this);
        layout2.setOnClickListener(this);
        // Clearing the root listener leaves only the header area and the three buttons responding
        // to taps.
        itemView.setOnClickListener(null);

        // 初始化tag type
        RecomAdData recomData = (RecomAdData) data;
        // Requires a non-empty contentList whose first entry is a Content with a background
        // action; otherwise the cast or get(0) throws during construction. The generalData set
        // here serves tv1 taps until bind replaces it.
        Content content = (Content) recomData.contentList.get(0);
        generalData = content.background.actionList.get(0).iData;
        AppLog.logTrace("settype " + type + "--" + generalData.type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickLayout1:
                // The header toggles: the first tap shows moreLayout and the next tap hides it.
                // collapse() resets this same pair of state and visibility.
                expanded = !expanded;
                moreLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
                break;
            case R.id.tv0:
                data.OnClick(v);
                break;
            case R.id.tv1:
                if (generalData.type == 6 || generalData.type == 11 || generalData.type == 30 || generalData.type == 36) {
                    typeFlag = 1;
                } else {
                    typeFlag = 0;
                }
                // Uses whatever generalData the last bind, or inflateLayout before any bind,
                // stored.
                ActivityNavigator.openAlbumDetails(v.getContext(), generalData);
                break;
            case R.id.tv2:
                collapse();
                if (generalData.type == 6 || generalData.type == 11 || generalData.type == 30 || generalData.type == 36) {
                    typeFlag = 1;
                } else {
                    typeFlag = 0;
                }
                break;
        }
    }

    private void collapse() {
        expanded = false;
        moreLayout.setVisibility(View.GONE);
    }

    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        if (this.data != null) {
            // A non-null bind makes the row visible again after an earlier null bind hid it.
            itemView.setVisibility(View.VISIBLE);
            if (this.data.hasDivid) {
                dividView.setVisibility(View.VISIBLE);
            } else {
                dividView.setVisibility(View.GONE);
            }
            // Only the first entry of contentList is shown, even when the list holds more.
            ContentBaseData cdata = ((RecomAdData) this.data).contentList.get(0);
            String strTitle = cdata.getTitle();
            title.setText(strTitle);
            subTitle.setText(cdata.getSubLine1());

            String tag_name = cdata.getTagText();
            // Example: if getScreenWidth gives 1080 and dip2px gives 330, maxWidth is 750. A
            // two-character tag at a text size of 36 px estimates width as 72, so the title may
            // use up to 678.
            int maxWidth = CommUtils.getScreenWidth() - CommUtils.dip2px(itemView.getContext(), 110.0F);
            int width = 0;
            if (!TextUtils.isEmpty(tag_name)) {
                titleTag.setVisibility(View.VISIBLE);
                titleTag.setBackgroundColor(cdata.getTagColor());
                titleTag.setText(tag_name);
                float fontSize = titleTag.getTextSize();
                width = (int) (tag_name.length() * fontSize);
            } else {
                titleTag.setVisibility(View.GONE);
            }
            // With a tag, the title shrinks by the tag's estimated width; without one, width stays
            // 0 and the title gets the full maxWidth.
            title.setMaxWidth(maxWidth - width);
            String url = null;
            DisplayImageOptions options = SolteTroApplication.getAlbumOption();
            int bg = R.drawable.comm_press_bg_recom_icon;
            boolean dj = false;
            // Both branches pick the image url, refresh generalData and decide the dj style. An
            // entry of another type, or a ContentGeneralBaseData with null data, leaves url null
            // and generalData at its previous value.
            if (cdata instanceof Content) {
                Content con = (Content) cdata;
                generalData = con.background.actionList.get(0).iData;
                url = con.background.pic_url;
                if (con.getActionType() == 4)
                    dj = true;
            } else if (cdata instanceof ContentGeneralBaseData) {
                ContentGeneralBaseData tmpData = (ContentGeneralBaseData) cdata;
                if (tmpData.data != null) {
                    generalData = tmpData.data;
                    url = tmpData.data.logo;
                    if (tmpData.data.type == 4)
                        dj = true;
                }
            }

            // dj entries (a Content with action type 4, or general data of type 4) switch to the
            // dj image options and the big-corner pressed background.
            if (dj) {
                options = SolteTroApplication.getDjOption();
                bg = R.drawable.comm_press_bg_big_corner;
            }

            // The background is set before displayImage starts loading url with the chosen
            // options.
            CommUtils.setViewImage((View) headImage, bg);
            CommUtils.displayImage(headImage, url, options);
            if (this.data.hasRank) {
                rankLayout.setVisibility(View.VISIBLE);
                // index is zero-based. For example, index 2 gives rank 3, which is shown in
                // tab_sel. Index 1000 gives 1001, which exceeds 1000 and leaves the text empty.
                int nRank = ((RecomAdData) this.data).index + 1;
                String str = "";
                if (nRank <= 1000)
                    str = Integer.toString(nRank);
                rank.setText(str);
                int color = itemView.getContext().getResources().getColor(R.color.tab_def);
                if (nRank <= 3)
                    color = itemView.getContext().getResources().getColor(R.color.tab_sel);
                rank.setTextColor(color);
            } else {
                rankLayout.setVisibility(View.GONE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

}
