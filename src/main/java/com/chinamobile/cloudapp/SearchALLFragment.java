/*
 * Shows the "all" tab of a search, whose rows come from the host SearchActivity's mergedResults
 * list. A search request goes through SearchPage, which reports back to searchHandler. On
 * MSG_RESULTS_READY the handler shows the fail layout when the merged list is empty, or rebinds
 * the adapter to it otherwise. The adapter calls back onClick with a tab label, which switches the
 * activity to that tab. The host must be a SearchActivity, since several casts assume it.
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
import cn.soltetro.protocol.OnViewClickListener;
import cn.soltetro.protocol.SearchPage;
import cn.soltetro.protocol.UploadSearchData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.lib.BaseFragment;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.chinamobile.cloudapp.lib.PullDownListView;

import java.util.ArrayList;

public class SearchALLFragment extends BaseFragment implements OnViewClickListener, PlayerManager.CollectionChangeListener, PullDownListView.RefreshListener {

    private ListView listView;
    private CommonListAdapter adapter;
    private String keyword = "";
    private final String type = "all";
    private SearchPage searchPage;
    private int page = 0;
    private ArrayList<GeneralBaseData> results = new ArrayList<GeneralBaseData>();
    private TextView showTextView;
    private LinearLayout failLayout;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initViews and the listener registration inside it run
        // once per fragment instance even if onCreateView is called again.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.search_fragment_layout_all, container, false);
            initViews(rootView);

        }
        // A cached view may still be attached to its previous container. Detaching it avoids the
        // exception Android throws when a view that already has a parent is added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews(View v) {
        listView = (ListView) v.findViewById(R.id.listView);
        CommUtils.setupListView(listView);
        ImageView failImageView = (ImageView)v.findViewById(R.id.failImage);
        CommUtils.setImage(failImageView,
                R.drawable.search_fail_all);
        adapter = new CommonListAdapter(getActivity());
        adapter.setSearchMoreListener(this);
		// Requires the host activity to be a SearchActivity, whose mergedResults is the data
		// source here and in searchHandler.
		adapter.setSearchAllData(((SearchActivity)getActivity()).mergedResults);
        listView.setAdapter(adapter);
        // Registered once here and removed in onDestroy, matching the single run of initViews.
        PlayerManager.getInstance().addListener(this);
        showTextView = (TextView) v.findViewById(R.id.showText);
        failLayout = (LinearLayout) v.findViewById(R.id.failLayout);
        Bundle arguments = getArguments();
        // Without arguments, or without "kwd", no initial search is started; TextUtils.isEmpty
        // below also covers a null value.
        if (arguments != null) {
            keyword = getArguments().getString("kwd");
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // searchPage exists only from here on. search() and onRefresh() must not run earlier.
        searchPage = new SearchPage(searchHandler, (BaseFragmentActivity) getActivity());
        // The fragment shows its own wait animation through the activity instead of SearchPage's
        // dialog.
        searchPage.setShowWaitDialogState(false);
        page = 0;
        if (!TextUtils.isEmpty(keyword)) {
        	failLayout.setVisibility(View.GONE);
        	((BaseFragmentActivity) getActivity()).showWaitGIF();
        	UploadSearchData sData = CommUtils.buildSearchData(type, keyword, page);
            searchPage.refresh(sData);
        }
    }

    @Override
    public void onDestroy() {
        PlayerManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    public Handler searchHandler = new Handler() {

        public void handleMessage(Message msg) {
        	// Messages arriving after the fragment is detached, or while the activity is
        	// finishing, are dropped, since the casts and view updates below need a live
        	// SearchActivity.
        	if(getActivity() != null && !getActivity().isFinishing()) {
	            if (msg.what == SearchActivity.MSG_RESULTS_READY) {
					results.clear();
					failLayout.setVisibility(View.GONE);
					// Emptiness is judged on the activity's merged list, which is filled outside
					// this fragment. An empty list hides the wait animation and shows the fail
					// layout with blank text.
					if(((SearchActivity)getActivity()).mergedResults.size() <= 0) {
						((BaseFragmentActivity)getActivity()).hideWaitGIF();
						failLayout.setVisibility(View.VISIBLE);
						showTextView.setText("");
					} else {
		                if (adapter != null) {
							adapter.setSearchAllData(((SearchActivity)getActivity()).mergedResults);
		                    adapter.notifyDataSetChanged();
		                }
					}
		           
				}
        	}
        }
    };

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onStateChanged() {
    }

    @Override
    public void onRefresh() {
        // Repeats the request for the stored keyword and page. page is only ever set to 0, so a
        // refresh reloads the first page.
        UploadSearchData sData = CommUtils.buildSearchData(type, keyword, page);
        searchPage.refresh(sData);

    }
    
    /**
     * 清空搜索结果
     */
    public void clearResults() {
    	// Clears the activity's shared merged list in place, so every holder of that list sees it
    	// empty, and hides the fail layout.
    	if(getActivity() != null && !getActivity().isFinishing()){
    		if (((SearchActivity)getActivity()).mergedResults != null && adapter != null) {
				((SearchActivity)getActivity()).mergedResults.clear();
                adapter.setGeneralData(((SearchActivity)getActivity()).mergedResults, 6);
            }
    		if (failLayout!=null) {
				failLayout.setVisibility(View.GONE);
			}
    	}
    	
    }

    /**
     * Stores the keyword so a later onRefresh repeats this search. It restarts from page 0 with
     * the fail layout hidden and the wait animation shown.
     */
    public void search(String kwd) {
        failLayout.setVisibility(View.GONE);
        showTextView.setText("");
        ((BaseFragmentActivity) (getActivity())).showWaitGIF();
        this.keyword = kwd;
        page = 0;
        UploadSearchData sData = CommUtils.buildSearchData(type, keyword, page);
        searchPage.refresh(sData);
    }

    /**
     * The merged page shows at most three rows per category, so it has no further page.
     */
    @Override
    public void onLoadMore() {
    }

    public void onStart2() {
        if (adapter != null) {
        }
    }

    public void onStop2() {
        if (adapter != null) {
        }
    }

    @Override
    public void onClick(View v, String textTab) {
        // The label "主持人" is mapped to the tab named "DJ"; every other label is used as the tab
        // name unchanged.
        if (textTab.equals("主持人")) {
            ((SearchActivity) v.getContext()).selectTabByName("DJ");
        } else {
            ((SearchActivity) v.getContext()).selectTabByName(textTab);
        }

    }
}
