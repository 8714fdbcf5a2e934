/*
 * Shows the user's collected videos as a paged list, with an edit mode for selecting and deleting
 * entries. Queries and deletions go to the CollectManager singleton, and their results come back
 * as messages to the handler, which is registered in onCreate and removed in onDestroy. The
 * handler updates videoList and calls refreshView, which redraws the adapter, the delete bar and
 * the load view. videoList and selectedList are shared by the handler, the adapter's click
 * listeners and the delete bar, and each bean's isSelect flag must stay in step with selectedList.
 * A host sets an EditModeCallback and calls setEditMode to switch modes.
 */
package com.chinamobile.cloudapp.cloud.coll.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.coll.EditModeCallback;
import com.chinamobile.cloudapp.cloud.coll.convert.BeanConverter;
import com.chinamobile.cloudapp.cloud.customview.CloudLoadView;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.db.bean.CollectVideoBean;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;

public class CollectVideoFragment extends CloudBaseFragment implements View.OnClickListener{

    /**
     * Backing list for the adapter, which holds this same reference after setItems; newly
     * collected beans are inserted at its front, and its size decides which page loadVideos
     * requests next.
     */
    private List<CollectVideoBean> videoList = new ArrayList<CollectVideoBean>();
    private ListView listView;
    private VideoAdapter adapter;
    /**
     * Beans the user has ticked in edit mode; each one also has isSelect set, and this list is the
     * source of ids for batch deletion.
     */
    private List<CollectVideoBean> selectedList = new ArrayList<CollectVideoBean>();

    private View deleteLayout;
    private TextView deleteAllButton;
    private TextView deleteConButton;

    /**
     * loading is true while a page query is outstanding and blocks further scroll-triggered loads;
     * hasMore turns false once a query returns an empty page.
     */
    private boolean loading = false;
    private boolean hasMore = true;
    private boolean editMode = false;

    private EditModeCallback callback;

    private CloudLoadView loadView;
    /**
     * True only after the select-all button selected everything; it makes confirmation call
     * deleteAllVideos instead of deleting by id, and any single deselection clears it.
     */
    private boolean allSelected;
    /**
     * Receives result messages from CollectManager once registered; each branch updates the shared
     * lists and then redraws.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // query result page
                case CollectManager.VIDEO_LIST_CODE:
                {
                    // Clearing the flag first lets a later scroll request another page even when
                    // this result carried no list.
                    loading = false;
                    if (msg.obj != null)
                    {
                        List<CollectVideoBean> list = (List<CollectVideoBean>) msg.obj;
                        if (msg.what <= 1)
                        {
                            videoList.clear();
                        }
                        // Pages are appended in arrival order; loadVideos already cleared the list
                        // when page 1 was requested.
                        videoList.addAll(list);

                        // An empty page marks the end of the data, so later scroll loads stop
                        // until a refresh resets hasMore.
                        if (list == null || list.size() == 0)
                        {
                            hasMore = false;
                        }
                    }

                    refreshView();
                }
                break;

                case CollectManager.VIDEO_ADD_CODE:
                {
                    // arg1 of 1 signals success; other values leave the list untouched.
                    if (msg.arg1 == 1)
                    {
                        // A bean in obj is a newly collected video and goes to the top unless an
                        // entry with the same id is already listed, so adding the same id twice
                        // leaves one row. A null obj instead removes the currently selected beans
                        // locally and clears the selection.
                        if (msg.obj != null)
                        {
                            CollectVideoBean bean = (CollectVideoBean) msg.obj;
                            boolean contain = false;
                            for (CollectVideoBean temp : videoList)
                            {
                                // Beans with a null id never match an existing entry, so they are
                                // always inserted.
                                if (temp != null && bean.getId() != null && bean.getId().equals(temp.getId()))
                                {
                                    contain = true;
                                    break;
                                }
                            }

                            if (!contain)
                            {
                                videoList.add(0, bean);
                                refreshView();
                            }
                        }
                        else
                        {
                            videoList.removeAll(selectedList);
                            selectedList.clear();
                            allSelected = false;
                            refreshView();
                        }
                    }
                }
                break;

                case CollectManager.VIDEO_DELETE_CODE:
                {
                    if (msg.arg1 == 1)
                    {

                        // Re-reads from page 1 instead of patching the list, so the view reflects
                        // what remains stored.
                        loadVideos(true);

                        selectedList.clear();
                        allSelected = false;
                        // Hands control back to the host so it can leave edit mode; nothing
                        // happens if no callback was set.
                        if (callback != null)
                        {
                            callback.exitEditMode();
                        }
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initViews and the first load run
        // only once per fragment instance.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.collection_video_fragment, container, false);
            
            initViews();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so CollectManager stops delivering results to a destroyed
        // fragment.
        CollectManager.getInstance(getActivity()).removeListener(handler);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Resets the paging flags and subscribes the handler; runs from onCreate, before any query is
     * issued.
     */
    private void registerListener()
    {
        loading = false;
        hasMore = true;
        CollectManager.getInstance(getActivity()).addListener(handler);
    }

