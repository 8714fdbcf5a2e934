/*
 * Searches one keyword and shows the classified results in a list. newInstance stores type,
 * position and keyword in the arguments. loadData reads them and starts the first search, and the
 * host calls search for later ones. startSearch builds an UploadSearchData request and a
 * SearchClassifyPage that reports back through the handler, and the loading flag blocks new
 * requests until a result message arrives. On success updateList replaces the list contents and
 * tags each item with the keyword; on failure only the empty-state view is updated. loadData
 * touches listView, so initViews must run before it.
 */
package com.chinamobile.cloudapp.cloud.video.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.SearchClassifyPage;
import cn.soltetro.protocol.UploadSearchData;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.NewsSearchCloudVideoClassifyResultActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.SearchClassifyBean;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.customview.CloudLoadView;
import com.chinamobile.cloudapp.cloud.news.fragments.BaseInitFragment;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchCloudVideoClassifyResultFragment extends BaseInitFragment
		implements NewsSearchCloudVideoClassifyResultActivity.SearchHost{

	private ListView listView;
	private CommonListAdapter adapter;
	private CloudLoadView loadView; // 数据加载视图
	private SearchClassifyPage page;
	private UploadSearchData searchData;
	private TextView footerTitle;
	
	/**
	 * Set when a request starts and cleared only by the OK or FAIL message; searches started while
	 * it is set are dropped, not queued.
	 */
	private boolean loading = false;
	/**
	 * Backing list handed to the adapter; each successful response replaces its whole contents.
	 */
	ArrayList<GeneralBaseData> results = new ArrayList<GeneralBaseData>();
	
	private String type;
	private int position;

	public static VideoSearchCloudVideoClassifyResultFragment newInstance(
			String type, int position,String keyword) {
		VideoSearchCloudVideoClassifyResultFragment fragment = new VideoSearchCloudVideoClassifyResultFragment();
		Bundle arguments = new Bundle();
		arguments.putString("data1", type);
		arguments.putInt("data2", position);
		arguments.putString("data3", keyword);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void initViews() {
		listView = (ListView) contentView.findViewById(R.id.listView);
		adapter = new CommonListAdapter(getActivity());
		listView.setAdapter(adapter);

		FrameLayout layout = (FrameLayout) contentView
				.findViewById(R.id.cloud_load_main_layout);
		if (layout != null) {
			loadView = new CloudLoadView(getActivity());
			loadView.attachView(layout, this);
		}
		if (loadView != null) {
			// The load view starts in the loading state and stays there until a successful
			// response hides it.
			loadView.setState(CloudLoadView.STATE_LOADING);
		}
	}

	protected void updateList() {

		// Clearing first makes each success replace the list rather than append to it. An empty
		// response shows layout_nothing, and the loop below casts every item to SearchClassifyBean
		// to copy in the request keyword, so any other item type throws ClassCastException.
		results.clear();
		results.addAll(page.mData);
		contentView.findViewById(R.id.layout_nothing).setVisibility(
				(ListUtils.isNotEmpty(results) ? View.GONE : View.VISIBLE));

		// 设置关键字
		for (GeneralBaseData gb : results) {
			((SearchClassifyBean) gb).kwd = searchData.kwd;
		}

		adapter.setSearchClassifyData((List) results);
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

		String keyword = args.getString("data3");
		// type must not be null, since equals is called on it; any value other than "news" removes
		// the list padding.
		if (!type.equals("news")) {
			// 设置padding
			listView.setPadding(0, 0, 0, 0);
		}

		// With an empty or null keyword no request is sent and the load view keeps its loading
		// state.
		if (!TextUtils.isEmpty(keyword)) {
			startSearch(keyword);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_news_search_cloud_video_classify_result;
	}

	@Override
	public void search(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			startSearch(keyword);
		}
	}
	/**
	 * Created without a looper argument, so it runs on the looper of the thread that builds the
	 * fragment; the page reports its outcome here by message code.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SearchClassifyPage.MSG_WHAT_OK:
				loading = false;

				updateList();
				break;
			// Results already shown are kept, and the load view state is not touched on this path.
			case SearchClassifyPage.MSG_WHAT_FAIL:
				loading = false;

				contentView.findViewById(R.id.layout_nothing).setVisibility((ListUtils.isNotEmpty(results) ? View.GONE:View.VISIBLE));
		
				break;

			default:
				break;
			}
		}

	};

	private void startSearch(String keyword) {
		if (!loading) {
			loading = true;
			searchData = new UploadSearchData();
			searchData.rtp = type;
			// Every new search starts over from fixed values: rct "18" and brn "0", both stored as
			// strings.
			searchData.rct = "18";
			searchData.brn = "0";
			searchData.kwd = keyword;

			page = new SearchClassifyPage(handler,
					(BaseFragmentActivity) getActivity());

			page.refresh(searchData);
			if (loadView != null) {
				// STATE_LOADING is set while the request runs; updateList sets STATE_HIDDEN once
				// results are shown.
				loadView.setState(CloudLoadView.STATE_LOADING);
			}
		}
	}

	private void loadMore() {
		if (!loading && hasMore()) {
			if (page == null || searchData == null)
				return;

			loading = true;

			// Moves the offset forward by 10: brn "0" becomes "10", then "20".
			int brn = Integer.valueOf(searchData.brn)
					+ Integer.valueOf("10");
			searchData.brn = "" + brn;
			page.refresh(searchData);
		}
	}

	

	@Override
	public CloudBaseFragment getFragment() {
		return this;
	}
	

	private boolean hasMore() {
		return false;
	}

}
