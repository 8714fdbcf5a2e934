/*
 * Shows one news article: a header image, then title, place and time, then an HTML body in a
 * WebView, under a title bar that fades in as the page scrolls. loadData takes the "id" extra from
 * the host activity's intent and asks CNGetNewsDetailPage for it. The handler passes the returned
 * list to showDetail, which uses only its first item. The scroll listener is attached only when
 * that item has an image URL; without one, showEmpty hides the header and leaves the bar opaque
 * with dark icons. lightStyle and favorited together pick the icons for back, favorite and share.
 */
package com.chinamobile.cloudapp.cloud.news.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DateFormatHelper;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.ShareDialog;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsDetailPage;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsDetailPageData;
import com.chinamobile.cloudapp.cloud.news.widget.NestListView;

import java.util.ArrayList;

/**
 * 图文详情
 */
public class TextImageFragment extends BaseInitFragment {

    private ImageView headerImage;
    private WebView webView;
    private NestListView listView;
    private View includeLayout;
    private TextView subTitleView;
    private TextView titleView;
    private TextView timeView;
    private TextView positionView;
    private NestedScrollView scrollView;

    private ImageView favButton;
    private ImageView shareButton;
    private ImageView backButton;
    private View titleBg;

    /**
     * Created on the first loadDetail and reused for later ids.
     */
    private CNGetNewsDetailPage detailPage;
    /**
     * Set from the first item of each detail reply; share reads it.
     */
    private GeneralBaseData currentData;
    private View titleBar;

