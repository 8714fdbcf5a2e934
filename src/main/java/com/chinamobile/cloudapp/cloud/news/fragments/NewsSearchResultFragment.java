/*
 * Runs paged keyword or tag searches within one category and shows the rows in a list with a
 * loading footer. startSearch or searchByTags builds a new request at offset "0" with page size
 * "10" and a new SearchPage bound to the handler. When scrolling stops near the end, loadMore
 * advances the same request's offset and reuses that page object. The handler clears the shared
 * loading flag on either reply, and every entry point checks that flag first, so only one request
 * runs at a time. A successful reply goes to showResults, which starts a new list at offset 0 and
 * otherwise appends.
 */
package com.chinamobile.cloudapp.cloud.news.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.SearchPage;
import cn.soltetro.protocol.UploadSearchData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.NewsSearchResultActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.customview.CloudLoadView;
import com.chinamobile.cloudapp.layout.RecomMoreHolder;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;

import java.util.ArrayList;

public class NewsSearchResultFragment extends BaseInitFragment implements NewsSearchResultActivity.SearchHost {

    private ListView listView;
    private CommonListAdapter adapter;
    /**
     * Set when a request is sent and cleared by the handler on either reply; while it is true, a
     * keyword passed to search is dropped, not queued.
     */
    private boolean loading = false;
    private TextView footerTitle;
    private CloudLoadView loadView;

    /**
     * Replaced for each new search; loadMore reuses it, and its mData and moreData are read after
     * every reply.
     */
    private SearchPage searchPage;
    /**
     * Request of the current search; brn holds the page offset as a decimal string, changed in
     * place by loadMore and by the failure branch.
     */
    private UploadSearchData searchData;

    /**
     * Rows from every page received so far for the current search; handed whole to the adapter on
     * each reply.
     */
    ArrayList<GeneralBaseData> results = new ArrayList<>();

    /**
     * Both codes clear loading so the next search or page can start. MSG_WHAT_OK shows the received page;
     * MSG_WHAT_FAIL rolls the offset back.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SearchPage.MSG_WHAT_OK:
                    loading = false;
                    showResults();
                    break;

                case SearchPage.MSG_WHAT_FAIL:
                    loading = false;
                    // 取消盖位移避免错误的进行下面一页的操作;
                    int newStart = Integer.valueOf(searchData.brn);
                    if(newStart>0){
                        newStart -= Integer.valueOf("10");
                        searchData.brn = "" + newStart;
                    }
                    // The empty view appears only if no rows from earlier pages remain.
                    contentView.findViewById(R.id.layout_nothing).setVisibility(ListUtils.isNotEmpty(results)?View.GONE:View.VISIBLE);
                    if (loadView != null) {
                        loadView.setState(CloudLoadView.STATE_HIDDEN);
                    }
            }
        }
    };
    /**
     * Passed to the adapter with the rows; category becomes the request's rtp and also decides the
     * list padding.
     */
    private int viewType;
    private String category;

    public NewsSearchResultFragment() {
    }

