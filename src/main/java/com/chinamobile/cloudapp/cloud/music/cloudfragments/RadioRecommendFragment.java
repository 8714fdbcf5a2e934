/*
 * Hosts a one-page ViewPager whose page is a RadioRecommLayout. From onCreate to onDestroy it
 * listens for the "action.location_change" broadcast. The root view and pager are built once and
 * reused. The adapter fills the shared pages list lazily, and destroyItem sets the slot back to
 * null and calls clearAll, so a destroyed page is rebuilt next time. onPause, onResume,
 * refreshFirstPage, releaseFirstPage and page selection forward to pages that exist; clearAdapter
 * and setCurrentPage act on the pager itself.
 */
package com.chinamobile.cloudapp.cloud.music.cloudfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.RankRecommendView;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.music.layout.RadioRecommLayout;
import com.chinamobile.cloudapp.lib.FindLiveListView;

import java.util.ArrayList;

/**
 * 电台推荐
 */
public class RadioRecommendFragment extends CloudBaseFragment implements View.OnClickListener {

	private ViewPager viewPager;
    /**
     * One slot per page: null until the adapter builds it, and reset to null when the page is
     * destroyed.
     */
    private ArrayList<RankRecommendView> pages = new ArrayList<RankRecommendView>();
	
    private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Registers through getActivity(), so the fragment must already be attached; onDestroy
		// unregisters with the activity.
		initReceiver();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if( rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_radio_recommend, container, false);
			initViews();			
		}
		if( rootView != null ) {
    		ViewGroup parent = (ViewGroup)rootView.getParent();
            if( parent != null ) {
            	parent.removeView(rootView);
            }
        }	
		setCurrentPage(0);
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
		
	      // Pauses the refresh on each page that exists.
	      for (RankRecommendView rv : pages) {
	        	if (rv == null)
	        		continue;
        		rv.stopRefreshing();
	        }
	}

	@Override
	public void onResume() {
		super.onResume();
        for (RankRecommendView rv : pages) {
        	if (rv == null)
        		continue;
        	// Calls stopLoadMore on each page that exists when the fragment resumes.
        	rv.stopLoadMore();
        }
	}

	@Override
	public void onDestroy(){
		// The receiver is removed before super.onDestroy, while getActivity() still returns the
		// activity.
		unregisterLocationReceiver();
		super.onDestroy();
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}
	

	
	private void initReceiver() {
		registerLocationReceiver();
	}
	
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.location_change")) {
            	try {
            		// Reaches into the second slot's list view. Any exception from that lookup or
            		// the cast is caught and printed, so it does not escape onReceive.
            		FindLiveListView flv = (FindLiveListView)pages.get(1).listView;
            		flv.refreshCategories();
            	} catch (Exception e) {           		
            		e.printStackTrace();
            	}
            }
        }
    };

	private void initViews() {
        setupPager();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
	
	private void registerLocationReceiver() {
		getActivity().registerReceiver(locationReceiver, new IntentFilter("action.location_change"));
	}

	private void unregisterLocationReceiver() {
		getActivity().unregisterReceiver(locationReceiver);
	}

    private void setupPager() {
    	// A single slot, so the pager has one page.
    	if (pages.size() == 0) {
	    	for (int i = 0; i < 1; i++) {
	    		pages.add(null);
	    	}
    	}
    	if (viewPager == null ) {
    		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
    		viewPager.setOffscreenPageLimit(pages.size());
    		viewPager.setAdapter(new RadioPagerAdapter(pages));
    		// setOnPageChangeListener replaces any listener set before, including one set by
    		// CommUtils before this call.
    		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
    			@Override
    			public void onPageScrolled(int arg0, float arg1, int arg2) {
    			}

    			@Override
    			public void onPageSelected(int index) {
    				notifyPageSelected(index);
    			}
    			
    			@Override
    			public void onPageScrollStateChanged(int arg0) {
    			}
    	    });
    		CommUtils.initViewPager(viewPager);
    	}
    }
    
    private void notifyPageSelected(int index) {
    	if (index < pages.size()) {
			RankRecommendView rv = pages.get(index);
			if (rv == null)
				return;
			// Selecting a page clears that page's list.
			rv.clearList();
		}
    }
    
    public void setCurrentPage(int pageIndex) {
		// Needs viewPager, which setupPager creates during the first onCreateView.
		viewPager.setCurrentItem(pageIndex);
	}
    
    public void refreshFirstPage() {
		// Acts only when page 0 has been built; otherwise it returns with no effect.
		if (pages.size() > 0) {
			RankRecommendView rv = pages.get(0);
			if (rv == null)
				return;
			rv.refreshList();
		}
	}
    
    public void releaseFirstPage() {
		if (pages.size() > 0) {
			RankRecommendView rv =  pages.get(0);
			if (rv == null)
				return;
			rv.scrollToSection();
		}
	}
    
    public void clearAdapter() {
    	// Removes the adapter from the pager; the pages list itself is left as it is.
    	viewPager.setAdapter(null);
    }
    
	private class RadioPagerAdapter extends PagerAdapter {
		private ArrayList<RankRecommendView> pages;
		
		RadioPagerAdapter( ArrayList<RankRecommendView> v ) {
			pages = v;
		}
		
		@Override
		public int getCount() {
			return pages.size();
		}
		
		@Override
        public boolean isViewFromObject(View view, Object object) {
           return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	// The slot is read as a plain View so the switch can assign a new layout to it.
        	View v = pages.get(position);
        	System.out.println("dev pagerdapter instant:" +  position + " v: " + v);
        	if (v == null) {
        		switch (position) {
        			case 0: {
        				UpRecommendTripleData data = new UpRecommendTripleData();
        				// The layout gets an UpRecommendTripleData with default fields.
        				v = new RadioRecommLayout(container.getContext(), data);
        				break;
        			}
        			case 1: {
        				break;
        			}
        		}
        		// stored through the raw list type, without a cast to the element type
        		((ArrayList) pages).set(position, v);
        	}
            container.addView(v, 0);
            return v;
        }

		@Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            System.out.println("dev pagerdapter destroy: " +  position);
            // Clearing the slot makes the next instantiateItem build a fresh page, after clearAll
            // has emptied this one.
            pages.set(position, null);
        	RankRecommendView rv = (RankRecommendView) object;
            rv.clearAll();
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to read.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
	}
}
