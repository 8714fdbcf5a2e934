/*
 * Shows a singer's works as a paged list fetched over the network, asking for the next page when
 * scrolling stops near the end. The singer id, tid and display type come from the fragment
 * arguments. loadFirstPage builds the shared request data and SingerDetailsMusicPage, and
 * loadNextPage reuses both with a higher page number. The handler clears the loading flag and
 * either appends results through updateList or rolls the page number back on failure. A full page
 * of 20 entries is taken as the sign that more pages exist.
 */
package com.chinamobile.cloudapp.cloud.music.cloudfragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.protocol.SingerDetailsMusicPage;
import com.chinamobile.cloudapp.cloud.music.protocol.UpSingerDetailData;
import com.chinamobile.cloudapp.cloud.news.fragments.BaseInitFragment;
import com.chinamobile.cloudapp.layout.RecomMoreHolder;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;

import java.util.ArrayList;

public class MusicSingerDetailMusicFragment extends BaseInitFragment implements View.OnClickListener {
    private String singerId;

    private ListView listView;
    private CommonListAdapter adapter;

    private SingerDetailsMusicPage musicPage;
    private UpSingerDetailData requestData;

    private TextView footerText;

    /**
     * This value is passed to the adapter with the list on every update.
     */
    private int displayType;

    private boolean loading = false;

    ArrayList<GeneralBaseData> musicList = new ArrayList<GeneralBaseData>();

    /**
     * onCreate replaces this default with the tid argument.
     */
    private String tid = "0";

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SingerDetailsMusicPage.MSG_WHAT_OK:
                    //解析成功数据
                    loading = false;
                    updateList();
                    break;
                case SingerDetailsMusicPage.MSG_WHAT_FAIL:
                    loading = false;
                    // A failed request rolls pno back by one, so the next scroll asks for the same
                    // page again; page 0 stays 0. For example, a failure while loading pno 3 sets
                    // it back to 2, and the next loadNextPage asks for 3 again.
                    int pno = Integer.valueOf(requestData.pno);
                    if (pno > 0) {
                        pno--;
                        requestData.pno = "" + pno;
                    }
                    // The empty view shows only when nothing has been loaded at all.
                    contentView.findViewById(R.id.layout_nothing).setVisibility(ListUtils.isNotEmpty(musicList) ? View.GONE : View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };


    public MusicSingerDetailMusicFragment() {
    }

    public MusicSingerDetailMusicFragment(String singerId, String tId, int displayType) {
        Bundle args = new Bundle();
        args.putString("singerId", singerId);
        args.putString("tid", tId);
        args.putInt("displayType", displayType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which the system keeps when it recreates the fragment.
        singerId = getArguments().getString("singerId");
        tid = getArguments().getString("tid");
        displayType = getArguments().getInt("displayType");
    }

    @Override
    public void initViews() {
        listView = (ListView) contentView.findViewById(R.id.listView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter's count leaves out the footer row. With 20 items the last index is
                // 19, so loading starts once lastVisibleItem reaches 17; for example, first
                // visible 10 with 8 visible rows gives 18.
                int itemsLastIndex = adapter.getCount() - 1;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleItem >= itemsLastIndex - 2) {
                    loadNextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is one past the last visible position, counting the footer row.
                this.lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });

        adapter = new CommonListAdapter(getActivity());

        SearchMoreData data = new SearchMoreData();
        data.type = RecomBaseData.TypeRecommendMore;
        data.title = "正在加载更多";

        // The footer row stays in the list at all times; updateList only changes its text between
        // the load-more and no-more strings.
        RecomMoreHolder footerHolder = new RecomMoreHolder(getContext(), null, data);
        footerText = (TextView) footerHolder.itemView.findViewById(R.id.title);
        footerHolder.bind(data);
        listView.addFooterView(footerHolder.itemView);

        listView.setAdapter(adapter);
    }

    protected void updateList() {
        // Page 0 replaces the list and later pages append to it. pno is read from the request, so
        // it matches the page just loaded.
        int pno = Integer.valueOf(requestData.pno);
        if(pno == 0){
            musicList.clear();
        }
        // This runs before the append, but hasMore reads musicPage.mData, which already holds the
        // new page.
        footerText.setText(hasMore() ? R.string.load_more : R.string.load_no_more);

        musicList.addAll(musicPage.mData);
        contentView.findViewById(R.id.layout_nothing).setVisibility(ListUtils.isNotEmpty(musicList) ? View.GONE : View.VISIBLE);
        // The whole accumulated list goes to the adapter on every update.
        adapter.setGeneralData(musicList, displayType);
    }

    @Override
    public void loadData() {
        loadFirstPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_singer_detail;
    }


    private void loadFirstPage() {
        // The loading flag blocks overlapping requests. It is cleared only by the handler on MSG_WHAT_OK
        // or MSG_WHAT_FAIL.
        if (!loading) {
            loading = true;
            //加载数据
            requestData = new UpSingerDetailData();
            requestData.sid = singerId;
            requestData.tid = tid;
            requestData.pno = "0";

            musicPage = new SingerDetailsMusicPage("", requestData, handler, (BaseFragmentActivity) getActivity(), false);
            musicPage.refresh(requestData);//请求网络开始加载数据
        }
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Paging needs a finished first page: musicPage and requestData exist only after
        // loadFirstPage, and hasMore requires the last page to be full.
        if (!loading && hasMore() && null != musicPage && null != requestData) {
            loading = true;
            int page = Integer.valueOf(requestData.pno);
            requestData.pno = "" + (page + 1);
            musicPage.refresh(requestData);//请求网络开始加载数据
        }
    }

    private boolean hasMore() {
        // More pages are assumed only when the last page had exactly 20 entries. A page of 19
        // entries, or an empty page, ends paging.
        return null != musicPage && ListUtils.isNotEmpty(musicPage.mData) && musicPage.mData.size() == 20;
    }

}
