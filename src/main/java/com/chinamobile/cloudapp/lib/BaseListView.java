/*
 * Abstract ListView base that collects list rows and passes load state on to a
 * PlayerControlListener. Subclasses supply data loading, reset, clear and adapter binding. They
 * use addItem and addItemWithSpace to build the row list, with spacer rows placed before titles.
 * The notify methods map load states onto the listener's player calls and do nothing while no
 * listener is set.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecomSpaceData;
import cn.soltetro.protocol.RecomTitleData;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.PlayerControlListener;

import java.util.ArrayList;

public abstract class BaseListView extends ListView {
	/* 公共方法 */
	private PlayerControlListener mCallback;

	public void setInterfaceShowWaitOrFail(final PlayerControlListener callback) {
		mCallback = callback;
	}

	public BaseListView(Context context) {
		super(context);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**  数据的来源部分 */
	public abstract void setrefreshCompleteListenser(RefreshCallback callback); ///< 设置数据刷新完成的监听

	public abstract void loadData(Context context, UpRecommendTripleData upbean, UpRankListData mRankListData); //加载本地数据

	public abstract void resetData(); //重置数据

	public abstract void clearData(); //清空数据

	public abstract void bindAdapter(); //将数据和控件绑定在一起

	/**
	 * Optional pager inside the list; the pause and resume helpers only log through it and skip it
	 * when it is null.
	 */
	protected CustomViewpager viewPager ;

	public void pauseViewPager(){
		if(viewPager != null){
			viewPager.logPause();
		}
	}

	public void resumeViewPager(){
		if(viewPager != null){
			viewPager.logResume();
		}
	}

/* 用户偏好部分 ----以下为子类必须实现的的公共方法-------------------------------------------------------------*/

	public abstract void enableFindMode(); ///< 允许用户开启发现模式

	/* 具体实现类，可以根据需求决定是否实现 */
	public void onDataEmpty() {

	};

	/* 正式的列表逻辑 */
	public void addSpace(ArrayList<RecomBaseData> list) {
		addSpace(list, false);
	}

	/**
	 * Passing true sets the new spacer's lineTop to false; passing false keeps the default from
	 * RecomSpaceData.
	 */
	public void addSpace(ArrayList<RecomBaseData> list, boolean lineTop) {
		RecomSpaceData data = new RecomSpaceData();

		if (lineTop) {
			data.lineTop = false;
		}

		list.add(data);
	}

	public void addItem(ArrayList<RecomBaseData> listData, RecomBaseData slideItem) {
		addItemWithSpace(listData, slideItem, false);
	}

	public void addItemWithSpace(ArrayList<RecomBaseData> listData,
			RecomBaseData slideItem, boolean lineTop) {
		// A title row always gets a spacer before it, even when its empty title is then dropped;
		// other rows are added with no spacer.
		if (slideItem instanceof RecomTitleData) {
			RecomTitleData titleData = (RecomTitleData) slideItem;

			addSpace(listData, lineTop); // 添加间隔

			// 增加title不为空的逻辑
			if (TextUtils.isEmpty(titleData.title)) {
				// do nothing
			} else {
				listData.add(titleData);
			}
		} else {
			listData.add(slideItem);
		}
	}

	/**
	 * Loading maps to play, failure to pause, success to stop and refresh to next on the listener.
	 */
	public void notifyLoading() {
		if (mCallback != null) {
			mCallback.play();
		}
	}

	public void notifyLoadFailed() {
		if (mCallback != null) {
			mCallback.pause();
		}
	}

	public void notifyLoadSucceeded() {
		if (mCallback != null) {
			mCallback.stop();
		}
	}

	public void notifyRefreshed() {
		if (mCallback != null) {
			mCallback.next();
		}
	}

}
