/*
 * Runs a keyword or tag search through SearchPage and shows video results in a ListView, fetching
 * the next page as the user scrolls near the end. onCreate reads type and position from the
 * arguments, and initViews uses type to set up the list, footer and load view, so onCreate must
 * come first. Search requests share searchData, page and the loading flag. The handler takes each
 * outcome: success replaces or appends results depending on brn, and failure rolls brn back by 10.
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

import com.chinamobile.cloudapp.NewsSearchResultActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.customview.CloudLoadView;
import com.chinamobile.cloudapp.cloud.news.fragments.BaseInitFragment;
import com.chinamobile.cloudapp.layout.RecomMoreHolder;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged video search results like the cloud variant, but type and position come through the
 * constructor, which keeps them in the arguments. Nothing loads until search() or searchByTags()
 * is called.
 */
public class VideoSearchResultFragment extends BaseInitFragment implements NewsSearchResultActivity.SearchHost{

	private ListView listView;
	private CommonListAdapter adapter;
	private CloudLoadView loadView; // 数据加载视图
	private SearchPage page;
	private UploadSearchData searchData;
	private TextView footerTitle;

	private boolean loading = false;
	ArrayList<GeneralBaseData> results = new ArrayList<GeneralBaseData>();

	private String type;
	private int position;

	public VideoSearchResultFragment() {
	}

	/**
	 * The system recreates fragments through the empty constructor, which is why type and position
	 * travel in the arguments rather than in fields.
	 */
	public VideoSearchResultFragment(String type, int position) {
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putInt("position", position);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the arguments, which the system keeps when it recreates the fragment.
		type = getArguments().getString("type");
		// getArguments returns null for an instance made with the empty constructor unless
		// arguments were set, and these reads then throw.
		position = getArguments().getInt("position");
	}

	@Override
	public void initViews() {
		listView = (ListView) contentView.findViewById(R.id.listView);
		// type must not be null; any value other than "news" removes the list padding.
		if (!type.equals("news")) {
			// 设置padding
			listView.setPadding(0, 0, 0, 0);
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisible;

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				int count = adapter.getCount();
				if (scrollState == SCROLL_STATE_IDLE) {
					// Example: with an adapter count of 10, loadMore fires on an idle scroll once
					// lastVisible reaches 7.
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
		data.type = RecomBaseData.TypeRecommendMore;
		data.title = "正在加载更多";
		RecomMoreHolder holder = new RecomMoreHolder(getContext(), null, data);
		footerTitle = (TextView) holder.itemView.findViewById(R.id.title);
		holder.bind(data);
		// The footer is added before setAdapter, which older Android versions require.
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

		// Only a first-page response, brn "0", clears old results; later pages are appended after
		// them.
		if (Integer.valueOf(searchData.brn) == 0) {
			results.clear();
		}

		// The footer text follows the latest response: load_more while moreData is non-null,
		// load_no_more otherwise.
		footerTitle.setText(hasMore() ? R.string.load_more : R.string.load_no_more);

		results.addAll(page.mData);
		contentView.findViewById(R.id.layout_nothing).setVisibility(
				(ListUtils.isNotEmpty(results) ? View.GONE : View.VISIBLE));

		adapter.setVideoPlayData((List) results);
		adapter.notifyDataSetChanged();
		if (loadView != null) {
			loadView.setState(CloudLoadView.STATE_HIDDEN);
		}
	}

	@Override
	public void loadData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_news_search_result;
	}

	@Override
	public void search(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			startSearch(keyword);
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// MSG_WHAT_OK shows the new page. MSG_WHAT_FAIL clears the busy flag, rolls back the offset, updates the
			// empty view and hides the loading overlay, keeping the results already shown.
			switch (msg.what) {
			case SearchPage.MSG_WHAT_OK:
				loading = false;

				updateList();
				break;
			case SearchPage.MSG_WHAT_FAIL:
				loading = false;

				// Example: a failed request at brn "20" leaves "10", so the next loadMore asks for
				// "20" again; a failure at "0" leaves it unchanged.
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

	/**
	 * Starts over at brn "0" with rct "10" and a new page object. Unlike searchByTags, it sets the
	 * load view to loading; no src is sent.
	 */
	private void startSearch(String keyword) {
		if (!loading) {
			loading = true;
			searchData = new UploadSearchData();
			searchData.rtp = type;
			searchData.rct = "10";
			searchData.brn = "0";
			searchData.kwd = keyword;

			page = new SearchPage(handler, (BaseFragmentActivity) getActivity());

			page.refresh(searchData);
			if (loadView != null) {
				loadView.setState(CloudLoadView.STATE_LOADING);
			}
		}
	}

	private void loadMore() {
		if (!loading && hasMore()) {
			if (page == null || searchData == null)
				return;

			loading = true;
			// Advances the offset by 10, for example "10" to "20", and resends the same request
			// object.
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
	 * Joins the tags with "|" into stag and sends "_" as the keyword. The load view is not
	 * switched to loading, and a null array throws at tags.length.
	 */
	public void searchByTags(String[] tags) {
		if (!loading) {
			loading = true;
			searchData = new UploadSearchData();
			searchData.rtp = type;
			searchData.rct = "10";
			searchData.brn = "0";
			searchData.kwd = "_";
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