    /**
     * Both values go into the argument bundle rather than the fields, which onCreate fills from
     * that bundle.
     */
    public NewsSearchResultFragment(String category,int viewType) {
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putInt("viewType", viewType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which the system keeps when it recreates the fragment.
        category = getArguments().getString("category");
        viewType = getArguments().getInt("viewType");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_search_result;
    }

    @Override
    public void initViews() {
        listView = (ListView) contentView.findViewById(R.id.listView);
        // Any category other than "news" gets the list padding removed.
        if(!category.equals("news")){
            listView.setPadding(0,0,0,0);
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = adapter.getCount();
                // Once scrolling stops, the next page is requested if the end of the visible range
                // is within three of the adapter's row count; e.g. 20 rows and visibleEnd 18 gives
                // 18 >= 17. visibleEnd counts list positions, including the footer.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 当不滚动时
                    if (visibleEnd >= count - 3) {
                        // 判断是否滚动到底部
                        loadMore();
                    }
                }
            }

            // Position just past the last visible item, updated on every scroll event.
            private int visibleEnd;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleEnd = firstVisibleItem + visibleItemCount;
            }

        });
        adapter = new CommonListAdapter(getActivity());

        // The footer is a fixed load-more item; its title view is kept so showResults can switch
        // between the load-more and no-more texts.
        SearchMoreData data = new SearchMoreData();
        data.type = RecomBaseData.TypeRecommendMore;
        data.title = "正在加载更多";

        RecomMoreHolder footer = new RecomMoreHolder(getContext(), null, data);
        footerTitle = (TextView) footer.itemView.findViewById(R.id.title);
        footer.bind(data);
        listView.addFooterView(footer.itemView);

        listView.setAdapter(adapter);

        // The loading overlay exists only when the layout has this container, so every later use
        // checks loadView for null.
        FrameLayout container = (FrameLayout) contentView.findViewById(R.id.cloud_load_main_layout);
        if (container != null) {
            loadView = new CloudLoadView(getActivity());
            loadView.attachView(container, this);
        }
        if (loadView != null) {
            loadView.setState(CloudLoadView.STATE_LOADING);
        }
    }

    /**
     * Offset "0" marks the first page of a search, so earlier rows are cleared before appending.
     * The footer text follows the moreData of the reply just received.
     */
    protected void showResults() {
        if (Integer.valueOf(searchData.brn) == 0) {
            results.clear();
        }
        footerTitle.setText(hasMoreData()?R.string.load_more:R.string.load_no_more);
        results.addAll(searchPage.mData);
        contentView.findViewById(R.id.layout_nothing).setVisibility(ListUtils.isNotEmpty(results)?View.GONE:View.VISIBLE);
        adapter.setGeneralData(results,viewType);
        if (loadView != null) {
            loadView.setState(CloudLoadView.STATE_HIDDEN);
        }
    }

    /**
     * Nothing loads by itself; rows appear after the host calls search or searchByTags.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void search(String searchString) {
        if (!TextUtils.isEmpty(searchString)){
            startSearch(searchString);
        }
    }

    /**
     * Each new search replaces both the request and the page object, so a later loadMore pages
     * through the new keyword.
     */
    private void startSearch(String searchString) {
        if (!loading) {
            loading = true;
            searchData = new UploadSearchData();
            searchData.rtp = category;
            searchData.rct = "10";
            searchData.brn = "0";
            searchData.kwd = searchString;

            // Replies from this page object arrive in the handler above.
            searchPage = new SearchPage(handler, (BaseFragmentActivity) getActivity());
            searchPage.refresh(searchData);

            if (loadView != null) {
                loadView.setState(CloudLoadView.STATE_LOADING);
            }
        }
    }

    /**
     * The offset is advanced before the request, e.g. "10" becomes "20". A MSG_WHAT_FAIL reply moves it
     * back.
     */
    private void loadMore(){
        // Skipped while a request is running, when the last reply had no moreData, or before any
        // search.
        if (!loading && hasMoreData() && searchPage != null && searchData != null) {
            loading = true;
            int newStart = Integer.valueOf(searchData.brn) + Integer.valueOf("10");
            searchData.brn = "" + newStart;
            searchPage.refresh(searchData);
        }
    }

    /**
     * False while no search has started; after that it follows searchPage.moreData.
     */
    private boolean hasMoreData() {
        return searchPage != null && searchPage.moreData != null;
    }

    @Override
    public CloudBaseFragment getFragment() {
        return this;
    }

    /**
     * Like startSearch, but filters by tags instead of a keyword. For example, {"a","b"} becomes
     * "a|b", and an empty array gives "".
     */
    public void searchByTags(final String[] stag) {
        // Unlike startSearch, this does not put the load view into its loading state.
        if (!loading) {
            loading = true;
            searchData = new UploadSearchData();
            searchData.rtp = category;
            searchData.rct = "10";
            searchData.brn = "0";
            // A fixed "_" is sent as the keyword, while the filter travels in stag.
            searchData.kwd = "_";
            // 标签以"|"分隔
            StringBuffer tagParams = new StringBuffer();
            for (int i = 0;i < stag.length;i++){
                tagParams.append(stag[i]);
                if (i < stag.length - 1){
                    tagParams.append("|");
                }
            }
            searchData.stag = tagParams.toString();

            searchPage = new SearchPage(handler, (BaseFragmentActivity) getActivity());
            searchPage.refresh(searchData);
        }
    }
}
