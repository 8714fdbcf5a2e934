/*
 * Custom RelativeLayout that previews an item being shared: a type icon, a logo, a title line and
 * a description line. The constructor inflates the layout into this view and caches its four
 * children. bindData then dispatches on the item's runtime type to one bind method, which sets all
 * four views and records a share title made of a fixed prefix plus the item name. getShareTitle
 * returns the last recorded title and stays null until a handled type has been bound.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

public class LayoutShareTypeShow extends RelativeLayout {
    private Context context;
    private ImageView logoView, typeView;
    private TextView titleView, descView;
    private String shareTitle;

    public LayoutShareTypeShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_item_share2community, this);

        logoView = (ImageView) findViewById(R.id.logo);
        typeView = (ImageView) findViewById(R.id.type);
        titleView = (TextView) findViewById(R.id.textView1);
        descView = (TextView) findViewById(R.id.textView2);
    }

    /**
     * The instanceof checks run in order and stop at the first match, so an object matching more
     * than one class takes the earliest branch. Null or unhandled types change nothing, including
     * the share title.
     */
    public void bindData(GeneralBaseData gbd) {
        if (gbd != null) {
            if (gbd instanceof AlbumData) {
                bindAlbum((AlbumData) gbd);
            } else if (gbd instanceof ChaptersData) {
                bindChapters((ChaptersData) gbd);
            } else if (gbd instanceof RadioData) {
                bindRadio((RadioData) gbd);
            } else if (gbd instanceof DjData) {
                bindDj((DjData) gbd);
            } else if (gbd instanceof ProgramData) {
                bindProgram((ProgramData) gbd);
            }
        }
    }

    private void bindProgram(ProgramData gbd) {
        // Ids longer than six characters pick the custom channel icon: a seven-character id gets
        // icon_share_type_channel_custom, and a six-character one gets the plain channel icon.
        if (gbd.radio.id.length() > 6) {
            CommUtils.setViewImage(typeView, R.drawable.icon_share_type_channel_custom);
        } else {
            CommUtils.setViewImage(typeView, R.drawable.icon_share_type_channel);
        }
        // Program previews show the parent radio's logo and name rather than any image or text of
        // the program itself.
        CommUtils.displayImage(logoView, gbd.radio.logo);
        titleView.setText(gbd.name);
        shareTitle = "【分享】" + gbd.name;
        descView.setText(gbd.radio.name);
    }

    private void bindChapters(ChaptersData gbd) {
        CommUtils.setViewImage(typeView, R.drawable.icon_share_type_chapter);
        CommUtils.displayImage(logoView, gbd.album.logo);
        titleView.setText(gbd.name);
        shareTitle = "【分享】" + gbd.name;
        descView.setText(gbd.album.name);
    }

    private void bindDj(DjData gbd) {
        CommUtils.setViewImage(typeView, R.drawable.icon_share_type_dj);
        // DJ logos use the DJ head display options, while the other types call the overload
        // without options.
        CommUtils.displayImage(logoView, gbd.logo, SolteTroApplication.getDjHeadOption());
        titleView.setText(gbd.name);

        // intro is checked after introduction, so when both are non-empty intro wins. When both
        // are null or empty, the fixed placeholder text stays.
        String str = "暂无简介";
        if (!TextUtils.isEmpty(gbd.introduction)) {
            str = gbd.introduction;
        }
        if (!TextUtils.isEmpty(gbd.intro)) {
            str = gbd.intro;
        }
        shareTitle = "【分享】" + gbd.name;
        descView.setText(str);
    }

    private void bindRadio(RadioData gbd) {
        if (gbd.id.length() > 6) {
            CommUtils.setViewImage(typeView, R.drawable.icon_share_type_channel_custom);
        } else {
            CommUtils.setViewImage(typeView, R.drawable.icon_share_type_channel);
        }
        CommUtils.displayImage(logoView, gbd.logo);
        titleView.setText(gbd.name);

        String str = "暂无简介";
        if (!TextUtils.isEmpty(gbd.introduction)) {
            str = gbd.introduction;
        }
        if (!TextUtils.isEmpty(gbd.intro)) {
            str = gbd.intro;
        }
        shareTitle = "【分享】" + gbd.name;
        descView.setText(str);
    }

    private void bindAlbum(AlbumData gbd) {
        CommUtils.setViewImage(typeView, R.drawable.icon_share_type_album);
        CommUtils.displayImage(logoView, gbd.logo);
        titleView.setText(gbd.name);

        String str = "暂无简介";
        if (!TextUtils.isEmpty(gbd.introduction)) {
            str = gbd.introduction;
        }
        if (!TextUtils.isEmpty(gbd.intro)) {
            str = gbd.intro;
        }
        shareTitle = "【分享】" + gbd.name;
        descView.setText(str);
    }

    public String getShareTitle() {
        return shareTitle;
    }
}
