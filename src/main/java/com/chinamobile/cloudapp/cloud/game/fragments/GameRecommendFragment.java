/*
 * Hosts a single-page ViewPager of recommendation views. The pages are built lazily by the inner
 * adapter and tracked in a list that the fragment's lifecycle hooks also walk. The list is seeded
 * with one null slot, so the pager shows one page. When the pager asks for it, the adapter creates
 * a GameRecommLayout for position 0 and stores it back into that slot. Destroying a page nulls its
 * slot again. The root view is inflated once per fragment instance and reused across view
 * recreation.
 */
package com.chinamobile.cloudapp.cloud.game.fragments;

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
import com.chinamobile.cloudapp.cloud.game.layout.GameRecommLayout;

import java.util.ArrayList;

/**
 * 游戏推荐界面
 */

public class GameRecommendFragment extends CloudBaseFragment implements View.OnClickListener {

	/** 根view */
	private View rootView;
	/** 滑动组件 */
	private ViewPager viewPager;
	/** 展示View集合 */
	private ArrayList<RankRecommendView> fragments = new ArrayList<RankRecommendView>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is inflated only on the first call, so initView and pager setup run once; later
		// calls return the same view tree with its pages intact.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_video_recommend, container, false);
			initView();
		}
		
		// rootView需要先从框架中移除，如果框架中存在的话
		if (rootView != null) {
			// A View can have only one parent, so the reused root is detached from any previous
			// container first; otherwise adding it to the new container would throw
			// IllegalStateException.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		
		// 设置当前页数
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
		// Slots are null for pages that were never instantiated or were destroyed, so each entry
		// is checked before use.
		for (RankRecommendView recomFragment : fragments) {
			if (recomFragment != null) {
				recomFragment.stopRefreshing();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The same null rule as onPause applies; only pages that currently exist get stopLoadMore.
		for (RankRecommendView recomFragment : fragments) {
			if (recomFragment != null) {
				recomFragment.stopLoadMore();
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
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		
	}
	
	private void initView() {
		setupViewPager();
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * 设置分页数据
	 */
	@SuppressWarnings("unchecked")
	private void setupViewPager() {
		// The null placeholder gives the adapter a count of one; the real view is created later in
		// instantiateItem and written back into this slot.
		if (fragments.size() == 0) {
			fragments.add(null);
		}
		if (viewPager == null) {
			viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
			// The offscreen limit equals the page count (1 here), so the pager keeps every page
			// alive instead of destroying neighbours.
			viewPager.setOffscreenPageLimit(fragments.size());
			viewPager.setAdapter(new RecommendPagerAdapter(fragments));
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					// Selecting a page clears that page's list, if the page has been built.
					selectPage(arg0);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			CommUtils.initPager(viewPager);
		}
	}

	private void selectPage(int page) {
		// This guards against a position beyond the list; for example, page 1 with a one-element
		// list is ignored.
		if (page < fragments.size()) {
			RankRecommendView recomFragment = fragments.get(page);
			if (recomFragment != null) {
				recomFragment.clearList();
			}
		}
	}

	/**
	 * viewPager is assigned only in setupViewPager, so this must not run before onCreateView has
	 * inflated the root.
	 */
	public void setCurrentPage(int page) {
		viewPager.setCurrentItem(page);
	}

	/**
	 * 左右切换Tab的View集合
	 */
	private class RecommendPagerAdapter extends PagerAdapter {

		/**
		 * This is the fragment's own list, not a copy, so slots written here are what onPause,
		 * onResume, resumeFirst and pauseFirst see.
		 */
		private ArrayList<RankRecommendView> items;

		RecommendPagerAdapter(ArrayList<RankRecommendView> items) {
			this.items = items;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Nulling the slot makes the next instantiateItem for this position build a fresh view
			// instead of re-adding a cleared one.
			container.removeView((View) object);
			items.set(position, null);
			((RankRecommendView) object).clearAll();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View item = items.get(position);
			if (item == null) {
				UpRecommendTripleData mRequestData = new UpRecommendTripleData();
				item = null;
				Context context = container.getContext();
				// Only position 0 gets a layout, which covers the single slot seeded by
				// setupViewPager; the new view gets an empty request object.
				if(position == 0){
					item = new GameRecommLayout(context,mRequestData);
				}
				items.set(position, (RankRecommendView) item);
			}

			// The view is inserted at child index 0 of the pager.
			container.addView(item, 0);
			return item;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, so identity with the child view decides
			// ownership.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No pager state is saved, so after restoration the pages are rebuilt from scratch.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * This refreshes the first page's list only if that page has been instantiated.
	 */
	public void resumeFirst() {
		if (fragments.size() > 0) {
			RankRecommendView first = fragments.get(0);
			if (first != null) {
				first.refreshList();
			}
		}
	}

	/**
	 * This scrolls the first page only when it exists; otherwise the call does nothing.
	 */
	public void pauseFirst() {
		if (fragments.size() > 0) {
			RankRecommendView first = fragments.get(0);
			if (first != null) {
				first.scrollToSection();
			}
		}
	}

	/**
	 * ViewPager calls destroyItem for each live page when its adapter is replaced, so this nulls
	 * the slots and calls clearAll on the views; viewPager must already exist.
	 */
	public void releaseAdapter() {
		viewPager.setAdapter(null);
	}
}
