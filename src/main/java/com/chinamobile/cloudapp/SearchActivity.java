/*
 * Runs one keyword search across five category pages held in a ViewPager and shows their combined
 * list on a sixth, "all" page. A search can start from the keyboard's search action, from the
 * search button, or from the voice popup's confirm button. Each start resets pendingCount to 5,
 * calls search on pages 1–5 and empties the activity's public result lists. Each onResultLoaded
 * call counts one response down, and the fifth one joins the category lists into mergedResults and
 * signals page 0. A tab strip with a sliding background follows the pager, keywords go into a
 * most-recent-first history file, and uiHandler messages slide a bottom voice popup in and out.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.FileUtils2;
import cn.soltetro.utils.SerializationUtil;

import com.chinamobile.cloudapp.lib.BaseFragment;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.util.ArrayList;

public class SearchActivity extends BaseSecondFragmentActivity implements
		OnClickListener {

	/**
	 * Message code sent to page 0's searchHandler once every category response has been counted.
	 */
	public static final int MSG_RESULTS_READY = 10011;

	/**
	 * Number of pager pages; initTabs uses it to pad the fragment list with nulls, but only when
	 * that list is still empty.
	 */
	private final static int FRAGMENT_COUNT = 6;
	/**
	 * One response per category page (indices 1–5); onResultLoaded merges after this many calls.
	 */
	private final static int PENDING_RESPONSE_COUNT = 5; // 搜索响应次数

	/*******************
	 * 历史记录保存文件路径
	 ******************/
	private String historyFilePath = "";

	/**
	 * Index order is fixed: 0 all, 1 station, 2 album, 3 chapter, 4 DJ, 5 community. The casts in
	 * the search paths and the indices in selectTabByName depend on this order.
	 */
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

	/*******************
	 * 保存搜索结果
	 ******************/
	public ArrayList<GeneralBaseData> mergedResults = new ArrayList<GeneralBaseData>();
	/**
	 * Per-category lists; onResultLoaded joins them into mergedResults in declaration order,
	 * station first and community last.
	 */
	public ArrayList<GeneralBaseData> stationResults = new ArrayList<GeneralBaseData>();
	public ArrayList<GeneralBaseData> albumResults = new ArrayList<GeneralBaseData>();
	public ArrayList<GeneralBaseData> chapterResults = new ArrayList<GeneralBaseData>();
	public ArrayList<GeneralBaseData> djResults = new ArrayList<GeneralBaseData>();
	public ArrayList<GeneralBaseData> communityResults = new ArrayList<GeneralBaseData>();

	/**
	 * Set from the intent's "kwd" extra, so it is null when that extra is absent; it fills the
	 * search box and every page's arguments.
	 */
	private String keyword = "";
	private final int initialTab = 1;
	/**
	 * Counts the category responses still outstanding for the current search; every search path
	 * sets it back to 5 before calling the pages.
	 */
	private int pendingCount = 0;

	/**
	 * Newest keyword first, at most 20 entries; onCreate replaces this list with the stored file
	 * contents when a list can be read.
	 */
	private ArrayList<String> searchHistory = new ArrayList<String>();

	/**
	 * Runs the voice panel animations on the UI thread: a show message slides the content up from
	 * one panel height below, and a hide message dismisses the popup after the slide-out.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SHOW_PANEL:
				View contentLayout = voicePopup.getContentView().findViewById(
						R.id.contentLayout);
				contentLayout.setVisibility(View.VISIBLE);
				// The panel's own height is the start offset, so the slide begins exactly one
				// panel height below its resting place.
				int height = contentLayout.getHeight();
				TranslateAnimation trans = new TranslateAnimation(0, 0,
						height, 0);
				trans.setDuration(ANIM_DURATION);
				trans.setInterpolator(new AccelerateDecelerateInterpolator());
				// Fill-after keeps the panel at its final position once the animation ends,
				// instead of jumping back to the start offset.
				trans.setFillAfter(true);
				contentLayout.startAnimation(trans);
				break;
			case MSG_HIDE_PANEL:
				// Cleared before the dismiss so the next hideVoicePopup call is allowed to start a
				// new slide-out.
				panelClosing = false;
				if (voicePopup != null && voicePopup.isShowing()) {
					voicePopup.dismiss();
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Order matters. The history is loaded before any search can add to it, and the layout is set
	 * before initViews looks up views. initViews creates the pager before initFragments fills it,
	 * and initFragments runs before initTabs, so initTabs finds six fragments and skips its null
	 * padding.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		historyFilePath = FileUtils2.getFilePath() + "searchHistory.dat";
		// The unchecked cast assumes the file holds a list of strings; when nothing is read back,
		// the empty list stays.
		Object object = SerializationUtil.readObjectFromFile(historyFilePath);
		if (object != null) {
			searchHistory = (ArrayList<String>) object;
		}

		addHandler(uiHandler);
		setContentView(R.layout.searchactivity_4);

		keyword = getIntent().getStringExtra("kwd");
		pendingCount = PENDING_RESPONSE_COUNT;
		clearResults();

		initViews();
		initFragments();
		initTabs();
		initBackButton();
		initWaitGIF();

		// Moves the cursor to the end of the prefilled keyword.
		Spannable text = searchEdit.getText();
		if (text instanceof Spannable) {
			Selection.setSelection(text, text.length());
		}
	}

	/**
	 * 清空结果
	 */
	public void clearResults() {
		// Also called right after each search is sent to the pages, so lists from the previous
		// keyword are gone.
		mergedResults.clear();
		stationResults.clear();
		albumResults.clear();
		chapterResults.clear();
		djResults.clear();
		communityResults.clear();
	}

	/**
	 * 合并每一项的结果
	 */
	private void addResults(ArrayList<GeneralBaseData> results) {
		// Appends items in list order, keeping each category's order within mergedResults.
		for (int i = 0; i < results.size(); i++) {
			mergedResults.add(results.get(i));
		}
	}

	/**
	 * 每收到一项结果时调用，全部收到后合并结果并通知全部页
	 */
	public void onResultLoaded() {
		// Example: after a search sets 5, calls one to four leave 4..1 and do nothing; the fifth
		// reaches 0 and merges. Any later call goes below zero and rebuilds the merged list again.
		pendingCount--;
		if (pendingCount <= 0) {
			// Emptied first so the rebuilt list holds exactly one copy of each category's items.
			mergedResults.clear();
			hideWaitDialog();
			hideWaitGIF();
			addResults(stationResults);
			addResults(albumResults);
			addResults(chapterResults);
			addResults(djResults);
			addResults(communityResults);
			Message msg = new Message();
			msg.what = MSG_RESULTS_READY;
			if (fragments != null && fragments.size() > 0) {
				// Only fragment 0 is told, and only when its searchHandler exists. The message carries
				// no data, so the page reads mergedResults itself.
				if (((SearchALLFragment) fragments.get(0)).searchHandler != null) {
					((SearchALLFragment) fragments.get(0)).searchHandler
							.sendMessageDelayed(msg, 1);
				}
			}
		}
	}

	/**
	 * Maps a category label to its pager index using the same order as the fragment list; an
	 * unknown label leaves the page unchanged, and a null label throws.
	 */
	public void selectTabByName(String typeName) {
		if (typeName.equals("电台")) {
			pager.setCurrentItem(1);
		} else if (typeName.equals("DJ")) {
			pager.setCurrentItem(4);
		} else if (typeName.equals("专辑")) {
			pager.setCurrentItem(2);
		} else if (typeName.equals("内容")) {
			pager.setCurrentItem(3);
		} else if (typeName.equals("社区")) {
			pager.setCurrentItem(5);
		}
	}

	/**
	 * All six pages share one Bundle carrying the keyword under "kwd".
	 */
	private void initFragments() {
		Bundle bundle = new Bundle();
		bundle.putString("kwd", keyword);
		SearchALLFragment cFragment = new SearchALLFragment();
		cFragment.setArguments(bundle);
		fragments.add(cFragment);
		SearchStationFragment searchStationFragment = new SearchStationFragment();
		searchStationFragment.setArguments(bundle);
		fragments.add(searchStationFragment);
		SearchAlbumFragment searchAlbumFragment = new SearchAlbumFragment();
		searchAlbumFragment.setArguments(bundle);
		fragments.add(searchAlbumFragment);
		SearchChapterFragment searchChapterFragment = new SearchChapterFragment();
		searchChapterFragment.setArguments(bundle);
		fragments.add(searchChapterFragment);
		SearchDJFragment searchDJFragment = new SearchDJFragment();
		searchDJFragment.setArguments(bundle);
		fragments.add(searchDJFragment);
		SearchCommunityFragment searchCommunityFragment = new SearchCommunityFragment();
		searchCommunityFragment.setArguments(bundle);
		fragments.add(searchCommunityFragment);

		// A limit of 5 keeps every page other than the current one retained, so all six stay alive
		// for the direct search calls.
		pager.setOffscreenPageLimit(5);
		FragmentListAdapter adapter = new FragmentListAdapter(
				getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		CommUtils.initViewPager(pager);
		// Swipes move the indicator here; clicks on a tab go through selectTab, which also sets
		// the page.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				updateTabIndicator(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 10 dp converted to pixels; the indicator is inset by this amount on each side of its slot.
	 */
	private int tabMargin;

	/**
	 * tab标记背景
	 */
	private View tabBgView;
	/**
	 * tab视图
	 */
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();
	/**
	 * 当前选Tab ID
	 */
	private int currentTab = -1;

	/**
	 * Collects the tab views, sizes the indicator to one slot and selects the first tab; the
	 * guards make repeated calls keep the views and width they already have.
	 */
	private void initTabs() {

		tabMargin = CommUtils.dip2px(this, 10);
		View tabRoot = findViewById(R.id.tab_container);
		if (tabViews.size() == 0) {
			// Walks every resource id from the first tab id to the third and keeps only the ids
			// that resolve to a view inside the tab container.
			for (int id = R.id.serch_tab_bt_1; id <= R.id.serch_tab_bt_3; id++) {
				TextView tabView = (TextView) tabRoot.findViewById(id);
				if (tabView != null) {
					tabViews.add(tabView);
					tabView.setBackgroundResource(R.drawable.btn_bg);
					tabView.setOnClickListener(this);
				}
			}
		}

		if (tabBgView == null) {
			tabBgView = tabRoot.findViewById(R.id.tab_bg_view);
			// Slot width minus both margins; for example, 1080 px across 3 tabs with a 30 px
			// margin gives 360 - 60 = 300 px.
			tabBgView.getLayoutParams().width = CommUtils.getScreenWidth()
					/ tabViews.size() - (tabMargin << 1);
		}
		// Gives the pager six slots when initFragments has not filled the list.
		if (fragments.size() == 0) {
			for (int i = 0; i < FRAGMENT_COUNT; i++) {
				fragments.add(null);
			}
		}
		selectTab(0);
	}

	/**
	 * The tab index is the clicked id's offset from the first tab id; clicking the tab already
	 * selected does nothing.
	 */
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId >= R.id.serch_tab_bt_1 && resId <= R.id.serch_tab_bt_3) {
			if (currentTab != resId - R.id.serch_tab_bt_1) {
				selectTab(resId - R.id.serch_tab_bt_1);
			}
		}
	}


	/**
	 * Moves the indicator first, then the page; if the page changes, the page listener calls
	 * updateTabIndicator again.
	 */
	public void selectTab(int index) {
		updateTabIndicator(index);
		pager.setCurrentItem(index);
	}

	/**
	 * 动画更新导航Indicator
	 * 
	 * @param index
	 */
	private synchronized void updateTabIndicator(int index) {
		// Animates the background from the current tab's slot to the new one; the first call
		// treats the unset value -1 as slot 0, so the background starts at the first tab.
		int changedTabIndex = index;
		if (currentTab == -1) {
			currentTab = 0;
		}
		// The slot width here comes from the tab count (3). With 1080 px and a 30 px margin,
		// moving to index 2 animates from 30 to 750 px.
		int perWidth = CommUtils.getScreenWidth() / tabViews.size();
		TranslateAnimation trans = new TranslateAnimation(perWidth * currentTab
				+ tabMargin, perWidth * changedTabIndex + tabMargin, 0, 0);
		trans.setDuration(ANIM_DURATION);
		trans.setFillAfter(true);
		tabBgView.startAnimation(trans);

		// Updated only after the animation is built, so the start position used the previous tab.
		currentTab = changedTabIndex;
		// The selected tab gets bold text and the selected colour, and every other tab gets
		// regular text and the default colour.
		for (int i = 0; i < tabViews.size(); i++) {
			TextView tabView = tabViews.get(i);
			if (i == currentTab) {
				tabView.getPaint().setFakeBoldText(true);
				getResources().getDimension(R.dimen.tab_text_hl_font);
				tabView.setTextColor(getResources().getColor(R.color.tab_sel));
			} else {
				tabView.getPaint().setFakeBoldText(false);
				getResources().getDimension(R.dimen.tab_text_font);
				tabView.setTextColor(getResources().getColor(R.color.tab_def));
			}
		}
	}

	/**
	 * Fragments are released before the superclass teardown runs.
	 */
	@Override
	protected void onDestroy() {
		releaseFragments();
		super.onDestroy();
	}

	/**
	 * Empties the shared list and detaches the adapter, which holds that same list instance.
	 */
	private void releaseFragments() {
		if (fragments != null) {
			fragments.clear();
			if (pager != null) {
				pager.removeAllViews();
				pager.setAdapter(null);
			}
		}

	}

	private ViewPager pager;
	private TextView searchText;
	private ImageView voiceImageView;
	private EditText searchEdit;

	/**
	 * Binds the views and wires the entry points. The keyboard search action only resets the
	 * counter and calls search. The search button also clears each page and records the keyword in
	 * history.
	 */
	private void initViews() {
		pager = (ViewPager) this.findViewById(R.id.mpager);
		searchText = (TextView) this.findViewById(R.id.searchImage);
		voiceImageView = (ImageView) this.findViewById(R.id.voiceImage);
		searchEdit = (EditText) this.findViewById(R.id.search_edit);

		searchEdit.setText(keyword);
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false lets the editor's default handling of the action continue.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searchStr = searchEdit.getText().toString();
					if (!TextUtils.isEmpty(searchStr)) {
						hideKeySoft();
						// Reset before the pages are called so their responses count toward this
						// search.
						pendingCount = PENDING_RESPONSE_COUNT;
						((SearchStationFragment) fragments.get(1))
								.search(searchStr);
						((SearchAlbumFragment) fragments.get(2))
								.search(searchStr);
						((SearchChapterFragment) fragments.get(3))
								.search(searchStr);
						((SearchDJFragment) fragments.get(4))
								.search(searchStr);
						((SearchCommunityFragment) fragments.get(5))
								.search(searchStr);
						clearResults();
					} else {
						Toast.makeText(SearchActivity.this, "请输入搜索条件",
								Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}
		});

		// 语言输入按钮
		voiceImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startVoiceSearch();
			}
		});
		// 搜索按钮
		searchText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String searchStr = searchEdit.getText().toString();
				if (!TextUtils.isEmpty(searchStr)) {
					hideKeySoft();
					((SearchALLFragment)fragments.get(0)).clearResults();
					((SearchStationFragment)fragments.get(1)).clearResults();
					((SearchAlbumFragment)fragments.get(2)).clearResults();
					((SearchChapterFragment)fragments.get(3)).clearResults();
					((SearchDJFragment)fragments.get(4)).refreshList();
					((SearchCommunityFragment)fragments.get(5)).clearResults();
					// 保存历史记录
					addToHistory(searchEdit.getText().toString());
					// Reset before the five search calls, as in the keyboard path.
					pendingCount = PENDING_RESPONSE_COUNT;
					((SearchStationFragment) fragments.get(1))
							.search(searchStr);
					((SearchAlbumFragment) fragments.get(2))
							.search(searchStr);
					((SearchChapterFragment) fragments.get(3))
							.search(searchStr);
					((SearchDJFragment) fragments.get(4)).search(searchStr);
					((SearchCommunityFragment) fragments.get(5))
							.search(searchStr);
					clearResults();
				} else {
					Toast.makeText(SearchActivity.this, "请输入搜索条件",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 语音搜索
	 */
	protected void startVoiceSearch() {
		// Hides the keyboard, empties the search box and opens the voice popup.
		hideKeySoft();
		onVoiceInputStart();
		searchEdit.setText(null);
		showVoicePopup();
	}

	/**
	 * 当开始进行语音输入的时候调用
	 */
	public void onVoiceInputStart() {

	}

	/**
	 * 执行指定关键字的搜索
	 * 
	 * @param searchKeyword
	 */
	protected void performSearch(String searchKeyword) {
		// Same steps as the search button, but the pages search the given keyword while history
		// records the search box text.
		hideKeySoft();
		((SearchALLFragment)fragments.get(0)).clearResults();
		((SearchStationFragment)fragments.get(1)).clearResults();
		((SearchAlbumFragment)fragments.get(2)).clearResults();
		((SearchChapterFragment)fragments.get(3)).clearResults();
		((SearchDJFragment)fragments.get(4)).refreshList();
		((SearchCommunityFragment)fragments.get(5)).clearResults();
		// 保存历史记录
		addToHistory(searchEdit.getText().toString());
		pendingCount = PENDING_RESPONSE_COUNT;
		((SearchStationFragment) fragments.get(1)).search(searchKeyword);
		((SearchAlbumFragment) fragments.get(2)).search(searchKeyword);
		((SearchChapterFragment) fragments.get(3)).search(searchKeyword);
		((SearchDJFragment) fragments.get(4)).search(searchKeyword);
		((SearchCommunityFragment) fragments.get(5)).search(searchKeyword);
		clearResults();
	}

	/**
	 * A repeated keyword moves to the front instead of being duplicated; for example, [a, b, c]
	 * plus b gives [b, a, c]. A 21st entry drops the oldest, and the whole list is written to the
	 * file on every call.
	 */
	public void addToHistory(String keyword) {
		if (searchHistory.contains(keyword))
			searchHistory.remove(keyword);
		searchHistory.add(0, keyword); // 第一个添加次关键字
		if (searchHistory.size() > 20) {
			searchHistory.remove(searchHistory.size() - 1);
		}
		SerializationUtil.writeObjectToFile(searchHistory, historyFilePath);
	}

	private void initBackButton() {
		OnTouchListener changeBgOnTouchListener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					CommUtils.setViewBackground(v, R.drawable.comm_pressed);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					CommUtils.setViewBackground(v, R.drawable.comm_unpressed);
				}
				return false;
			}
		};
		// The back button finishes this screen through ActivityNavigator.
		backButton = (ImageButton) this.findViewById(R.id.backBtn);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ActivityNavigator.finishActivity(SearchActivity.this);
			}
		});
	}

	private ImageButton backButton;

	/**
	 * 隐藏输入法
	 */
	@Override
	public void hideKeySoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The hide request is sent only while the input method reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}

	private PopupWindow voicePopup;
	private final int MSG_SHOW_PANEL = 1003;
	private final int MSG_HIDE_PANEL = MSG_SHOW_PANEL + 1;
	public final int ANIM_DURATION = 300;

	/**
	 * True from the start of a slide-out until MSG_HIDE_PANEL dismisses the popup; it stops a
	 * second close from starting another animation.
	 */
	private boolean panelClosing = false;

	private ProgressBar progressBar;

	private TextView titleText;
	private Button yesButton;
	private Button noButton;
	private Button clearButton;
	private ImageView showImageView;
	private ImageView volumeImageView;

	/**
	 * Creates the popup once, then on every show resets voiceState to VOICE_INPUT and looks up and
	 * rewires the popup's views and buttons.
	 */
	protected void showVoicePopup() {
		if (voicePopup == null) {
			createVoicePopup();
		}
		voiceState = 0;
		titleText = (TextView) voicePopup.getContentView().findViewById(
				R.id.title);
		yesButton = (Button) voicePopup.getContentView().findViewById(
				R.id.yesBtn);
		noButton = (Button) voicePopup.getContentView().findViewById(R.id.noBtn);
		clearButton = (Button) voicePopup.getContentView().findViewById(
				R.id.no1Btn);
		showImageView = (ImageView) voicePopup.getContentView().findViewById(
				R.id.showImage);
		volumeImageView = (ImageView) voicePopup.getContentView().findViewById(
				R.id.volumeImage);
		progressBar = (ProgressBar) voicePopup.getContentView().findViewById(R.id.progress);

		noButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In all three voice states the cancel button simply closes the popup.
				if (voiceState == VOICE_INPUT) {
					hideVoicePopup();
				} else if (voiceState == VOICE_INPUT_OVER) {
					hideVoicePopup();
				} else if (voiceState == VOICE_ERROR) {
					hideVoicePopup();
				}
			}
		});
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clear button works only after input has finished.
				if (voiceState == VOICE_INPUT_OVER) {
					searchEdit.setText("");
				}
			}
		});
		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm closes the popup during input, searches and closes after input, and only
				// empties the box after an error.
				if (voiceState == VOICE_INPUT) {
					hideVoicePopup();
				} else if (voiceState == VOICE_INPUT_OVER) {
					performSearch(searchEdit.getText().toString());
					hideVoicePopup();
				} else if (voiceState == VOICE_ERROR) {
					searchEdit.setText("");
				}
			}
		});

		voicePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		// Kept invisible until MSG_SHOW_PANEL runs, so the panel does not appear at its resting
		// place before it slides up.
		voicePopup.getContentView().findViewById(R.id.contentLayout)
				.setVisibility(View.INVISIBLE);
		// Posting with zero delay runs the slide-in after showAtLocation has returned.
		uiHandler.sendEmptyMessageDelayed(MSG_SHOW_PANEL, 0);
	}

	/**
	 * Builds a full-screen, focusable popup whose root view closes it on any key event or any
	 * touch.
	 */
	private void createVoicePopup() {
		View popupView = getLayoutInflater().inflate(
				R.layout.voice_search_layout, null, false);
		voicePopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				true);
		
		voicePopup.setOutsideTouchable(true);
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key events are consumed only while the popup is showing. Both key down and key
				// up reach this listener, and panelClosing stops the second from starting another
				// slide-out.
				boolean bResult = false;
				if (voicePopup.isShowing()) {
					hideVoicePopup();
					bResult = true;
				}
				return bResult;
			}
		});
		popupView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (voicePopup.isShowing()) {
					hideVoicePopup();
				}
				// Returning false passes the touch on after the close has started.
				return false;
			}
		});

		voicePopup.setFocusable(true);
		voicePopup.setTouchable(true);
	}

	protected void hideVoicePopup() {
		// Slides the content down by its own height over ANIM_DURATION, then MSG_HIDE_PANEL,
		// posted with the same delay, dismisses the popup.
		if (voicePopup.isShowing() && !panelClosing) {
			panelClosing = true;
			View contentPanel = voicePopup.getContentView().findViewById(
					R.id.contentLayout);
			int height = contentPanel.getHeight();
			TranslateAnimation trans = new TranslateAnimation(0, 0, 0, height);
			trans.setDuration(ANIM_DURATION);
			trans.setInterpolator(new AccelerateDecelerateInterpolator());
			trans.setFillAfter(true);
			contentPanel.startAnimation(trans);
			uiHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL,
					ANIM_DURATION);
		}
	}

	/**
	 * Voice popup states that decide what the three popup buttons do.
	 */
	private static final int VOICE_INPUT = 0;
	private static final int VOICE_INPUT_OVER = 1;
	private static final int VOICE_ERROR = -1;
	private int voiceState = VOICE_INPUT;

	/**
	 * Serves the activity's prebuilt fragment instances by position; it keeps the same list
	 * object, so later changes to that list show through.
	 */
	private static class FragmentListAdapter extends FragmentStatePagerAdapter {
		private ArrayList<BaseFragment> fragments;
		private Fragment currentFragment;

		public FragmentListAdapter(FragmentManager fm,
				ArrayList<BaseFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
}
