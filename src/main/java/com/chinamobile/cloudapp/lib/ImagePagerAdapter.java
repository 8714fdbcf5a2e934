/*
 * Builds one inflated slide page for each item in the slide protocol's data and serves these pages
 * to a ViewPager as a looping carousel. With two or more items the count is Integer.MAX_VALUE, and
 * each position maps to a page by modulo. All pages are created up front and reused:
 * instantiateItem adds the page back and reloads its image. Each page's click view carries its
 * slide item as a tag, and the shared click listener passes the click on to that item.
 */
package com.chinamobile.cloudapp.lib;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;

import pl.droidsonroids.gif.GifImageView;

public class ImagePagerAdapter extends PagerAdapter {
	private BaseFragmentActivity activity = null;
	private RelativeLayout[] pageViews = null;
	private RecommendSlideProtocol slideProtocol = null;

	public ImagePagerAdapter(RecommendSlideProtocol slideProtocol, BaseFragmentActivity activity) {
		this.slideProtocol = slideProtocol;
		this.activity = activity;
		int size = this.slideProtocol.mData.size();
		// Two items are doubled to four pages, A B A B, so that the pages on either side of the
		// current one are different views. With only two pages, both neighbours would be the same
		// RelativeLayout.
		if (size == 2)
			size = 4;
		pageViews = new RelativeLayout[size];
		for (int i = 0; i < size; i++) {
			pageViews[i] = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.slide_image_layout, null);
			GifImageView img = (GifImageView) pageViews[i].findViewById(R.id.image);
			ImageView clickView = (ImageView) pageViews[i].findViewById(R.id.clickview);
			// The index i modulo the item count maps the four doubled pages back to items 0, 1, 0,
			// 1.
			RecommendSlideItem item = this.slideProtocol.mData.get(i % this.slideProtocol.mData.size());
			clickView.setTag(item);
			clickView.setContentDescription(CommUtils.getSlideContentDescription(item.action_type, item.hint_text));
			/**
			 * 点击播放封面头部，点击后对item进行操作分析
			 */
			clickView.setOnClickListener(onItemClickListener);
			AppUtils.loadGifImage(img, SolteTroApplication.getSlideHeadOption(), item.pic_url);
		}
	}

	public View.OnClickListener onItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RecommendSlideItem item = (RecommendSlideItem) v.getTag();
			item.OnClick(v);
		}
	};

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With no data there are no pages, so no view is returned.
		if (pageViews.length == 0) {
			return null;
		}
		try {
			((ViewPager) container).addView(pageViews[position % pageViews.length], 0);
			View view = pageViews[position % pageViews.length];
			// The item is chosen by the data size rather than the page count. This stays
			// consistent because four pages is a multiple of two items: position 7 gives page 3
			// and item 1.
			RecommendSlideItem item = this.slideProtocol.mData.get(position % slideProtocol.mData.size());
			GifImageView bgimage = (GifImageView) view.findViewById(R.id.image);
			AppUtils.loadGifImage(bgimage, SolteTroApplication.getSlideHeadOption(), item.pic_url);
		} catch (Exception e) {
		}
		return pageViews[position % pageViews.length];
	}

	/**
	 * Pages are left in the container and reused through the modulo mapping.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public int getCount() {
		if (slideProtocol.mData.size() <= 1)
			// 如果只有一个,不需要循环
			return slideProtocol.mData.size();
		// A very large count lets the user keep swiping in either direction while the modulo keeps
		// cycling through the pages.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}
