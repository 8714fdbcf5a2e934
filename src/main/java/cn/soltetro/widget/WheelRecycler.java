package cn.soltetro.widget;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

public class WheelRecycler {
	private List<View> recycledViews; // 回收的views(子项的布局)
	private List<View> emptyViews;// 空views(子项的布局)
	private WheelView wheel;

	/**
	 * 构造函数
	 * 
	 * @param wheel
	 *            所属的wheel
	 */
	public WheelRecycler(WheelView wheel) {
		this.wheel = wheel;
	}

	/**
	 * 回收item（视图）
	 * 
	 * @param layout
	 *            包含items的layout
	 * @param firstItemNumber
	 *            全局滚动的第一项
	 * @param vsChecker
	 *            判断项是否可见
	 * @return 全局滚动后的第一项
	 */
	public int recycleItems(LinearLayout layout, int firstItemNumber, VisibilityChecker vsChecker) {
		int index = firstItemNumber;
		// i advances only when a child is kept, because removeViewAt shifts the next child into
		// slot i. index advances on every pass to track the item number.
		for (int i = 0; i < layout.getChildCount();) {
			if (!vsChecker.isVisible(index)) {
				recycleView(layout.getChildAt(i), index);
				layout.removeViewAt(i);
				// Only leading removals move the first item: with first 5, items 5 and 6 hidden
				// and 7 shown, this returns 7.
				if (i == 0) { 
					// first item
					firstItemNumber++;
				}
			} else {
				i++; // go to next item
			}
			index++;
		}
		return firstItemNumber;
	}

	/**
	 * 获取项目关联usualView，可以是空
	 * 
	 * @return 真实的项目
	 */
	public View getItemView() {
		return pollView(recycledViews);
	}

	/**
	 * 获取项目关联emptyView，可以是空
	 * 
	 * @return 空项目
	 */
	public View getEmptyItemView() {
		return pollView(emptyViews);
	}

	/**
	 * 清空views回收
	 */
	public void clearAll() {
		if (recycledViews != null) {
			recycledViews.clear();
		}
		if (emptyViews != null) {
			emptyViews.clear();
		}
	}

	/**
	 * 添加view到指定的列表
	 * 
	 * @param view
	 *            view添加
	 * @param cache
	 *            列表缓存
	 * @return 返回cache
	 */
	private List<View> addToList(View view, List<View> cache) {
		// Caches are created lazily, so callers must keep the returned list.
		if (cache == null) {
			cache = new LinkedList<View>();
		}
		cache.add(view);
		return cache;
	}

	/**
	 * 回收view
	 * 
	 * @param view
	 *            要回收的view
	 * @param firstItem
	 *            项目号
	 */
	private void recycleView(View view, int firstItem) {
		int count = wheel.getViewAdapter().getItemsCount();
		// Out-of-range items on a non-cyclic wheel go to the separate empty-view cache.
		if ((firstItem < 0 || firstItem >= count) && !wheel.isCyclic()) {
			// empty item
			emptyViews = addToList(view, emptyViews);
		} else {
			// Cyclic wrap: -1 with 10 items gives 9.
			while (firstItem < 0) {
				firstItem += count;
			}
			firstItem %= count;
			recycledViews = addToList(view, recycledViews);
		}
	}

	/**
	 * 从缓存获取cache view
	 * 
	 * @param cache
	 *            列表缓存
	 * @return 第一view，删除列表（或空）或null
	 */
	private View pollView(List<View> cache) {
		// Takes from the front while addToList appends, so views come back oldest first. Returns
		// null when a cache is empty or was never created.
		View view = null;
		if (cache != null && cache.size() > 0) {
			view = cache.get(0);
			cache.remove(0);
		}
		return view;
	}
}
