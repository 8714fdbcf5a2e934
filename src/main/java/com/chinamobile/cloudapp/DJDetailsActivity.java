/*
 * Shows a DJ's profile screen. The ids in the launching intent start a background load of the DJ
 * details, which is posted to dataHandler and bound into a two-page header pager above a list. A
 * successful bind then requests the DJ's album list, which fills the list adapter. dataHandler
 * receives the details, album and cover-image results, while uiHandler only toggles isPaused. The
 * follow button flips a locally stored follow record and adjusts the shown follower count, and
 * finished shares run the share task.
 */
package com.chinamobile.cloudapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.soltetro.protocol.DJAlbumListPage;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.DjDetailsPage;
import cn.soltetro.protocol.DjDetailsPageData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.UpDjAlbumData;
import cn.soltetro.task.TaskManager;
import cn.soltetro.thirdparty.SharedData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.NetUtils;
import cn.soltetro.utils.PlayHeartBeatDb;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.chinamobile.cloudapp.lib.CustomViewpager;
import com.chinamobile.cloudapp.lib.FloatCallback;
import com.chinamobile.cloudapp.lib.HeaderListView1;
import com.chinamobile.cloudapp.lib.SlideView;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.android.api.WeiboLogoLoader;
import com.weibo.android.ui.AppConstants;

import java.util.ArrayList;

public class DJDetailsActivity extends BaseSecondFragmentActivity implements FloatCallback, IWeiboHandler.Response {
    /**
     * Extra keys read by handleIntent: URL and ID are passed to the details request, and ID also
     * keys the album request.
     */
    public static final String KEY_URL = "URL";
    public static final String KEY_ID = "ID";
    public static final String KEY_TITLE = "TITLE";
    private String url = "";
    private String djId = "";
    private String title = "";
    private DjDetailsPage detailsPage;
    private DJAlbumListPage albumListPage;
    private TextView introText;
    private ImageView coverImage;
   
    private CommonListAdapter listAdapter;
    private HeaderListView1 listView;
    private ImageView headerImage;
	private boolean isFirstLoad = true;
	private TextView fullIntroText;
	private View linesView;
	private LinearLayout failLayout;
	/**
	 * The what code posted by loadDjDetails. As a case label in dataHandler's switch it must
	 * differ from every other label there, including 0 for the cover image, or the switch will not
	 * compile.
	 */
	private final int refreshMessage = 100;

