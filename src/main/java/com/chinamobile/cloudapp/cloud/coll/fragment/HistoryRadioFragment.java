/*
 * Shows the user's play history as a paged list of ten entries per request, and lets the user open
 * an entry for playback or delete entries singly or in bulk. loadData asks CollectManager for a
 * page. The answer arrives later as a message to baseHandler, which appends it to mData and calls
 * refreshView. refreshView pushes mData into the adapter, redraws the delete bar and sets the load
 * view's state. Add or delete messages with arg1 of 1 trigger a reload from page one, and the
 * handler is registered in onCreate, before initViews issues the first query, and removed in
 * onDestroy.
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

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.coll.EditModeCallback;
import com.chinamobile.cloudapp.cloud.coll.convert.BeanConverter;
import com.chinamobile.cloudapp.cloud.customview.CloudLoadView;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryRadioBean;
import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Description: 播放历史
 **/
public class HistoryRadioFragment extends CloudBaseFragment implements View.OnClickListener {

    private ListView mTimedListView;
    private HistoryAdapter mAdapter;

    /**
     * Loaded history in display order. The adapter receives this same list object through setData,
     * so clearing or appending here changes what the adapter reports once notifyDataSetChanged
     * runs.
     */
    private List<HistoryRadioBean> mData = new ArrayList<>();

    private CloudLoadView mLoadView;
    private EditModeCallback mChanglistener;
    private View mDeleteLayout;
    private TextView mDeleteAllBtn;
    private TextView mDeleteConBtn;

    /**
     * Beans currently selected in edit mode. The row tap, setEditMode and toggleSelectAll update
     * it together with each bean's isSelect flag.
     */
    private List<HistoryRadioBean> mChekedList = new ArrayList<>();

    /**
     * True only after toggleSelectAll has selected everything and no row has been deselected
     * since; deleteSelected then asks CollectManager to delete all history instead of sending the
     * id list. Selecting every row one by one leaves it false.
     */
    private boolean mb_selectAll;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the lookups and listeners in initViews are
        // set up only once.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.collection_radio_fragment, container, false);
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

