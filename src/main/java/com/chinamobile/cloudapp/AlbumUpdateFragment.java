/*
 * Shows the albums the user has collected that have new update records, with each row listing the
 * album's newest one or two records. Update records come from SubscribeRecordManager. Incomplete
 * ones are dropped, the rest are sorted oldest first, and then they are folded into per-album
 * entries read from a serialized cache file. The merged list is filtered to albums in the
 * CollectionManager "album" collection, sorted newest first, written back to the cache and shown
 * through AlbumUpdateAdapter. Loading runs once, from the adapter constructor called in initViews.
 * A collection change only refilters and saves the current list, and a tapped record opens the
 * play page only if its album has a collection url.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.dslv.DragSortListView;
import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.RefreshData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.SoltetroDbHelper;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.SubscribeRecordManager;

import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 专辑更新提醒
 */
public class AlbumUpdateFragment extends BaseFragment implements CollectionManager.ChangeListener {
	/**
	 * Kept across onCreateView calls, so the inflated view and the already loaded list survive
	 * when the fragment's view is recreated.
	 */
	private View rootView;
	private Context context;
	private DragSortListView listView;
	private AlbumUpdateAdapter adapter;
	
	/**
	 * When true, loadData keeps records from createTestData instead of the manager's, logs every
	 * record, and the collection filter is skipped.
	 */
	private boolean testMode = false;
	
	// 已收藏的专辑栏目列表
	private ArrayList<CollectionBean> collectionBeans = new ArrayList<CollectionBean>();
	
	/**
	 * Rows shown by the adapter; mergeData and onChanged replace the whole list, and the adapter
	 * methods read this field each time.
	 */
	private ArrayList<albumUpdateData> listData = new ArrayList<albumUpdateData>();
	
	// 纪录专辑栏目更新记录
	private ArrayList<RefreshData> refreshDatas = new ArrayList<RefreshData>();
	
