/*
 * Shows the user's video watch history as a paged list, with a short-video filter and an edit mode
 * for deleting entries. loadHistory asks CollectManager for one page of ten, and the result comes
 * back as a message to the Handler that onCreate registers and onDestroy removes. Pages are
 * appended to historyList, which the adapter holds by reference, and refreshList then redraws the
 * rows, the delete bar and the loading overlay. Edit mode is switched from outside through
 * setEditMode. Selection is kept twice, in each bean's isSelect flag and in selectedList, so every
 * change must update both. A successful add or delete message reloads from page 1 and clears the
 * selection.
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
import com.chinamobile.cloudapp.cloud.db.bean.HistoryVideoBean;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;

public class HistoryVideoFragment extends CloudBaseFragment implements View.OnClickListener {

	private ListView listView;
	private List<HistoryVideoBean> historyList = new ArrayList<HistoryVideoBean>();
	private List<HistoryVideoBean> selectedList = new ArrayList<HistoryVideoBean>();
	private HistoryAdapter adapter;
	/**
	 * loading blocks repeated next-page requests until a list message arrives. hasMore turns false
	 * once an empty page comes back, and any refresh sets it true again.
	 */
	private boolean loading = false, hasMore = true;
	private CloudLoadView loadView;
	private View deleteLayout;
	private TextView deleteAllButton;
	private TextView deleteConButton;
	private boolean editMode = false;
	private EditModeCallback changeListener;

	/**
	 * True only after toggleSelectAll selects every row; deselecting one row clears it. When it is
	 * true, confirming deleteSelected removes all history in one call instead of sending an id
	 * list.
	 */
	private boolean allSelected = false;

	/**
	 * Passed to every history query. Changing it reloads the list from page 1.
	 */
	private boolean shortVideoOnly = false;
	private View filterClickLayout;
	private ImageView filterIcon;

	/**
	 * Receives CollectManager results on the main thread, so historyList and the views are only
	 * changed here and from UI callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CollectManager.HISTORY_VIDEO_LIST_CODE: {
					// Cleared before the null check so that a null result still allows the next
					// page request.
					loading = false;
					if (msg.obj != null) {
						List<HistoryVideoBean> list = (List<HistoryVideoBean>) msg.obj;
						if (msg.what <= 1) {
							historyList.clear();
						}
						historyList.addAll(list);
						// An empty page means the end was reached, so later scroll-triggered loads
						// stop until a refresh.
						if (list == null || list.size() == 0) {
							hasMore = false;
						}
					}
					refreshList();
					break;
				}
				case CollectManager.HISTORY_VIDEO_ADD_CODE: {
					if (msg.arg1 == 1) {
						// A successful add means the stored history changed, so the list is
						// rebuilt from page 1. The old selection would point at beans that are no
						// longer shown, so it is dropped.
						loadHistory(true);
						selectedList.clear();
						allSelected = false;
					}
					break;
				}
				case CollectManager.HISTORY_VIDEO_DELETE_CODE: {
					if (msg.arg1 == 1) {
						loadHistory(true);
						selectedList.clear();
						allSelected = false;
						// Only a successful delete leaves edit mode, through the host's callback;
						// a failed delete keeps the user's selection.
						if (changeListener != null) {
							changeListener.exitEditMode();
						}
					}
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate, before initViews issues the first query, so the first page's
		// reply is not missed.
		registerCallback();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView survives view recreation, so the views are wired and the first load is
		// requested only once per fragment instance.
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
		// Matches the addListener in registerCallback; without it the manager would keep posting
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

	private void registerCallback() {
		loading = false;
		hasMore = true;
		CollectManager.getInstance(getActivity()).addListener(handler);
	}

	private void initViews() {
		deleteLayout = rootView.findViewById(R.id.included_delete_layout);
		deleteAllButton = (TextView) rootView.findViewById(R.id.delete_all_btn);
		deleteConButton = (TextView) rootView.findViewById(R.id.delete_con_btn);
		rootView.findViewById(R.id.filter_short_video_click_layout).setVisibility(View.VISIBLE);
		deleteAllButton.setOnClickListener(this);
		deleteConButton.setOnClickListener(this);

		listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleIndex; // 最后一条Item索引

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				int itemsLastIndex = adapter.getCount();
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// lastVisibleIndex is first visible position plus visible count. With 20 rows,
					// first 15 and 3 visible, 18 >= 17, so the next page is requested once
					// scrolling stops.
					if (lastVisibleIndex >= itemsLastIndex - 3) {
						loadHistory(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				lastVisibleIndex = arg1 + arg2;// 记录最后一条Item索引
			}
		});
		FrameLayout layout = (FrameLayout) rootView.findViewById(R.id.cloud_load_main_layout);
		if (layout != null) {
			loadView = new CloudLoadView(getActivity());
			loadView.attachView(layout, this);
			loadView.setNoDataText(R.string.nodata_history_video);
		}
		if (loadView != null) {
			loadView.setState(CloudLoadView.STATE_LOADING);
		}
		filterClickLayout = rootView.findViewById(R.id.filter_short_video_click_layout);
		filterClickLayout.setOnClickListener(this);
		filterIcon = (ImageView) rootView.findViewById(R.id.filter_short_video_icon);
		updateFilterIcon();
		refreshList();
		// Runs after refreshList has set up an empty list, so the overlay goes back to loading
		// until page 1 arrives.
		loadHistory(true);
	}

	public void loadHistory(boolean refresh) {
		// A refresh always goes through. A paging request is dropped while a query is in flight,
		// when the list size is not a multiple of ten (the last page came back short), or after an
		// empty page.
		if (loading && !refresh) {
			return;
		}
		if (!(refresh || (historyList == null || historyList.size() % 10 == 0))) {
			return;
		}
		if (!(refresh || hasMore)) {
			return;
		}

		int page = 1;
		if (historyList != null) {
			// Pages are 1-based and ten long. For example, 20 rows loaded gives page 3.
			page = historyList.size() / 10 + 1;
		}
		if (refresh) {
			hasMore = true;
			page = 1;
		}
		if (page == 1) {
			// Page 1 replaces the list. The rows are cleared before the query, and the empty state
			// shows until the reply arrives.
			historyList.clear();
		}
		loading = true;
		CollectManager.getInstance(getActivity()).queryHistoryVideos(page, 10, shortVideoOnly);
		if (loadView != null) {
			loadView.setState(CloudLoadView.STATE_LOADING);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.filter_short_video_click_layout:
				toggleShortVideoFilter();
				break;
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

	public void refreshList() {
		if (adapter != null) {
			// Hands over the same list object, so later changes to historyList reach the adapter
			// once it is notified.
			adapter.setItems(historyList);
			adapter.notifyDataSetChanged();
		}
		updateDeleteBar();
		// Shows the no-data view whenever the list is empty, including after a failed or empty
		// first page.
		if (loadView != null) {
			// 更新加载状态
			if (historyList != null && historyList.size() > 0) {
				loadView.setState(CloudLoadView.STATE_HIDDEN);
			} else {
				loadView.setState(CloudLoadView.STATE_NO_DATA);
			}
		}
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean edit) {
		editMode = edit;
		// Entering or leaving edit mode always starts from an empty selection, and the isSelect
		// flags are cleared so no stale checkmarks appear.
		selectedList.clear();
		allSelected = false;
		for (HistoryVideoBean bean : historyList) {
			bean.isSelect = false;
		}
		refreshList();
	}

	public void deleteSelected() {
		if (selectedList != null && selectedList.size() > 0) {
			String title = "是否删除？";
			String hintInfo = "删除选中历史";
			String btnTxt1 = "确定";
			String btnTxt2 = "取消";
			new MessageDialog(getActivity(), title, hintInfo, btnTxt1, btnTxt2, "", null, new MessageDialog.ClickCallback() {
				@Override
				public void onClick3(View view) {
					// The id list is built even when every row is selected. In that case
					// allSelected switches the call to delete-all instead.
					List<String> deleteList = new ArrayList<String>();
					for (HistoryVideoBean historyVideoBean : selectedList) {
						deleteList.add(historyVideoBean.getId());
					}
					if (allSelected) {
						CollectManager.getInstance(getActivity().getApplicationContext()).deleteAllHistoryVideo();
					} else {
						CollectManager.getInstance(getActivity().getApplicationContext()).deleteHistoryVideos(deleteList);
					}
				}
			}, new MessageDialog.ClickCallback() {
						@Override
						public void onClick3(View view) {
						}
					}, null, null, true).show();
		} else {
			// Nothing is selected, so no dialog is shown.
			CommUtils.showToast(getActivity().getApplicationContext(), "请选择要删除的选项");
		}
	}

	private void toggleSelectAll() {
		// Works as a toggle: when every loaded row is already selected it clears them all;
		// otherwise it selects them all. With an empty list the else branch sets allSelected, but
		// deleteSelected then finds nothing to delete and shows the toast.
		if ((selectedList.size() == historyList.size()) && selectedList.size() > 0) {
			selectedList.clear();
			allSelected = false;
			for (HistoryVideoBean historyVideoBean : historyList) {
				historyVideoBean.isSelect = false;
			}
		} else {
			allSelected = true;
			selectedList.clear();
			for (HistoryVideoBean bean : historyList) {
				bean.isSelect = true;
				selectedList.add(bean);
			}
		}
		refreshList();
	}

	private void updateDeleteBar() {
		if (deleteLayout != null) {
			// Resets to the idle look on every call, then the edit-mode branch overrides it. This
			// keeps the state correct after the selection shrinks.
			deleteAllButton.setText("全选");
			deleteConButton.setBackgroundResource(R.drawable.delete_con_back);
			deleteConButton.setTextColor(getResources().getColor(R.color.delete_button_gray));
			if (editMode) {
				deleteLayout.setVisibility(View.VISIBLE);
				if (selectedList != null && selectedList.size() > 0) {
					deleteConButton.setBackgroundResource(R.drawable.delete_con_red_back);
					deleteConButton.setTextColor(getResources().getColor(R.color.write));
				}
				// The label only flips when the selection covers every loaded row, whether it was
				// reached by select-all or by tapping rows one at a time.
				if ((selectedList.size() == historyList.size()) && selectedList.size() > 0) {
					deleteAllButton.setText("取消全选");
				}
			} else {
				deleteLayout.setVisibility(View.GONE);
			}

		}
	}

	public void setChangeListener(EditModeCallback changeListener) {
		this.changeListener = changeListener;
	}

	private void toggleShortVideoFilter() {
		shortVideoOnly = !shortVideoOnly;
		// Reloads before updating the icon, so the query uses the new flag value.
		loadHistory(true);
		updateFilterIcon();
	}

	private void updateFilterIcon() {
		// Before initViews has run, the views are null and the icon is left alone.
		if (filterClickLayout != null) {
			if (shortVideoOnly)
				filterIcon.setImageResource(R.drawable.short_video_selected);
			else
				filterIcon.setImageResource(R.drawable.short_video_select);
		}
	}

	/**
	 * Caches one row's views in its tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView title, time;
		ImageView head;
		ImageView select;
	}

	private class HistoryAdapter extends BaseAdapter {
		private List<HistoryVideoBean> items = new ArrayList<HistoryVideoBean>();

		public void setItems(List<HistoryVideoBean> items) {
			// A null list is ignored and the previous items stay shown.
			if (items != null) {
				this.items = items;
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null only for an empty list. A position out of range on a non-empty list
			// throws from List.get.
			if (items.size() > 0) {
				return items.get(arg0);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled, so each field below is reset for the current item.
			final HistoryVideoBean item = (HistoryVideoBean) getItem(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SolteTroApplication.mContext).inflate(R.layout.collect_video_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.collect_item_title);
				holder.head = (ImageView) convertView.findViewById(R.id.collect_item_head);
				holder.select = (ImageView) convertView.findViewById(R.id.collect_item_select);
				holder.time = (TextView) convertView.findViewById(R.id.collect_item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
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
			String timestr = BeanConverter.formatVideoProgress(item.getSkipDuration(), item.getDuration());
			holder.time.setText(timestr);
			if ("live".equals(item.getTag())) {
				holder.time.setVisibility(View.GONE);
			}
			CommUtils.displayImage(holder.head, item.getLogo(), SolteTroApplication.getCollectOption());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (editMode) {
						for (HistoryVideoBean bean : historyList) {
							// Matches by id against historyList rather than using item directly.
							// Beans with an empty id can never be selected.
							if (!TextUtils.isEmpty(bean.getId()) && bean.getId().equals(item.getId())) {
								bean.isSelect = !bean.isSelect;
								if (bean.isSelect) {
									selectedList.add(bean);
								} else {
									selectedList.remove(bean);
									// Deselecting any row means not everything is selected any
									// more, so deletion falls back to sending the id list.
									allSelected = false;
								}
								break;
							}
						}
						refreshList();
						return;
					}
					String tag = item.getTag();
					// The stored tag picks the screen: "episode" opens episode detail, "radio"
					// opens video detail, and "live" opens live detail. Any other tag does
					// nothing. Each converted object is marked as coming from history.
					if ("episode".equals(tag)) {
						EpisodePlayData episode = BeanConverter.historyVideoToEpisodePlay(item);
						episode.isHistory = true;
						ActivityNavigator.openVideoDetail(arg0.getContext(), episode, false);
					} else if ("radio".equals(tag)) {
						VideoPlayData video = BeanConverter.historyVideoToVideoPlay(item);
						video.isHistory = true;
						ActivityNavigator.openVideoDetail(arg0.getContext(), video, false);
					} else if ("live".equals(tag)) {
						VideoPlayData video = BeanConverter.historyVideoToVideoPlay(item);
						video.isHistory = true;
						ActivityNavigator.openLiveDetail(arg0.getContext(), video);
					}
				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					// Returning false in edit mode leaves the long press unconsumed, so no
					// single-item delete dialog opens while selecting.
					if (editMode)
						return false;
					new MessageDialog(getActivity(), "是否删除？", "删除历史", "确定", "取消", "", null, new MessageDialog.ClickCallback() {
						@Override
						public void onClick3(View view) {
							List<String> deleteList = new ArrayList<String>();
							deleteList.add(item.getId());
							// Deletes just this row. The reply comes back as a delete message,
							// which reloads page 1.
							CollectManager.getInstance(getActivity().getApplicationContext()).deleteHistoryVideos(deleteList);
						}
					}, new MessageDialog.ClickCallback() {
								@Override
								public void onClick3(View view) {
								}
							}, null, null, true).show();
					return true;
				}
			});

			return convertView;
		}
	}
}
