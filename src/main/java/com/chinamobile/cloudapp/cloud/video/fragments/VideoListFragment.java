/*
 * Shows a paged list of videos that can be filtered by category tags. The fragment reads its
 * request settings from the arguments, builds the list with a footer, and asks for tags; the tag
 * reply, delivered through the shared handler, draws one selector row per category and starts the
 * first video page. Picking a tag stores it per category column and reloads from page 1. Scrolling
 * near the end requests the next page. The fields videoList, loading, hasMore, requestData and
 * listProtocol carry paging state between the request and reply methods.
 */
package com.chinamobile.cloudapp.cloud.video.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.customview.CloudLoadView;
import com.chinamobile.cloudapp.cloud.music.customlayout.HorizontalSelectView;
import com.chinamobile.cloudapp.cloud.video.bean.VideoListActionData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoListData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoTagBean;
import com.chinamobile.cloudapp.cloud.video.bean.VideoTagItemBean;
import com.chinamobile.cloudapp.cloud.video.bean.VideoTagList2ItemBean;
import com.chinamobile.cloudapp.cloud.video.protocol.GetVideoListProtocol;
import com.chinamobile.cloudapp.cloud.video.protocol.GetVideoTagsProtocol;
import com.chinamobile.cloudapp.cloud.video.protocol.UpVideoListData;
import com.chinamobile.cloudapp.cloud.video.protocol.UpVideoTagData;
import com.chinamobile.cloudapp.layout.RecomMoreHolder;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends CloudBaseFragment implements View.OnClickListener {

	private ListView listView;
	private CommonListAdapter adapter;
	private LinearLayout searchSelectLayout;
	/**
	 * One chosen tag per category, keyed by the category's column, so a later pick in the same
	 * category replaces the earlier one.
	 */
	private HashMap<String, VideoTagList2ItemBean> selectedTags = new HashMap<String, VideoTagList2ItemBean>();

	private VideoListActionData actionData;
	private TextView loadMoreText;
	private CloudLoadView loadView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused, so views and listeners are built only once even if
		// the view is created again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.cloud_video_list_fragment, container, false);
			initViews();
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {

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
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void loadArguments() {
		Bundle argu = getArguments();
		if (argu != null) {
			// Only a VideoListActionData is kept; other serializable payloads leave actionData
			// null, and then tags and videos are never requested.
			GeneralBaseData obj = (GeneralBaseData) argu.getSerializable("data");
			if (obj != null) {
				if (obj instanceof VideoListActionData) {
					actionData = (VideoListActionData) obj;
				}
			}
			title = argu.getString("TITLE");
		}
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.singer_list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断是否滚动到底部
				int position = lastVisible;
				// Triggers near the end: with 18 rows in the adapter, lastVisible of 15 or more
				// while idle asks for the next page, and loadVideos decides whether a request
				// really goes out.
				if (scrollState == SCROLL_STATE_IDLE && position >= adapter.getCount() - 3) {
					loadVideos(false);
				}
			}

			// Updated on every scroll callback and read only when scrolling stops.
			private int lastVisible;

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisible = firstVisibleItem + visibleItemCount;
			}
		});

		adapter = new CommonListAdapter(getActivity());
		// The footer row shows load_more or load_no_more, and updateListView switches between
		// them.
		SearchMoreData data = new SearchMoreData();
		data.type = RecomBaseData.TypeRecommendMore;
		data.title = "正在加载更多";
		RecomMoreHolder holder = new RecomMoreHolder(getActivity(), null, data);
		loadMoreText = (TextView) holder.itemView.findViewById(R.id.title);
		loadMoreText.setText(R.string.load_more);
		holder.bind(data);
		listView.addFooterView(holder.itemView);
		listView.setAdapter(adapter);
		searchSelectLayout = (LinearLayout) rootView.findViewById(R.id.singer_search_select_layout);

		// 请求数据
		loadTags();

		// The loading overlay exists only when the layout has this frame, so every later use
		// checks loadView for null.
		FrameLayout parent = (FrameLayout) rootView.findViewById(R.id.cloud_load_main_layout);
		if (parent != null) {
			loadView = new CloudLoadView(getActivity());
			loadView.attachView(parent, this);
		}
		if (loadView != null) {
			loadView.setState(CloudLoadView.STATE_LOADING);
		}

	}

	/**
	 * Only drives the footer text; the paging gate in loadVideos uses the list size, not this
	 * flag.
	 */
	private boolean canLoadMore() {
		return hasMore;
	}

	private VideoTagBean tagBean;
	private GetVideoTagsProtocol tagsProtocol;

	private void showCategoryTags() {
		if (tagBean == null)
			return;
		// Old selector rows are cleared only when new categories exist, so an empty category list
		// leaves the current rows in place.
		if (tagBean.getCategory().size() > 0) {
			// 清除所有标签菜单
			searchSelectLayout.removeAllViews();
		}

		for (int i = 0; i < tagBean.getCategory().size(); i++) {
			final VideoTagItemBean categoryBean = tagBean.getCategory().get(i);

			if (categoryBean == null) {
				continue;
			}
			// 添加单个标签
			List<VideoTagItemBean> categoryBeans = tagBean.getCategory();
			if (categoryBeans == null || categoryBeans.size() <= 0) {
				continue;
			}
			final HorizontalSelectView hsv = new HorizontalSelectView(getActivity());
			// Copied to a final local so each listener reports the index of its own category.
			final int position = i;

			hsv.setOnTagSelectedListener(new HorizontalSelectView.OnTagSelectedListener() {

				@Override
				public void onTagSelected(VideoTagList2ItemBean bean) {
					selectTag(bean, position);
				}
			});

			// Each row gets an extra leading entry labelled 全部 next to the category's own tags.
			VideoTagList2ItemBean allTag = new VideoTagList2ItemBean();
			allTag.setText("全部");
			hsv.setDataWithTitle(categoryBean.getTagList2(), allTag, categoryBean.getCate_name());
			searchSelectLayout.addView(hsv.rootView);
			searchSelectLayout.addView(createDivider());
		}
	}

	private View createDivider() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.line1, searchSelectLayout, false);
	}

	private static final int PAGE_SIZE = 18;
	private boolean loading = false;
	private GetVideoListProtocol listProtocol;
	List<VideoListData> videoList = new ArrayList<VideoListData>();
	/**
	 * 是否还有下一页数据
	 */
	private boolean hasMore = true;

	private void selectTag(VideoTagList2ItemBean bean, int catePos) {
		if (tagBean == null || tagBean.getCategory() == null)
			return;
		// Out-of-range indexes are ignored, so a stale listener cannot touch a different category
		// list.
		if (catePos < 0 || catePos > tagBean.getCategory().size() - 1)
			return;
		VideoTagItemBean tag = tagBean.getCategory().get(catePos);
		String index = tag.getColumn();
		selectedTags.put(index, bean);
		// Any tag change restarts from page 1 and shows the loading overlay until the reply hides
		// it.
		loadVideos(true);
		if (loadView != null) {
			loadView.setState(CloudLoadView.STATE_LOADING);
		}
	}

	private UpVideoListData requestData;

	/**
	 * Paging only continues when no page is loading and the list holds whole pages (size a
	 * multiple of PAGE_SIZE); jumpCache bypasses both and restarts at page 1. Example: 36 items
	 * gives page 36/18+1 = 3.
	 */
	private void loadVideos(boolean jumpCache) {
		if (jumpCache || (!loading && (videoList == null || (videoList.size() % PAGE_SIZE == 0)))) {
			String kwdStr = buildKeyword();
			int pageNum = 1;
			if (videoList != null)
				pageNum = videoList.size() / PAGE_SIZE + 1;

			if (jumpCache) {
				pageNum = 1;
			}
			// Starting over resets the list and assumes more pages until a reply shows otherwise.
			if (pageNum == 1) {
				videoList.clear();
				hasMore = true;
			}

			// Set before updateListView so the footer reads load_more and the empty-state layout
			// stays hidden while the request runs.
			loading = true;
			updateListView();

			requestData = new UpVideoListData();
			requestData.kwd = kwdStr;
			requestData.pno = pageNum;
			requestData.pse = PAGE_SIZE;

			// pty and sce come straight from actionData, so this method needs the arguments to
			// have supplied it.
			requestData.pty = actionData.pty;
			// 设置扩展参数
			requestData.sce = actionData.sce;

			listProtocol = new GetVideoListProtocol(null, requestData, handler, (BaseFragmentActivity) getActivity());
			listProtocol.setShowWaitDialogState(false);
			listProtocol.refresh(requestData);
		}
	}

	private void onVideoListLoaded() {
		loading = false;
		// A page-1 reply replaces whatever is in the list rather than appending to it.
		if (requestData.pno == 1) {
			videoList.clear();
		}
		videoList.addAll(listProtocol.mData);
		// Example: page 2 returns nothing, so the list stays at 36 and hasMore becomes false;
		// because 36 is a multiple of 18, the check below leaves it false.
		if (listProtocol.mData == null || listProtocol.mData.size() == 0) {
			hasMore = false;
		}
		// 返回了资源，视为hasmore
		if (listProtocol.mData != null && listProtocol.mData.size() > 0) {
			hasMore = true;
		}
		// 当前页资源不足18个，则视为无更多
		if (videoList != null && videoList.size() % PAGE_SIZE != 0)
			hasMore = false;

		updateListView();
		if (loadView != null) {
			loadView.setState(CloudLoadView.STATE_HIDDEN);
		}
	}

	private void updateListView() {
		loadMoreText.setText(canLoadMore() ? R.string.load_more : R.string.load_no_more);
		// While a request runs, the footer always reads load_more, whatever hasMore says.
		if (loading) {
			loadMoreText.setText(R.string.load_more);
		}
		DebugLog.debug("hasMore", "", "isHaveNextPage=" + hasMore);

		adapter.setVideoListData(videoList);
		adapter.notifyDataSetChanged();

		// The empty-state layout appears only after loading ends with an empty list.
		if (loading) {
			rootView.findViewById(R.id.layout_nothing).setVisibility(View.GONE);
		} else
			rootView.findViewById(R.id.layout_nothing).setVisibility(ListUtils.isNotEmpty(videoList) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Builds a JSON object from the chosen tags, keyed by column, and omits any entry whose value
	 * is 全部. Example: {a to value 1, b to value 全部} gives {"a":"1"}. With no choices it returns
	 * {}.
	 */
	private String buildKeyword() {
		Iterator<Map.Entry<String, VideoTagList2ItemBean>> iter = selectedTags.entrySet().iterator();
		JSONObject obj = new JSONObject();
		while (iter.hasNext()) {
			Map.Entry<String, VideoTagList2ItemBean> entry = iter.next();
			final String key = entry.getKey();
			String val = entry.getValue().getValue();
			DebugLog.logLong("ksz_select", "已选中" + key + ":" + val);
			try {
				obj.put(key, val);
				if ("全部".equals(val)) {
					obj.remove(key);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String kwdStr = obj.toString();
		DebugLog.logLong("ksz_select", "kwdStr=" + kwdStr);
		return kwdStr;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies that arrive after the activity is gone or finishing are dropped, so no views
			// are touched.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			switch (msg.what) {
			case GetVideoTagsProtocol.MSG_WHAT_OK:
				onTagsLoaded();
				break;
			case GetVideoListProtocol.MSG_WHAT_OK:
				onVideoListLoaded();
				break;
			case GetVideoListProtocol.MSG_WHAT_FAIL:
				// A failed page only clears the flag so the next scroll can retry; the loading
				// overlay is not changed here.
				loading = false;
				break;
			}
		}
	};

	private String title;

	private void loadTags() {
		// Tags are requested only when the arguments carry a non-empty pty, and without them no
		// video page is ever loaded.
		if (actionData != null && !TextUtils.isEmpty(actionData.pty)) {
			UpVideoTagData requestTagData = new UpVideoTagData();
			requestTagData.pty = actionData.pty;

			// The protocol is created once and reused; onTagsLoaded runs at once so data the
			// protocol already holds is drawn before the refresh reply arrives through the
			// handler.
			if (tagsProtocol == null) {
				tagsProtocol = new GetVideoTagsProtocol(null, requestTagData, handler, null, true);
				tagsProtocol.setShowWaitDialogState(false);
				onTagsLoaded();
			}
			tagsProtocol.refresh(requestTagData);
			DebugLog.logLong("ksz_select", "pty=" + requestTagData.pty);
		}
	}

	private void onTagsLoaded() {
		// Each successful tag load redraws the selectors and reloads videos from page 1, but it
		// keeps the stored selections.
		if (tagsProtocol != null && tagsProtocol.mData != null) {
			tagBean = tagsProtocol.mData;
			showCategoryTags();
			loadVideos(true);
		}
	}
}
