/*
 * Shows the user's collected radio and album entries in a paged list, loaded ten at a time through
 * CollectManager and delivered back as messages to a Handler that the fragment registers in
 * onCreate and removes in onDestroy. Scrolling near the end asks for the next page. Every list,
 * add or delete result ends in updateView, which pushes dataList to the adapter, the delete bar
 * and the load view. In edit mode, taps toggle rows into selectedList and the delete bar offers
 * select-all and a confirmed delete. Outside it, taps open the play or album page and a long press
 * deletes one entry after confirmation.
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

import cn.soltetro.protocol.AlbumDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.coll.EditModeCallback;
import com.chinamobile.cloudapp.cloud.coll.convert.BeanConverter;
import com.chinamobile.cloudapp.cloud.customview.CloudLoadView;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.db.bean.CollectRadioBean;
import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the two delete-bar buttons set up in initViews route through
 * onClick here.
 */
public class CollectRadioFragment extends CloudBaseFragment implements View.OnClickListener {
    private ListView listView;

    private CollectRadioAdapter adapter;

    /**
     * Rows in display order. updateView hands this same list object to the adapter, and its size
     * also decides the page index in loadData.
     */
    private List<CollectRadioBean> dataList = new ArrayList<CollectRadioBean>();

    private CloudLoadView loadView;

    /**
     * Holds the same bean objects as dataList, so removeAll in the handler drops exactly the
     * selected rows. It is kept in step with each bean's isSelect flag.
     */
    private List<CollectRadioBean> selectedList = new ArrayList<CollectRadioBean>();

    /**
     * True while a queryRadio request is outstanding. loadData returns early while it is set, and
     * the list-result message clears it.
     */
    private boolean loading = false;

    /**
     * Cleared when a page comes back empty, which stops further non-first loads until
     * loadData(true) sets it again.
     */
    private boolean hasMore = true;

    private boolean editMode = false;// 是否处于编辑模式
    private EditModeCallback listener;

    // 删除栏
    private View deleteLayout;
    private TextView deleteAllBtn;
    private TextView deleteConBtn;

    private boolean allSelected; // 是否选中所有的项