    private void initViews()
    {
        deleteLayout = rootView.findViewById(R.id.included_delete_layout);
        deleteAllButton = (TextView) rootView.findViewById(R.id.delete_all_btn);
        deleteConButton = (TextView) rootView.findViewById(R.id.delete_con_btn);
        deleteAllButton.setOnClickListener(this);
        deleteConButton.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new VideoAdapter();
        listView.setAdapter(adapter);

        // Infinite scroll: when scrolling stops near the end of the list, the next page is
        // requested.
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {
                int itemCount = adapter.getCount();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    // 当剩余的可视item数量小于等于3时，则开始下一页的异步加载
                    if (lastVisibleItem >= itemCount - 3)
                    {
                        // For example, with 10 items and rows 4 to 7 visible, lastVisibleItem is
                        // 8, which is at least 10 - 3 = 7, so loadVideos(false) runs; loadVideos
                        // itself decides whether a page is really due.
                        loadVideos(false);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleCount, int totalCount)
            {
                // Index just past the last visible row, updated continuously while scrolling.
                lastVisibleItem = firstVisibleItem + visibleCount;
            }
        });
        // The load view exists only if the layout has this container; every later use checks
        // loadView for null.
        FrameLayout dataLayout = (FrameLayout) rootView.findViewById(R.id.cloud_load_main_layout);
        if (null != dataLayout)
        {
            loadView = new CloudLoadView(getActivity());
            loadView.attachView(dataLayout, this);
            loadView.setNoDataText(R.string.nodata_collect);
        }

        if (loadView != null)
        {
            // 0: loading
            loadView.setState(CloudLoadView.STATE_LOADING);
        }

