/*
 * Shows the user's news history as a paged list of ten items per page, with single-item and
 * multi-select deletion. Data comes in asynchronously: loadData asks the CollectManager singleton
 * for a page, and the results come back as messages to the fragment's Handler. The Handler is
 * registered in onCreate and removed in onDestroy. The Handler appends pages to newsList, and
 * after an add or a successful delete it reloads from page one. The adapter, the click listeners
 * and the bottom delete bar all share newsList, selectedList, editMode and deleteAll, and
 * refreshView redraws the list, the delete bar and the load view from that shared state.
 */
package com.chinamobile.cloudapp.cloud.coll.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.chinamobile.cloudapp.cloud.customview.CloudLoadView;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryNewsBean;
import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;
import cn.soltetro.protocol.GeneralBaseData;

/**
 * 历史新闻列表
 */
public class HistoryNewsFragment extends CloudBaseFragment implements OnClickListener {

    /**
     * Created in initViews, so it stays null until onCreateView has run; refreshView checks for
     * this.
     */
    private HistoryNewsAdapter adapter;
    /**
     * Holds every page loaded so far, in order. The adapter is handed this same list object by
     * refreshView, so clearing or appending here changes what the list shows once
     * notifyDataSetChanged runs.
     */
    private List<HistoryNewsBean> newsList = new ArrayList<HistoryNewsBean>();
    /**
     * Holds the beans whose isSelect flag is on, and only entries taken from newsList.
     * toggleSelectAll and updateDeleteLayout treat equal sizes of this list and newsList as
     * "everything selected", so it must not hold duplicates.
     */
    private List<HistoryNewsBean> selectedList = new ArrayList<HistoryNewsBean>();
    private ListView listView;// 新闻列表
    /**
     * True from when a page query is sent until its result message arrives, so that scroll events
     * cannot start a second query meanwhile.
     */
    private boolean loading = false;
    /**
     * Cleared only when a page comes back empty, and set again by registerHandler or by a full
     * reload.
     */
    private boolean hasMore = true;
    private CloudLoadView loadView;
    private View deleteLayout;// 删除布局
    private TextView deleteAllBtn;// 全选按钮
    private TextView deleteConBtn;// 删除按钮
    private boolean editMode = false;// 编辑模式
    private boolean deleteAll; // 删除所有项目
    private EditModeCallback changeListener; // 回调接口

    // 历史新闻信息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case CollectManager.HISTORY_NEWS_LIST_CODE:
                // Cleared even when msg.obj is null, so a failed query does not block later loads.
                loading = false;
                if (msg.obj != null) {
                    List<HistoryNewsBean> list = (List<HistoryNewsBean>) msg.obj;
                    if (msg.what <= 1) {
                        newsList.clear();
                    }
                    newsList.addAll(list);
                    if (list == null || list.size() == 0) {
                        hasMore = false;
                    }
                }
                refreshView();
                break;
            // An arg1 of 1 counts as success; the history is then reloaded from page one and any
            // selection is dropped, because the old beans are replaced.
            case CollectManager.HISTORY_NEWS_ADD_CODE:
                if (msg.arg1 == 1) {
                    loadData(true);
                    selectedList.clear();
                    deleteAll = false;
                }
                break;
            // A successful delete also ends edit mode through the callback, so the host can switch
            // its own edit controls back.
            case CollectManager.HISTORY_NEWS_DELETE_CODE:
                if (msg.arg1 == 1) {
                    loadData(true);
                    selectedList.clear();
                    deleteAll = false;
                    if(changeListener != null) {
                        changeListener.exitEditMode();
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the handler keeps getting results while the
        // view is destroyed and rebuilt.
        registerHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again, so initViews and
        // the first load run only once per fragment instance.
        if (rootView == null) {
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
        // Paired with registerHandler; without it the manager would keep a reference to this
        // handler after the fragment is gone.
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

    private void registerHandler() {
        loading = false;
        hasMore = true;
        CollectManager.getInstance(getActivity()).addListener(handler);
    }

    private void initViews() {
        deleteLayout = rootView.findViewById(R.id.included_delete_layout);
        deleteAllBtn = (TextView) rootView.findViewById(R.id.delete_all_btn);
        deleteConBtn = (TextView) rootView.findViewById(R.id.delete_con_btn);
        deleteAllBtn.setOnClickListener(this);
        deleteConBtn.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.listView);
        rootView.findViewById(R.id.filter_short_video_click_layout).setVisibility(View.GONE);
        adapter = new HistoryNewsAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new OnScrollListener() {

            // Index one past the last visible row, updated on every scroll callback and read when
            // scrolling stops.
            private int visibleEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int adapterMaxIndex = adapter.getCount();
                switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // 滚动到接近底部时加载下一页
                    if (visibleEnd >= adapterMaxIndex - 3) {
                        loadData(false);
                    }
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleEnd = firstVisibleItem + visibleItemCount;
            }
        });
        FrameLayout mainLayout = (FrameLayout) rootView.findViewById(R.id.cloud_load_main_layout);
        if (mainLayout != null) {
            loadView = new CloudLoadView(getActivity());
            loadView.attachView(mainLayout, this);
            loadView.setNoDataText(R.string.nodata_history_news);
        }
        // The loading state set here is replaced at once by refreshView, which shows no data while
        // the list is empty. loadData then sets loading again after it sends the query.
        if (loadView != null) {
            loadView.setState(CloudLoadView.STATE_LOADING);
        }
        refreshView();
        loadData(true);
    }