        // This pairs with addListener in registerHandler, so the manager stops sending messages to this
        // fragment once it is destroyed.
        CollectManager.getInstance(getActivity()).removeListener(baseHandler);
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
     * 接收CollectManager的回调消息
     */
    private Handler baseHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CollectManager.HISTORY_RADIO_LIST_CODE: {
                    // 分页数据返回
                    mb_loading = false;
                    if (msg.obj != null) {
                        List<HistoryRadioBean> data = (List<HistoryRadioBean>) msg.obj;
                        if (msg.what <= 1) {
                            mData.clear();
                        }
                        mData.addAll(data);
                        refreshView();
                        // An empty page marks the end. For example, with exactly 30 entries a
                        // request for page 4 returns nothing, mb_hasMore turns false, and further
                        // scrolling requests stop until a first-page load resets it.
                        if (null == data || 0 == data.size()) {
                            mb_hasMore = false;
                        }
                    }
                    break;
                }
                case CollectManager.HISTORY_RADIO_ADD_CODE: {
                    // An arg1 of 1 is taken as success. A reload from page one picks up the new
                    // entry, and the selection is dropped because loadData(true) clears mData.
                    if (msg.arg1 == 1) {
                        loadData(true);

                        mChekedList.clear();
                        mb_selectAll = false;
                    }

                    break;
                }
                case CollectManager.HISTORY_RADIO_DELETE_CODE: {
                    // After a successful delete the list is reloaded from page one and selection
                    // is reset, and the owner is told to leave edit mode through the callback if
                    // one was set.
                    if (msg.arg1 == 1) {
                        loadData(true);
                        mChekedList.clear();
                        mb_selectAll = false;

                        if (mChanglistener != null) mChanglistener.exitEditMode();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * mb_loading blocks overlapping requests between queryHistoryRadio and the list message;
     * mb_hasMore stops paging once an empty page arrives.
     */
    private boolean mb_loading = false;
    private boolean mb_hasMore = true;

    /**
     * Resets the paging flags and subscribes baseHandler to CollectManager; called from onCreate,
     * so the subscription exists before initViews requests page one.
     */
    private void registerHandler() {
        mb_loading = false;
        mb_hasMore = true;

        CollectManager.getInstance(getActivity()).addListener(baseHandler);
    }

    /**
     * Looks up the delete bar and list, wires the paging scroll listener and load view, then shows
     * the loading state and requests page one.
     */
    private void initViews() {

        mDeleteLayout = rootView.findViewById(R.id.included_delete_layout);
        mDeleteAllBtn = (TextView) rootView.findViewById(R.id.delete_all_btn);
        mDeleteConBtn = (TextView) rootView.findViewById(R.id.delete_con_btn);


        mDeleteAllBtn.setOnClickListener(this);
        mDeleteConBtn.setOnClickListener(this);

        mTimedListView = (ListView) rootView.findViewById(R.id.listView);
        mAdapter = new HistoryAdapter();
        mTimedListView.setAdapter(mAdapter);
        mTimedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // One past the index of the last visible row, updated on every scroll callback and
            // read when scrolling stops.
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int total = mAdapter.getCount();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 滚动停止且接近列表末尾时加载下一页
                    if (lastVisibleItem >= total - 3) {
                        loadData(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example, firstVisibleItem 5 with 3 rows visible gives 8; with 10 rows
                // loaded, 8 >= 10 - 3, so stopping there requests page 2.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });

        FrameLayout mainLayout = (FrameLayout) rootView.findViewById(R.id.cloud_load_main_layout);
        if (mainLayout != null) {
            mLoadView = new CloudLoadView(getActivity());
            mLoadView.attachView(mainLayout, this);
            mLoadView.setNoDataText(R.string.nodata_history_radio);

        }


        // refreshView then switches to no-data for the still-empty list, but loadData sets the
        // loading state again at its end.
        if (mLoadView != null)
            mLoadView.setState(CloudLoadView.STATE_LOADING); // 加载中
        refreshView();
        loadData(true);

    }

    /**
     * 加载数据
     *
     * @param bFirst 是否从第一页重新加载
     */
    public void loadData(boolean bFirst) {
        // 正在加载中，则忽略本次请求
        if (mb_loading) {
            return;
        }
        // 非刷新，且没有整页，则不需要加载
        if (!bFirst && mData != null && mData.size() % 10 != 0) {
            return;
        }
        // 非刷新，且没有更多数据
        if (!bFirst && !mb_hasMore) {
            return;
        }
        // Page numbers start at 1 and follow from how many full pages are held: 20 entries give
        // page 3, while 25 entries were already rejected above because the last page came back
        // short.
        int page = 1;
        if (mData != null) {
            page = mData.size() / 10 + 1;
        }
        // A first-page load overrides the computed page and re-enables paging.
        if (bFirst) {
            mb_hasMore = true;
            page = 1;
        }
        if (page == 1) {
            mData.clear();
        }
        refreshView();
        // Set before the query so a scroll stop before the reply cannot start a second request.
        mb_loading = true;
        CollectManager.getInstance(getActivity()).queryHistoryRadio(page, 10);
        // Set after refreshView so it overrides the no-data state chosen for a cleared list; the
        // handler's refreshView replaces it when the page arrives.
        if (mLoadView != null) mLoadView.setState(CloudLoadView.STATE_LOADING); // 加载中
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.delete_all_btn: {

                toggleSelectAll();

                break;
            }
            case R.id.delete_con_btn: {
                deleteSelected();
                break;
            }

            default:
                break;
        }
    }


    /**
     * Pushes mData to the adapter, redraws the delete bar, and hides the load view when there are
     * entries or shows its no-data state otherwise. Called after every data or selection change.
     */
    public void refreshView() {

        if (mAdapter != null) {
            mAdapter.setData(mData);
            mAdapter.notifyDataSetChanged();
        }

        updateDeleteLayout();


        if (mLoadView != null) {
            if (mData != null && mData.size() > 0)
                mLoadView.setState(CloudLoadView.STATE_HIDDEN); // 正常显示
            else
                mLoadView.setState(CloudLoadView.STATE_NO_DATA); // 无数据

        }

    }

    /**
     * Binds history beans to rows. In edit mode a tap toggles selection; otherwise a tap opens
     * playback, and a long press offers deletion of that single entry.
     */
    private class HistoryAdapter extends BaseAdapter {

        private List<HistoryRadioBean> data = new ArrayList<HistoryRadioBean>();

        public void setData(List<HistoryRadioBean> list) {
            // A null list leaves the previous data in place.
            if (list != null) data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null only when the list is empty; other positions come straight from the
            // list.
            if (data.size() > 0) return data.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final HistoryRadioBean item = (HistoryRadioBean) getItem(position);
            ViewHolder viewHolder = null;


            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SolteTroApplication.mContext).inflate(R.layout.collect_radio_list_item, null);

                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.collect_item_title);
                viewHolder.timeView = (TextView) convertView
                        .findViewById(R.id.collect_item_time);
                viewHolder.logoView = (ImageView) convertView
                        .findViewById(R.id.collect_item_head);
                viewHolder.selectView = (ImageView) convertView
                        .findViewById(R.id.collect_item_select);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.titleView.setText(item.getName());
            // Radio entries show the time elapsed since getCreatTime, and album entries show
            // playback progress from the skip position and duration. Other tags set no text here.
            if ("radio".equals(item.getTag())) {
                viewHolder.timeView.setText(CommUtils.formatTimeAgo(System.currentTimeMillis() - item.getCreatTime()));
            } else if ("album".equals(item.getTag())) {
                String time = BeanConverter.formatRadioProgress(item.getSkipDuration(), item.getDuration());
                viewHolder.timeView.setText(time);
            }
            CommUtils.displayImage(viewHolder.logoView, item.getLogo(), SolteTroApplication.getCollectOption());

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Selection is matched by id against mData, so beans with an empty id cannot
                    // be selected. Deselecting any row clears mb_selectAll, so deleteSelected then
                    // sends the id list.
                    if (editMode) {
                        for (HistoryRadioBean bean : mData) {
                            if (!TextUtils.isEmpty(bean.getId()) && bean.getId().equals(item.getId())) {
                                bean.isSelect = !bean.isSelect;
                                if (bean.isSelect) mChekedList.add(bean);
                                else {
                                    mChekedList.remove(bean);
                                    mb_selectAll = false;
                                }
                                break;
                            }
                        }
                        refreshView();
                        return;
                    }

                    // Outside edit mode the bean is converted to the data type the player expects
                    // for its tag, and a null conversion opens nothing.
                    if ("radio".equals(item.getTag())) {
                        RadioListData radioData = BeanConverter.historyRadioToRadioList(item);
                        if (radioData != null)
                            ActivityNavigator.openPlayPage(v.getContext(), radioData, 0, null);
                    } else if ("album".equals(item.getTag())) {
                        AlbumChaptersListData radioData = BeanConverter.historyRadioToAlbumChapters(item);
                        if (radioData != null)
                            ActivityNavigator.openPlayPageChecked(SolteTroApplication.mContext, radioData, radioData.playIndex, v, true);
                    }
                }
            });


