/*
 * Shows the user's music play history as a paged list, with an edit mode for deleting several
 * entries at once. Data moves one way: loadData asks CollectManager for a page of ten, and the
 * result comes back later as a message to the handler registered in onCreate. The handler replaces
 * or extends musicList and calls refreshList, which redraws the adapter, the delete bar and the
 * load view. Deletes, whether from the delete bar or a long press, go to CollectManager after a
 * confirmation dialog, and a successful add or delete message reloads from page one. Edit mode is
 * switched from outside through setEditMode, and leaving it after a delete is reported through the
 * EditModeCallback given to setListener.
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
import com.chinamobile.cloudapp.cloud.db.bean.HistoryMusicBean;
import com.chinamobile.cloudapp.cloud.music.bean.SingleMusicListData;
import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;

public class HistoryMusicFragment extends CloudBaseFragment implements View.OnClickListener{
    
    private ListView listView;
    private TextView deleteAllButton;
    private TextView deleteConfirmButton;
    private View deleteLayout;
    private MusicAdapter adapter;
    /**
     * The adapter receives this same list object through setData, so changes made here show up
     * once notifyDataSetChanged runs.
     */
    private List<HistoryMusicBean> musicList = new ArrayList<HistoryMusicBean>();
    /**
     * Holds references to entries of musicList chosen in edit mode. It is cleared on every reload,
     * every mode change and every deselect-all.
     */
    private List<HistoryMusicBean> selectedList = new ArrayList<HistoryMusicBean>();
    /**
     * True from sending a page query until its list message arrives. Because loadData refuses to
     * run meanwhile, a burst of scroll events cannot request the same page twice.
     */
    private boolean loading = false;
    /**
     * Cleared when a page comes back empty. Only a refresh sets it again.
     */
    private boolean hasMore = true;
    private boolean editMode = false;
    /**
     * Set to true only by toggleSelectAll. Ticking every row one at a time leaves it false, so
     * deleteSelected then deletes by id list instead of calling deleteAllHistoryMusic.
     */
    private boolean allSelected;
    private EditModeCallback listener;
    private CloudLoadView loadView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before any view exists. Early messages are harmless because
        // refreshList and updateDeleteLayout check for a null adapter and null views.
        registerHandler();
    }

     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept when the view is recreated, so initViews and the first load run only
        // once for each fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.collection_music_fragment, container, false);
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
        // Pairs with addListener in registerHandler, so CollectManager stops delivering messages
        // to a destroyed fragment.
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
    
    /**
     * Receives CollectManager results in three cases: a page of history, an add result and a
     * delete result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
                case CollectManager.HISTORY_MUSIC_LIST_CODE:
                    // loading is cleared before the null check, so even a message without data
                    // lets the next scroll request a page.
                    loading = false;
                    if (msg.obj != null) {
                        List<HistoryMusicBean> list = (List<HistoryMusicBean>) msg.obj;
                        if (msg.what <= 1) {
                            musicList.clear();// 重新添加
                            musicList.addAll(list);
                        } else {
                            musicList.addAll(list);
                        }
                        refreshList();
                        
                        // An empty page marks the end, which stops later non-refresh loads. The
                        // empty page has already been added and redrawn by this point.
                        if (list == null || list.size() == 0) {// 没有下一页了
                            hasMore = false;
                        }
                    }
                    break;
                case CollectManager.HISTORY_MUSIC_ADD_CODE:
                    // Only an arg1 of 1 is acted on. Any other value leaves the list and the
                    // selection untouched.
                    if (msg.arg1 == 1) {
                        loadData(true);
                        selectedList.clear();
                        allSelected = false;
                    }
                    break;
                case CollectManager.HISTORY_MUSIC_DELETE_CODE:
                    if (msg.arg1 == 1) {
                        // A delete shifts the page boundaries, so the list reloads from page one.
                        // The selection is dropped and the owner is asked to leave edit mode.
                        loadData(true);
                        selectedList.clear();
                        allSelected = false;
                        if (listener != null) {
                            listener.exitEditMode();
                        }
                    }
                    break;
            }
        }
    };
    
    private void initViews() {
        deleteLayout = rootView.findViewById(R.id.included_delete_layout);
        deleteAllButton = (TextView) rootView.findViewById(R.id.delete_all_btn);
        deleteConfirmButton = (TextView) rootView.findViewById(R.id.delete_con_btn);
        
        deleteAllButton.setOnClickListener(this);
        deleteConfirmButton.setOnClickListener(this);
        
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new MusicAdapter();
        listView.setAdapter(adapter);
        // Drives paging: onScroll records the position and onScrollStateChanged decides when to
        // load.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleIndex;

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                int dataCount = adapter.getCount();
                // Fires when scrolling stops within three rows of the end. With 20 rows and
                // lastVisibleIndex at 20, 20 >= 17, so loadData(false) runs, and loadData then
                // decides whether a page is actually due.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (lastVisibleIndex >= (dataCount - 3))) {
                    loadData(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // One past the last visible row. For example, first row 15 with 5 visible gives
                // 20.
                this.lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }
        });
        
        FrameLayout viewContainer = (FrameLayout) rootView.findViewById(R.id.cloud_load_main_layout);
        if (viewContainer != null) {
            loadView = new CloudLoadView(getActivity());
            loadView.attachView(viewContainer, this);
            loadView.setNoDataText(R.string.nodata_history_music);
        }
        // The load view goes through three states here: loading, then no-data because refreshList
        // sees an empty list, then loading again from loadData.
        if (loadView != null) {
            loadView.setState(CloudLoadView.STATE_LOADING);
        }
        
        this.refreshList();
        this.loadData(true);
    }
    
    /**
     * Pages hold ten items, and the page number comes from the current count: with 20 items the
     * next page is 20/10+1 = 3. A non-refresh call goes ahead only when the count is a multiple of
     * ten. With 25 items, a short last page, nothing is sent even if hasMore is still true. A
     * refresh forces page one, sets hasMore again and clears the list.
     */
    public void loadData(boolean refresh) {
        if (!loading
                && (refresh || musicList == null || musicList.size() % 10 == 0)) {
            if (refresh || hasMore) {
                int nextPage = 1;
                if (musicList != null) {
                    nextPage = musicList.size() / 10 + 1;
                }
                if (refresh) {
                    this.hasMore = true;
                    nextPage = 1;
                }
                if (nextPage == 1) {
                    musicList.clear();// 重新添加
                }
                // Redraws the cleared list before the request. The loading state set just after
                // overrides the no-data state that refreshList shows for an empty list.
                this.refreshList();
                loading = true;
                CollectManager.getInstance(getActivity()).queryHistoryMusic(nextPage, 10);
                if (loadView != null) {
                    loadView.setState(CloudLoadView.STATE_LOADING);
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
            
            default:
                break;
        }
    }
    
    /**
     * Refreshes the adapter, the delete bar and the load view in one step, so each place that
     * changes the list or the selection needs only this one call. An empty list always shows the
     * no-data state.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.setData(musicList);
            adapter.notifyDataSetChanged();
        }
        updateDeleteLayout();
        if (loadView != null) {
            if (musicList != null && musicList.size() > 0) {
                loadView.setState(CloudLoadView.STATE_HIDDEN);
            } else {
                loadView.setState(CloudLoadView.STATE_NO_DATA);
            }
        }
    }
    
    public boolean getEditMode() {
        return editMode;
    }
    
    /**
     * Any mode change, even to the current mode, drops the whole selection and unticks every row,
     * so ticks never carry from one session into the next.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
        selectedList.clear();
        allSelected = false;
        for (HistoryMusicBean ele : musicList) {
            ele.isSelect = false;
        }
        refreshList();
    }
    
    /**
     * With nothing selected, only a toast appears. Otherwise the confirm button deletes, and
     * allSelected decides between deleteAllHistoryMusic and deleting by ids. The list itself
     * changes only when the delete message comes back to the handler.
     */
    public void deleteSelected() {
        if (selectedList != null && selectedList.size() > 0) {
            MessageDialog messageDialog = new MessageDialog(getActivity(),
                    "是否删除？", "删除选中历史", "确定", "取消", "", null,
                    new MessageDialog.ClickCallback() {

                        @Override
                        public void onClick3(View v3) {
                            List<String> idList = new ArrayList<String>();
                            for (HistoryMusicBean ele : selectedList) {
                                idList.add(ele.getId());
                            }
                            if (allSelected) {
                                CollectManager.getInstance(
                                        getActivity()
                                                .getApplicationContext()).deleteAllHistoryMusic();
                            } else {
                                CollectManager.getInstance(
                                        getActivity()
                                                .getApplicationContext()).deleteHistoryMusics(idList);
                            }
                        }
                    }, new MessageDialog.ClickCallback() {
                        @Override
                        public void onClick3(View v3) {
                            // 不做任何事
                        }
                    }, null, null, true);
            messageDialog.show();
            
        } else {
            CommUtils.showToast(getActivity().getApplicationContext(),
                    "请选择要删除的选项");
        }
    }
    
    /**
     * "All selected" means selectedList is as large as musicList and not empty. With an empty list
     * the else branch runs: allSelected becomes true but nothing is added, so deleteSelected still
     * shows the toast.
     */
    private void toggleSelectAll() {
        if (selectedList.size() == musicList.size()
                && selectedList.size() > 0) {
            selectedList.clear();
            allSelected = false;
            for (HistoryMusicBean ele : musicList) {
                ele.isSelect = false;
            }
        } else {
            selectedList.clear();
            allSelected = true;
            for (HistoryMusicBean ele : musicList) {
                ele.isSelect = true;
                selectedList.add(ele);
            }
        }
        refreshList();
    }
    
    private class MusicAdapter extends BaseAdapter {
        
        /**
         * Starts as an empty list so getCount works before the first setData. setData ignores
         * null, so this field never becomes null.
         */
        private List<HistoryMusicBean> data = new ArrayList<HistoryMusicBean>();
        
        public void setData(List<HistoryMusicBean> data) {
            if (data != null) {
                this.data = data;
            }
        }
        
        @Override
        public int getCount() {
            return data.size();
        }
        
        @Override
        public Object getItem(int position) {
            // Returns null only for an empty list. Otherwise a position out of range fails as
            // List.get does.
            return data.size() > 0 ? data.get(position) : null;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HistoryMusicBean item = (HistoryMusicBean) getItem(position);
            ViewHolder holder;
            // A new row is inflated and its child views are stored in a ViewHolder tag. A recycled
            // row reuses its tag instead of looking the views up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SolteTroApplication.mContext)
                        .inflate(R.layout.collect_music_list_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.collect_item_title);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.collect_item_subtitle);
                holder.timeView = (TextView) convertView.findViewById(R.id.collect_item_time);
                holder.headImage = (ImageView) convertView.findViewById(R.id.collect_item_head);
                holder.selectImage = (ImageView) convertView.findViewById(R.id.collect_item_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(item.getName());
            holder.subtitleView.setText(item.getSonger());
            
            String timeProgress = BeanConverter.formatRadioProgress(
                    item.getSkipDuration(), item.getDuration());
            
            holder.timeView.setText(timeProgress);

            CommUtils.displayImage(holder.headImage, item.getLogo(),
                    SolteTroApplication.getCollectOption());
            
            // Listeners are attached on every bind, not only on inflate, because a recycled row
            // must act on the item it now shows, which is captured as item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        // The row is found again in musicList by id. An entry with an empty id
                        // never matches, so a tap cannot select it. Deselecting clears
                        // allSelected, but selecting never sets it.
                        for (HistoryMusicBean ele : musicList) {
                            if (!TextUtils.isEmpty(ele.getId())) {
                                if (ele.getId().equals(item.getId())) {
                                    ele.isSelect = !ele.isSelect;
                                    if (ele.isSelect) {
                                        selectedList.add(ele);
                                    } else {
                                        selectedList.remove(ele);
                                        allSelected = false;
                                    }
                                    break;
                                }
                            }
                        }
                        refreshList();
                    } else {
                        SingleMusicListData list = BeanConverter.historyMusicToSingleList(item);
                        if (list != null) {
                            ActivityNavigator.openPlayPage(v.getContext(), list, 0, null);
                        }
                    }
                    
                }
            });
            
            // Visibility and icon are set in both branches, so a recycled row never keeps the
            // state of the row it showed before.
            if (HistoryMusicFragment.this.editMode) {
                holder.selectImage.setVisibility(View.VISIBLE);
            } else {
                holder.selectImage.setVisibility(View.GONE);
            }
            if (item.isSelect) {
                holder.selectImage
                        .setImageResource(R.drawable.edit_select_icon);
            } else {
                holder.selectImage
                        .setImageResource(R.drawable.edit_unselect_icon);
            }
            
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // In edit mode, returning false leaves the long press unhandled so taps manage
                    // selection. Outside edit mode, true consumes it after the dialog opens.
                    if (editMode) {// 编辑状态使用点击处理
                        return false;
                    }
                    // 提示确认
                    MessageDialog messageDialog = new MessageDialog(
                            getActivity(), "是否删除？", "删除历史", "确定", "取消",
                            "", null, new MessageDialog.ClickCallback() {
                                
                                @Override
                                public void onClick3(View v3) {
                                    List<String> idList = new ArrayList<String>();
                                    // Deletes just this entry by id. The delete message then
                                    // reloads the list and calls exitEditMode.
                                    idList.add(item.getId());
                                    
                                    CollectManager.getInstance(
                                                    getActivity()
                                                            .getApplicationContext()).deleteHistoryMusics(idList);
                                }
                            }, new MessageDialog.ClickCallback() {
                                @Override
                                public void onClick3(View v3) {
                                    // 不做任何事
                                }
                            }, null, null, true);
                    messageDialog.show();
                    
                    return true;
                }
            });
            
            return convertView;
        }
    }
    
    /**
     * Both buttons are first reset to the plain label and gray style, and then upgraded. Without
     * the reset, the confirm button would stay red after the last row is deselected. It turns red
     * when anything is selected, and the select-all button switches label only when every row is
     * selected.
     */
    private void updateDeleteLayout() {
        if (deleteLayout != null) {
            deleteAllButton.setText("全选");
            deleteConfirmButton.setBackgroundResource(R.drawable.delete_con_back);
            deleteConfirmButton.setTextColor(getResources().getColor(R.color.delete_button_gray));
            
            if (editMode) {
                deleteLayout.setVisibility(View.VISIBLE);
                if (selectedList != null && selectedList.size() > 0) {
                    
                    deleteConfirmButton.setBackgroundResource(R.drawable.delete_con_red_back);
                    deleteConfirmButton.setTextColor(getResources().getColor(R.color.write));
                }
                if (selectedList.size() == musicList.size()
                        && selectedList.size() > 0) {
                    deleteAllButton.setText("取消全选");
                }
            } else {
                deleteLayout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Called by the owner. listener may stay null, in which case a delete does not report leaving
     * edit mode.
     */
    public void setListener(EditModeCallback listener) {
        this.listener = listener;
    }
    
    class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView timeView;
        ImageView headImage;
        ImageView selectImage;
    }
}