    /**
     * A true argument starts again at page one. A false argument asks for the next page, but only
     * when the loaded count is a whole number of pages.
     */
    public void loadData(boolean isFull) {
        if (!loading) {
            // A partly filled last page means the end was reached. For example, 23 items gives 23
            // % 10 = 3, so no request is made, while 20 items allows one.
            if (isFull || (newsList == null || newsList.size() % 10 == 0)) {
                if (isFull || hasMore) {
                    int pageIndex = 1;
                    if (newsList != null) {
                        // Page numbers start at 1. With 20 items loaded, this gives 20 / 10 + 1 =
                        // 3.
                        pageIndex = (newsList.size() / 10) + 1;
                    }
                    if (isFull) {
                        hasMore = true;
                        pageIndex = 1;
                    }
                    if (pageIndex == 1) {
                        newsList.clear();
                    }
                    // Redraws the cleared list before the query, so stale rows do not stay on
                    // screen during a full reload.
                    refreshView();
                    loading = true;
                    CollectManager.getInstance(getActivity()).queryHistoryNews(pageIndex, 10);
                    // Set after refreshView on purpose: refreshView would otherwise leave the
                    // no-data state showing while the request is still running.
                    if (loadView != null) {
                        loadView.setState(CloudLoadView.STATE_LOADING);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.delete_all_btn:
            toggleSelectAll();
            break;
        case R.id.delete_con_btn:
            deleteSelected();
            break;
        }
    }

    /**
     * Called after every change to the lists, the selection or the edit mode. It points the
     * adapter at newsList again, redraws the delete bar, and picks the load view state from
     * whether newsList has items.
     */
    public void refreshView() {
        if (adapter != null) {
            adapter.setItems(newsList);
            adapter.notifyDataSetChanged();
        }
        updateDeleteLayout();
        if (loadView != null) {
            if (newsList != null && newsList.size() > 0) {
                // STATE_HIDDEN is used when items exist and STATE_NO_DATA when the list is empty.
                loadView.setState(CloudLoadView.STATE_HIDDEN);
            } else {
                loadView.setState(CloudLoadView.STATE_NO_DATA);
            }
        }
    }

    private class HistoryNewsAdapter extends BaseAdapter {
        private List<HistoryNewsBean> items = new ArrayList<HistoryNewsBean>();

        /**
         * A null argument is ignored, so the adapter keeps its previous list.
         */
        public void setItems(List<HistoryNewsBean> items) {
            if (items != null) {
                this.items = items;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items.size() > 0) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HistoryNewsBean item = (HistoryNewsBean) getItem(position);
            HistoryNewsViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SolteTroApplication.mContext).inflate(R.layout.collect_video_list_item, null);
                holder = new HistoryNewsViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.collect_item_title);
                holder.head = (ImageView) convertView.findViewById(R.id.collect_item_head);
                holder.select = (ImageView) convertView.findViewById(R.id.collect_item_select);
                holder.time = (TextView) convertView.findViewById(R.id.collect_item_time);
                convertView.setTag(holder);
            } else {
                holder = (HistoryNewsViewHolder) convertView.getTag();
            }
            // Every branch sets both the visibility and the icon, because recycled rows keep
            // whatever the previous item left there.
            if (editMode) {
                holder.select.setVisibility(View.VISIBLE);
            } else {
                holder.select.setVisibility(View.GONE);
            }
            if (item.isSelect) {
                holder.select.setImageResource(R.drawable.edit_select_icon);
            } else {
                holder.select.setImageResource(R.drawable.edit_unselect_icon);
            }
            holder.title.setText(item.getName());
            // The elapsed milliseconds since the item's creation time are passed to the formatter,
            // which gives a relative time.
            holder.time.setText(CommUtils.formatTimeAgo(System.currentTimeMillis() - item.getCreatTime()));
            CommUtils.displayImage(holder.head, item.getLogo(),
                    SolteTroApplication.getCollectOption());
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap toggles selection rather than opening the news item.
                    if (editMode) {
                        for (HistoryNewsBean bean : newsList) {
                            // Finds the bean by id in newsList, so an item with an empty id can
                            // never be selected.
                            if (!TextUtils.isEmpty(bean.getId()) && bean.getId().equals(item.getId())) {
                                bean.isSelect = !bean.isSelect;
                                if (bean.isSelect) {
                                    selectedList.add(bean);
                                } else {
                                    selectedList.remove(bean);
                                    // Removing one item means the selection is no longer "all", so
                                    // a later delete sends the id list instead of clearing the
                                    // whole history.
                                    deleteAll = false;
                                }
                                break;
                            }
                        }
                        refreshView();
                    } else {
                        ActivityNavigator.openNewsComment(v.getContext(),
                                item.getUrl(), item.getId(), GeneralBaseData.NO_PUSH_ID);
                    }
                }
            });
            convertView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true here uses up the long press, so the click listener does not
                    // also open the item. In edit mode, false lets the normal tap handling run.
                    if (!editMode) {
                        new MessageDialog(getActivity(), "是否删除？", "删除历史", "确定", "取消", "", null, new MessageDialog.ClickCallback() {
                            @Override
                            public void onClick3(View view) {
                                List<String> list = new ArrayList<String>();
                                list.add(item.getId());
                                // Sends a delete for just this id; the list reloads when the
                                // delete message comes back to the handler.
                                CollectManager.getInstance(getActivity().getApplicationContext()).deleteHistoryNews(list);
                            }
                        }, new MessageDialog.ClickCallback() {
                            @Override
                            public void onClick3(View view) {
                            }
                        }, null, null, true).show();
                        return true;
                    }
                    return false;
                }
            });
            return convertView;
        }

    }

    class HistoryNewsViewHolder {
        TextView title;
        ImageView head;
        ImageView select;
        TextView time;
    }

    public boolean getEditMode() {
        return editMode;
    }

    /**
     * Switching mode either way drops every selection, so no bean keeps an isSelect flag that the
     * next mode would show.
     */
    public void setEditMode(boolean flag) {
        editMode = flag;
        selectedList.clear();
        deleteAll = false;
        for (HistoryNewsBean item : newsList) {
            item.isSelect = false;
        }
        refreshView();
    }

    /**
     * With an empty selection, a toast is shown instead of the dialog.
     */
    public void deleteSelected() {
        if (selectedList != null && selectedList.size() > 0) {
            new MessageDialog(getActivity(), "是否删除？", "删除选中历史", "确定", "取消", "", null, new MessageDialog.ClickCallback() {
                @Override
                public void onClick3(View view) {
                    List<String> list = new ArrayList<String>();
                    for (HistoryNewsBean selectedItem : selectedList) {
                        list.add(selectedItem.getId());
                    }
                    // When select-all was used, the whole history is deleted in one call rather
                    // than by the ids of the loaded pages, which may be only some of it.
                    if(deleteAll){
                        CollectManager.getInstance(getActivity().getApplicationContext()).deleteAllHistoryNews();
                    } else {
                        CollectManager.getInstance(getActivity().getApplicationContext()).deleteHistoryNews(list);
                    }
                }
            }, new MessageDialog.ClickCallback() {
                @Override
                public void onClick3(View view) {
                }
            }, null, null, true).show();
        } else {
            CommUtils.showToast(getActivity().getApplicationContext(), "请选择要删除的选项");
        }
    }

    // 全选操作
    private void toggleSelectAll() {

        // All items count as selected when the two lists are the same non-empty size. For example,
        // 10 of 10 selected clears everything, while 3 of 10 selected selects all 10 and sets
        // deleteAll.
        if (selectedList.size() == newsList.size() && selectedList.size() > 0) {
            selectedList.clear();
            deleteAll = false;
            for (HistoryNewsBean item : newsList) {
                item.isSelect = false;
            }
        } else {
            selectedList.clear();
            deleteAll = true;
            for (HistoryNewsBean item : newsList) {
                item.isSelect = true;
                selectedList.add(item);
            }
        }
        refreshView();

    }

    // 更新删除的布局
    private void updateDeleteLayout() {
        // deleteLayout is null until initViews has run, and the button fields are set in the same
        // place.
        if (deleteLayout != null) {
            // The default look is set first on every call and then changed for edit mode. Without
            // this, a red delete button or the "cancel select all" text would stay after the
            // selection was emptied.
            deleteAllBtn.setText("全选");
            deleteConBtn.setBackgroundResource(R.drawable.delete_con_back);
            deleteConBtn.setTextColor(getResources().getColor(R.color.delete_button_gray));

            if (editMode) {
                deleteLayout.setVisibility(View.VISIBLE);
                if (selectedList != null && selectedList.size() > 0) {
                    deleteConBtn.setBackgroundResource(R.drawable.delete_con_red_back);
                    deleteConBtn.setTextColor(getResources().getColor(R.color.write));
                }

                // The select-all button becomes its opposite when everything is selected, using
                // the same size test as toggleSelectAll.
                if (selectedList.size() == newsList.size() && selectedList.size() > 0) {
                    deleteAllBtn.setText("取消全选");
                }

            } else {
                deleteLayout.setVisibility(View.GONE);
            }
        }
    }
    
    // 外部传入观察者
    public void setChangeListener(EditModeCallback changeListener) {
        // Only the delete handler calls this callback, to leave edit mode after a successful
        // delete; it may stay null.
        this.changeListener = changeListener;
    }


}
