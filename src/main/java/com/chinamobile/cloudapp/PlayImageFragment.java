/*
 * Shows a swipeable set of pages for whatever the player is playing: image pages that rotate
 * through their pictures on a timer, and web pages that load their URL once. loadPlayPages builds
 * a request from the player's current item and asks a PlayPageList to fetch the page list. When
 * the reply reaches messageHandler, the pager is torn down and rebuilt. playPageList is the
 * fetching list, and currentPlayList holds a copy of its items plus the current page and image
 * index that the views read. So syncPlayPageList must run before buildPageViews. A file
 * download-and-copy helper and a GIF-aware image listener are also included.
 */
package com.chinamobile.cloudapp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.PlayPageItem;
import cn.soltetro.protocol.PlayPageItemData;
import cn.soltetro.protocol.PlayPageList;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.SubmitResultData;
import cn.soltetro.protocol.SubmitTaskPage;
import cn.soltetro.protocol.UpPageListData;
import cn.soltetro.task.TaskRewardToast;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.WebViewDownLoadListener;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.UserManager;
import cn.soltetro.widget.SleepTimerPopup;

import com.chinamobile.cloudapp.lib.AdaptiveImageView;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragment;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.MyCustomViewpager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class PlayImageFragment extends BaseFragment {

	private MyCustomViewpager viewPager;
	/**
	 * One LinearLayout wrapper per page, in item order; ImagePagerAdapter2 serves these to the
	 * pager by position.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();

	/**
	 * Index-aligned with pageViews, holding null at web-page positions, so the current page index
	 * can be used directly.
	 */
	private ArrayList<ImageSwitcher> imageSwitchers = new ArrayList<ImageSwitcher>();
	private String lastImageUrl = "";
	private ImageView backImageView;
	private PlayPageList playPageList;
	private PlayPageList currentPlayList;

	private int currentPageIndex = 0;
	public int pendingCount = 0;
	public int refreshCount = 0;

	private AdaptiveImageView adaptiveImageView;

	public static final int MSG_RESET_PAGES = 10001;
	public static final int MSG_REFRESH_PAGES = 10002;

	private SleepTimerPopup loadingDialog;

	/**
	 * Both lists are index-aligned with pageViews: webViews holds null at image positions, and
	 * webViewLoaded holds 0 or 1 so each web page's URL is loaded at most once per build.
	 */
	private ArrayList<WebView> webViews;
	private ArrayList<Integer> webViewLoaded;
	private SubmitTaskPage submitTaskPage;
	private ViewPager externalPager;

	/**
	 * The finger position on ACTION_DOWN, kept so ACTION_UP can measure how far the touch moved.
	 */
	private int touchState = 0;
	private float touchDownX = 0, touchDownY = 0;
	private static final int MSG_PLACEHOLDER = 12345;
	private static final int MSG_AUTO_PLAY = 123;
	private static final int MSG_EXTRA = 456;

	/**
	 * Bound to the looper of the thread that constructs the fragment; messages arriving after the
	 * activity is gone or finishing are dropped so no view is touched.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null || getActivity().isFinishing()) {
				AppLog.logDebug("PlayActivity handleMessage isFinishing what: " + msg.what);
				return;
			}

			switch (msg.what) {
			// Timer tick posted by showCurrentImage: advances to the next image of the current
			// page, and showing it schedules the next tick while the page has more than one image.
			case MSG_AUTO_PLAY: {
				currentPlayList.toNextImageIndex();
				showCurrentImage();

			}
				break;
			// Page-list reply: the pager is rebuilt from scratch with a fresh adapter and empty
			// view lists, then the fetched items are copied into currentPlayList before
			// buildPageViews reads them.
			case PlayPageList.MSG_WHAT_OK:
				ArrayList<String> imageUrls = new ArrayList<String>();
				for (int i = 0; i < playPageList.getList().size(); i++) {
					PlayPageItem tempItem = playPageList.getList().get(i);
					if (tempItem.getPageType() == 1 && tempItem.mList != null)
						for (int j = 0; j < tempItem.mList.size(); j++) {
							imageUrls.add(tempItem.mList.get(j).url);
						}
				}
				if (imageUrls.size() > 0) {
					imageSwitchers.clear();
					viewPager.removeAllViews();
					pageViews.clear();
					viewPager.setAdapter(new ImagePagerAdapter2());
					CommUtils.initViewPager(viewPager);
					viewPager.setOnPageChangeListener(new PageChangeListener());
					syncPlayPageList();
					buildPageViews();
				} else {
					imageSwitchers.clear();
					viewPager.removeAllViews();
					pageViews.clear();
					viewPager.setAdapter(new ImagePagerAdapter2());
					CommUtils.initViewPager(viewPager);
					viewPager.setOnPageChangeListener(new PageChangeListener());
					syncPlayPageList();
					buildPageViews();
				}

				break;
			// Reward reply to a tap: the first result's points are shown as a toast; missing or
			// empty data shows nothing.
			case SubmitTaskPage.MSG_WHAT_OK:
				if (submitTaskPage != null && submitTaskPage.mData != null && submitTaskPage.mData.size() > 0) {
					SubmitResultData body = submitTaskPage.mData.get(0);
					TaskRewardToast.showPointsToast(getActivity(), body.task_points, "");
				}
				Log.d("", "");
				break;
			// Same rebuild as the fetch reply, but from whatever playPageList already holds, with
			// no new request.
			case MSG_RESET_PAGES:

				imageSwitchers.clear();
				viewPager.removeAllViews();
				pageViews.clear();
				viewPager.setAdapter(new ImagePagerAdapter2());
				CommUtils.initViewPager(viewPager);
				viewPager.setOnPageChangeListener(new PageChangeListener());
				syncPlayPageList();
				buildPageViews();
				break;
			default:
				break;

			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.play_image_frament, null);
		bindViews(mainView);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views exist by now, so the pager gets an empty adapter before the fetch starts.
		resetPager();
		loadPlayPages();
	}

	/**
	 * The new adapter sees an empty pageViews, so the pager shows nothing until buildPageViews
	 * fills it and notifies.
	 */
	private void resetPager() {
		pageViews.clear();
		viewPager.setAdapter(new ImagePagerAdapter2());
		CommUtils.initViewPager(viewPager);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private void bindViews(View v) {
		viewPager = (MyCustomViewpager) v.findViewById(R.id.playviewpager);
		backImageView = (ImageView) v.findViewById(R.id.backImageView);
	}

	/**
	 * The reply to refresh arrives later as PlayPageList.MSG_WHAT_OK; the sync and build here only
	 * cover what the list holds before that.
	 */
	private void loadPlayPages() {
		playPageList = new PlayPageList(null, messageHandler, (BaseFragmentActivity) getActivity());
		syncPlayPageList();
		playPageList.setShowWaitDialogState(false);
		playPageList.refresh(buildUpPageListData());
		buildPageViews();

	}

	/**
	 * Copies item references into a new list, so later changes to playPageList's list do not alter
	 * the pages on screen; currentPlayList is created once and then reused.
	 */
	private void syncPlayPageList() {
		// 同步PlayList列表
		ArrayList<PlayPageItem> list = new ArrayList<PlayPageItem>();
		for (int i = 0; i < playPageList.getList().size(); i++) {
			list.add(playPageList.getList().get(i));
		}
		if (currentPlayList == null) {
			currentPlayList = new PlayPageList(null, messageHandler, (BaseFragmentActivity) getActivity());
		}
		currentPlayList.setmList(list);
	}

	private String currentImageUrl;

	/**
	 * Appends one page per item of type 1 (image) or 2 (web) to pageViews, imageSwitchers and
	 * webViews in the same order, so callers clear pageViews and imageSwitchers first. It then
	 * notifies the adapter, loads page 0 if it is a web page and starts the image display.
	 */
	private void buildPageViews() {
		webViewLoaded = new ArrayList<Integer>();
		webViews = new ArrayList<WebView>();
		for (int i = 0; i < currentPlayList.getList().size(); i++) {
			final PlayPageItem item = currentPlayList.getList().get(i);
			if (item.getPageType() == 1) {
				final ImageSwitcher imageSwitcher = new ImageSwitcher(getActivity());
				// First image of the item, or the current play item's logo when the item has no
				// image or an empty URL.
				String url = item.mList != null && item.mList.size() > 0 ? item.mList.get(0).url : "";
				if (TextUtils.isEmpty(url)) {
					url = PlayerManager.getInstance().getCurPlayData().logo;
				}
				currentImageUrl = url;
				final boolean isCut = item.mList != null && item.mList.size() > 0 && item.mList.get(0).isCut;
				final String sUrl = url;
				// The switcher calls makeView for each child it creates; every child starts with
				// the same first URL.
				imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
					@Override
					public View makeView() {
						ImageView iv = new ImageView(getActivity());
						iv.setBackgroundColor(0x00000000);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
						// A 20dp padding is set on the switcher itself, applied when its children
						// are made.
						int padding = CommUtils.dip2px(getActivity(), 20.0F);
						imageSwitcher.setPadding(padding, padding, padding, padding);
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv.getLayoutParams();
						lp.gravity = Gravity.CENTER;
						iv.setLayoutParams(lp);

						CommUtils.displayImage(iv, sUrl, SolteTroApplication.getPlayImageOption());
						return iv;
					}
				});

				imageSwitchers.add(imageSwitcher);

				// Placeholders keep webViews and webViewLoaded aligned with pageViews.
				webViewLoaded.add(0);
				webViews.add(null);
				LinearLayout temp = wrapInLayout(imageSwitcher);
				pageViews.add(temp);
				imageSwitcher.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							touchState = 0;
							touchDownX = event.getX();
							touchDownY = event.getY();
							break;
						case MotionEvent.ACTION_UP:
							float x = event.getX();
							float y = event.getY();
							// The straight-line distance between down and up. It counts as a tap
							// when under 1/48 of the screen width or height, chosen by
							// getScreenOrientation. For example, a width of 1080 gives a threshold
							// of 22 pixels.
							float l = (float) Math.sqrt(Math.abs(x - touchDownX) * Math.abs(x - touchDownX) + Math.abs(y - touchDownY)
									* Math.abs(y - touchDownY));
							// a short movement counts as a tap
							if (l < (SolteTroApplication.getScreenOrientation() ? CommUtils.getScreenWidth() / 48 : CommUtils.getScreenHeight() / 48)) {
								// The tap goes to currentPlayList, and for a logged-in user a task
								// submit starts whose reply arrives as SubmitTaskPage.MSG_WHAT_OK;
								// returning true consumes the touch.
								currentPlayList.OnClick(v);
								if (UserManager.getInstance().isLogin()) {
									submitTaskPage = new SubmitTaskPage("", "", messageHandler, null);
									submitTaskPage.setShowWaitDialogState(false);
									submitTaskPage.refresh("1004");
								}
								return true;
							}
							break;
						}
						// ACTION_DOWN returns false here. The click listener below makes the
						// switcher clickable, so its own touch handling still claims the gesture
						// and ACTION_UP reaches this listener.
						return false;
					}
				});
				imageSwitcher.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

			} else if (item.getPageType() == 2) {
				AppLog.logDebug("item.getPageType() == PlayPageItem.TYPE_WEBVIEW ");
				// Web page with a transparent background, no scrollbars and JavaScript on; its URL
				// is loaded later by loadWebPage, not here.
				WebView currentView = new WebView(getActivity());
				currentView.setHorizontalScrollBarEnabled(false); // 水平不显示滚动条
				currentView.setBackgroundColor(0x00000000);// 背景透明
				currentView.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
				currentView.getSettings().setJavaScriptEnabled(true);
				currentView.setDownloadListener(new WebViewDownLoadListener(getActivity()));

				webViews.add(currentView);
				webViewLoaded.add(0);
				LinearLayout temp = wrapInLayout(currentView);
				pageViews.add(temp);
				imageSwitchers.add(null);

			}
		}
		// Makes the pager recount pageViews after the build.
		if (viewPager.getAdapter() != null) {
			viewPager.getAdapter().notifyDataSetChanged();

		}
		loadFirstWebPage();
		showCurrentImage();
	}

	/**
	 * Maps the player's play type to a request: 1 radio, 2 chapter, 3 a non-local aod with an
	 * empty rtp, and 5 a program using the playlist's radio id and the program's playback URL.
	 * Other types, local aod files and a failed aod cast return null.
	 */
	private UpPageListData buildUpPageListData() {
		UpPageListData upPageListData = null;
		PlayerManager playerManager = PlayerManager.getInstance();
		switch (playerManager.getPlayType()) {
		case 1:
			upPageListData = new UpPageListData();
			upPageListData.rtp = "radio";
			upPageListData.rid = playerManager.getCurPlayData().id;
			upPageListData.plu = playerManager.getCurPlayData().url;
			break;
		case 3:// aod
			boolean isLocalData = false;
			try {
				isLocalData = ((AodData) playerManager.getCurPlayData()).isLocalFile();
			} catch (Exception e) {
				break;
			}
			if (!isLocalData) {
				upPageListData = new UpPageListData();
				upPageListData.rtp = "";
				upPageListData.rid = playerManager.getCurPlayData().id;
				upPageListData.plu = playerManager.getCurPlayData().url;
			}
			break;
		case 2:
			upPageListData = new UpPageListData();
			upPageListData.rtp = "chapter";
			upPageListData.rid = playerManager.getCurPlayData().id;
			upPageListData.plu = playerManager.getCurPlayData().url;
			break;
		case 5:// program
			upPageListData = new UpPageListData();
			upPageListData.rtp = "radio";
			upPageListData.rid = ((RadioDetailsPageData) playerManager.getPlayList()).radio.id;
			upPageListData.plu = ((ProgramData) playerManager.getCurPlayData()).playback_url;
			break;
		default:
			break;
		}
		return upPageListData;
	}

	/**
	 * Shows the current image of the current page when that page is an image page with at least
	 * one image. It then schedules the next MSG_AUTO_PLAY tick when the page has several images.
	 */
	private void showCurrentImage() {
		if (currentPlayList == null) {
			return;
		}
		PlayPageItem currentItem = currentPlayList.getCurPlayPageItem();
		if (currentItem == null) {
			return;
		}
		if (currentItem.getPageType() != 1)
			return;
		if (currentItem.mList.size() < 1)
			return;

		PlayPageItemData cid = currentPlayList.getCurPlayPageItemData();
		if (cid == null)
			return;
		ImageSwitcher imageSwitcher = null;
		// Bound check keeps the lookup valid if imageSwitchers is shorter than the page index.
		if (currentPlayList.getCurPageIndex() < imageSwitchers.size())
			imageSwitcher = imageSwitchers.get(currentPlayList.getCurPageIndex());

		String url = cid.url;
		// A URL of "0" returns before the timer is scheduled, so rotation stops on that image.
		if ("0".equals(url))
			return;
		// Only URLs containing "http" are loaded; any other value leaves the shown image but still
		// schedules the next tick.
		if (!TextUtils.isEmpty(url) && imageSwitcher != null && url.indexOf("http") >= 0) {
			lastImageUrl = url;
			int screenWidth = CommUtils.getScreenWidth();
			int screenHeight = CommUtils.getScreenHeight();
			try {

				// The image is replaced in child 0 in place, without switching children.
				ImageView imv2 = (ImageView) imageSwitcher.getChildAt(0);
				if (imv2 != null)
					CommUtils.displayImage(imv2, url, SolteTroApplication.getPlayImageOption(), new GifLoadListener());
			} catch (Exception | OutOfMemoryError e) {
			}

		}
		if (currentItem.mList.size() > 1) {
			// Cancelling first keeps at most one tick pending.
			cancelAutoPlay();
			Message msg = new Message();
			msg.what = MSG_AUTO_PLAY;
			// interval is in seconds, so an interval of 5 gives a delay of 5000 ms.
			long seconds = currentItem.interval * 1000L;
			messageHandler.sendMessageDelayed(msg, seconds);
		}
	}

	private void cancelAutoPlay() {
		messageHandler.removeMessages(MSG_AUTO_PLAY);
	}

	private LinearLayout wrapInLayout(View v) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	/**
	 * Loads a web page's first URL, after CommUtils.formatUrl, and marks it loaded. It acts only
	 * for a type-2 item with a WebView at that index whose flag is still 0, so image pages and
	 * repeat visits do nothing.
	 */
	private void loadWebPage(int index) {
		if (index < currentPlayList.getList().size()) {
			PlayPageItem item = currentPlayList.getList().get(index);
			if (item.mList != null && item.mList.size() > 0) {
				AppLog.logDebug("LoadUrl url " + item.mList.get(0).url + "webViewIsLoads.size(): " + webViewLoaded.size() + "index " + index);

				if (item.getPageType() == 2 && index < webViewLoaded.size() && index < webViews.size()) {
					if (webViewLoaded.get(index) == 0) {
						if (webViews.get(index) != null) {
							currentPageIndex = index;
							webViews.get(index).requestFocus(View.FOCUS_DOWN);
							String urlTemp = CommUtils.formatUrl(item.mList.get(0).url);
							webViews.get(index).loadUrl(urlTemp);
							webViewLoaded.set(index, 1);
						}
					}
				}
			}
		}
	}

	/**
	 * Only page 0 loads up front; other web pages load when selected.
	 */
	private void loadFirstWebPage() {
		if (webViews != null && webViews.size() > 0) {
			loadWebPage(0);
		}
	}

	public void setExternalPager(ViewPager externalPager) {
		this.externalPager = externalPager;
	}

	/**
	 * Starts a new fetch and rebuilds at once from the current contents; the fetch reply later
	 * rebuilds again through MSG_WHAT_OK.
	 */
	public void refreshPages() {
		if (viewPager != null) {
			playPageList = new PlayPageList(null, messageHandler, (BaseFragmentActivity) getActivity());
			syncPlayPageList();
			playPageList.setShowWaitDialogState(false);
			playPageList.refresh(buildUpPageListData());
			imageSwitchers.clear();
			viewPager.removeAllViews();
			pageViews.clear();
			viewPager.setAdapter(new ImagePagerAdapter2());
			viewPager.setOnPageChangeListener(new PageChangeListener());
			syncPlayPageList();
			buildPageViews();
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Stops the old page's timer before switching the index, then loads the new web page if
		 * needed and starts the new image display.
		 */
		@Override
		public void onPageSelected(int selectIndex) {
			currentPageIndex = selectIndex;
			cancelAutoPlay();
			currentPlayList.setCurPageIndex(selectIndex);
			loadWebPage(currentPageIndex);
			showCurrentImage();
		}

	}

	/**
	 * Serves the stored page views themselves, so the same View objects are added and removed.
	 */
	private class ImagePagerAdapter2 extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// The default PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged never
			// drops existing pages. The rebuild paths therefore remove all views and set a new
			// adapter.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Guard for the case where pageViews was cleared before the pager destroys its old
			// items.
			if (position < pageViews.size()) {
				((ViewPager) container).removeView(pageViews.get(position));
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	public void setAdaptiveImageView(AdaptiveImageView adaptiveImageView) {
		this.adaptiveImageView = adaptiveImageView;
	}

	private String cacheFilePath = "";
	private String downloadPath = "";
	public boolean isReady = true;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private int bufferSize = 8096;

	/**
	 * Returns silently when the source is missing, not a file or unreadable, or the destination
	 * folder is missing. Otherwise it overwrites the destination 1024 bytes at a time, and any
	 * exception just ends the copy.
	 */
	public void copyFile(File srcFile, File destFile, Boolean rewrite) {
		if (!srcFile.exists()) {
			return;
		}
		if (!srcFile.isFile()) {
			return;
		}
		if (!srcFile.canRead()) {
			return;
		}
		if (!destFile.getParentFile().exists()) {
			return;
		}
		try {
			FileInputStream in = new FileInputStream(srcFile);
			FileOutputStream out = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];
			int i;
			while ((i = in.read(buffer)) > 0) {
				out.write(buffer, 0, i);
			}
			in.close();
			out.close();

		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Downloads url into path, creating parent folders and overwriting an existing file, then
	 * copies it to cacheFilePath when one is set. It blocks on network I/O, and I/O errors from
	 * the download propagate to the caller.
	 */
	public void reportError(String url, String path) throws IOException {
		int isExist = 0;
		byte[] buff = new byte[bufferSize];
		HttpURLConnection httpURLConnection = null;
		URL urlObj = new URL(url);
		httpURLConnection = (HttpURLConnection) urlObj.openConnection();
		BufferedInputStream bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
		int readLength = -1;

		File file = new File(path);
		// Records whether the file existed before; only a new file triggers syncPlayPageList at
		// the end.
		if (file.exists()) {
			isExist = 1;
		} else {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
		}

		FileOutputStream fileOutputStream = new FileOutputStream(path);

		while ((readLength = bufferedInputStream.read(buff)) != -1) {
			fileOutputStream.write(buff, 0, readLength);
		}
		fileOutputStream.close();
		bufferedInputStream.close();
		httpURLConnection.disconnect();
		// The copy to the cache is made only when a cache path is set.
		if (!TextUtils.isEmpty(cacheFilePath)) {
			File fileCache = new File(cacheFilePath);
			if (!fileCache.exists()) {
				if (!fileCache.getParentFile().exists()) {
					fileCache.getParentFile().mkdirs();
				}
				fileCache.createNewFile();
			}
			copyFile(file, fileCache, false);
		}
		if (isExist == 0) {
			syncPlayPageList();
		}
		return;
	}

	/**
	 * For a completed load whose URI ends in ".gif", swaps the static bitmap for an animated
	 * GifDrawable decoded from the image loader's disk-cache file. With no cached file or a decode
	 * error, the static bitmap stays.
	 */
	private static class GifLoadListener extends SimpleImageLoadingListener {

		static final List<String> loadingUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				if (imageUri.endsWith(".gif")) {
					ImageView imageView = (ImageView) view;
					// findInCache returns null when the image is not in the disk cache, and the
					// null check below covers that case.
					File f = com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
					GifDrawable gifFromFile = null;
					if (f != null) {
						try {
							gifFromFile = new GifDrawable(f);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (gifFromFile != null) {
							imageView.setImageDrawable(gifFromFile);
						}
					}
				}
			}
		}
	}
}
