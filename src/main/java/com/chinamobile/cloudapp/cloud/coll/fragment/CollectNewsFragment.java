/*
 * Shows the user's collected news as a paged list, with an edit mode for selecting and deleting
 * entries. Loads and deletions are requested from the CollectManager singleton, and results come
 * back as Messages to the fragment's handler, which is registered in onCreate and removed in
 * onDestroy. The handler changes newsItems and selectedItems, then calls refreshView, which pushes
 * the list to the adapter and updates the delete bar and load view. Row clicks, the select-all
 * toggle and the handler all share those two lists and the isSelect flag on each bean.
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
import com.chinamobile.cloudapp.cloud.customview.CloudLoadView;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.db.bean.CollectNewsBean;
import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;
import cn.soltetro.protocol.GeneralBaseData;

public class CollectNewsFragment extends CloudBaseFragment implements View.OnClickListener {
	private View contentView;
	private ListView newsList;
	private TextView deleteAllButton;
	private TextView deleteConButton;
	private View deleteLayout;
	private NewsAdapter adapter;
	
	/**
	 * The adapter is handed this same list instance, so changes made here show after
	 * notifyDataSetChanged.
	 */
	private List<CollectNewsBean> newsItems = new ArrayList<CollectNewsBean>();
	/**
	 * Holds the same bean objects as newsItems whose isSelect is true; row clicks, toggleSelectAll
	 * and setEditMode keep the two in step.
	 */
	private List<CollectNewsBean> selectedItems = new ArrayList<CollectNewsBean>();
	
	private CloudLoadView loadView;// 读取 
	/**
	 * Blocks non-forced loads while a query is pending; it is cleared when a NEWS_LIST_CODE
	 * message arrives.
	 */
	private boolean loading = false;//读取状态
	/**
	 * Set false once a page comes back empty, which stops further scroll-triggered loads until a
	 * forced reload.
	 */
	private boolean hasMore = true;//读取状态
	
	private boolean editMode = false;//是否编辑状态
	/**
	 * Set only by toggleSelectAll; deleteSelected uses it to choose between deleting everything
	 * and deleting by id.
	 */
	private boolean allSelected;
	
	/**
	 * Told to leave edit mode after a delete reports success.
	 */
	private EditModeCallback changeListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in contentView and reused, so initViews and the first load run only once
		// per fragment instance.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.collection_video_fragment, container,
					false);
			initViews();
		}
		return contentView;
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
		// Undoes the addListener in initData so the handler stops receiving manager results once
		// the fragment is destroyed.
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

	private void initData() {
		loading = false;
		hasMore = true;
		// Registered in onCreate, before any view exists, so messages can arrive before initViews
		// has run; refreshView tolerates a null adapter and load view.
		CollectManager.getInstance(getActivity()).addListener(handler);
	}

	private void initViews() {
		deleteLayout = contentView.findViewById(R.id.included_delete_layout);
		deleteAllButton = (TextView)contentView.findViewById(R.id.delete_all_btn);
		deleteConButton = (TextView)contentView.findViewById(R.id.delete_con_btn);
		deleteAllButton.setOnClickListener(this);
		deleteConButton.setOnClickListener(this);
		
		newsList = (ListView)contentView.findViewById(R.id.listView);
		adapter = new NewsAdapter();
		newsList.setAdapter(adapter);
		// Loads the next page when scrolling stops near the end. For example, with 20 items, first
		// visible 15 and 3 visible, lastVisibleItem is 18, and 18 >= 17 triggers loadNews(false).
		newsList.setOnScrollListener(new AbsListView.OnScrollListener() {
					private int lastVisibleItem;
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						int itemsLastIndex = adapter.getCount();
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								&& lastVisibleItem >= itemsLastIndex - 3) {
							// 加载更多功能的代码
							loadNews(false);
						}
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// This is one past the last visible position, not the last visible index.
						lastVisibleItem = firstVisibleItem + visibleItemCount;
					}
				});
		FrameLayout loadBox = (FrameLayout) contentView.findViewById(R.id.cloud_load_main_layout);
	    if( loadBox != null ) {
	    	loadView = new CloudLoadView(getActivity());
	    	loadView.attachView(loadBox, this);
	    	loadView.setNoDataText(R.string.nodata_collect);
	    }
	    if( loadView != null ) {
	    	loadView.setState(CloudLoadView.STATE_LOADING);
	    }
		// Refreshing first sets the load view to no-data on the empty list; loadNews then switches
		// it back to loading.
		refreshView();
		loadNews(true);
	}

	
	/**
	 * Page size is fixed at 10 and the page number is derived from the current item count: 20
	 * items request page 3. A forced call resets hasMore, clears the list and asks for page 1 even
	 * while a load is pending.
	 */
	public void loadNews(boolean force) {
		if( loading && !force ) return ;
		// A count that is not a multiple of 10 means the last page came back short, so there is
		// nothing more to fetch. For example, 25 items returns here.
		if( !force && newsItems != null && newsItems.size()%10 != 0 ) {
			return ;
		}
		if( !force && !hasMore )
			return ;
		int page = 1;
		if( newsItems != null )
			page = newsItems.size()/10 + 1;
		if( force ) {
			hasMore = true;
			page = 1;
		}
		if( page == 1 )
			newsItems.clear();
		loading = true;
		// The page's items arrive later through the handler as NEWS_LIST_CODE and are appended to
		// newsItems.
		CollectManager.getInstance(getActivity()).queryNews(page, 10);
		if( loadView != null ) {
			loadView.setState(CloudLoadView.STATE_LOADING);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
	 * Called after every change to the lists or edit mode. The load view shows no-data whenever
	 * the list is empty, even while a request is outstanding.
	 */
	public void refreshView() {
		if (adapter != null) {
			adapter.setItems(newsItems);
			adapter.notifyDataSetChanged();
		}
		updateDeleteLayout();
		if( loadView != null ) {
			// STATE_HIDDEN is used when there are items, STATE_NO_DATA when the list is empty.
			if( newsItems != null && newsItems.size() > 0 ) {
				loadView.setState(CloudLoadView.STATE_HIDDEN);
			} else {
				loadView.setState(CloudLoadView.STATE_NO_DATA);
			}
		}
	}
	
	public boolean isEditMode() {
		return editMode;
	}
	
	/**
	 * Entering or leaving edit mode always starts with nothing selected.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		selectedItems.clear(); 
		for(CollectNewsBean news : newsItems){
			news.isSelect = false;
		}
		refreshView();
	}
	/**
	 * Asks for confirmation first. The deletion result reaches the handler, which reloads the
	 * list.
	 */
	public void deleteSelected() {//是否删除选中的
		if (selectedItems != null && selectedItems.size() > 0) {
			new MessageDialog(getActivity(), "是否删除？", "删除选中收藏", "确定", "取消", "", null, new MessageDialog.ClickCallback() {

				@Override
				public void onClick3(View view) {
					List<String> ids = new ArrayList<String>();
					for (CollectNewsBean collect : selectedItems) {
						ids.add(collect.getId());
					}
					// Ten items selected by select-all gives deleteAllNews. Deselecting one
					// afterwards makes the sizes 9 and 10, so the ids are deleted individually.
					if(allSelected && selectedItems.size() == newsItems.size()){
						CollectManager.getInstance(getActivity().getApplicationContext()).deleteAllNews();
					}else{
						CollectManager.getInstance(getActivity().getApplicationContext()).deleteNews(ids);
					}
				}
			}, new MessageDialog.ClickCallback() {
				@Override
				public void onClick3(View view) {
				}
			}, null, null, true).show();;
		} else {
			CommUtils.showToast(getActivity().getApplicationContext(), "请选择要删除的选项");
		}
	}
	/**
	 * Deselects everything only when every item is already selected and the list is non-empty.
	 * Otherwise it selects all; for example, 3 of 5 selected becomes all 5 selected.
	 */
	private void toggleSelectAll() {//全选
		if(selectedItems.size() == newsItems.size() && selectedItems.size() > 0){
			selectedItems.clear();
			allSelected = false;
			for(CollectNewsBean news : newsItems){
				news.isSelect = false;
			}
		}else{
			selectedItems.clear();
			allSelected = true;
			for(CollectNewsBean news : newsItems){
				news.isSelect = true;
				selectedItems.add(news);
			}
		}
		refreshView();
	}
	/**
	 * Resets label, background and colour to defaults on each call, then applies the edit-mode
	 * overrides. The delete button turns red when anything is selected, and the label changes when
	 * everything is selected.
	 */
	private void updateDeleteLayout() {
		if(deleteLayout != null){
			deleteAllButton.setText("全选");
			deleteConButton.setBackgroundResource(R.drawable.delete_con_back);
			deleteConButton.setTextColor(getResources().getColor(R.color.delete_button_gray));
			if(editMode){
				deleteLayout.setVisibility(View.VISIBLE);
				if(selectedItems != null && selectedItems.size() > 0){
					deleteConButton.setBackgroundResource(R.drawable.delete_con_red_back);
					deleteConButton.setTextColor(getResources().getColor(R.color.write));
				}
				if(selectedItems.size() == newsItems.size() && selectedItems.size() > 0){
					deleteAllButton.setText("取消全选");
				}
			}else{
				deleteLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView title;//新闻标题
		TextView time;//新闻时间
		ImageView head;//新闻头图
		ImageView select;// 勾选
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CollectManager.NEWS_DELETE_CODE: {
				// Only a result with arg1 of 1 is acted on: the list is reloaded from page 1, the
				// selection is dropped and the callback leaves edit mode.
				if(msg.arg1 == 1){
					loadNews(true);//重新打开以修正数据
					selectedItems.clear();
					allSelected = false;
					if(changeListener != null){
						changeListener.exitEditMode();
					}
				}
				break;
			}
			case CollectManager.NEWS_ADD_CODE: {
				if(msg.arg1 == 1){
					// With an object, the bean is prepended unless an entry with the same id is
					// already listed. With no object, the selected entries are removed locally.
					if(msg.obj != null){
						CollectNewsBean vobj = (CollectNewsBean) msg.obj;
						boolean isExist = false;
						for(CollectNewsBean collect : newsItems){
							// Duplicates are detected by id. A bean with a null id never matches,
							// so it is always added.
							if( collect != null && vobj.getId() != null && vobj.getId().equals(collect.getId()) ) {
								isExist = true;
								break;
							}
						}
						if( !isExist ) {
							newsItems.add(0, vobj);
							refreshView();
						}
					}else{
						//全部删除
						newsItems.removeAll(selectedItems);
						selectedItems.clear();
						allSelected = false;
						refreshView();
					}
				}
				break;
			}
			case CollectManager.NEWS_LIST_CODE: {
				// Cleared before the null check, so a result without data still allows new loads.
				loading = false;
				if (msg.obj != null) {
					List<CollectNewsBean> collects = (List<CollectNewsBean>) msg.obj;
					if( msg.what <= 1 ) {//第一页数据,清空
						newsItems.clear();
					}
					newsItems.addAll(collects);
					// An empty page is the only signal that ends paging here.
					if(collects == null || collects.size() == 0){
						hasMore = false;
					}
				}
				refreshView();
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Renders the fragment's shared list and reads editMode and isSelect directly from the
	 * fragment.
	 */
	private class NewsAdapter extends BaseAdapter {
		private List<CollectNewsBean> items = new ArrayList<CollectNewsBean>();

		public NewsAdapter() {
		}
		/**
		 * A null list is ignored, and the adapter keeps showing its previous list.
		 */
		public void setItems(List<CollectNewsBean> items) {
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
			// Returns null only for an empty list; any other out-of-range position throws from
			// List.get.
			if (items.size() > 0) {
				return items.get(position);
			} else {
				return null;
			}
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Kept final so the click and long-click listeners below capture this row's bean.
			final CollectNewsBean news = (CollectNewsBean) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SolteTroApplication.mContext).inflate(
						R.layout.collect_video_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.collect_item_title);
				holder.head = (ImageView) convertView
						.findViewById(R.id.collect_item_head);
				holder.select = (ImageView) convertView.findViewById(R.id.collect_item_select);
				holder.time = (TextView)convertView.findViewById(R.id.collect_item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (editMode) {
				holder.select.setVisibility(View.VISIBLE);
			} else {
				holder.select.setVisibility(View.GONE);
			}
			if (news.isSelect) {
				holder.select.setImageResource(R.drawable.edit_select_icon);
			} else {
				holder.select.setImageResource(R.drawable.edit_unselect_icon);
			}
			holder.title.setText(news.getName());
			holder.time.setText(CommUtils.formatTimeAgo(System.currentTimeMillis() - news.getCreatTime()));
			CommUtils.displayImage(holder.head, news.getLogo(), SolteTroApplication.getCollectOption());
			// A new listener is attached each time a row is bound, so a recycled view always acts
			// on its current bean.
			convertView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (editMode) {
										// The bean is matched by id in newsItems rather than by
										// reference. Entries with an empty id are skipped and so
										// cannot be toggled.
										for(CollectNewsBean nitem : newsItems){
											if (!TextUtils.isEmpty(nitem.getId())) {
												if (nitem.getId().equals(news.getId())) {
													nitem.isSelect = !nitem.isSelect;
													if(nitem.isSelect){
														selectedItems.add(nitem);
													}else{
														selectedItems.remove(nitem);
													}
													break;
												}
											}
										}
										refreshView();
									} else {
										// Outside edit mode, a tap opens the item's comment page
										// with its url and id.
										ActivityNavigator.openNewsComment(v.getContext(), news.getUrl(), news.getId(), GeneralBaseData.NO_PUSH_ID);
									}
								}
							});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// Outside edit mode, a long press confirms deletion of this one item
							// and consumes the event. In edit mode it returns false, leaving the
							// press to normal handling.
							if (!editMode) {
								//删除 弹窗提示
								new MessageDialog(getActivity(), "是否删除？", "删除收藏", "确定", "取消", "", null, new MessageDialog.ClickCallback() {

									@Override
									public void onClick3(View view) {
										List<String> ids = new ArrayList<String>();
										ids.add(news.getId());
										CollectManager.getInstance(getActivity().getApplicationContext()).deleteNews(ids);
									}
								}, new MessageDialog.ClickCallback() {
									@Override
									public void onClick3(View view) {
									}
								}, null, null, true).show();;
								//删除后的处理在回调中执行
								return true;
							} 
							return false;
						}
					});
			holder.time.setVisibility(View.GONE);//隐藏时间
			return convertView;
		}
	}

	/**
	 * Only the delete-success path of the handler uses this callback; with none set, edit mode is
	 * not exited there.
	 */
	public void setChangeListener(EditModeCallback changeListener) {
		this.changeListener = changeListener;
	}
}