    /**
     * Receives CollectManager results on the thread that created it. Each branch updates dataList
     * or the selection and then refreshes the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case CollectManager.RADIO_LIST_CODE:
                // 收藏列表数据返回
                loading = false;
                // A null obj leaves dataList untouched but still clears loading, so a later scroll
                // can request again.
                if (msg.obj != null) {
                    List<CollectRadioBean> list = (List<CollectRadioBean>) msg.obj;
                    if (msg.what <= 1) {
                        dataList.clear();
                    }
                    dataList.addAll(list);
                    updateView();
                    // An empty page adds nothing and marks the end, so the next scroll-triggered
                    // loadData(false) stops at the hasMore check.
                    if (list.size() == 0) {
                        hasMore = false;
                    }
                }
                break;
            case CollectManager.RADIO_ADD_CODE:
                if (msg.arg1 == 1) {
                    if (msg.obj != null) {
                        // 新增收藏，列表中没有时插入到最前
                        CollectRadioBean added = (CollectRadioBean) msg.obj;
                        // Matches by id so an entry already shown is not listed twice. An added
                        // bean with a null id never matches and is always inserted at the top.
                        boolean exists = false;
                        for (CollectRadioBean bean : dataList) {
                            if (bean != null && added.getId() != null && added.getId().equals(bean.getId())) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            dataList.add(0, added);
                            updateView();
                        }
                        break;
                    }
                    // 删除选中项成功
                    dataList.removeAll(selectedList);
                    selectedList.clear();
                    allSelected = false;
                    updateView();
                }
                break;
            case CollectManager.RADIO_DELETE_CODE:
                // 删除全部成功
                if (msg.arg1 == 1) {
                    // Reloads from page one instead of editing the list locally, then leaves edit
                    // mode through the callback when one is set.
                    loadData(true);
                    selectedList.clear();
                    allSelected = false;
                    if (listener != null) {
                        listener.exitEditMode();
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        register();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view made earlier, so initViews and the first load run once per fragment
        // instance rather than on each view re-creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.collection_radio_fragment, container, false);
            initViews();
        }
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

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
        // Pairs with addListener in register. Without this call the manager would keep the handler
        // and post results to this fragment after it is destroyed.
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

    private void register() {
        // Resets paging flags before any request, so the first loadData is not blocked.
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
        adapter = new CollectRadioAdapter();
        listView.setAdapter(adapter);

        // Loads the next page when scrolling stops within three rows of the end. Example: with 20
        // rows, first visible 15 and 3 visible, lastVisible is 18, which is at least 17, so
        // loadData(false) runs.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemCount = adapter.getCount();

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (lastVisible >= itemCount - 3) {
                        loadData(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.lastVisible = firstVisibleItem + visibleItemCount;
            }
        });

        FrameLayout layout = (FrameLayout) rootView.findViewById(R.id.cloud_load_main_layout);
        if (layout != null) {
            loadView = new CloudLoadView(getActivity());
            loadView.attachView(layout, this);
            loadView.setNoDataText(R.string.nodata_collect);
        }
        if (loadView != null) {
            // 0: 加载中
            loadView.setState(CloudLoadView.STATE_LOADING);
        }

        // Shows the empty state at once. The loadData call below then switches the load view back
        // to loading.
        updateView();

        loadData(true);
    }

    /**
     * Requests a page of 10 by a 1-based page index. A non-first call proceeds only while dataList
     * holds whole pages, because a short last page means nothing is left. For example, 20 rows
     * give start 3, while 23 rows request nothing.
     */
    public void loadData(boolean first) {
        if (loading){
            return;
        }

        if (first || dataList == null || (dataList.size() % 10) == 0) {
            if (!first && !hasMore) {
                return;
            }

            int start = 1;
            if (dataList != null) {
                start = (dataList.size() / 10) + 1;
            }

            if (first) {
                hasMore = true;
                start = 1;
            }
            // Page one replaces the list, so rows are cleared before the request and the view
            // stays empty until results arrive.
            if (start == 1) {
                dataList.clear();
            }
            updateView();
            // 请求数据
            loading = true;
            // The reply arrives later as a RADIO_LIST_CODE message on the handler.
            CollectManager.getInstance(getActivity()).queryRadio(start, 10);
            if (loadView != null) {
                loadView.setState(CloudLoadView.STATE_LOADING);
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
            confirmDelete();
            break;
        default:
            break;
        }
    }

    // 刷新界面
    public void updateView() {
        if (adapter != null) {
            // Passes the dataList reference itself, so the adapter always reads the current rows.
            adapter.setBeans(dataList);
            adapter.notifyDataSetChanged();
        }

        updateDeleteBar();

        if (loadView != null) {
            // Chooses the no-data state on an empty list and hides the load view otherwise. This
            // also overrides the loading state once any rows exist.
            if (dataList == null || dataList.size() <= 0) {
                // 3: 无数据
                loadView.setState(CloudLoadView.STATE_NO_DATA);
            } else {
                // 2: 加载成功
                loadView.setState(CloudLoadView.STATE_HIDDEN);
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Entering or leaving edit mode drops any selection, both in selectedList and on each bean's
     * flag, so the two stay in agreement.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
        selectedList.clear();// 清除已选择项
        for (CollectRadioBean bean : dataList) {
            bean.isSelect = false;
        }
        updateView();
    }

    // 确认删除对话框
    public void confirmDelete() {
        if (selectedList != null && selectedList.size() > 0) {
            // 删除前确认
            MessageDialog confirmDialog = new MessageDialog(this.getActivity(), "是否删除？", "删除选中收藏", "确定", "取消", "", null,
                    new MessageDialog.ClickCallback() {
                        @Override
                        public void onClick3(View view) {
                            // Ids are collected before the branch, but only the per-id delete uses
                            // them.
                            List<String> idList = new ArrayList<String>();
                            for (CollectRadioBean bean : selectedList) {
                                idList.add(bean.getId());
                            }
                            // allSelected is only set by the select-all toggle, and counts only
                            // while every loaded row is still selected. Otherwise, and for rows
                            // selected by hand, the ids go through deleteRadios.
                            if (allSelected && selectedList.size() == dataList.size()) {
                                // 当前选中的全部项，调用删除所有接口
                                CollectManager.getInstance(getActivity().getApplicationContext()).deleteAllRadio();
                            } else {
                                CollectManager.getInstance(getActivity().getApplicationContext()).deleteRadios(idList);
                            }
                        }
                    }, new MessageDialog.ClickCallback() {
                        @Override
                        public void onClick3(View view) {
                            // 取消
                        }
                    }, null, null, true);
            confirmDialog.show();
        } else {
            CommUtils.showToast(getActivity().getApplicationContext(), "请选择要删除的选项");
        }
    }

    /**
     * When every loaded row is already selected and there is at least one, this clears the
     * selection. Otherwise it selects all rows and sets allSelected, which confirmDelete reads to
     * choose the delete-all call.
     */
    private void toggleSelectAll() {
        if (selectedList.size() == dataList.size() && selectedList.size() > 0) {
            selectedList.clear();
            allSelected = false;
            for (CollectRadioBean bean : dataList) {
                bean.isSelect = false;
            }
        } else {
            selectedList.clear();
            allSelected = true;
            for (CollectRadioBean bean : dataList) {
                bean.isSelect = true;
                selectedList.add(bean);
            }
        }
        updateView();
    }

    // 编辑下删除按钮状态和数据
    private void updateDeleteBar() {
        // deleteLayout stays null until initViews runs. The buttons are reset to their idle look
        // first, then given the active look when something is selected and the deselect label when
        // every row is selected.
        if (deleteLayout != null) {
            // 重置数据
            deleteAllBtn.setText("全选");
            deleteConBtn.setBackgroundResource(R.drawable.delete_con_back);
            deleteConBtn.setTextColor(getResources().getColor(R.color.delete_button_gray));

            if (editMode) {
                deleteLayout.setVisibility(View.VISIBLE);
                if (selectedList != null && selectedList.size() > 0) {
                    deleteConBtn.setBackgroundResource(R.drawable.delete_con_red_back);
                    deleteConBtn.setTextColor(getResources().getColor(R.color.write));
                }
                if (selectedList.size() == dataList.size() && selectedList.size() > 0) {
                    deleteAllBtn.setText("取消全选");
                }
            } else {
                deleteLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(EditModeCallback listener) {
        this.listener = listener;
    }

    class ViewHolder {
        ImageView headView;

        ImageView selectView;

        TextView titleView;

        TextView timeView;
    }

    private class CollectRadioAdapter extends BaseAdapter {
        private List<CollectRadioBean> beans = new ArrayList<CollectRadioBean>();

        /**
         * A null list is ignored, so the adapter keeps the rows it had.
         */
        public void setBeans(List<CollectRadioBean> beanList) {
            if (beanList != null) {
                this.beans = beanList;
            }
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null on an empty list. That case does not reach getView, because getCount is
            // then 0.
            if (beans.size() > 0) {
                return beans.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when rows are inserted or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CollectRadioBean item = (CollectRadioBean) getItem(position);
            ViewHolder holder;
            // Row views are recycled through the ViewHolder tag. That is why every field below is
            // set again on each call, including the listeners that capture this row's item.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SolteTroApplication.mContext).inflate(R.layout.collect_radio_list_item,
                        null);
                holder.titleView = (TextView) convertView.findViewById(R.id.collect_item_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.collect_item_time);
                holder.headView = (ImageView) convertView.findViewById(R.id.collect_item_head);
                holder.selectView = (ImageView) convertView.findViewById(R.id.collect_item_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(item.getName());
            // Shows the time elapsed since the entry was created, measured against the current
            // clock.
            holder.timeView.setText(CommUtils.formatTimeAgo(System.currentTimeMillis() - item.getCreatTime()));
            CommUtils.displayImage(holder.headView, item.getLogo(), SolteTroApplication.getCollectOption());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row is found in dataList by id and its flag toggled, which adds
                    // or removes that same bean in selectedList. Rows with empty ids never toggle.
                    if (editMode) {
                        for (CollectRadioBean bean : dataList) {
                            if (!TextUtils.isEmpty(bean.getId()) && bean.getId().equals(item.getId())) {
                                bean.isSelect = !bean.isSelect;
                                if (bean.isSelect) {
                                    selectedList.add(bean);
                                } else {
                                    selectedList.remove(bean);
                                }
                                break;
                            }
                        }
                        updateView();
                    } else {
                        //跳转
                        if("radio".equals(item.getTag())){
                            RadioListData data = BeanConverter.collectRadioToRadioList(item);
                            if(data != null){
                                ActivityNavigator.openPlayPage(v.getContext(), data, 0, null);
                            }
                        }else if("album".equals(item.getTag())){
                            AlbumDetailsPageData radio = BeanConverter.collectRadioToAlbumDetails(item);
                            if(radio != null){
                                ActivityNavigator.openAlbumDetailsPage(v.getContext(), radio, true);
                            }
                        }
                    }
                }
            });

            // The select icon is shown only in edit mode. Its image still follows isSelect, so a
            // recycled row never shows a stale state.
            if (editMode) {
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.GONE);
            }
            if (item.isSelect) {
                holder.selectView.setImageResource(R.drawable.edit_select_icon);
            } else {
                holder.selectView.setImageResource(R.drawable.edit_unselect_icon);
            }

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    boolean result = false;
                    // 编辑模式下长按暂时不处理
                    if (editMode == false) {
                        // 删除前确认
                        MessageDialog confirmDialog = new MessageDialog(getActivity(), "是否删除？", "删除收藏", "确定", "取消", "", null,
                                new MessageDialog.ClickCallback() {
                                    @Override
                                    public void onClick3(View view) {
                                        List<String> idList = new ArrayList<String>();
                                        idList.add(item.getId());
                                        // Deletes just this entry by id, and the result comes back
                                        // through the handler like a multi-row delete.
                                        CollectManager.getInstance(getActivity().getApplicationContext()).deleteRadios(idList);
                                    }
                                }, new MessageDialog.ClickCallback() {
                                    @Override
                                    public void onClick3(View view) {
                                        // 取消
                                    }
                                }, null, null, true);
                        confirmDialog.show();
                        result = true;
                    }
                    return result;
                }
            });

            //不显示时间
            holder.timeView.setVisibility(View.GONE);
            return convertView;
        }
    }
}
