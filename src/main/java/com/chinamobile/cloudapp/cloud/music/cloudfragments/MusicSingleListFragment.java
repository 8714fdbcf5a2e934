/*
 * Hosts a ViewPager with a single page: a MusicRankingLayout built from the detail data passed to
 * setDetailData, which must be set before that page is first created. The root view, the pager and
 * the page list are kept across view recreation. onCreateView detaches the old root from its
 * parent and reuses it, and the adapter builds each page once and caches it in pageViews.
 * Lifecycle events go to the cached page: pause in onPause, resume in onResume and refresh in
 * onDestroy. select runs when a page becomes current.
 */
package com.chinamobile.cloudapp.cloud.music.cloudfragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.music.layout.MusicRankingLayout;
import com.chinamobile.cloudapp.cloud.music.protocol.UpMusicDetailData;

import java.util.ArrayList;

public class MusicSingleListFragment extends CloudBaseFragment implements View.OnClickListener {
	private View rootView;
	private ViewPager viewPager;
	/**
	 * Read only when page 0 is first created; changes after that do not reach the built page.
	 */
	private UpMusicDetailData detailData;
    /**
     * One slot per page, null until the adapter builds it, then kept for reuse.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();

	public void setDetailData(UpMusicDetailData detailData) {
		this.detailData = detailData;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if( rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_cloud_sec_recommend, container, false);
			initViews();
		}
		
		// A view can have only one parent, so the reused root is removed from its old container
		// before being returned again.
		if( rootView != null ) {
    		ViewGroup parent = (ViewGroup)rootView.getParent();
            if( parent != null ) {
            	parent.removeView(rootView);
            }
        }
		if (pageViews.size() == 0) {
			// A single slot, so the pager has exactly one page.
			for (int i = 0; i < 1; i++) {
	    		pageViews.add(null);
	    	}
		}
    	if (viewPager == null ) {
    		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
    		// The offscreen limit matches the page count, so no page is pushed out while the
    		// fragment is shown.
    		viewPager.setOffscreenPageLimit(pageViews.size());
    		viewPager.setAdapter(new MusicPagerAdapter(pageViews));
    		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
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
    	
    	// Runs on every onCreateView, so each new view starts at the first page.
    	setCurrentPage(0);
    	
		return rootView;
	}
	
    private void initViews() {
    }

    @Override
    public void onPause() {
        super.onPause();
        for (View vx : pageViews) {
        	if (vx == null)
        		continue;
        	if (vx instanceof MusicRankingLayout) {
        		MusicRankingLayout rv = (MusicRankingLayout) vx;
        		rv.pause();
        	}
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        for (View vx : pageViews) {
        	if (vx == null)
        		continue;
        	if (vx instanceof MusicRankingLayout) {
        		MusicRankingLayout rv = (MusicRankingLayout) vx;
        		rv.resume();
        	}
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
        for (View vx : pageViews) {
        	if (vx == null)
        		continue;
        	if (vx instanceof MusicRankingLayout) {
        		MusicRankingLayout rv = (MusicRankingLayout) vx;
        		rv.refresh();
        	}
        }
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			default: {
			}
		}
	}
	
	private class MusicPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;
		
		MusicPagerAdapter( ArrayList<View> v ) {
			views = v;
		}
		
		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
        public boolean isViewFromObject(View view, Object object) {
           return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	// Returns the cached view when there is one. Otherwise it builds the page for position
        	// 0 and stores it; with one slot, position 1 is never asked for.
        	View v = views.get(position);
        	if (v == null) {
        		switch (position) {
        			case 0: {
        				v = new MusicRankingLayout(container.getContext(), detailData);
        				break;
        			}
        			case 1: {
        				v = null;
        				break;
        			}
        		}
        		views.set(position, v);
        	}
            // The page view doubles as the adapter's key object, which isViewFromObject checks.
            container.addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the view from the container; the cached view stays in views, so the
            // same page is added back next time.
            container.removeView((View) object);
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
	
	public void refresh() {
		
	}
	
	private void notifyPageSelected(int index) {
		// Out-of-range indexes and slots not yet built are ignored.
		if (index < pageViews.size()) {
			View vx = pageViews.get(index);
			if (vx == null)
				return;
			if (vx instanceof MusicRankingLayout) {
				MusicRankingLayout rv = (MusicRankingLayout) vx;
				rv.select();
			}
		}
	}
	
	/**
	 * Needs viewPager, which onCreateView sets.
	 */
	public void setCurrentPage(int pageIndex) {
		viewPager.setCurrentItem(pageIndex);
	}
}
