/*
 * Shows the user's collected music as a paged list, fetching pages of ten through CollectManager,
 * and offers an edit mode in which rows are selected and deleted. Queries and deletes are requests
 * whose results come back as messages to the handler registered in onCreate and removed in
 * onDestroy; that handler updates musicList and calls refreshView. refreshView is the one redraw
 * path: it hands musicList to the adapter, restyles the delete bar and switches the load view
 * between the list and the empty state. musicList, selectedList and each bean's isSelect flag are
 * shared by the handler, the click handlers and the adapter, and the selection methods keep the
 * three in step.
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
import com.chinamobile.cloudapp.cloud.db.bean.CollectMusicBean;
import com.chinamobile.cloudapp.cloud.music.bean.SingleMusicListData;
import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;

/*
 * 收藏音乐
 */
public class CollectMusicFragment extends CloudBaseFragment implements
        View.OnClickListener {

    private ListView listView;
    private MusicAdapter adapter;// 列表的适配器，无论什么时候刷新列表数据源都只应通过适配器
    private CloudLoadView loadView;
    private List<CollectMusicBean> musicList = new ArrayList<CollectMusicBean>();
    /**
     * True from the moment loadData sends a query until the list reply arrives, so scrolling
     * cannot start a second overlapping query.
     */
    private boolean loading = false;
    // 控制是否还有加载下一页
    private boolean hasMore = true;
    private boolean editMode = false;
    private View deleteLayout;
    private TextView deleteAllButton;
    private TextView deleteConButton;
    /**
     * Becomes true only through toggleSelectAll; deselecting any single row resets it, and it
     * picks deleteAllMusic over an id-by-id delete.
     */
    private boolean allSelected;//是否是全选
    
    /**
     * Told to leave edit mode after a delete succeeds.
     */
    private EditModeCallback listener;//改变编辑模式

    
    /**
     * Holds the same bean objects as musicList, not copies, so removeAll on musicList drops
     * exactly the selected rows; each entry also has isSelect set.
     */
    private List<CollectMusicBean> selectedList = new ArrayList<CollectMusicBean>();
    
    /**
     * Receives CollectManager results after registerHandler adds it as a listener; every branch
     * that changes musicList ends in a refresh so the adapter sees the new state.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CollectManager.MUSIC_LIST_CODE: {// 获取音乐收藏列表
                    // Cleared before the null check so a reply with no payload still unblocks
                    // further loading.
                    loading = false;
                    if (msg.obj != null) {
                        List<CollectMusicBean> list = (List<CollectMusicBean>) msg.obj;

                        if (msg.what <= 1) {
                            musicList.clear();
                        }
                        musicList.addAll(list);
                        refreshView();
                        // An empty page is the only signal that paging is over; a partial page is
                        // caught instead by the size check in loadData.
                        if(list == null || list.size() == 0){
                            hasMore = false;
                        }
                    }
                }
                    break;
                case CollectManager.MUSIC_ADD_CODE:{// 收藏有变化，可能是刚收藏的内容，也可能是删除收藏
                    // Only arg1 == 1 is acted on; any other value leaves the list untouched.
                    if(msg.arg1 == 1){
                        if(msg.obj != null){
                            CollectMusicBean bean = (CollectMusicBean)msg.obj;
                            boolean needFresh = true;
                            // Skips the insert if a bean with the same id is already listed, so
                            // the same collection reported twice is not shown twice.
                            for (CollectMusicBean musicBean : musicList) {
                                if(musicBean != null){
                                    if(bean.getId() != null && bean.getId().equals(musicBean.getId())){
                                        needFresh = false;
                                        break;
                                    }
                                }
                            }
                            if(needFresh){
                                // New collections go to the top, matching the newest-first order
                                // of the list.
                                musicList.add(0, bean);
                                refreshView();
                            }
                        }else{
                            // A change with no bean is treated as the outcome of deleting the
                            // current selection, so the selected rows are dropped locally without
                            // refetching.
                            musicList.removeAll(selectedList);
                            selectedList.clear();
                            allSelected = false;
                            
                            refreshView();
                        }
                    }
                }
                break;
                case CollectManager.MUSIC_DELETE_CODE:{
                    if(msg.arg1 == 1)
                    {
                        // After a successful delete the whole list is reloaded from page one
                        // instead of patched, which also resets hasMore.
                        loadData(true);
                        selectedList.clear();
                        allSelected = false;
                        if(listener != null){
                            listener.exitEditMode();
                        }
                    }
                   
                }
            }
        }
    };

    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 收藏
        registerHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // rootView survives view destruction, so initViews and the first load run only once; later
        // calls hand back the same inflated tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.collection_music_fragment, container,
                    false);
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
        // Pairs with registerHandler so CollectManager stops delivering messages to a destroyed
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

    
    private void registerHandler() {
        loading = false;
        hasMore = true;
        CollectManager.getInstance(getActivity()).addListener(handler);
    }

    private void initViews() {
        deleteLayout = rootView.findViewById(R.id.included_delete_layout);
        deleteAllButton = (TextView) rootView.findViewById(R.id.delete_all_btn);
        deleteConButton = (TextView) rootView.findViewById(R.id.delete_con_btn);
        deleteAllButton.setOnClickListener(this);
        deleteConButton.setOnClickListener(this);
        
        
        
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new MusicAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // One past the index of the last visible row, as computed in onScroll.
            private int lastVisibleIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = adapter.getCount();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Asks for the next page once the user stops within three rows of the end.
                    // Example: 10 rows, rows 4 to 7 visible gives 4 + 4 = 8, and 8 >= 10 - 3, so a
                    // load starts.
                    if (lastVisibleIndex >= count - 3) {
                        loadData(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount ;

            }
        });

        FrameLayout mainLayout = (FrameLayout) rootView
                .findViewById(R.id.cloud_load_main_layout);
        if (mainLayout != null) {
            loadView = new CloudLoadView(getActivity());
            loadView.attachView(mainLayout, this);
            loadView.setNoDataText(R.string.nodata_collect);
        }
        if (loadView != null) {
            // 0: 加载中
            loadView.setState(CloudLoadView.STATE_LOADING);
        }
        // Called before loadData so the adapter is bound to musicList before the first reply
        // arrives.
        refreshView();
        loadData(true);
    }

    public void loadData(boolean isRefresh) {
        if (loading) {
            return;
        }
        // A size that is not a multiple of ten means the last page came back short, so there is
        // nothing more to fetch. An empty list passes, since 0 % 10 is 0.
        if(!isRefresh && musicList != null && musicList.size() % 10 != 0){
            return;
        }
        if(!isRefresh && !hasMore){
            return;
        }
        int i = 1;
        if (musicList != null) {
            // Pages are numbered from one; with 20 rows loaded this asks for page 3.
            i = musicList.size() / 10 + 1;
        }

        // 下拉刷新处理
        if (isRefresh) {
            hasMore = true;
            i = 1;
        }
        if (i == 1) {
            // Page one replaces the list, so stale rows are dropped before the query even when
            // this is not a refresh.
            musicList.clear();
        }
        // This must come before setState(STATE_LOADING). refreshView sets the "no data" state on the
        // just-cleared list, and the loading state has to override it.
        refreshView();
        loading = true;
        CollectManager.getInstance(getActivity()).queryMusic(i, 10);
        if (loadView != null) {
            loadView.setState(CloudLoadView.STATE_LOADING);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_all_btn:{
                    toggleSelectAll();
                }
                break;
            case R.id.delete_con_btn:{
                deleteSelected();
            }
            break;
        }
    }

    public void refreshView() {
        if (adapter != null) {
            adapter.setData(musicList);
            adapter.notifyDataSetChanged();
        }
        updateDeleteLayout();
        if (loadView != null) {
            // 2: 有数据, 3: 无数据
            if (musicList != null && musicList.size() > 0) {
                loadView.setState(CloudLoadView.STATE_HIDDEN);
            } else {
                loadView.setState(CloudLoadView.STATE_NO_DATA);
            }
        }
    }

    
    /**
     * Read by the row click and long-click handlers to choose between selecting and playing or
     * deleting.
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Any change of mode starts with nothing selected, so leaving edit mode leaves no hidden
     * selection behind.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectedList.clear();
        allSelected = false;
        for (CollectMusicBean musicBean : musicList) {
            musicBean.isSelect = false;
        }
        refreshView();
    }
    
    /**
     * Only sends the delete request; musicList changes later, when the handler receives the
     * result.
     */
    public void deleteSelected(){
        if(selectedList != null && selectedList.size()>0){
            new MessageDialog(getActivity(), "是否删除？", "删除选中收藏", "确定", "取消", "",null, new MessageDialog.ClickCallback() {
                
                @Override
                public void onClick3(View v) {
                    List<String> list = new ArrayList<String>();
                    for (CollectMusicBean collectMusicBean : selectedList) {
                        list.add(collectMusicBean.getId());
                    }
                    if(allSelected){
                        // The full-delete call is used only when the select-all toggle was used
                        // and no row was deselected since.
                        CollectManager.getInstance(getActivity().getApplicationContext()).deleteAllMusic();// 全部删除
                    }else{
                        CollectManager.getInstance(getActivity().getApplicationContext()).deleteMusics(list);
                    }
                    
                }
            }, new MessageDialog.ClickCallback() {
                
                // Cancelling does nothing; the selection and edit mode stay as they were.
                @Override
                public void onClick3(View v) {
                    
                }
            }, null, null,true).show();
        }else{
            CommUtils.showToast(getActivity().getApplicationContext(), "请选择要删除的选项");
        }
    }
    private void toggleSelectAll() {
        // Acts as a toggle: if every row is selected it clears them all, otherwise it selects
        // every row. Example: 5 rows with 2 selected become 5 selected; pressing again clears all
        // 5.
        if(selectedList.size() == musicList.size() && selectedList.size() > 0){
            selectedList.clear();
            allSelected = false;
            for (CollectMusicBean musicBean : musicList) {
                musicBean.isSelect = false;
            }
        }else{
            // Clearing first keeps rows that were already selected from being added twice.
            selectedList.clear();
            allSelected = true;
            //全选逻辑
            for (CollectMusicBean musicBean : musicList) {
                musicBean.isSelect = true;
                selectedList.add(musicBean);
            }
        }
        refreshView();
    }  
    
    /**
     * Resets both buttons to their idle look first, so each call only has to apply the states that
     * differ.
     */
    private void updateDeleteLayout(){
        if (deleteLayout != null) {
            deleteAllButton.setText("全选");
            deleteConButton.setBackgroundResource(R.drawable.delete_con_back);
            deleteConButton.setTextColor(getResources().getColor(R.color.delete_button_gray));
            if (editMode) {
                deleteLayout.setVisibility(View.VISIBLE);
                if (selectedList != null && selectedList.size() > 0) {
                    // The confirm button turns red as soon as one row is selected, showing that a
                    // delete would act.
                    deleteConButton.setBackgroundResource(R.drawable.delete_con_red_back);
                    deleteConButton.setTextColor(getResources().getColor(R.color.write));
                }
                // Same full-selection test as toggleSelectAll, so the label shows what the next
                // press will do.
                if (selectedList.size() == musicList.size() && selectedList.size() > 0) {
                    deleteAllButton.setText("取消全选");
                }
            } else {
                deleteLayout.setVisibility(View.GONE);
            }
        }
    }
    
    public void setCollectChangeListener(EditModeCallback listener){
        this.listener = listener;
   
    }

    /**
     * Draws musicList rows and wires each row's tap and long-press to the fragment's selection and
     * delete logic.
     */
    private class MusicAdapter extends BaseAdapter {
        private List<CollectMusicBean> items = new ArrayList<CollectMusicBean>();

        public void setData(List<CollectMusicBean> list) {
            if (list != null) {
                // Keeps a reference to the given list rather than a copy, so the adapter always
                // shows musicList as it is; a null list leaves the old data in place.
                this.items = list;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null only when the list is empty; otherwise the position is used as given by
            // the ListView.
            return 0 < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final CollectMusicBean item = (CollectMusicBean) getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater
                        .from(SolteTroApplication.mContext).inflate(
                                R.layout.collect_music_list_item, null);
                holder.title = (TextView) convertView
                        .findViewById(R.id.collect_item_title);
                holder.subtitle = (TextView) convertView
                        .findViewById(R.id.collect_item_subtitle);
                holder.time = (TextView) convertView
                        .findViewById(R.id.collect_item_time);
                holder.head = (ImageView) convertView
                        .findViewById(R.id.collect_item_head);
                holder.select = (ImageView) convertView
                .findViewById(R.id.collect_item_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(item.getName());
            holder.subtitle.setText(item.getSonger());
            holder.time.setText(CommUtils.formatTimeAgo(System.currentTimeMillis()
                    - item.getCreatTime()));

            CommUtils.displayImage(holder.head, item.getLogo(),
                    SolteTroApplication.getCollectOption());

            // Set again on every bind because rows are recycled, so the handler always refers to
            // the bean now shown in this row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        // Matches by non-empty id and stops at the first match, toggling that
                        // bean's flag and keeping selectedList in step with it.
                        for (CollectMusicBean musicBean : musicList) {
                            if (!TextUtils.isEmpty(musicBean.getId())
                                    && musicBean.getId().equals(item.getId())) {
                                musicBean.isSelect = !musicBean.isSelect;
                                if(musicBean.isSelect)
                                {
                                    selectedList.add(musicBean);
                                }else{
                                    selectedList.remove(musicBean);
                                    // Any deselection cancels the select-all state, so a later
                                    // delete lists ids instead of deleting everything.
                                    allSelected = false;
                                }
                                break;
                            }
                        }
                        refreshView();
                    } else {
                        SingleMusicListData data = BeanConverter
                                .collectMusicToSingleList(item);
                        if (data != null) {
                            // Opens the player with this single converted track at index 0; if
                            // conversion yields null the tap does nothing.
                            ActivityNavigator.openPlayPage(v.getContext(),
                                    data, 0, null);
                        }
                    }
                }
            });

            if (editMode) {
                holder.select.setVisibility(View.VISIBLE);
            }else {
                holder.select.setVisibility(View.GONE);
            }
            
            if(item.isSelect){
                holder.select.setImageResource(R.drawable.edit_select_icon);
            }else{
                holder.select.setImageResource(R.drawable.edit_unselect_icon);
            }

            convertView.setOnLongClickListener(new View.OnLongClickListener(){

                @Override
                public boolean onLongClick(View v) {
                    // Long-press deletes one item only outside edit mode; returning false in edit
                    // mode leaves the press unconsumed, so it ends as an ordinary tap that toggles
                    // selection.
                    if(!editMode)
                    {
                        new MessageDialog(getActivity(), "是否删除？", "删除收藏", "确定", "取消", "",null, new MessageDialog.ClickCallback() {
                            
                            @Override
                            public void onClick3(View v) {
                                List<String> list = new ArrayList<String>();
                                // Deletes just this row's id, whatever is currently selected.
                                list.add(item.getId());
                                CollectManager.getInstance(getActivity().getApplicationContext()).deleteMusics(list);
                            }
                        }, new MessageDialog.ClickCallback() {
                            
                            @Override
                            public void onClick3(View v) {
                                
                            }
                        }, null, null,true).show();
                        return true;
                    }
                    return false;
                }
                
            });
            // The relative time is filled above but hidden on every bind, so it never shows in the
            // row.
            holder.time.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Caches one row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView head;
        TextView title;
        TextView subtitle;
        TextView time;
        ImageView select;
    }

}
