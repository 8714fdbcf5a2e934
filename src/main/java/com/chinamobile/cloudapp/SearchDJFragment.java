package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.GetCtr;
import cn.soltetro.protocol.SearchAllHeaderData;
import cn.soltetro.protocol.SearchPage;
import cn.soltetro.protocol.UploadSearchData;
import cn.soltetro.protocol.UploadgetCTR;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.BaseFragment;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.chinamobile.cloudapp.lib.PullDownListView;

import java.util.ArrayList;

/**
 * 搜索主持人: the DJ page of SearchActivity (pager index 4). Like the other category pages it
 * shows the DJs found for the keyword, ten per page, and gives up to three of them, between a
 * header and a "more" row, to SearchActivity.djResults for the "all" page.
 */
public class SearchDJFragment extends BaseFragment implements PullDownListView.RefreshListener {
	private ListView resultList;
	private CommonListAdapter adapter;
	private View rootView;
	private LinearLayout failLayout;
	private TextView hintText;

	private PullDownListView pullDownList;
	private String keyword = "";
	private int pageOffset = 0; // 当前读取序号

	private final String type = "dj";

	private SearchPage searchPage;

	private Handler handlerDJ;

	private ArrayList<GeneralBaseData> items = new ArrayList<GeneralBaseData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.search_fragment_layout_4_2, container, false);
			initViews(rootView);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews(View layout) {
		pullDownList = (PullDownListView) layout.findViewById(R.id.pullDownList);
		pullDownList.setRefreshListioner(this);
		resultList = pullDownList.listView;

		CommUtils.initListView(resultList);

		hintText = (TextView) layout.findViewById(R.id.showText);
		failLayout = (LinearLayout) layout.findViewById(R.id.failLayout);
		ImageView image = (ImageView) layout.findViewById(R.id.failImage);
		CommUtils.setImage(image, R.drawable.search_fail_all);
		Bundle args = getArguments();
		if (args != null) {
			keyword = args.getString("kwd");
		}

		handlerDJ = new Handler() {
			public void handleMessage(Message msg) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (msg.what == SearchPage.MSG_WHAT_OK) {
					AppLog.logDebug("dj搜索成功");
					if (pageOffset != 0) {
						// a further page of the same search is appended
						pullDownList.stopLoading();
						for (int i = 0; i < searchPage.mData.size(); i++) {
							items.add(searchPage.mData.get(i));
						}
						if (searchPage.mData.size() >= CommUtils.toInteger("10")) {
							pullDownList.setMore(true);
						} else {
							pullDownList.setMore(false);
							pullDownList.setHasMore(false);
						}
						pageOffset += CommUtils.toInteger("10");
					} else {
						items.clear();
						if (searchPage.mData.size() >= 1) {
							SearchAllHeaderData headerData = new SearchAllHeaderData();
							headerData.show_type = 0;
							headerData.type = 19;
							headerData.HowManyPigs = searchPage.mData.size();
							headerData.name = "主持人";
							((SearchActivity) getActivity()).djResults.add(headerData);
						}
						for (int i = 0; i < searchPage.mData.size(); i++) {
							items.add(searchPage.mData.get(i));
							if (i < 3) {
								((SearchActivity) getActivity()).djResults.add(searchPage.mData.get(i));
							}
						}
						if (searchPage.mData.size() > 3) {
							SearchAllHeaderData headerData = new SearchAllHeaderData();
							headerData.show_type = 0;
							headerData.type = 25;
							headerData.name = "主持人";
							((SearchActivity) getActivity()).djResults.add(headerData);
							pullDownList.setMore(true);
							pullDownList.setHasMore(true);
						} else {
							pullDownList.setMore(false);
							pullDownList.setHasMore(false);
						}
						if (searchPage.mData.size() == 0) {
							failLayout.setVisibility(View.VISIBLE);
							hintText.setText("");
						}
						pageOffset += CommUtils.toInteger("10");
						((SearchActivity) getActivity()).onResultLoaded();
					}
				} else {
					if (pageOffset == 0) {
						failLayout.setVisibility(View.VISIBLE);
						hintText.setText("");
						items.clear();
					}
					pullDownList.stopLoading();
					pullDownList.setMore(false);
					AppLog.logDebug("dj搜索失败");
				}
				adapter.setGeneralData(items, 6);
			}
		};
		searchPage = new SearchPage(handlerDJ, (BaseFragmentActivity) getActivity());
		searchPage.setShowWaitDialogState(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		pullDownList.setMore(false);
		pullDownList.setRefresh(false);
		adapter = new CommonListAdapter(getActivity());
		resultList.setAdapter(adapter);
		adapter.setGeneralData(items, 6);

		pageOffset = 0;
		if (!TextUtils.isEmpty(keyword)) {
			UploadSearchData searchData = CommUtils.buildSearchData(type, keyword, pageOffset);
			searchPage.refresh(searchData);
		}

		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pull-down list keeps one header row before the results
				items.get(position - 1).onClick(SearchDJFragment.this.getView());

				UploadgetCTR ctr = new UploadgetCTR();
				ctr.loc = "SS_" + (position - 1);
				ctr.rid = items.get(position - 1).id;
				ctr.rtp = type;
				ctr.tid = "SS";
				GetCtr getCtr = new GetCtr(ctr, (BaseFragmentActivity) getActivity());
				getCtr.refresh(ctr);
			}
		});
	}

	/**
	 * Starts a new search for keyword from the first page.
	 */
	public void search(String keyword) {
		if (failLayout != null) {
			failLayout.setVisibility(View.GONE);
		}
		if (hintText != null) {
			hintText.setText("");
		}
		if (getActivity() != null) {
			((BaseFragmentActivity) getActivity()).showWaitGIF();
		}
		this.keyword = keyword;
		pageOffset = 0;
		UploadSearchData searchData = CommUtils.buildSearchData(type, this.keyword, pageOffset);
		if (searchPage == null) {
			searchPage = new SearchPage(handlerDJ, (BaseFragmentActivity) getActivity());
			searchPage.setShowWaitDialogState(false);
		}
		searchPage.refresh(searchData);
	}

	/**
	 * Empties the page before a new search.
	 */
	public void refreshList() {
		if (getActivity() == null || getActivity().isFinishing())
			return;
		if (items != null && adapter != null) {
			items.clear();
			adapter.setGeneralData(items, 6);
		}
		if (failLayout != null) {
			failLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		UploadSearchData searchData = CommUtils.buildSearchData(type, keyword, pageOffset);
		searchPage.refresh(searchData);
	}
}