        // Draws the empty state first, then issues the page 1 query; loadVideos switches the load
        // view back to loading.
        refreshView();
        loadVideos(true);
    }

    /**
     * Rows per requested page; also used to infer whether the last page came back full.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Requests a page from CollectManager, whose result arrives at the handler. A refresh always
     * asks for page 1, clears the list and re-enables paging. A non-refresh call proceeds only
     * when no load is in flight, the list size is an exact multiple of PAGE_SIZE and hasMore is
     * true, so a short last page ends paging: 20 items request page 3, while 15 items return at
     * once. An empty list gives 0 % 10 == 0 and requests page 1.
     */
    public void loadVideos(boolean refresh)
    {
        if (loading && !refresh)
        {
            return;
        }

        if (!refresh)
        {
            if (videoList == null || videoList.size() % PAGE_SIZE == 0)
            {
            }
            else
            {

                return;
            }
        }

        if (!refresh)
        {
            if (!hasMore)
            {
                return;
            }
        }

        int pageNum = 1;
        if (videoList != null)
        {
            // Integer division maps a full list to the following page: 20 / 10 + 1 = 3.
            pageNum = videoList.size() / PAGE_SIZE + 1;
        }
        if (refresh)
        {
            hasMore = true;
            pageNum = 1;
        }

        if (pageNum == 1)
        {
            // Clearing before the query keeps the handler's append from duplicating rows when page
            // 1 comes back.
            videoList.clear();
        }

        // Set before the call so a scroll event during the query cannot request the same page
        // again.
        loading = true;
        CollectManager.getInstance(getActivity()).queryVideos(pageNum, PAGE_SIZE);

        if (loadView != null)
        {
            loadView.setState(CloudLoadView.STATE_LOADING);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.delete_con_btn:
                deleteSelected();
                break;
            case R.id.delete_all_btn:
                toggleSelectAll();
                break;

            default:
                break;
        }
    }

    /**
     * Pushes videoList into the adapter and redraws the rows and the delete bar, then shows the
     * list or the no-data state depending on whether videoList has any item.
     */
    public void refreshView()
    {
        if (adapter != null)
        {
            adapter.setItems(videoList);

            adapter.notifyDataSetChanged();
        }

        updateDeleteBar();

        if (loadView != null)
        {
            // 2: has data, 3: no data
            if (videoList != null && videoList.size() > 0)
            {
                loadView.setState(CloudLoadView.STATE_HIDDEN);
            }
            else
            {
                loadView.setState(CloudLoadView.STATE_NO_DATA);
            }
        }
    }

    public boolean isEditMode()
    {
        return editMode;
    }

    /**
     * Entering or leaving edit mode always starts with nothing selected: selectedList, allSelected
     * and every bean's isSelect are reset, so the checkmarks drawn by getView match the selection.
     */
    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
        selectedList.clear();
        allSelected = false;
        for (CollectVideoBean temp : videoList)
        {
            temp.isSelect = false;
        }
        refreshView();
    }

    /**
     * With nothing selected a toast is shown and no dialog opens. Otherwise a confirmation dialog
     * appears; its confirm callback sends the deletion to CollectManager, and the list changes
     * only when the handler later receives VIDEO_DELETE_CODE.
     */
    public void deleteSelected()
    {
        if (selectedList == null || selectedList.size() <= 0)
        {
            CommUtils.showToast(getActivity().getApplicationContext(), "请选择要删除的选项");
            return;
        }

        new MessageDialog(getActivity(), "是否删除？", "删除选中收藏", "确定", "取消", "", null,
                new MessageDialog.ClickCallback()
                {

                    @Override
                    public void onClick3(View v)
                    {
                        List<String> ids = new ArrayList<String>();
                        for (CollectVideoBean temp : selectedList)
                        {
                            ids.add(temp.getId());
                        }

                        // Select-all deletes every stored video; a selection built by tapping
                        // rows, even one covering every row, deletes by the collected ids.
                        if (allSelected)
                        {
                            CollectManager.getInstance(getActivity().getApplicationContext()).deleteAllVideos();
                        }
                        else
                        {
                            CollectManager.getInstance(getActivity().getApplicationContext()).deleteVideos(ids);
                        }
                    }
                }, new MessageDialog.ClickCallback()
                {

                    @Override
                    public void onClick3(View v)
                    {
                    }
                }, null, null, true).show();

    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder
    {
        TextView title;
        TextView time;
        ImageView head;
        ImageView select;
    }

    private class VideoAdapter extends BaseAdapter
    {
        private List<CollectVideoBean> items = new ArrayList<CollectVideoBean>();


        /**
         * A null list is ignored and the previous items stay; otherwise the adapter keeps the
         * caller's list reference, so later changes to videoList show up after
         * notifyDataSetChanged.
         */
        public void setItems(List<CollectVideoBean> items)
        {
            if (null == items)
                return;
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns null when the list is empty, otherwise the bean at position.
            return items.size() > 0 ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup p)
        {
            ViewHolder holder = null;
            final CollectVideoBean item = (CollectVideoBean) getItem(position);
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SolteTroApplication.mContext).inflate(
                        R.layout.collect_video_list_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.collect_item_title);
                holder.head = (ImageView) convertView.findViewById(R.id.collect_item_head);
                holder.select = (ImageView) convertView.findViewById(R.id.collect_item_select);
                holder.time = (TextView) convertView.findViewById(R.id.collect_item_time);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // The checkmark is shown only in edit mode, and its image is set from isSelect on
            // every bind so recycled rows never keep a stale state.
            if (editMode)
            {
                holder.select.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.select.setVisibility(View.GONE);
            }
            if (item.isSelect)
            {
                holder.select.setImageResource(R.drawable.edit_select_icon);
            }
            else
            {
                holder.select.setImageResource(R.drawable.edit_unselect_icon);
            }

            holder.title.setText(item.getName());

            // The time label is filled from the milliseconds elapsed since getCreatTime, but the
            // row hides it again below.
            holder.time.setText(CommUtils.formatTimeAgo(System.currentTimeMillis() - item.getCreatTime()));

            CommUtils.displayImage(holder.head, item.getLogo(), SolteTroApplication.getCollectOption());


            convertView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // In edit mode a tap toggles selection of the list entry whose id equals this
                    // row's id, keeping isSelect and selectedList in step; deselecting clears
                    // allSelected, while selecting never sets it, even when every row ends up
                    // ticked.
                    if (editMode)
                    {
                        for (CollectVideoBean temp : videoList)
                        {
                            if (!TextUtils.isEmpty(temp.getId()) && temp.getId().equals(item.getId()))
                            {
                                temp.isSelect = !temp.isSelect;

                                if (temp.isSelect)
                                {
                                    selectedList.add(temp);
                                }
                                else
                                {
                                    selectedList.remove(temp);
                                    allSelected = false;
                                }

                                break;
                            }
                        }

                        refreshView();
                        return;
                    }

                    // Outside edit mode the bean's tag picks the destination: episode and radio
                    // open video detail from converted data, live opens the live page, and any
                    // other tag does nothing.
                    String type = item.getTag();

                    if ("episode".equals(type))
                    {
                        EpisodePlayData eData = BeanConverter.collectVideoToEpisodePlay(item);
                        ActivityNavigator.openVideoDetail(v.getContext(), eData, false);
                    }
                    else if ("radio".equals(type))
                    {
                        VideoPlayData vData = BeanConverter.collectVideoToVideoPlay(item);
                        ActivityNavigator.openVideoDetail(v.getContext(), vData, false);
                    }
                    else if ("live".equals(type))
                    {
                        VideoPlayData vData = BeanConverter.collectVideoToVideoPlay(item);
                        ActivityNavigator.openLiveDetail(v.getContext(), vData);
                    }

                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    // Long-press deletes a single entry after confirmation and consumes the event;
                    // in edit mode it returns false so the press is not consumed.
                    if (!editMode)
                    {
                        new MessageDialog(getActivity(), "是否删除？", "删除收藏", "确定", "取消", "", null,
                                new MessageDialog.ClickCallback()
                                {

                                    @Override
                                    public void onClick3(View v)
                                    {
                                        List<String> ids = new ArrayList<String>();
                                        ids.add(item.getId());
                                        CollectManager.getInstance(getActivity().getApplicationContext())
                                                .deleteVideos(ids);
                                    }
                                }, new MessageDialog.ClickCallback()
                                {

                                    @Override
                                    public void onClick3(View v)
                                    {
                                    }
                                }, null, null, true).show();
                        return true;
                    }
                    return false;
                }
            });

            // The time row is hidden for every item, whatever text was set above.
            holder.time.setVisibility(View.GONE);

            return convertView;
        }
    }

    /**
     * Works as a toggle: if every listed item is already selected and there is at least one,
     * everything is deselected; otherwise all items are selected and allSelected is set. On an
     * empty list the else branch runs, leaving allSelected true with nothing selected, and
     * deleteSelected then only shows its toast.
     */
    private void toggleSelectAll()
    {
        if (selectedList.size() == videoList.size() && selectedList.size() > 0)
        {
            selectedList.clear();

            allSelected = false;

            for (CollectVideoBean temp : videoList)
            {
                temp.isSelect = false;
            }
        }
        else
        {
            selectedList.clear();

            allSelected = true;

            for (CollectVideoBean temp : videoList)
            {
                temp.isSelect = true;
                selectedList.add(temp);
            }
        }
        refreshView();
    }

    /**
     * Resets the label and the confirm button to their default look on each call before applying
     * edit-mode changes, so nothing carries over from the previous call: the bar shows only in
     * edit mode, confirm turns red once any item is selected, and the label switches when every
     * item is selected.
     */
    private void updateDeleteBar()
    {
        if (deleteLayout != null)
        {
            deleteAllButton.setText("全选");
            deleteConButton.setBackgroundResource(R.drawable.delete_con_back);
            deleteConButton.setTextColor(getResources().getColor(R.color.delete_button_gray));
            if (editMode)
            {
                deleteLayout.setVisibility(View.VISIBLE);

                if (selectedList != null && selectedList.size() > 0)
                {
                    deleteConButton.setBackgroundResource(R.drawable.delete_con_red_back);
                    deleteConButton.setTextColor(getResources().getColor(R.color.write));
                }
                if (selectedList.size() == videoList.size() && selectedList.size() > 0)
                {
                    deleteAllButton.setText("取消全选");
                }
            }
            else
            {
                deleteLayout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Host to notify after a successful batch deletion; may stay null.
     */
    public void setCallback(EditModeCallback callback)
    {
        this.callback = callback;
    }
    
    /**
     * Skips the reload when the fragment has no activity, since loadVideos passes getActivity() to
     * CollectManager.
     */
    public void reload()
    {
        if(getActivity() != null)
        {
            loadVideos(true);
        }
    }
    
}