    /**
     * An OK reply and a data-unchanged reply both render detailPage.datas.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case CNGetNewsDetailPage.MSG_WHAT_OK:
                case CNGetNewsDetailPage.MSG_WHAT_DATA_NOT_CHANGE:
                showDetail(detailPage.datas);
                break;
            }
        }
    };

    /**
     * Chooses the checked or unchecked favorite icon in both icon sets.
     */
    private boolean favorited = false;
    /**
     * True for the icon set shown over the header image; false once the page scrolls past 5 px or
     * when there is no image.
     */
    private boolean lightStyle = true;
    String newsId = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_image;
    }

    @Override
    public void initViews() {
        headerImage = (ImageView) contentView.findViewById(R.id.iv_header);
        shareButton = (ImageView) contentView.findViewById(R.id.iv_2share);
        favButton = (ImageView) contentView.findViewById(R.id.iv_fav);
        // Clicks go to this fragment's onClick below, which calls super before its own switch.
        favButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        webView = (WebView) contentView.findViewById(R.id.webView);
        listView = (NestListView) contentView.findViewById(R.id.listView);
        includeLayout = contentView.findViewById(R.id.layout_include);
        subTitleView = (TextView) includeLayout.findViewById(R.id.tv_subTitle);
        timeView = (TextView) includeLayout.findViewById(R.id.tv_time);
        positionView = (TextView) includeLayout.findViewById(R.id.tv_position);

        titleBar = contentView.findViewById(R.id.layout_detail_titleBar);
        titleView = (TextView) titleBar.findViewById(R.id.tv_title);
        // Title text starts hidden; updateTitleAlpha fades it in.
        titleView.setAlpha(0f);
        backButton = (ImageView) titleBar.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleBg = contentView.findViewById(R.id.layout_title_bg);
        scrollView = (NestedScrollView) contentView.findViewById(R.id.scrollView);
    }

    class PlaceholderAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 20;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }
    }

    /**
     * Stores the style and swaps all three icons; the favorite icon also depends on favorited. It
     * runs on every scroll event.
     */
    private void setIconStyle(boolean lightStyle){
        this.lightStyle = lightStyle;
        if (lightStyle){
            backButton.setImageResource(R.drawable.ic_back2);
            favButton.setImageResource(favorited?R.drawable.ic_fav_checked2:R.drawable.ic_fav_unchecked2);
            shareButton.setImageResource(R.drawable.ic_2share2);
        }else{
            backButton.setImageResource(R.drawable.ic_back);
            favButton.setImageResource(favorited?R.drawable.ic_fav_checked:R.drawable.ic_fav_unchecked);
            shareButton.setImageResource(R.drawable.ic_2share);
        }
    }

    /**
     * Background alpha rises linearly to 1 over the first 132 dp; e.g. at 66 dp it is 0.5. Title
     * text stays at 0 up to 132 dp, then follows scrollY over 162 dp, so it jumps to about 0.81
     * just past 132 dp and reaches 1 at 162 dp. scrollY is in pixels, hence the dip2px
     * conversions.
     */
    private void updateTitleAlpha(float scrollY){
        float alpha;
        float comTitleBackTop = CommUtils.dip2px(getActivity(),132);
        if(scrollY >= comTitleBackTop){
            alpha = 1.0f;
        }else{
            alpha = scrollY / comTitleBackTop;
        }
        titleBg.setAlpha(alpha);

        // Icons switch to the dark set once the page has scrolled more than 5 pixels.
        if (scrollY > 5f){
            setIconStyle(false);
        }else{
            setIconStyle(true);
        }

        float comTitleTextTop = CommUtils.dip2px(getActivity(),162);
        if(scrollY >= comTitleTextTop){
            alpha = 1.0f;
        }else if(scrollY <= comTitleBackTop){
            alpha = 0.0f;
        }else{
            alpha = scrollY / comTitleTextTop;
        }
        titleView.setAlpha(alpha);
    }

    @Override
    public void loadData() {
        Intent intent = getActivity().getIntent();
        if (intent != null){
            intent.getSerializableExtra("data");
            String newsId = intent.getStringExtra("id");
            // A missing or empty id requests nothing, so the page keeps its initial state.
            if (!TextUtils.isEmpty(newsId)){
                loadDetail(newsId);
            }
        }
    }

    /**
     * Uses the same selection as setIconStyle, but changes only the favorite button.
     */
    private void updateFavIcon(){
        if (lightStyle){
            favButton.setImageResource(favorited?R.drawable.ic_fav_checked2:R.drawable.ic_fav_unchecked2);
        }else{
            favButton.setImageResource(favorited?R.drawable.ic_fav_checked:R.drawable.ic_fav_unchecked);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadDetail(String id) {
        newsId = id;
        if (detailPage == null){
            detailPage = new CNGetNewsDetailPage(handler);
        }
        detailPage.refresh(id);
    }

    /**
     * A null or empty list is ignored, and only the first item is shown.
     */
    private void showDetail(ArrayList<CNGetNewsDetailPageData> datas){

        if (ListUtils.isNotEmpty(datas)) {
            CNGetNewsDetailPageData pageData = datas.get(0);
            currentData = pageData;
            // With no image URL, the empty state and dark icons are shown and no scroll listener
            // is attached, so the bar keeps the look showEmpty gave it.
            if (TextUtils.isEmpty(pageData.url)){
                showEmpty();
                setIconStyle(false);
            }else{
                CommUtils.loadImage(headerImage, pageData.url);
                scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        updateTitleAlpha(scrollY);
                    }
                });
            }
            subTitleView.setText(pageData.title);
            positionView.setText(pageData.position);
            // A null or non-numeric this_time throws NumberFormatException, which leaves the time
            // blank.
            try {
                timeView.setText(DateFormatHelper.formatDate(Long.valueOf(pageData.this_time),"yyyy/MM/dd HH:mm"));
            } catch (NumberFormatException e) {
                timeView.setText("");
            }

            // The body HTML is loaded as UTF-8 with an empty base URL and history URL.
            webView.loadDataWithBaseURL("",pageData.content,"text/html","UTF-8","");

            // Brings the favorite icon in line with the current style after the detail is shown.
            updateFavIcon();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                ActivityNavigator.finishActivity(getActivity());
                break;
            case R.id.iv_2share:
                share();
                break;
            case R.id.iv_fav:
                if (favorited){

                }else{

                }
                break;
        }
    }

    private ShareDialog shareDialog;

    /**
     * 分享 the news shown, as the news comment page does; nothing happens before the detail has
     * loaded. A second tap while the dialog is showing closes it.
     */
    private void share() {
        // instanceof is false for null, so this check also covers the case where no reply has
        // arrived yet.
        if (!(currentData instanceof CNGetNewsDetailPageData)) {
            return;
        }
        // One dialog is kept and prepared again with the current data on every tap.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getActivity());
        }
        shareDialog.prepareShare((CNGetNewsDetailPageData) currentData, handler);
        shareDialog.setQqVisible(true);
        shareDialog.setSinaWeiboVisible(true);
        shareDialog.setQzoneVisible(true);
        if (shareDialog.isShowing()) {
            shareDialog.cancel();
        } else {
            shareDialog.show();
        }
    }

    /**
     * Sets lightStyle without changing any icons; showDetail calls setIconStyle(false) right after
     * to match.
     */
    private void showEmpty(){
        headerImage.setVisibility(View.GONE);
        titleBg.setAlpha(1f);
        titleView.setAlpha(1f);
        contentView.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
        lightStyle = false;
    }
}
