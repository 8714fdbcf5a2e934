/*
 * Shows the album results of a keyword search as a paged list and feeds a short summary to the
 * hosting SearchActivity. A search starts from the "kwd" argument in onActivityCreated or from
 * search(), and onLoadMore asks for the next page; each request goes through SearchPage, whose
 * answer comes back to searchHandler. The handler owns items and pageOffset: a zero offset marks a
 * first page, which replaces the list and writes header and preview entries into albumResults,
 * while any other offset appends. initViews must run before onActivityCreated, since the latter
 * uses pullDownList, resultList and searchPage built there.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.GetCtr;
import cn.soltetro.protocol.SearchAllHeaderData;
import cn.soltetro.protocol.SearchPage;
import cn.soltetro.protocol.UploadSearchData;
import cn.soltetro.protocol.UploadgetCTR;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.lib.BaseFragment;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.chinamobile.cloudapp.lib.PullDownListView;

import java.util.ArrayList;

/**
 * 搜索专辑
 * 
 * 
 */
public class SearchAlbumFragment extends BaseFragment implements PullDownListView.RefreshListener
{
    private ListView resultList;
    private CommonListAdapter adapter;
    private View rootView;
    private LinearLayout failLayout;
    private TextView hintText;

    private UploadSearchData searchData;
    private PullDownListView pullDownList;
    private String keyword = "";
    /**
     * Offset sent with the next request; zero means the coming answer is a first page, and the
     * handler adds 10 after every successful answer.
     */
    private int pageOffset = 0; // 当前读取序号

    private final String type = "album";

    private SearchPage searchPage;// 搜索

    private Handler searchHandler;

