/*
 * Shows radio-station search results in a pull-down list and feeds a short summary of them to the
 * hosting SearchActivity. onCreateView inflates the view once and builds the reply handler in
 * initViews. onActivityCreated then binds a SearchPage to that handler and sends the first request
 * if a keyword came in the arguments. search() restarts the query at offset zero, and onLoadMore
 * asks for the next page at the current pageIndex. The handler merges each reply into results,
 * moves pageIndex on by ten after a success, and rebinds the adapter in mode 6.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.SearchAllHeaderData;
import cn.soltetro.protocol.SearchPage;
import cn.soltetro.protocol.UploadSearchData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.BaseFragment;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.chinamobile.cloudapp.lib.PullDownListView;

import java.util.ArrayList;

public class SearchStationFragment extends BaseFragment implements PullDownListView.RefreshListener {

	private View rootView;
	
	private CommonListAdapter adapter;
	private SearchPage searchPage;

	private PullDownListView pullDownList;
	private ArrayList<GeneralBaseData> results = new ArrayList<GeneralBaseData>();

	public SearchStationFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept for the fragment's lifetime, so initViews and the handler are
		// built only once per instance, even when the view is requested again.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.search_fragment_layout_4_2, container, false);
			initViews(rootView);
		}
		
		// A kept rootView may still be attached to the previous container, and Android rejects
		// adding a view that already has a parent, so it is detached before being returned.
		if(rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}


	/**
	 * 初始化组件
	 * @param rootView
	 */
	private void initViews(View rootView) {
		//下拉更多
		pullDownList = (PullDownListView) rootView.findViewById(R.id.pullDownList);
		
		//设置刷新监听
		pullDownList.setRefreshListioner(this);
		// Kept in a field because onActivityCreated sets the adapter on this list.
		listView = pullDownList.listView;
		//必须设置（否则listview和scrollview事件冲突）
		CommUtils.fixScrollConflict(listView);
		emptyText = (TextView) rootView.findViewById(R.id.showText);
		failLayout = (LinearLayout) rootView.findViewById(R.id.failLayout);
		ImageView failImage = (ImageView) rootView.findViewById(R.id.failImage);
		//加载失败图片显示
		CommUtils.setImageResource(failImage, R.drawable.search_fail_diantai);
		
		// Without a "kwd" argument the keyword stays empty, and onActivityCreated then sends no
		// request.
		Bundle bundle = getArguments();
		if(bundle != null) {
			keyword = bundle.getString("kwd");
		}
		
		searchHandler = new Handler(){
            public void handleMessage(Message msg) {
                
                // A reply can arrive after the activity has gone, so the handler stops before it
                // touches views or casts getActivity().
                if(getActivity() == null || getActivity().isFinishing()) {
                	return;
                }

                if(msg.what == SearchPage.MSG_WHAT_OK) {
                	//加载成功
                	
                	AppLog.logDebug("station搜索成功");
                	// A nonzero offset means this reply answers a load-more request, so its items
                	// are appended to results rather than replacing them.
                	if(pageIndex != 0){  //再次加载更多
                		//下拉加载成功后的处理
                		pullDownList.onLoadFinished();

                		for (int i = 0; i < searchPage.mData.size(); i++) {
                			searchPage.mData.get(i).whereComeFrom = "SS";
                			results.add(searchPage.mData.get(i));
                		}
                		// A page of ten or more items suggests another page may exist. For
                		// example, 10 items keep load-more on, while 7 items turn it off.
                		if(searchPage.mData.size() >= CommUtils.parseInteger("10")){  //可能还有下一页可加载
                			pullDownList.setMore(true);
                			pullDownList.setHasMore(true);
                		}else{//无 下一页 可加载
                			pullDownList.setMore(false);
                			pullDownList.setHasMore(false);
                		}

                		//更新 页面索引
                		pageIndex = pageIndex + CommUtils.parseInteger("10");
                	}else{ //首次加载
                		// On the first page, results is rebuilt. The activity's stationResults
                		// gets a type-19 header that holds the item count, then at most the first
                		// three items, then a type-25 trailer when there are more than three. For
                		// example, 5 items give header, 3 items, trailer, and load-more stays on.
                		// 2 items give header and 2 items, and load-more is off.
                		results.clear();
                		if (searchPage.mData.size() >= 1) {
                			SearchAllHeaderData headerData = new SearchAllHeaderData();
        					headerData.show_type = 0;
        					headerData.type = 19;
        					headerData.name = "电台";
        					headerData.HowManyPigs = searchPage.mData.size();
        					((SearchActivity)getActivity()).stationResults.add(headerData);
                		}
                		for (int i = 0; i < searchPage.mData.size(); i++) {
                			searchPage.mData.get(i).whereComeFrom = "SS";
                			results.add(searchPage.mData.get(i));
                			if (i < 3) {
                				((SearchActivity)getActivity()).stationResults.add(searchPage.mData.get(i));
                			}
                		}
                		if(searchPage.mData.size() > 3){  //可能还有下一页可加载
                			//最后一个item
                			SearchAllHeaderData data = new SearchAllHeaderData();
                			data.show_type = 0;
                			data.type = 25;
                			data.name = "电台";
                			((SearchActivity)getActivity()).stationResults.add(data);
                			pullDownList.setMore(true);
                			pullDownList.setHasMore(true);
                		} else {
                			pullDownList.setMore(false);
                			pullDownList.setHasMore(false);
                		}
                		// An empty first page shows the failure layout in place of a list.
                		if(searchPage.mData.size() == 0){
                			failLayout.setVisibility(View.VISIBLE);
                			emptyText.setText("");
                		}
                		//更新 页面索引
                		pageIndex = pageIndex + CommUtils.parseInteger("10");
                		((SearchActivity)getActivity()).onResultLoaded();
                	}
                }else{
                	//加载失败
                	if(pageIndex == 0){
                		//显示文字
                		failLayout.setVisibility(View.VISIBLE);
                		emptyText.setText("");
                		results.clear();
                	}
                	//下拉加载成功后的处理
                	pullDownList.onLoadFinished();
                	//禁止 加载更多
                	pullDownList.setMore(false);
                	
                	AppLog.logDebug("station搜索失败");
                }
                
                AppLog.logMarker("SearchStationFragment pageIndex " + pageIndex);
                // Runs after every reply, success or failure. It relies on the adapter that
                // onActivityCreated creates.
                adapter.setGeneralData(results, 6);
            }
        };
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Load-more and refresh start off, and the first page's reply decides whether load-more is
		// enabled.
		pullDownList.setMore(false);
		pullDownList.setRefresh(false);
		// searchHandler was built in initViews during onCreateView, which runs before
		// onActivityCreated.
		searchPage = new SearchPage(searchHandler, (BaseFragmentActivity)getActivity());
		
		// The SearchPage dialog is turned off because the activity's wait GIF is shown for the
		// first search instead.
		searchPage.setShowWaitDialogState(false);
		
		adapter = new CommonListAdapter(getActivity());
		listView.setAdapter(adapter);
        // Binds the still-empty list, so the adapter has data before any reply arrives.
        adapter.setGeneralData(results, 6);
		
        //开始搜索
      	pageIndex = 0;
      	// With an empty keyword no request is sent, and the list stays empty until search() is
      	// called.
      	if(!TextUtils.isEmpty(keyword)) {
      		((BaseFragmentActivity)getActivity()).showWaitGIF();
      		UploadSearchData uploadSearchData = CommUtils.buildSearchData(searchType, keyword, pageIndex);
      		searchPage.refresh(uploadSearchData);
      	}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * Sent as the search type with every request this fragment makes.
	 */
	final private String searchType = "radio"; //搜索类型 电台
	/**
	 * Offset of the next page to request: 0 before the first reply, then 10, 20 and so on after
	 * each successful page.
	 */
	private int pageIndex = 0; //搜索 页面 偏移量
	private Handler searchHandler;       //搜索 handler
	private String keyword = "";
	private ListView listView;
	private TextView emptyText;
	private LinearLayout failLayout;
	
	//搜索电台开始
	public void search(String srhKeyWord) {
		// search() may run before the views are inflated, hence the null checks on each view.
		if (failLayout != null) {
			failLayout.setVisibility(View.GONE);
		}
		if (emptyText != null) {
			emptyText.setText("");
		}
		keyword = srhKeyWord;
		pageIndex = 0;
		
		UploadSearchData uploadSearchData = CommUtils.buildSearchData(searchType, keyword, pageIndex);
		// Creates the SearchPage on demand if search() runs before onActivityCreated. It uses
		// searchHandler, which is assigned only in initViews.
		if(searchPage == null){
			searchPage = new SearchPage(searchHandler, (BaseFragmentActivity)getActivity());
			//搜索要隐藏 对话框
			searchPage.setShowWaitDialogState(false);
		}
		searchPage.refresh(uploadSearchData);
	}
	
	@Override
	public void onRefresh() {
	}

	/**
	 * 加载更多 操作
	 */
	@Override
	public void onLoadMore() {
			// Uses the offset left by the last successful reply. A failed reply does not move
			// pageIndex, so the same page would be requested again.
			UploadSearchData uploadSearchData = CommUtils.buildSearchData(searchType, keyword, pageIndex);
    		searchPage.refresh(uploadSearchData);  //需要 加载更多数据
	}
	
	/**
	 * 清理数据
	 */
	public void clearResults() {
		// Clears only this fragment's list and failure view. pageIndex and the activity's
		// stationResults are left as they are.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (results != null && adapter != null) {
			results.clear();
			adapter.setGeneralData(results, 6);
		}
		if (failLayout != null) {
			failLayout.setVisibility(View.GONE);
		}
	}

}