            // Select marks are shown only in edit mode, with the icon taken from the bean's
            // isSelect flag, so refreshView after any toggle redraws them.
            if (editMode) {
                viewHolder.selectView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectView.setVisibility(View.GONE);
            }

            if (item.isSelect) {
                viewHolder.selectView.setImageResource(R.drawable.edit_select_icon);
            } else {
                viewHolder.selectView.setImageResource(R.drawable.edit_unselect_icon);
            }

            // Outside edit mode the long press is consumed, and a confirmation dialog deletes just
            // this entry by id; the result comes back to baseHandler as a delete message. In edit
            // mode it returns false and leaves the event unconsumed.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (!editMode) {
                        new MessageDialog(getActivity(), "是否删除？", "删除收藏", "确定", "取消", "", null, new MessageDialog.ClickCallback() {
                            @Override
                            public void onClick3(View view3) {

                                List<String> list = new ArrayList<String>();
                                list.add(item.getId());
                                CollectManager.getInstance(getActivity().getApplicationContext()).deleteHistoryRadios(list);
                            }
                        }, new MessageDialog.ClickCallback() {
                            @Override
                            public void onClick3(View view3) {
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

    /**
     * Cached row views, stored as the row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView titleView;
        TextView timeView;
        ImageView logoView;
        ImageView selectView;

    }


    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Read by the adapter on each bind and tap, and changed only through setEditMode.
     */
    private boolean editMode = false;

    /**
     * Entering or leaving edit mode starts with nothing selected: the checked list, the select-all
     * flag and each bean's flag are cleared before redrawing.
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
        mChekedList.clear();
        mb_selectAll = false;

        for (HistoryRadioBean bean : mData) {
            bean.isSelect = false;
        }
        refreshView();
    }

    /**
     * With a non-empty selection, asks for confirmation and then deletes either everything (when
     * mb_selectAll is set) or just the selected ids; with nothing selected it shows a toast.
     * Confirming only sends the request, and the list and selection are reset when baseHandler
     * gets the delete message.
     */
    public void deleteSelected() {
        if (mChekedList != null && mChekedList.size() > 0) {
            new MessageDialog(getActivity(), "是否删除？", "删除选中收藏", "确定", "取消", "", null, new MessageDialog.ClickCallback() {
                @Override
                public void onClick3(View view3) {


                    List<String> list = new ArrayList<String>();
                    for (HistoryRadioBean bean : mChekedList) {
                        String id = bean.getId();

                        list.add(id);
                    }

                    if (mb_selectAll)
                        CollectManager.getInstance(getActivity().getApplicationContext()).deleteAllHistoryRadio();
                    else
                        CollectManager.getInstance(getActivity().getApplicationContext()).deleteHistoryRadios(list);

                }
            }, new MessageDialog.ClickCallback() {
                @Override
                public void onClick3(View view3) {
                }
            }, null, null, true).show();

        } else {
            CommUtils.showToast(getActivity().getApplicationContext(), "请选择要删除的选项");
        }
    }

    /**
     * Treats the list as fully selected when the checked count equals the loaded count and is
     * non-zero: 10 of 10 selected deselects everything, while 9 of 10 selects all 10. Only loaded
     * entries are marked, but the flag makes deleteSelected remove all history. With nothing
     * loaded it sets mb_selectAll but selects nothing, so deleteSelected still just shows its
     * toast.
     */
    private void toggleSelectAll() {
        if (mChekedList.size() == mData.size() && mChekedList.size() > 0) {
            mChekedList.clear();

            for (HistoryRadioBean bean : mData) {
                bean.isSelect = false;
            }

            mb_selectAll = false;
        } else {
            mb_selectAll = true;

            mChekedList.clear();

            for (HistoryRadioBean bean : mData) {
                bean.isSelect = true;
                mChekedList.add(bean);
            }
        }
        refreshView();

    }

    /**
     * Resets both buttons to the default label and grey style on every call before applying the
     * edit-mode state, so an earlier red or 取消全选 look never lingers. The all-selected test matches
     * toggleSelectAll, so the label names what the next tap does.
     */
    private void updateDeleteLayout() {
        if (mDeleteLayout != null) {
            mDeleteAllBtn.setText("全选");
            mDeleteConBtn.setBackgroundResource(R.drawable.delete_con_back);
            mDeleteConBtn.setTextColor(getResources().getColor(R.color.delete_button_gray));

            if (editMode) {
                mDeleteLayout.setVisibility(View.VISIBLE);

                if (mChekedList != null && mChekedList.size() > 0) {
                    mDeleteConBtn.setBackgroundResource(R.drawable.delete_con_red_back);
                    mDeleteConBtn.setTextColor(getResources().getColor(R.color.write));

                }

                if (mChekedList.size() == mData.size() && mChekedList.size() > 0) {
                    mDeleteAllBtn.setText("取消全选");
                }
            } else {
                mDeleteLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The callback is used only to leave edit mode after a successful delete message.
     */
    public void setChangeListener(EditModeCallback mChanglistener) {
        this.mChanglistener = mChanglistener;
    }
}
