/*
 * Shows paged video search results for a keyword or a set of tags. newInstance stores type,
 * position, keyword and src in the arguments, loadData starts the first search, and the host can
 * call search or searchByTags later. Every request goes through a SearchPage that reports to the
 * handler, and all of them share searchData, page and the loading flag. Scrolling near the end
 * calls loadMore, which sends the same request with brn raised by 10. updateList clears results
 * only when brn is 0, so later pages append; a failure rolls brn back by 10 so the offset can be
 * asked for again.
 */
package com.chinamobile.cloudapp.cloud.video.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.SearchPage;
import cn.soltetro.protocol.UploadSearchData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.NewsSearchCloudVideoResultActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.customview.CloudLoadView;
import com.chinamobile.cloudapp.cloud.news.fragments.BaseInitFragment;
import com.chinamobile.cloudapp.layout.RecomMoreHolder;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchCloudVideoResultFragment extends BaseInitFragment
		implements NewsSearchCloudVideoResultActivity.SearchHost{

	private ListView listView;
	private CommonListAdapter adapter;
	private CloudLoadView loadView; // 数据加载视图
	private SearchPage page;
	private UploadSearchData searchData;
	/**
	 * Title of the list footer, switched between load_more and load_no_more after each successful
	 * response.
	 */
	private TextView footerTitle;

	private boolean loading = false;
	ArrayList<GeneralBaseData> results = new ArrayList<GeneralBaseData>();

	private String type;
	private int position;

	public static VideoSearchCloudVideoResultFragment newInstance(String type, int position, String keyword, String src) {
		VideoSearchCloudVideoResultFragment fragment = new VideoSearchCloudVideoResultFragment();
		Bundle arguments = new Bundle();
		arguments.putString("data1", type);
		arguments.putInt("data2", position);
		arguments.putString("data3", keyword);
		arguments.putString("data4", src);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void initViews() {
		listView = (ListView) contentView.findViewById(R.id.listView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// One past the position of the last visible row, updated on every scroll callback.
			private int lastVisible;

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				int count = adapter.getCount();
				if (scrollState == SCROLL_STATE_IDLE) {
					// Example: with an adapter count of 10, an idle scroll calls loadMore once
					// lastVisible is 7 or more, such as when rows 0 to 6 are on screen.
					if (lastVisible >= count - 3) {
						loadMore();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				lastVisible = firstVisibleItem + visibleItemCount;
			}
		});
		adapter = new CommonListAdapter(getActivity());

		SearchMoreData data = new SearchMoreData();
		// The footer is a RecomMoreHolder bound to a placeholder "loading more" item; only its
		// title view is kept, for updateList.
		data.type = RecomBaseData.TypeRecommendMore;
		data.title = "正在加载更多";
		RecomMoreHolder holder = new RecomMoreHolder(getContext(), null, data);
		footerTitle = (TextView) holder.itemView.findViewById(R.id.title);
		holder.bind(data);
		// The footer is added before setAdapter, which older Android versions require for
		// addFooterView.
		listView.addFooterView(holder.itemView);
		listView.setAdapter(adapter);

		FrameLayout layout = (FrameLayout) contentView.findViewById(R.id.cloud_load_main_layout);
		if (layout != null) {
			loadView = new CloudLoadView(getActivity());
			loadView.attachView(layout, this);
		}
		if (loadView != null) {
			loadView.setState(CloudLoadView.STATE_LOADING);
		}
	}

	protected void updateList() {

		// brn "0" means the first page of a search, so old results are dropped; any higher offset
		// appends to them.
		if (Integer.valueOf(searchData.brn) == 0) {
			results.clear();
		}

		// The text is chosen from page.moreData of the response just received.
		footerTitle.setText(hasMore() ? R.string.load_more : R.string.load_no_more);

		results.addAll(page.mData);
		contentView.findViewById(R.id.layout_nothing).setVisibility(
				(ListUtils.isNotEmpty(results) ? View.GONE : View.VISIBLE));

		// The same results list is passed on every call, then the adapter is notified.
		adapter.setVideoPlayData((List) results);
		adapter.notifyDataSetChanged();
		if (loadView != null) {
			loadView.setState(CloudLoadView.STATE_HIDDEN);
		}
	}

	@Override
	public void loadData() {
		Bundle args = getArguments();
		type = args.getString("data1");
		position = args.getInt("data2");
		// type must not be null; any value other than "news" removes the list padding.
		if (!type.equals("news")) {
			// 设置padding
			listView.setPadding(0, 0, 0, 0);
		}

		String keyword = args.getString("data3");
		String src = args.getString("data4");
		// An empty keyword sends no request, and the load view stays in its loading state.
		if (!TextUtils.isEmpty(keyword)) {
			startSearch(keyword, src);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_news_search_cloud_video_classify_result;
	}

	@Override
	public void search(String keyword, String src) {
		if (!TextUtils.isEmpty(keyword)) {
			startSearch(keyword, src);
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SearchPage.MSG_WHAT_OK:
				loading = false;

				updateList();
				break;
			case SearchPage.MSG_WHAT_FAIL:
				loading = false;

				// Example: if loadMore raised brn from "10" to "20" and that request failed, brn
				// goes back to "10", so the next loadMore asks for "20" again. A failed first page
				// stays at "0".
				int brn = Integer.valueOf(searchData.brn);
				if (brn > 0) {
					int brnFail = Integer.valueOf("10");
					brn -= brnFail;
					searchData.brn = "" + brn;
				}
				contentView.findViewById(R.id.layout_nothing).setVisibility(
						(ListUtils.isNotEmpty(results) ? View.GONE : View.VISIBLE));
				if (loadView != null) {
					loadView.setState(CloudLoadView.STATE_HIDDEN);
				}
				break;

			default:
				break;
			}
		}

	};

	private void startSearch(String keyword, String src) {
		if (!loading) {
			loading = true;
			searchData = new UploadSearchData();
			searchData.rtp = type;
			// Each new search starts at brn "0" with rct "10" and replaces the page, so any
			// earlier paging is dropped.
			searchData.rct = "10";
			searchData.brn = "0";
			searchData.kwd = keyword;
			searchData.src = src;

			page = new SearchPage(handler, (BaseFragmentActivity) getActivity());

			page.refresh(searchData);
			if (loadView != null) {
				loadView.setState(CloudLoadView.STATE_LOADING);
			}
		}
	}

	private void loadMore() {
		// Needs both no request in flight and a last response that reported more data; the null
		// checks cover loadMore running before any search.
		if (!loading && hasMore()) {
			if (page == null || searchData == null)
				return;

			loading = true;
			int brn = Integer.valueOf(searchData.brn) + Integer.valueOf("10");
			searchData.brn = "" + brn;
			page.refresh(searchData);
		}
	}

	private boolean hasMore() {
		// More pages are assumed while the latest response left moreData non-null.
		return page != null && page.moreData != null;
	}

	@Override
	public CloudBaseFragment getFragment() {
		return this;
	}

	
	
	/**
	 * Uses the same loading guard, handler and offset logic as a keyword search, so scrolling
	 * continues a tag search through loadMore. A null tags array throws at tags.length.
	 */
	public void searchByTags(String[] tags) {
		if (!loading) {
			loading = true;
			searchData = new UploadSearchData();
			searchData.rtp = type;
			searchData.rct = "10";
			searchData.brn = "0";
			searchData.kwd = "_";
			// Tags are joined with "|": {"a","b"} becomes "a|b", and an empty array gives "".
			// Unlike startSearch, no src is set and the load view state is left unchanged.
			StringBuffer b=new StringBuffer();
			for(int i=0;i<tags.length;i++){
				b.append(tags[i]);
				if(i<tags.length-1){
					b.append("|");
				}
			}
			
			searchData.stag = b.toString();
			
			page = new SearchPage(handler, (BaseFragmentActivity) getActivity());

			page.refresh(searchData);
		}
	
	
	}
}