    /**
     * Rows shown in resultList; the same list object is handed to the adapter and indexed by the
     * click listener.
     */
    private ArrayList<GeneralBaseData> items = new ArrayList<GeneralBaseData>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root view is inflated only once and kept across view recreation, so initViews and
        // its handler are not rebuilt.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.search_fragment_layout_4_2,
                    container, false);
            initViews(rootView);
        }
        if (rootView != null)
        {
            // A kept view may still be attached to the container of an earlier view; a view can
            // have only one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
            {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews(View layout)
    {
        pullDownList = (PullDownListView) layout.findViewById(R.id.pullDownList);
        pullDownList.setRefreshListioner(this);
        resultList = pullDownList.listView;

        CommUtils.initListView(resultList);

        hintText = (TextView) layout.findViewById(R.id.showText);
        failLayout = (LinearLayout) layout.findViewById(R.id.failLayout);
        ImageView image = (ImageView) layout.findViewById(R.id.failImage);
        CommUtils.setImage(image, R.drawable.search_fail_zhuanji);

        // 初始化传递数据
        Bundle args = getArguments();
        if (args != null)
        {
            // Null when the key is absent; onActivityCreated checks it with TextUtils.isEmpty
            // before searching.
            keyword = args.getString("kwd");
        }

        searchHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                // Answers that arrive after the activity is gone or finishing are dropped, as the
                // casts to SearchActivity below need a live activity.
                if (getActivity() == null || getActivity().isFinishing())
                {
                    return;
                }

                if (msg.what == SearchPage.MSG_WHAT_OK)
                {
                    AppLog.logDebug("station搜索成功");
                    // A non-zero offset means this answer is a further page: it is appended, and
                    // only a full page of 10 keeps load-more enabled; e.g. 6 results turn it off
                    // for good.
                    if (pageOffset != 0)
                    {
                        pullDownList.stopLoading();
                        for (int i = 0; i < searchPage.mData.size(); i++)
                        {
                            items.add(searchPage.mData.get(i));
                        }
                        if (searchPage.mData.size() >= CommUtils.toInteger("10"))
                        {
                            pullDownList.setMore(true);
                        } else
                        {
                            pullDownList.setMore(false);
                            pullDownList.setHasMore(false);
                        }
                        // The offset grows by the page size whatever the count, so after the
                        // second page the next onLoadMore asks from 20.
                        pageOffset += CommUtils.toInteger("10");
                    } else
                    {
                        // First page: earlier results are replaced. For e.g. 7 results,
                        // albumResults gains a type-19 header carrying 7, the first three albums
                        // and a type-25 header, while items holds all 7.
                        items.clear();
                        // 加搜索头
                        if (searchPage.mData.size() >= 1)
                        {
                            SearchAllHeaderData headerData = new SearchAllHeaderData();
                            headerData.show_type = 0;
                            headerData.type = 19;
                            headerData.HowManyPigs = searchPage.mData.size();
                            headerData.name = "专辑";
                            ((SearchActivity) getActivity()).albumResults.add(headerData);
                        }
                        for (int i = 0; i < searchPage.mData.size(); i++)
                        {
                            items.add(searchPage.mData.get(i));
                            // 限定搜索数据总条目
                            if (i < 3)
                            {
                                ((SearchActivity) getActivity()).albumResults.add(searchPage.mData.get(i));
                            }
                        }
                        // 添加搜索查看更多的头部
                        if (searchPage.mData.size() > 3)
                        {
                            // More than three results also enables load-more; three or fewer are
                            // all shown already, so it is disabled.
                            SearchAllHeaderData headerData = new SearchAllHeaderData();
                            headerData.show_type = 0;
                            headerData.type = 25;
                            headerData.name = "专辑";
                            ((SearchActivity) getActivity()).albumResults.add(headerData);
                            pullDownList.setMore(true);
                            pullDownList.setHasMore(true);
                        } else
                        {
                            pullDownList.setMore(false);
                            pullDownList.setHasMore(false);
                        }
                        if (searchPage.mData.size() == 0)
                        {
                            // No results: the failure layout with the album image is shown and
                            // albumResults gets no header.
                            failLayout.setVisibility(View.VISIBLE);
                            hintText.setText("");
                        }
                        // The next request then starts at offset 10, the second page.
                        pageOffset += CommUtils.toInteger("10");
                        // 刷新数据完毕
                        ((SearchActivity) getActivity()).onResultLoaded();
                    }
                } else
                { // 搜索接口 失败
                    // On failure the list is cleared and the failure layout shown only for a first
                    // page; a failed further page keeps the loaded rows but stops loading more.
                    if (pageOffset == 0)
                    {
                        failLayout.setVisibility(View.VISIBLE);
                        hintText.setText("");
                        items.clear();
                    }
                    pullDownList.stopLoading();
                    pullDownList.setMore(false);
                    AppLog.logDebug("station搜索失败");
                }
                // Every answer, success or failure, rebinds items to the adapter with display type
                // 6.
                adapter.setGeneralData(items, 6);
            }
        };
        searchPage = new SearchPage(searchHandler, (BaseFragmentActivity) getActivity());
        searchPage.setShowWaitDialogState(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Pull-to-refresh is off, and load-more stays off until a first page with more than three
        // results turns it on.
        pullDownList.setMore(false);
        pullDownList.setRefresh(false);
        adapter = new CommonListAdapter(getActivity());
        resultList.setAdapter(adapter);
        adapter.setGeneralData(items, 6);

        // The initial search uses the keyword from the arguments; with no keyword the list stays
        // empty until search() is called.
        pageOffset = 0;
        if (!TextUtils.isEmpty(keyword))
        {
            UploadSearchData searchData = CommUtils.buildSearchData(type, keyword, pageOffset);
            searchPage.refresh(searchData);
        }

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Row 0 of the list is not one of items, so the item index is position minus one;
                // tapping position 3 opens items.get(2) and reports location "SS_2".
                items.get(position - 1).onClick(SearchAlbumFragment.this.getView());

                // 点击埋点
                UploadgetCTR ctr = new UploadgetCTR();
                // The click is then reported through GetCtr with the album id, the search type and
                // the tag "SS".
                ctr.loc = "SS_" + (position - 1);
                ctr.rid = items.get(position - 1).id;
                ctr.rtp = type;
                ctr.tid = "SS";
                GetCtr getCtr = new GetCtr(ctr, (BaseFragmentActivity) getActivity());
                getCtr.refresh(ctr);

            }
        });
    }

    public void search(String keyword)
    {
        // Starts a new search: hides the failure layout, shows the activity's wait GIF in place of
        // SearchPage's own dialog, and resets the offset so the answer is handled as a first page.
        if (failLayout != null)
        {
            failLayout.setVisibility(View.GONE);
        }
        if (hintText != null)
        {
            hintText.setText("");
        }
        if (getActivity() != null)
        {
            ((BaseFragmentActivity) getActivity()).showWaitGIF();
        }
        this.keyword = keyword;
        pageOffset = 0;
        UploadSearchData searchData = CommUtils.buildSearchData(type, this.keyword, pageOffset);
        // searchPage is created here if search() runs before initViews has built it.
        if (searchPage == null)
        {
            searchPage = new SearchPage(searchHandler, (BaseFragmentActivity) getActivity());
            searchPage.setShowWaitDialogState(false);
        }
        searchPage.refresh(searchData);
    }

    /**
     * Pull-to-refresh does nothing here; a new search goes through search().
     */
    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onLoadMore()
    {
        // Requests the page at the current offset; the offset moves only when an answer succeeds,
        // so after a failed page the next load-more asks for the same one.
        UploadSearchData searchData = CommUtils.buildSearchData(type, keyword, pageOffset);
        searchPage.refresh(searchData);
    }

    /**
     * 清空当前页面
     */
    public void clearResults()
    {
        // Empties the list and hides the failure layout but leaves keyword and pageOffset as they
        // are, so a later onLoadMore continues from the old offset.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (items != null && adapter != null)
        {
            items.clear();
            adapter.setGeneralData(items, 6);
        }
        if (failLayout != null)
        {
            failLayout.setVisibility(View.GONE);
        }
    }
}
