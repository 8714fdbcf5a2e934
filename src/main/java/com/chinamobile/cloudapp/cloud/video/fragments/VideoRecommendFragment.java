/*
 * Hosts a one-page ViewPager whose page is built lazily by an inner PagerAdapter, with the
 * fragment and the adapter sharing one items list. setupViewPager seeds that list with a single
 * null slot. The adapter fills a slot when it instantiates the page and nulls it when it destroys
 * the page, so every fragment method that reaches a page checks for null first. The root view is
 * inflated once and reused on later onCreateView calls, after being detached from any old parent.
 * setCurrentPage and clearAdapter dereference viewPager, so they need onCreateView to have run.
 */
package com.chinamobile.cloudapp.cloud.video.fragments;

import android.app.Activity;
import android.content.Context;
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
import com.chinamobile.cloudapp.cloud.video.layout.VideoRecommLayout;

import java.util.ArrayList;

public class VideoRecommendFragment extends CloudBaseFragment implements View.OnClickListener{

	/**
	 * Inflated once and kept across onCreateView calls, so the pager and its pages outlive a
	 * destroyed view hierarchy.
	 */
	private View rootView;
	private ViewPager viewPager;
	/**
	 * One slot per pager page, and the same list object is handed to the adapter; a slot is null
	 * until its page is instantiated and again after it is destroyed.
	 */
	private ArrayList<RankRecommendView> items = new ArrayList<RankRecommendView>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_video_recommend, container,false);
			initViews();
		}
		
		// A reused root view may still belong to the previous container, and Android throws
		// IllegalStateException when a view with a parent is added again, so it is detached here
		// before being returned.
		if (rootView != null) {  
	        ViewGroup parent = (ViewGroup) rootView.getParent();  
	        if (parent != null) {  
	            parent.removeView(rootView);  
	        }  
	    } 
		
		// Runs on every view creation, so the pager always comes back on page 0.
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
		
		// Only pages that currently exist get stopRefreshing; null slots are skipped.
		for(RankRecommendView item : items)
		{
			if(item != null)
			{
				item.stopRefreshing();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Each existing page gets stopLoadMore on resume; empty slots are skipped.
		for(RankRecommendView item : items)
		{
			if(item != null)
			{
				item.stopLoadMore();
			}
		}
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
	
	private void initData()
	{
		
	}
	
	private void initViews()
	{
		setupViewPager();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}
	}


	private void setupViewPager() {
		// Seeds the list only on the first call; the loop adds exactly one null placeholder, so
		// the adapter reports one page.
		if (items.size() == 0) {
			for (int i = 0; i < 1; i++) {
				items.add(null); 
			}
		}
		
		// Wiring happens once, because rootView and therefore the pager are reused across view
		// recreations.
		if (viewPager == null) {
			viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
			// The limit equals the page count, here 1, so the only page never falls outside the
			// retained range.
			viewPager.setOffscreenPageLimit(items.size());
			viewPager.setAdapter(new RecommendPagerAdapter(items));
			
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					notifyPageSelected(position);
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1,
						int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			
			CommUtils.initViewPager(viewPager);
		}

	}
	
	private void notifyPageSelected(int position) {
		// Positions past the list are ignored, and so is a page that has not been created yet.
		if (position < items.size()) {
			RankRecommendView rankRecommendView = items.get(position);
			if (rankRecommendView != null) {
				rankRecommendView.clearList();
			}
		}
	}
	
	private class RecommendPagerAdapter extends PagerAdapter {
		private ArrayList<RankRecommendView> items;

		RecommendPagerAdapter(ArrayList<RankRecommendView> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is the page view itself, so equality with the key returned by
			// instantiateItem decides the match.
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// An existing page in the slot is reused; otherwise a new one is created and written
			// back into the shared list, which the raw ArrayList cast allows for a plain View.
			View view = items.get(position);
			if (view == null) {
				view = createItem(container, position);

				((ArrayList) items).set(position, view);
			}

			// Index 0 puts the page at the front of the container's children.
			container.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Nulling the slot makes the next instantiateItem build a fresh page instead of
			// re-adding a cleared one.
			items.set(position, null);
			
			RankRecommendView w = (RankRecommendView) object;
			w.clearAll();
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so after a restore the pages are rebuilt from scratch.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		private View createItem(final ViewGroup container, int position) {

			View view = null;
			UpRecommendTripleData data = new UpRecommendTripleData();
			Context context = container.getContext();

			// Only position 0 gets a layout, fed a newly constructed UpRecommendTripleData; any
			// other position returns null.
			switch (position) {
			case 0:
				view = new VideoRecommLayout(context, data);
				break;
			default:
				break;
			}
			
			return view;
		}
		
	}
	
	public void setCurrentPage(int page)
	{
		viewPager.setCurrentItem(page);
	}
	
	/**
	 * Acts only on page 0, and only once the adapter has created it.
	 */
	public void startFirstItem()
	{
		if (items.size() > 0) {
			RankRecommendView rankRecommendView = items.get(0);
			if (rankRecommendView != null) {
				rankRecommendView.refreshList();
			}
		}
	}
	
	public void stopFirstItem()
	{
		if (items.size() > 0) {
			RankRecommendView rankRecommendView = items.get(0);
			if (rankRecommendView != null) {
				rankRecommendView.scrollToSection();
			}
		}
	}
	
	/**
	 * Only the adapter is detached; the items list keeps whatever pages it held.
	 */
	public void clearAdapter()
	{
		viewPager.setAdapter(null);
	}
}