    private TextView nameText;
    private TextView playCountText;
    private TextView followersCountText;
    private TextView albumCountText;
	private ShareDialog shareDialog;
	private View infoHeaderView;
	protected CustomViewpager viewPager;
	/**
	 * main view is loading album list
	 */
	private boolean albumsLoading = true;
	private boolean isPaused = false;
	private int currentPage = 1;
	private IWeiboShareAPI weiboShareApi = null;
	private WeiboMultiMessage weiboMessage = null;
	private ImageView followIcon = null;
	private TextView followText = null;
	/**
	 * The last known follower count. -1 means it has not been parsed from the details yet, so
	 * following from that state shows 0 and unfollowing leaves it at -1.
	 */
	private int followersCount = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addHandler(dataHandler);
		addHandler(uiHandler);
		wxApi = WXAPIFactory.createWXAPI(this, AppConstants.SCREEN_NAME_CACHE, true);
		wxApi.registerApp(AppConstants.SCREEN_NAME_CACHE);
		setContentView(R.layout.activity_dj_detail);
		mCurActivityShowMenu.add(R.id.menu_share);
        mCurActivityShowMenu.add(R.id.menu_set);
        mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		setCloudSecPageTitle();
		setTitleLeftShow();
		initWaitGIF();
		findViews();
		// infoHeaderView must exist before initPages looks up the pager inside it and before
		// setupListView adds it as the list header.
		initInfoHeader();
		initPages();
		setupListView();
        // handleIntent writes into nameText and setupFollowButton uses followLayout, and both are
        // created in initPages, so these calls must follow it.
        handleIntent(getIntent());
        setupFollowButton();
		shareDialog = new ShareDialog(this);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.allLayout);
        addPopPlayIcon(mainLayout, 0, 0);
	}
	
    @Override
    public void onClick(View v) {
        // The dialog is filled and shown only once details have loaded, because the share data
        // comes from the first details entry. The menu is toggled in either case.
        if (v.getId() == R.id.menu_share) {
        	if (shareDialog.isShowing()) {
        		shareDialog.cancel();
        	} else if (detailsPage != null && detailsPage.mData.size() > 0) {
        		SharedData sdata = new SharedData();
        		sdata.init(detailsPage.mData.get(0).dj);
        		shareDialog.setShareData(sdata, dataHandler);
        		shareDialog.show();
        	}
            showOrHideMenu(v);
        } else {
            super.onClick(v);
        }
    }
    
    private void initPages() {
    	initHeaderViews();
	}

	private void setupFollowButton() {
		followLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (followManager == null) {
					followManager = PlayHeartBeatDb.getInstance(getApplicationContext());
				}
				// A state above zero counts as following. The click writes the opposite state with
				// saveFriend, and the toast reports whether that write succeeded.
				if (followManager.getFsvState(dj) > 0) {
					// already following
					if (followManager.saveFriend(dj, PlayHeartBeatDb.RECORD_TYPE_DJ, "", PlayHeartBeatDb.FSV_NONE)) {
						updateFollowState(false);
						CommUtils.showToast(getApplicationContext(), "取消关注成功");
					} else {
						CommUtils.showToast(getApplicationContext(), "取消关注失败");
					}
					// The local count changes whether or not the write succeeded. The decrement
					// never takes it below zero.
					if (followersCount > 0) {
						followersCount --;
						followersCountText.setText(CommUtils.intToString(followersCount));
					}
				} else {
					// not followed yet
					if (followManager.saveFriend(dj, PlayHeartBeatDb.RECORD_TYPE_DJ, "", PlayHeartBeatDb.FSV_FOLLOWING)) {
						updateFollowState(true);
						CommUtils.showToast(getApplicationContext(), "添加关注成功");
					} else {
						CommUtils.showToast(getApplicationContext(), "添加关注失败");
					}
					// Example: with the count still at -1 because details are not bound, a follow
					// makes it 0, which passes the check and is shown.
					followersCount ++;
					if (followersCount >= 0) {
						followersCountText.setText(CommUtils.intToString(followersCount));
					}
				}
			}
			
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A reused instance reloads the page with whatever extras the new intent carries.
		handleIntent(intent);
		super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        if (weiboShareApi != null) {
        	weiboShareApi.handleWeiboResponse(intent, this);
        }
	}

	private void handleIntent(Intent intent) {
		Bundle b = intent.getExtras();
        // Without extras no request is started and only a debug line is written.
        if (b != null) {
			url = b.getString(KEY_URL);
			djId = b.getString(KEY_ID);
			title = b.getString(KEY_TITLE);
			nameText.setText(title);
			setCloudTitle(title);
			loadDjDetails(url, djId);
		} else {
			AppLog.logDebug("请传入正确的参数：URL ID");
		}
	}
	
	private void initHeaderViews() {
		// Stops a previous pager's auto slide before its reference is replaced.
		if (viewPager != null) {
			viewPager.stopAutoSlide();
			viewPager = null;
		}
		pageIndicator = (SlideView)infoHeaderView.findViewById(R.id.page_indicator);
		albumCountText = (TextView)infoHeaderView.findViewById(R.id.albumCount);
		backImage = (ImageView) infoHeaderView.findViewById(R.id.backImage);
		// Decoding the large background can run out of memory. The catch falls back to a plain
		// colour so the header still renders.
		try {
			backImage.setBackgroundResource(R.drawable.dj_bg);
		} catch (OutOfMemoryError e) {
			backImage.setBackgroundColor(getResources().getColor(R.color.play_bg_default));
		}
		pageIndicator.setDotDrawables(R.drawable.ppt_page_indicator_focused_white, R.drawable.ppt_page_indicator);
		viewPager = (CustomViewpager) infoHeaderView.findViewById(R.id.viewpager);

		viewPager.setAutoSlide(false);
		pageIndicator.setTagImage(2);
		CommUtils.setupViewPager(viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				AppLog.logDebug("onPageSelected " + position);
				pageIndicator.updateSelectedDot(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				AppLog.logDebug("onPageScrollStateChanged " + state);
				// State 0 is ViewPager's idle state. Auto slide resumes once a drag or settle ends
				// and stays stopped while the user is dragging.
				if (state == 0) {
					viewPager.startAutoSlide();
				} else {
					viewPager.stopAutoSlide();
				}
			}
		});
		
		// The first page holds the short intro, avatar, counts and follow button. Its views are
		// kept in fields that bindDjData and the follow click write to.
		View header1 = LayoutInflater.from(this).inflate(R.layout.dj_header1, null);
		introText = (TextView) header1.findViewById(R.id.dj_intro);
		followLayout = (LinearLayout) header1.findViewById(R.id.follow_dj_layout);
		followIcon = (ImageView) header1.findViewById(R.id.follow_dj_img);
		followText = (TextView) header1.findViewById(R.id.follow_dj_txt);
		followManager = PlayHeartBeatDb.getInstance(getApplicationContext());
		nameText = (TextView) header1.findViewById(R.id.dj_name);
		playCountText = (TextView) header1.findViewById(R.id.play_count);
		followersCountText = (TextView) header1.findViewById(R.id.followers_count);
		headerImage = (ImageView) header1.findViewById(R.id.dj_header);
		loadHeaderImage("");
		pageViews.add(header1);
		// The second page shows the full introduction in a ScrollView, whose vertical scrolling
		// competes with the pager's horizontal paging.
		View header2 = LayoutInflater.from(this).inflate(R.layout.dj_header2, null);
		fullIntroText = (TextView) header2.findViewById(R.id.dj_intro);
		introScroll = ((ScrollView)header2.findViewById(R.id.dj_scroll));
		introScroll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				float x = event.getX();
				float y = event.getY();

			    switch (event.getAction()){
				    // On touch down the scroll view claims the gesture. The pager's touch handling
				    // is switched off and ancestors are asked not to intercept, so vertical
				    // scrolling works.
				    case MotionEvent.ACTION_DOWN:
				   	    touchMode = 1;
					    touchDownX = x;
					    touchDownY = y;
				   	    viewPager.setDisTouchEnable(false);
				   	    v.getParent().requestDisallowInterceptTouchEvent(true);
					    break;
			        case MotionEvent.ACTION_MOVE:
			            // a mostly horizontal drag is handed over to the pager
                        if (touchMode == 1) {
                            // Example: down at (100,200) and a move to (130,210) gives 30 > 10, so
                            // the pager takes over. A move to (105,240) gives 5 < 40, and the
                            // intro keeps scrolling.
                            if (Math.abs(x-touchDownX) > Math.abs(y - touchDownY)) {
                            	viewPager.setDisTouchEnable(true);
                            	v.getParent().requestDisallowInterceptTouchEvent(false);
                            	viewPager.onTouchEvent(event);
                            	// Clearing touchMode limits the hand-over to once per gesture,
                            	// until the next ACTION_DOWN sets it again.
                            	touchMode = 0;
                            }
                        }
			    	break;
			        case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Ending the gesture restores the pager's touch handling and normal
						// interception.
						viewPager.setDisTouchEnable(true);
					    v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
			    }
			    // Returning false lets the ScrollView still process every event itself.
			    return result;
			}
		});
		pageViews.add(header2);
		// Both pages must be in pageViews before the adapter is set, because getCount reads the
		// list size.
		viewPager.setAdapter(new HeaderPagerAdapter());
	}

	private void initInfoHeader() {
        infoHeaderView = LayoutInflater.from(this).inflate(R.layout.dj_list_info_header, null);

	}

	private PlayHeartBeatDb followManager;
	private LinearLayout followLayout;
	private IWXAPI wxApi;
	private Tencent tencent;
	private AuthInfo authInfo;
	private Oauth2AccessToken accessToken;
	private SsoHandler ssoHandler;
	private RelativeLayout contentLayout;
	private RelativeLayout bottomLayout;
	private float touchDownX;
	private float touchDownY;
	private TextView scrollTipText;
	/**
	 * Only the layout background shows the state; followIcon and followText are not changed here.
	 */
	private void updateFollowState(boolean following) {
		if (following) {
			followLayout.setBackgroundResource(R.drawable.have_care);
		} else {
			followLayout.setBackgroundResource(R.drawable.comm_press_care);
		}
	}

	private void shareToQzone(Bundle bundle) {
        // Cancel and error are ignored; only a completed share runs the share task.
        tencent.shareToQzone(this, bundle, new IUiListener() {
			
			@Override
			public void onCancel() {

			}

			@Override
			public void onError(UiError error) {
				
			}

			@Override
			public void onComplete(Object response) {
				TaskManager.doShareTask(DJDetailsActivity.this);
			}
		});	
	}

	private void shareToQQ(Bundle bundle) {
		// Handles a QQ share the same way shareToQzone handles a Qzone share.
		tencent.shareToQQ(this, bundle, new IUiListener() {
			
			@Override
			public void onCancel() {

			}

			@Override
			public void onError(UiError error) {
				
			}

			@Override
			public void onComplete(Object response) {
				TaskManager.doShareTask(DJDetailsActivity.this);
			}
		});			

	}

	private ImageView backImage;
	private void setupListView() {
		// The header is added before setAdapter, which older ListView versions require for headers
		// to appear.
		listView.addHeaderView(infoHeaderView);

		listAdapter = new CommonListAdapter(this);
		listView.setAdapter(listAdapter);
	}

	private void findViews(){
		listView = (HeaderListView1) findViewById(R.id.listView);
		listView.setDividerHeight(0);
		failLayout = (LinearLayout) findViewById(R.id.failLayout);
		linesView = findViewById(R.id.lines);
		listView.setTitleBackInterface(this);
	}
	
	
	@Override
	public void onProgress(float progress) {
	}

	private ScrollView introScroll;
	private void loadDjDetails(final String url, final String djId) {
		// The details page is built off the main thread. refreshMessage is sent only after
		// detailsPage is assigned, so the handler sees a non-null page.
		new Thread() {
			public void run() {
				super.run();
				detailsPage = new DjDetailsPage(url, djId, dataHandler,
						DJDetailsActivity.this);
				detailsPage.setShowWaitDialogState(false);
				dataHandler.sendEmptyMessage(refreshMessage);
			}
		}.start();
	}
	
	
	/**
	 * Binds the first details entry into the header views and stores it in dj; an empty result
	 * changes nothing. It runs on the main thread because both callers are dataHandler cases.
	 */
	protected void bindDjData() {
		if (detailsPage.mData.size() > 0) {
			final DjDetailsPageData data = detailsPage.mData.get(0);
			AppLog.logMarker("data.dj.logo " + data.dj.logo);
			loadHeaderImage(data.dj.logo);
			final String logo = data.dj.logo;
			// The logo is fetched again as raw bytes to build the blurred backdrop, which
			// dataHandler applies in case 0. A failed download posts nothing and keeps the default
			// background, while undecodable bytes leave coverBitmap null, which the handler
			// checks.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					byte [] data = NetUtils.getBytes(logo, false);
					if (data != null) {
						coverBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						dataHandler.sendEmptyMessage(0);
					}
				}
			}).start();
			nameText.setText(data.dj.name);
			introText.setText(data.dj.intro);
			fullIntroText.setText(data.dj.introduction);
			setCloudTitle(data.dj.name);
			dj = data.dj;
			new WeiboLogoLoader(null).loadLogo(dj.logo, uiHandler);
			playCountText.setText(CommUtils.formatCount(data.dj.listened_count));
			followersCountText.setText(CommUtils.formatCount(data.dj.followers_count));
			// Keeps the raw number so follow clicks can adjust it, while the text above uses the
			// formatted form.
			followersCount = CommUtils.parseInt(data.dj.followers_count);
			listAdapter.notifyDataSetChanged();
			// dj state update
			if (followManager == null) {
				followManager = PlayHeartBeatDb.getInstance(getApplicationContext());
			}
			// The follow button's look comes from the local follow record, not from the server
			// data.
			if (followManager.getFsvState(dj) > 0) {
				updateFollowState(true);
			} else {
				updateFollowState(false);
			}
		}
	}
	
	private DjData dj;
	/**
	 * Requests the albums for djId. Results come back to dataHandler as DJAlbumListPage codes and
	 * end in refreshAlbumList. It runs after each successful details bind, so it can run more than
	 * once per page load.
	 */
	public void loadAlbums() {
		UpDjAlbumData data = new UpDjAlbumData();
		data.djd = djId;
		albumListPage = new DJAlbumListPage("", data, dataHandler, null);
		albumListPage.setShowWaitDialogState(false);
		albumListPage.refresh(data);
	}
	/**
	 * A non-empty album list replaces the adapter data. A missing or empty one clears the list,
	 * shows a no-data toast and shows the failure layout. Both branches pass the same view-type
	 * value, 6.
	 */
	protected void refreshAlbumList() {
		albumCountText.setText("专辑列表");
		ArrayList<GeneralBaseData> list = null;
		if (albumListPage != null && albumListPage.mData != null && albumListPage.mData.size() != 0) {
			list = albumListPage.mData;
			listAdapter.setGeneralData(list, 6);
			listAdapter.notifyDataSetChanged();
		} else {
			if(listAdapter!=null){
				list = new ArrayList<GeneralBaseData>();
				listAdapter.setGeneralData(list, 6);
				listAdapter.notifyDataSetChanged();
				CommUtils.showToast(this, "没有相应数据");
			}
			failLayout.setVisibility(View.VISIBLE);
		}
	}

	protected static final int MSG_PAUSE = 0;
	private final int hideTipMessage = 1013;
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFinishing()) {
				switch (msg.what) {
				// Code 0 sets isPaused and codes 1 or 2 clear it. Any other code falls to default
				// and changes nothing.
				case MSG_PAUSE:
					isPaused = true;
					break;
				case 1:
					isPaused = false;
					break;
				case 2:
					isPaused = false;
					break;
				default:
					break;
				}
			}

		};
	};
	
	/**
	 * Examples: 123456 gives "12万" by integer division. 100000 is not above the limit and stays
	 * "100000". An empty or null string gives "0".
	 */
	public String formatCount(String str) {
		String ret;
		if (TextUtils.isEmpty(str)) {
			ret = "0";
		} else {
			int count = CommUtils.parseInt(str);
			if (count > 100000) {
				ret = (count / 10000) + "万";
			} else {
				ret = "" + count;
			}
		}
		return ret;
	}
	public final int scrollDuration = 300;
	public Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				// Sent once the details page object exists. It binds whatever data the page
				// already holds, loads albums only if that data is non-empty, and then asks the
				// page to refresh for djId.
				case refreshMessage:
					bindDjData();
					if (detailsPage != null && detailsPage.mData.size() != 0) {
						isFirstLoad = false;
						loadAlbums();
					}
					detailsPage.refresh(djId);
					break;
				// An album failure hides the spinner. The failure layout appears only when no DJ
				// details are available; otherwise the header stays visible.
				case DJAlbumListPage.MSG_WHAT_FAIL:
					albumsLoading = false;
					listAdapter.notifyDataSetChanged();
					hideWaitGIF();
					Log.d("*", "加载失败");
					if (detailsPage == null || detailsPage.mData.size() == 0) {
						failLayout.setVisibility(View.VISIBLE);
					} else {
						failLayout.setVisibility(View.GONE);
					}
					break;
				case DJAlbumListPage.MSG_WHAT_OK:
				// Unchanged album data is rebuilt the same way as new data.
				case DJAlbumListPage.MSG_WHAT_DATA_NOT_CHANGE:
					albumsLoading = false;
					listAdapter.notifyDataSetChanged();
					hideWaitGIF();
					refreshAlbumList();
					break;
				case DjDetailsPage.MSG_WHAT_OK:
					isFirstLoad = false;
					bindDjData();
					loadAlbums();
					break;
				case DjDetailsPage.MSG_WHAT_FAIL:
					isFirstLoad = false;
					albumsLoading = false;
					listAdapter.notifyDataSetChanged();
					hideWaitGIF();
					if (detailsPage == null || detailsPage.mData.size() == 0) {
						failLayout.setVisibility(View.VISIBLE);
					} else {
						failLayout.setVisibility(View.GONE);
					}
					break;
				case 0:
					// cover image downloaded
					if (coverBitmap != null) {
						backImage.setImageDrawable(FastBlur.blurToDrawable(coverBitmap));
					}
					break;
				default:
					break;
				}
			}

		};
	};
	
	public void showTitleBarText(String text) {
		linesView.setVisibility(View.VISIBLE);
		// The width limit is the title view's current width, which is 0 before layout.
		CommUtils.setTitleText(mTitleView, text, mTitleView.getWidth());
	}
	
	public void loadHeaderImage(String url) {
		if (headerImage != null) {
			if (headerImage.getLayoutParams() != null
					&& headerImage.getLayoutParams().width <= 0) {

			}
			// First called with an empty url while the header is built, then again with the DJ
			// logo once details are bound.
			CommUtils.loadImage(headerImage, url, SolteTroApplication.getDjOption());
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 show the published, cancelled and failed toasts. Each of them closes
		// the activity, and only code 0 runs the share task. Other codes are ignored.
		switch (baseResp.errCode) {
		case 0:
			TaskManager.doShareTask(this);
			CommUtils.showToast(this, "发布成功");
			finish();
			break;
		case 1:
			CommUtils.showToast(this, "发布取消");
			finish();
			break;
		case 2:
			CommUtils.showToast(this, "发布失败");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches the adapter before the base class tears down.
		releaseListView();
		super.onDestroy();
	}

	/**
	 * Weibo authorization callbacks whose three methods do nothing.
	 */
	class WeiboAuthCallback implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {

        }

        @Override
        public void onWeiboException(WeiboException e) {

        }

        @Override
        public void onCancel() {

        }
    }
	
	private void releaseListView() {
		listView.setAdapter(null);
		if (listAdapter != null) {
			listAdapter = null;
		}
	}
	
	/**
	 * Example: a 70-character intro becomes its first 57 characters plus "...", 60 in total. Up to
	 * 61 characters pass unchanged. A null intro throws on length().
	 */
	protected String truncateIntro(String intro) {
	    int charLen = intro.length();
	    String ret = intro;
	    if (charLen > 61) {
	        // truncate and append ellipsis
	        ret = intro.substring(0, 57) + "...";
	    }
	    return ret;
	}
	
	// it's possible that intro == null
    private String appendTimestamp(String intro) {
        if (intro == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return intro + System.currentTimeMillis();
    }
    
	/**
	 * Runs only while scrollTipText is hidden, so repeated calls do not stack. Example: with
	 * followLayout at screen y 500 and height 40, the translation goes from 420 to 340 with x
	 * fixed.
	 */
	public void playFollowAnimation(View followLayout, View tipView) {
		if (scrollTipText.getVisibility() != View.VISIBLE) {
			scrollTipText.setVisibility(View.VISIBLE);
			int[] follewOnScreenPos = new int[2];
			followLayout.getLocationOnScreen(follewOnScreenPos);
			int followLayoutHeight = followLayout.getHeight();
			AnimationSet set = new AnimationSet(true);
			Animation alphaAM = AnimationUtils.loadAnimation(followLayout.getContext(), R.anim.alpha_scale_translate_paise);
			set.addAnimation(alphaAM);
			TranslateAnimation translateAM = new TranslateAnimation(follewOnScreenPos[0], follewOnScreenPos[0], follewOnScreenPos[1]-2*followLayoutHeight, follewOnScreenPos[1]-4*followLayoutHeight);
			translateAM.setDuration(800);
			translateAM.setInterpolator(new AccelerateDecelerateInterpolator());
			set.addAnimation(translateAM);
			translateAM.setFillAfter(true);
			tipView.setAnimation(set);
			// Posted after 800 ms, matching the translation's duration.
			uiHandler.sendEmptyMessageDelayed(hideTipMessage, 800);
		}
	}

	private SlideView pageIndicator;
    private ArrayList<View> pageViews = new ArrayList<View>();
    private RecommendSlideProtocol recommendProtocol = null;
    // 1 while the current touch on the intro scroll may still be handed to the pager
    private int touchMode = 1;

    /**
     * Serves the two header pages straight from pageViews.
     */
    private class HeaderPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the view itself, because instantiateItem returns the view.
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
            // The bounds check skips positions past the end of pageViews.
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
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so the pages come back from pageViews.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
    	
    }
	/**
	 * Written by the logo download thread and read in dataHandler case 0.
	 */
	Bitmap coverBitmap = null;
}