	// 专辑栏目更新记录缓存文件
	private String cacheFileName = "_ablumUpdate_";
	/**
	 * Shown when there are no rows; saveData toggles it.
	 */
	private ImageView emptyView;

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, final Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_ablum_update, container, false);
			context = rootView.getContext();
			// Registered here and cleared in onDestroy, so onChanged runs while the fragment
			// exists.
			CollectionManager.getInstance().setChangeListener(this);
			initViews();
		}
		// A cached view can still be attached to an earlier container, and Android refuses to add
		// a view that already has a parent, so it is detached before being returned.
		if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		// Unregisters so the manager no longer calls onChanged on a destroyed fragment.
		CollectionManager.getInstance().setChangeListener((CollectionManager.ChangeListener) null);
		super.onDestroy();
	}
	
	private void initViews() {
		listView = (DragSortListView) rootView.findViewById(R.id.update_list);
		// Must be found before the adapter is built, because the adapter constructor runs
		// loadData, which reaches saveData, which changes this view's visibility.
		emptyView = (ImageView) rootView.findViewById(R.id.nothing);
		listView.setDragEnabled(false);// 禁止拖动
        // Building the adapter loads all data, so the list is complete before setAdapter.
        adapter = new AlbumUpdateAdapter(); 
        listView.setAdapter(adapter);
	}
	
	public void refresh2() {

	}
	/**
	 * 加载数据
	 */
	private void loadData() {
		// 获取专辑栏目更新记录
		if (!testMode) {
			refreshDatas.clear();
			// The manager's record list itself is assigned, so the later removal and sort operate
			// on that list.
			refreshDatas = SubscribeRecordManager.getInstance().records;
		}
		
		// 列出专辑栏目更新记录
		if (testMode) {
			for (RefreshData refreshData : refreshDatas) {
				AppLog.logTrace("RefreshData get -- " + refreshData.album_name + " -- " + refreshData.check_time + " -- " + refreshData.record_name + " -- " + refreshData.parent_id + " -- " + refreshData.record_id);
			}
		}
		AppLog.logClassDebug(getClass(), "SubscribeManager.getInstance().mData size " + refreshDatas.size());
		
		// 删除无效数据
		removeInvalidData();
		AppLog.logClassDebug(getClass(), "checkRefreshDatas size " + refreshDatas.size());
		
        // 依check时间排序
		Collections.sort(refreshDatas, new CheckTimeComparator());
		
		// 列出排序后的专辑栏目更新记录
		if (testMode) {
			for (RefreshData d : refreshDatas) {
				AppLog.logTrace("RefreshData sort -- " + d.album_name + " -- " + d.check_time + " -- " + d.record_name + " -- " + d.parent_id + " -- " + d.record_id);
			}
		}
		// Sorting oldest first matters for mergeData: later records are merged last, so each
		// album's data1 ends as its newest record and data2 as the one before.
		AppLog.logClassDebug(getClass(), "order size " + refreshDatas.size());
		// 合并数据，获取缓存数据
		mergeData();
		AppLog.logClassDebug(getClass(), "mergeData size " + refreshDatas.size());
	}
	
	/**
	 * 删除无效数据
	 */
	private void removeInvalidData() {
		// Records lacking album_name, record_name or record_id are gathered first and removed
		// afterwards, because removing inside the for-each would throw
		// ConcurrentModificationException.
		if (refreshDatas!=null&&refreshDatas.size()>0) {
			ArrayList<RefreshData> listRefreshData = new ArrayList<RefreshData>();
			for (RefreshData refreshData : refreshDatas) {
				if (TextUtils.isEmpty(refreshData.album_name)||TextUtils.isEmpty(refreshData.record_name)||TextUtils.isEmpty(refreshData.record_id)) {
					listRefreshData.add(refreshData);
				}
			}
			refreshDatas.removeAll(listRefreshData);
		}
	}

	/**
	 * 合并数据
	 */
	private void mergeData() {
		// 获取缓存的专辑更新数据
		ArrayList<albumUpdateData> saveData = loadSavedData();
		AppLog.logClassDebug(getClass(), "getSaveData size " + saveData.size());
		// This local starts as the cached list itself, which mergeRefreshData changes in place;
		// the field is only replaced after merging and filtering.
		ArrayList<albumUpdateData> listData = saveData;
		// 对每个记录作合并
		for (RefreshData refreshData : refreshDatas) {
			// Example: album P with record A checked at 10:00 and B at 11:00 gives, in that order,
			// a new entry with data1 A, then data1 B and data2 A.
			listData = mergeRefreshData(listData, refreshData);
		}
		AppLog.logClassDebug(getClass(), "for size " + listData.size());
		
		// 过滤已收藏的专辑栏目
		if (!testMode) {
			// Only collected albums survive, and each kept row also gets its logo from the
			// collection.
			listData = filterByCollection(listData);
		}
		this.listData = listData;
		AppLog.logClassDebug(getClass(), "mListData size " + this.listData.size());
		// 按专辑最新入播时间排序
		Collections.sort(this.listData, new LatestFirstComparator());
		AppLog.logClassDebug(getClass(), "orderAlbum size " + this.listData.size());
		// 保存为缓存数据
		saveData(this.listData);
		AppLog.logClassDebug(getClass(), "saveData size " + this.listData.size());
	}
	
	/**
	 * 按已收藏的专辑栏目；返回相应数据
	 * @param listData
	 * @return
	 */
	private ArrayList<albumUpdateData> filterByCollection(ArrayList<albumUpdateData> listData) {
		// Returns a new list, and the input keeps its order; kept items get their logo
		// overwritten.
		ArrayList<albumUpdateData> result = new ArrayList<albumUpdateData>();
		
		// 获取所有已收藏的专辑栏目
		collectionBeans = CollectionManager.getInstance().listByType(SoltetroDbHelper.getInstance(getActivity().getApplicationContext()), "album");
		// The field is refreshed here and later read by findCollectionUrl on clicks, so clicks see
		// the collection as of the latest filter.
		AppLog.logClassDebug(getClass(), "collectionLists size " + collectionBeans.size());
		boolean isFound;
		for (albumUpdateData item : listData) {
			isFound = false;
			String parent_id = item.parent_id;
			for (CollectionBean b : collectionBeans) {
				// Albums are matched by id against the bean's rid; the first match supplies
				// RadioLogo.
				if (parent_id.equals(b.rid)) {
					isFound = true;
					item.logo = b.RadioLogo;
					break;
				}
			}
			if (isFound) {
				result.add(item);
			}
		}
		AppLog.logClassDebug(getClass(), "result size " + result.size());
		return result;
	}
	
	/** 
	 * 添加或合并新的数据
	 * @param saveData 缓存数据
	 * @param refreshData 新的数据
	 * @return 更新后的列表
	 */
	private ArrayList<albumUpdateData> mergeRefreshData(ArrayList<albumUpdateData> saveData, RefreshData refreshData) {
		// Linear search by album id, and only the first entry with that id is touched before
		// returning.
		for (albumUpdateData item : saveData) {
			if (item.parent_id.equals(refreshData.parent_id)) { // 与已有的合并
				// Skipped when the incoming record has the same id as data1 or is older than
				// data1. Example: data1 checked at 11:00, incoming at 10:30 is skipped; incoming
				// at 12:00 shifts the 11:00 record to data2, and the old data2 is dropped.
				if ((item.data1!=null && item.data1.record_id.equals(refreshData.record_id))||(item.data1!=null && CommUtils.parseTimeMillis(item.data1.check_time)>CommUtils.parseTimeMillis(refreshData.check_time))) {
					// 不需要合并
				} else {
					item.data2 = item.data1;
					item.data1 = refreshData;
				}
				return saveData;
			}
		}
		// 无法合并，作为新的数据
		albumUpdateData data = new albumUpdateData();
		// A new album entry starts with only data1 set; data2 stays null until a later record for
		// that album arrives.
		data.parent_id = refreshData.parent_id;
		data.title = refreshData.album_name;
		data.data1 = refreshData;
		saveData.add(data);
		return saveData;
	}
	
	/**
	 * 获取缓存的专辑栏目更新记录
	 * @return ArrayList
	 */
	private ArrayList<albumUpdateData> loadSavedData() {
		ArrayList<albumUpdateData> mdata = null;
		// A null read result, for example when no cache was written yet, gives an empty list.
		Object obj = CommUtils.readObject(SolteTroApplication.gFileProtocolCachePath + File.separator + cacheFileName);
        if (obj != null) {
        	// Unchecked cast; the file is expected to hold what saveData wrote, a list of
        	// albumUpdateData.
        	mdata = (ArrayList<albumUpdateData>) obj;
        } else {
        	mdata = new ArrayList<albumUpdateData>();
        }
		return mdata;
	}
	
	/**
	 * 缓存专辑栏目更新记录
	 * @param saveData ArrayList<albumUpdateData>
	 */
	private void saveData(ArrayList<albumUpdateData> saveData) {
		// Visibility follows the listData field; at both call sites it is the same list as the
		// parameter.
		if (listData!=null&&listData.size()>0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		CommUtils.saveObject(saveData, SolteTroApplication.gFileProtocolCachePath + File.separator + cacheFileName);
	}
	
	/** 
	 * 创建测试数据
	 */
	private void createTestData() {
		// Nine records with parent_id and record_id i/4 give album "0" for i 0 to 3, "1" for 4 to
		// 7 and "2" for 8. check_time uses hour i%2, minute 3 followed by i/2, and second 3
		// followed by i.
		for (int i = 0; i < 9; i++) {
			RefreshData refreshData = new RefreshData();
			refreshData.album_name = "test" + i/4;
			refreshData.parent_id = "" + i/4;
			refreshData.play_time = "00:0" + i;
			refreshData.record_type = "chapter";
			refreshData.record_name = "name" + i;
			refreshData.check_time = "2015-06-18 0" + i%2 + ":3" + i/2 + ":3" + i;
			refreshData.record_id = "" + i/4;
			refreshDatas.add(refreshData);
		}
	}
	
	@Override
	public void onChanged() {
		// Only refilters the current rows against the freshly read collection, so uncollected
		// albums disappear; update records are not reloaded.
		listData = filterByCollection(listData);
		adapter.notifyDataSetChanged();
		saveData(listData);
	}
	
	/**
	 * 专辑栏目更新记录比较器
	 */
	public class CheckTimeComparator implements Comparator {
		/**
		 * Orders RefreshData by parsed check_time, ascending; the raw Comparator casts, so the
		 * list must hold only RefreshData.
		 */
		@Override
		public int compare(Object arg0, Object arg1) {
			RefreshData refreshData1 = (RefreshData) arg0;
			RefreshData refreshData2 = (RefreshData) arg1;
			return compareCheckTime(refreshData1, refreshData2);
		}

		public int compareCheckTime(RefreshData refreshData1, RefreshData refreshData2) {
			long time1 = CommUtils.parseTimeMillis(refreshData1.check_time);
			long time2 = CommUtils.parseTimeMillis(refreshData2.check_time);
			// Explicit comparison instead of subtracting, because casting a long difference to int
			// could overflow and flip the sign.
			if (time1 > time2) {
				return 1;
			}
			else if (time1 < time2) {
				return -1;
			}
			else {
				return 0;
			}
		}
	}
	
	/**
	 * 按最新入播时间排序
	 */
	public class LatestFirstComparator implements Comparator {
		/**
		 * Orders rows by their data1 check_time, newest first; every entry gets data1 when
		 * mergeRefreshData creates it.
		 */
		@Override
		public int compare(Object arg0, Object arg1) {
			albumUpdateData data1 = (albumUpdateData)arg0;
			albumUpdateData data2 = (albumUpdateData)arg1;
			return compareLatestFirst(data1, data2);
		}

		public int compareLatestFirst(albumUpdateData refreshData1, albumUpdateData refreshData2) {
			long latest1 = CommUtils.parseTimeMillis(refreshData1.data1.check_time);
			long latest2 = CommUtils.parseTimeMillis(refreshData2.data1.check_time);
			// Signs are reversed relative to CheckTimeComparator to get descending order.
			if (latest1 > latest2) {
				return -1;
			}
			else if (latest1 < latest2) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	/**
	 * 专辑栏目更新记录列表适配器
	 */
	private class AlbumUpdateAdapter extends BaseAdapter {
		protected AlbumUpdateAdapter() {
			// Test records must be in refreshDatas before loadData merges them.
			if (testMode) {
				createTestData();
			}
			loadData();
		}

		@Override
		public int getCount() {
			return listData.size();
		}
		
		@Override
		public Object getItem(int position) {
			return getAlbumData(position);
		}
		
		// 获取指定位置的数据
		public albumUpdateData getAlbumData(int position) {
			return listData.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHodler;
			// New rows inflate the layout and find their child views; reused rows take the holder
			// from the tag and drop the old record views, because every call rebuilds the content.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_ablum_update_title, null);
				viewHodler = new ViewHolder();
				viewHodler.title = (TextView) convertView.findViewById(R.id.item_title);
				viewHodler.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_contentLayout);
			} else {
				viewHodler = (ViewHolder) convertView.getTag();
				// 移除内容
				viewHodler.contentLayout.removeAllViews();
			}
			viewHodler.title.setText(getAlbumData(position).title);
			// 添加播放记录
			viewHodler.contentLayout.addView(createChapterView(getAlbumData(position).data1, createClickListener(getAlbumData(position), 0)), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Index 1 for the optional second record tells the listener which chapter was tapped.
			RefreshData data2 = getAlbumData(position).data2;
			// 第二个纪录
			if (data2!=null) {
				// 添加播放记录
				viewHodler.contentLayout.addView(createChapterView(data2, createClickListener(getAlbumData(position), 1)), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// Set after both branches, so freshly inflated rows also carry their holder.
			convertView.setTag(viewHodler);
			return convertView;
		}
		
		class ViewHolder {
			// 专辑名称
			TextView title;
			
			// 播放纪录存放布局
			LinearLayout contentLayout;
		}
		
		/**
		 * Copies record fields into a play-page chapter; a null record, as for rows without a
		 * second record, gives null.
		 */
		private ChaptersData toChaptersData (RefreshData data, String logo) {
			ChaptersData chaptersData;
			if (data == null) {
				chaptersData = null;
			} else {
				chaptersData = new ChaptersData();
				chaptersData.name = data.record_name;
				chaptersData.album.name = data.album_name;
				chaptersData.album.id = data.parent_id;
				chaptersData.id = data.record_id;
				chaptersData.resource_type = data.record_type;
				chaptersData.url = data.record_playurl;
				chaptersData.logo = logo;
			}
			return chaptersData;
		}
		
		/**
		 * 创建点击监听
		 * @param data albumUpdateData
		 * @param position int 点击记录的位置
		 * @return OnClickListener
		 */
		private View.OnClickListener createClickListener(final albumUpdateData data, final int position) {
			// Both chapters are built once when the row is drawn and captured by the listener.
			final RefreshData data1 = data.data1;
			final RefreshData data2 = data.data2;
			final ChaptersData chaptersData1 = toChaptersData(data1, data.logo);
			final ChaptersData chaptersData2 = toChaptersData(data2, data.logo);
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = position;
					// With no second record the play list holds one chapter, so the index is
					// forced to 0.
					if (data2==null) {
						pos = 0;
					}
					// 若未收藏该专辑栏目点击后不能进入播放页
					if (TextUtils.isEmpty(findCollectionUrl(data.parent_id))) {
						return;
					}
					
					// 播放当前浏览的专辑栏目
					AlbumChaptersListData albumdata = new AlbumChaptersListData();
					albumdata.album.name = data.title;
					albumdata.album.logo = data.logo;
					// Tapping the first record gives "1" and the second gives "2", regardless of
					// how many chapters are added below.
					albumdata.album.chapters_count = "" + (pos+1);
					albumdata.album.id = data.parent_id;
					// Chapters are added in record order, newest first, so pos indexes the tapped
					// one.
					chaptersData1.album.id = data.parent_id;
					albumdata.mList.add(chaptersData1);
					if (chaptersData2!=null) {
						chaptersData2.album.id = data.parent_id;
						albumdata.mList.add(chaptersData2);
					}
					ActivityNavigator.openPlayPageChecked(context, albumdata, pos, v, true);
				}
			};
		}
		
		/**
		 * 创建包含播放纪录的layout
		 * @param refreshData RefreshData
		 * @param onClickListener 点击监听
		 * @return View 
		 */
		private View createChapterView(RefreshData refreshData,final View.OnClickListener onClickListener) {
			// 添加播放记录
			View dataLayout = LayoutInflater.from(context).inflate(R.layout.item_ablum_update_content, null);
			// Each record gets a freshly inflated view, since getView clears contentLayout before
			// adding.
			TextView itemContent = (TextView) dataLayout.findViewById(R.id.item_content);
			TextView itemTime = (TextView) dataLayout.findViewById(R.id.item_time);
			TextView duration = (TextView) dataLayout.findViewById(R.id.item_duration);
			itemContent.setText(refreshData.record_name);
			itemTime.setText(CommUtils.formatTime(refreshData.check_time, context));
			// The duration label is filled only when play_time is present and blanked otherwise,
			// so a reused text keeps nothing stale.
			if (!TextUtils.isEmpty(refreshData.play_time)) {
				// 显示播放时长
				duration.setText("时长：" + refreshData.play_time);
			} else {
				duration.setText("");
			}
			dataLayout.setOnClickListener(onClickListener);
			return dataLayout;
		}

		/**
		 * 查找指定专辑栏目的收藏播放链接
		 * @param parent_id String
		 * @return String
		 */
		private String findCollectionUrl(String parent_id) {
			// Returns the url of the first collected bean whose rid equals the album id, or null
			// when none matches.
			String url = null;
			for (CollectionBean b : collectionBeans) {
				if (parent_id.equals(b.rid)) {
					url = b.url;
					break;
				}
			}
			return url;
		}

	}
}
