/*
 * Runs a search screen: a sticky-header list shows hot search words and recommendation entries, a
 * pager shows slide recommendations, and two popups handle typed search with history and a sliding
 * voice-style panel. onResume starts three protocol loads (hot words, triple recommendations,
 * slides), and their replies come back as messages to the single handler, which rebuilds the list
 * adapter or the pager. Any search goes through startSearch, which records the word in a
 * serialized history file (newest first, at most 20) and opens SearchActivity with the word under
 * "kwd". The handler also sequences the voice panel's slide-in and delayed dismissal, with
 * isAnimating blocking overlapping slide-outs.
 */
package com.chinamobile.cloudapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.adapter.SearchResultAdapter;
import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentSearchData;
import cn.soltetro.protocol.HotSearchWordsPage;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecomTitleData;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.FileUtils2;
import cn.soltetro.utils.SerializationUtil;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.CustomViewpager;
import com.chinamobile.cloudapp.lib.ImagePagerAdapter;
import cn.soltetro.stickylist.CustomStickyListHeadersListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFragment_Child extends BaseSecondFragmentActivity implements View.OnTouchListener,
		AdapterView.OnItemClickListener, CustomStickyListHeadersListView.OnHeaderClickListener {
    
    /**
     * Private message codes posted to handler by showVoicePopup and hideVoicePopup, handled next
     * to the protocol reply codes in the same switch.
     */
    private final int msgShowVoice = 1003;
    private final int msgDismissVoice = 1004;
	
	private PopupWindow voicePopup;

	private TextView voiceTitle;
	private Button yesButton, noButton, clearButton;
	private ImageView showImageView, volumeImageView;
	private ProgressBar progressBar;
	/**
	 * Read by the voice panel's buttons: 0 and -1 and 1 select different actions for yes, and
	 * clear acts only in state 1; showVoicePopup resets it to 0 on each show.
	 */
	private int voiceState = 0;

	private PopupWindow historyPopup;
	private CustomStickyListHeadersListView historyList;
	private EditText popSearchEdit;
	private ImageView cancelEditImage;
	private ImageView searchImage, voiceImage;
	private TextView searchEdit;
	private RelativeLayout cancelLayout;
	private TextView cancelPopText;
	protected CustomViewpager viewPager;
	private ImageButton backButton;

	private TextWatcher textWatcher;

	/**
	 * Stays empty until showHistoryPopup or removeHistory builds the path; addHistory and the
	 * clear dialog write to whatever path is held here.
	 */
	private String historyPath = "";

	/**
	 * These three lists are what SearchResultAdapter renders; the main list gets all three, while
	 * the history popup gets only historyItems plus two fresh empty lists.
	 */
	private ArrayList<com.chinamobile.cloudapp.bean.SearchItem> historyItems = new ArrayList<com.chinamobile.cloudapp.bean.SearchItem>();
	private ArrayList<com.chinamobile.cloudapp.bean.SearchItem> searchItems = new ArrayList<com.chinamobile.cloudapp.bean.SearchItem>();
	private ArrayList<com.chinamobile.cloudapp.bean.SearchItem> recommendItems = new ArrayList<com.chinamobile.cloudapp.bean.SearchItem>();
	private CustomStickyListHeadersListView sectionList;
	private final int defaultMode = 1;
	private SearchResultAdapter adapter = null;
	/**
	 * Newest word first, capped at 20 by addHistory, and replaced by the file's contents whenever
	 * that file can be read.
	 */
	private ArrayList<String> historyWords = new ArrayList<String>();

	private ArrayList<String> hotWords = new ArrayList<String>();
	private ArrayList<String> suggestions = new ArrayList<String>();
	private HotSearchWordsPage hotSearchWordsPage;
	private RecommendTripleProtocol tripleProtocol = null;
	private RecommendSlideProtocol slideProtocol = null;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity; every protocol reply and both voice panel messages are handled here.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
		    // Same 300 ms as animationDuration, so the slide-in and slide-out take equal time.
		    int duration = 300;
			switch (msg.what) {
			// A hot-words reply replaces searchItems and clears history rows in the main list;
			// recommendItems is passed through unchanged.
			case HotSearchWordsPage.MSG_WHAT_OK:
				// An empty reply leaves the page without data, so no hot words.
				hotWords = hotSearchWordsPage.mData != null ? hotSearchWordsPage.mData.hot_radio : null;
				if (hotWords != null) {
					searchItems = buildSearchItems(hotWords);
					historyItems = new ArrayList<com.chinamobile.cloudapp.bean.SearchItem>();
			        adapter = new SearchResultAdapter(SearchFragment_Child.this, searchItems,
			                recommendItems,historyItems, SearchFragment_Child.this);
					sectionList.setAdapter(adapter);
				}
				break;
			case RecommendTripleProtocol.MSG_WHAT_OK:
			case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				AppLog.logMarker("RecommendTripleProtocol.MSG_WHAT_OK");
				if(tripleProtocol.mData != null)
				{
					AppLog.logMarker("mTripleProtocol.mData.dataList " + tripleProtocol.mData.dataList.size());   
					if(tripleProtocol.mData.dataList != null && tripleProtocol.mData.dataList.size() > 0)
					{
					    // Counts only entries whose contentList is non-empty, so for [title, ad A
					    // with content, ad B empty, ad C with content] A gets index 0 and C gets
					    // 1; B keeps its index.
					    int index = 0;
						ArrayList<RecomBaseData> datalist = tripleProtocol.mData.dataList;
						for(int i = 0, n = datalist.size(); i < n; i++)
						{
							RecomBaseData data = datalist.get(i);
							// Title entries are skipped entirely; every other entry is assumed to
							// be a RecomAdData, or the cast below throws.
							if(!(data instanceof RecomTitleData))
							{
							    ContentSearchData content = new ContentSearchData();
								RecomAdData ad = (RecomAdData) data;
								// The first Content's title text and background are copied into a
								// ContentSearchData that replaces the whole contentList, so later
								// rows hold one search-style entry linked back to this activity.
								if(ad.contentList != null && ad.contentList.size() > 0)
								{
                                    content.fragment = SearchFragment_Child.this;
									Content firstContent = (Content) ad.contentList.get(0);
									content.title = firstContent.title.text;
									content.background = firstContent.background;
									ad.index = index++;
									ad.contentList.clear();
									ad.contentList.add(content);
								}
								// Each non-title entry becomes one recommendation row, whether or
								// not it had content.
								com.chinamobile.cloudapp.bean.SearchItem item;
								item = new com.chinamobile.cloudapp.bean.SearchItem();
								item.recomData=data;
								recommendItems.add(item);
							}
						}
						// A new adapter is built so the rewritten recommendItems show beside the
						// current searchItems and historyItems.
						adapter = new SearchResultAdapter(SearchFragment_Child.this, searchItems,
	                            recommendItems,historyItems, SearchFragment_Child.this);
				        sectionList.setAdapter(adapter);
				        adapter.notifyDataSetChanged();
					}
				}
				break;
			// Slide replies only rebuild the pager; the slide data is read from slideProtocol by
			// the pager adapter.
			case RecommendSlideProtocol.MSG_WHAT_OK:
            case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				AppLog.logMarker("RecommendSlideProtocol.MSG_WHAT_OK");
				initViewPager();
				break;
            // A failed slide load appends one placeholder row flagged noData to the recommendation
            // list and rebuilds the main list.
            case RecommendSlideProtocol.MSG_WHAT_FAIL:
                com.chinamobile.cloudapp.bean.SearchItem item;
                item = new com.chinamobile.cloudapp.bean.SearchItem();
                item.noData = true;
                recommendItems.add(item);
				
				adapter = new SearchResultAdapter(SearchFragment_Child.this, searchItems,
                        recommendItems,historyItems, SearchFragment_Child.this);
                sectionList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            // The panel starts one full height below its rest position and slides up to 0;
            // fillAfter keeps it there. Its height is read here, after showAtLocation has laid the
            // panel out.
            case msgShowVoice:
            	try {
                    View v = voicePopup.getContentView().findViewById(R.id.contentLayout);
                    v.setVisibility(View.VISIBLE);
                    int height = v.getHeight();
                    TranslateAnimation ani = new TranslateAnimation(0, 0, height, 0);
                    ani.setDuration(duration);
                    ani.setInterpolator(new AccelerateDecelerateInterpolator());
                    ani.setFillAfter(true);
                    v.startAnimation(ani);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case msgDismissVoice:
            	// Clearing the flag here, after the delayed dismiss, lets the next hideVoicePopup
            	// call animate again.
            	isAnimating = false;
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
	 * Each call attaches a new listener and a new ImagePagerAdapter built from slideProtocol, so
	 * it must run after slide data has arrived.
	 */
	private void initViewPager()
	{
		viewPager = (CustomViewpager) findViewById(R.id.viewpager);
		viewPager.setAutoSlide(true);
		CommUtils.setupViewPager(viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				AppLog.logDebug("onPageScrollStateChanged " + state);
				// Auto-sliding pauses while the user drags or the pager settles, and resumes only
				// when it is idle again.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					viewPager.resumeAutoSlide();
				} else {
					viewPager.pauseAutoSlide();
				}
			}

			@Override
			public void onPageSelected(int position) {
				AppLog.logDebug("onPageSelected " + position);
			}
		});					
		viewPager.setAdapter(new ImagePagerAdapter(slideProtocol, SearchFragment_Child.this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_center_child_4);

		searchImage = (ImageView) findViewById(R.id.searchImage);
		voiceImage = (ImageView) findViewById(R.id.voiceImage);

		searchImage.setContentDescription("开始搜素");
		voiceImage.setContentDescription("使用语音搜索");

		searchEdit = (TextView) findViewById(R.id.search_edit);
		sectionList = (CustomStickyListHeadersListView) findViewById(R.id.sectionlist);
		setupListTouch();
	}
	
	/**
	 * Any touch on the main list hides the keyboard; returning false leaves scrolling and clicks
	 * to the list.
	 */
	private void setupListTouch() {
        sectionList.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeySoft();
                return false;
            }
        });
    }
	
	/**
	 * Clears the main search text, then opens the voice panel; onVoiceReady does nothing.
	 */
	public void clearSearch() {
        hideKeySoft();
        onVoiceReady();
		
		searchEdit.setText("");
		showVoicePopup();
	}

	/**
	 * Empty or null text only shows a toast; other text is first saved to history, then
	 * SearchActivity opens with a right-to-left slide and no exit animation.
	 */
	private void startSearch(String text) {
		if (!TextUtils.isEmpty(text)) {
			addHistory(text);		
			Intent intent = new Intent();
			intent.setClass(SearchFragment_Child.this, SearchActivity.class);
			intent.putExtra("kwd", text);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.no_anim);
		} else {
			CommUtils.showToast(this,
					getResources().getString(
							R.string.edit_search_title));
		}
	}

	/**
	 * Safe to call before the history popup was ever created.
	 */
	public void dismissHistoryPopup() {
		if (historyPopup != null) {
			historyPopup.dismiss();
		}
	}

	/**
	 * Waits 500 ms on a Timer thread so the popup and its edit box exist first; toggleSoftInput
	 * flips the keyboard, so one that is already showing is hidden instead.
	 */
	private void showSoftKeyboard() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}
	@SuppressWarnings("unchecked")
	private void showHistoryPopup() {
		showSoftKeyboard();

		View view = getLayoutInflater()
				.inflate(R.layout.popsearchhislayout, null);
		cancelPopText = (TextView) view.findViewById(R.id.cancel_pop);
		cancelLayout = (RelativeLayout) view.findViewById(R.id.cancel_lay);
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The label text doubles as the mode: Warn_No1 (empty box) only closes the popup,
				// while button_text (box has text) searches for the typed word and closes it.
				if (cancelPopText.getText().toString()
						.equals(getString(R.string.Warn_No1))) {
					dismissHistoryPopup();
				} else {
					String editString = popSearchEdit.getText().toString();
					startSearch(editString);
					dismissHistoryPopup();
				}
			}
		});
		cancelEditImage = (ImageView) view.findViewById(R.id.canceledit);
		cancelEditImage.setVisibility(View.GONE);
		popSearchEdit = (EditText) view.findViewById(R.id.search_edit_pop);
		popSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search; returning false leaves the
				// event unconsumed.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					String editString = popSearchEdit.getText().toString();
					startSearch(editString);
	            	dismissHistoryPopup();
				}
				return false;
			}
		});
		textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable editale) {
				// Keeps the label and the clear icon in step with the box: any text shows
				// button_text and the icon, an empty box shows Warn_No1 and hides it.
				if (editale.length() > 0) {
					cancelPopText.setText(getString(R.string.button_text));
					cancelEditImage.setVisibility(View.VISIBLE);
				} else {
					cancelPopText.setText(getString(R.string.Warn_No1));
					cancelEditImage.setVisibility(View.GONE);
				}
			}
		};
		popSearchEdit.addTextChangedListener(textWatcher);
		cancelEditImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popSearchEdit.setText("");
			}
		});

		historyList = (CustomStickyListHeadersListView) view
				.findViewById(R.id.hislistView);

		// Full-screen and focusable, so popSearchEdit can take keyboard input while the popup is
		// up.
		historyPopup = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT
				, LinearLayout.LayoutParams.FILL_PARENT, true);
		
		historyPath = FileUtils2.getFilePath() + "searchHistory.dat";
		// If the file can't be read, the in-memory historyWords from earlier is kept.
		Object serializable = SerializationUtil.readObjectFromFile(historyPath);
		if (serializable != null) {
			historyWords = (ArrayList<String>) serializable;
		}
		historyItems = new ArrayList<com.chinamobile.cloudapp.bean.SearchItem>();
		// Each word becomes a type 0 row, followed by one type 2 row using the clear_his text;
		// empty history gives no rows at all, not even the clear row.
		if (historyWords.size() > 0) {
			for (int i = 0; i < historyWords.size(); i++) {
				com.chinamobile.cloudapp.bean.SearchItem item1 = new com.chinamobile.cloudapp.bean.SearchItem();
				item1.text = historyWords.get(i);
				item1.type = 0;
				historyItems.add(item1);
			}
			com.chinamobile.cloudapp.bean.SearchItem item9 = new com.chinamobile.cloudapp.bean.SearchItem();
			item9.text = getString(R.string.clear_his);
			item9.type = 2;
			historyItems.add(item9);
		}
		// The popup gets its own empty lists, so the main list's adapter keeps its rows.
        adapter = new SearchResultAdapter(SearchFragment_Child.this,
                new ArrayList<com.chinamobile.cloudapp.bean.SearchItem>(),
                new ArrayList<com.chinamobile.cloudapp.bean.SearchItem>(),historyItems, SearchFragment_Child.this);
        historyList.setAdapter(adapter);
		historyPopup.setTouchable(true);
		historyPopup.setBackgroundDrawable(new BitmapDrawable());
		historyPopup.setOutsideTouchable(false);
		historyPopup.setFocusable(true);
		// The popup view itself is passed as the anchor; it is shown against the bottom edge and
		// fills the screen.
		historyPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Click listeners are attached again on every resume; both the search field and the search
		// icon open the history popup.
		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHistoryPopup();
			}
		});

		voiceImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearSearch();
			}
		});

		searchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showHistoryPopup();
			}
		});

		// A new hot-words page is built on every resume, while the two recommendation protocols
		// are created once and reused.
		hotSearchWordsPage = new HotSearchWordsPage("",
				"", handler, this);
		// Starts with a fresh list so the triple reply that follows builds its rows from scratch
		// instead of adding to the last visit's rows.
		recommendItems = new ArrayList<com.chinamobile.cloudapp.bean.SearchItem>();
		UpRecommendTripleData triplePara = new UpRecommendTripleData();
		triplePara.rtp = "search";
		if (tripleProtocol == null) {
			tripleProtocol = new RecommendTripleProtocol(null, triplePara, handler, this);
			tripleProtocol.setShowWaitDialogState(false);
		}
		
		if (slideProtocol == null) {
			slideProtocol = new RecommendSlideProtocol(null, triplePara,
					handler, this);
			slideProtocol.setShowWaitDialogState(false);
		}
		
		// Both recommendation loads use the same "search" parameters, and their replies arrive
		// later through handler.
		if (slideProtocol != null)
		{
			slideProtocol.refresh(triplePara);
		}

		if (tripleProtocol != null)
		{
			tripleProtocol.refresh(triplePara);
		}
		// Hot words from an earlier visit rebuild the main list right away, before the new
		// hot-words reply arrives.
		if (hotWords != null) {
			searchItems = buildSearchItems(hotWords);
			historyItems.clear();
	        adapter = new SearchResultAdapter(SearchFragment_Child.this, searchItems,
	                recommendItems,historyItems, SearchFragment_Child.this);
			sectionList.setAdapter(adapter);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.bottom_item, null);

		View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					CommUtils.setViewBackground(v, R.drawable.comm_pressed);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					CommUtils.setViewBackground(v, R.drawable.comm_unpressed);
				}
				return false;
			}
		};

		// Back closes this screen through ActivityNavigator rather than through the popups.
		backButton = (ImageButton) findViewById(R.id.backBtn);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    ActivityNavigator.finishActivity(SearchFragment_Child.this);
			}
		});
		// The hot-words load starts last; its reply replaces searchItems in the handler.
		hotSearchWordsPage.refresh("");
	}

	/**
	 * Packs every hot word into the keywords array of a single item, so the list gets one row:
	 * ["a","b","c"] yields one item with three keywords, and an empty list yields one item with an
	 * empty array.
	 */
	private ArrayList<com.chinamobile.cloudapp.bean.SearchItem> buildSearchItems(ArrayList<String> hotWords) {
		ArrayList<com.chinamobile.cloudapp.bean.SearchItem> searchItems = new ArrayList<com.chinamobile.cloudapp.bean.SearchItem>();
		com.chinamobile.cloudapp.bean.SearchItem item;
		
		item = new com.chinamobile.cloudapp.bean.SearchItem();
		item.keywords = new String[hotWords.size()];
		
		for(int i=0; i<hotWords.size(); i++){
			item.keywords[i] = hotWords.get(i);
		}
		searchItems.add(item);
		
		return searchItems;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Moves a repeated word to the front instead of duplicating it: with ["x","y"], adding "y"
	 * gives ["y","x"]. A 21st word drops the oldest one, and the whole list is written on every
	 * call.
	 */
	public void addHistory(String mEditText) {
		if (historyWords.contains(mEditText)) {
			historyWords.remove(mEditText);
		}
		historyWords.add(0, mEditText);
		if (historyWords.size() > 20) {
			historyWords.remove(historyWords.size() - 1);
		}

		SerializationUtil.writeObjectToFile(historyWords, historyPath);

	}

	@SuppressWarnings("unchecked")
	public void removeHistory(String mEditText) {
		if (historyWords.contains(mEditText)) {
			historyWords.remove(mEditText);
		}
		SerializationUtil.writeObjectToFile(historyWords, historyPath);

		historyPath = FileUtils2.getFilePath() + "searchHistory.dat";
		Object serializable = SerializationUtil.readObjectFromFile(historyPath);
		if (serializable != null) {
			historyWords = (ArrayList<String>) serializable;
		}
		historyItems = new ArrayList<com.chinamobile.cloudapp.bean.SearchItem>();
		if (historyWords.size() > 0) {
			for (int i = 0; i < historyWords.size(); i++) {
				com.chinamobile.cloudapp.bean.SearchItem item1 = new com.chinamobile.cloudapp.bean.SearchItem();
				item1.text = historyWords.get(i);
				item1.type = 0;
				historyItems.add(item1);
			}
			com.chinamobile.cloudapp.bean.SearchItem item9 = new com.chinamobile.cloudapp.bean.SearchItem();
			item9.text = getString(R.string.clear_his);
			item9.type = 2;
			historyItems.add(item9);
		}
        adapter = new SearchResultAdapter(SearchFragment_Child.this,
                new ArrayList<com.chinamobile.cloudapp.bean.SearchItem>(),
                new ArrayList<com.chinamobile.cloudapp.bean.SearchItem>(),historyItems, SearchFragment_Child.this);
        historyList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing when there is no history, so the dialog never asks about an empty list.
	 */
	public void confirmClearHistory() {
		if (this.historyWords.size() > 0) {

		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示")
			.setMessage("确定要删除搜索历史吗?")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Clears memory and the file, then empties the three row lists in place,
					// including lists the main list adapter may still hold; the popup is then
					// rebuilt with no history rows.
					historyWords.clear();
					SerializationUtil.writeObjectToFile(historyWords, historyPath);
					historyItems.clear();
					searchItems.clear();
					recommendItems.clear();
					dismissHistoryPopup();
					showHistoryPopup();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {			
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).show();
		}
	}
	
	@Override
    public void onDestroy()
    {
        super.onDestroy();

    }
	
    @Override
	public void onHeaderClick(CustomStickyListHeadersListView l,
			View header, int itemPosition, long headerId,
			boolean currentlySticky) {
	}
    
    /**
     * Set by hideVoicePopup and cleared by the msgDismissVoice handler, so repeated taps or key
     * presses during the 300 ms slide-out start only one animation and one dismiss.
     */
    private boolean isAnimating = false;
    public void onVoiceReady() {
    }
    
	/**
	 * Creates the popup only once, then looks up its views and sets new click listeners on every
	 * show, so the buttons always use the current voiceState.
	 */
	public void showVoicePopup() {
        if (voicePopup == null) {
            createVoicePopup();
        }
        voiceState = 0;
        
        voiceTitle = (TextView) voicePopup.getContentView().findViewById(R.id.title);
        yesButton = (Button) voicePopup.getContentView().findViewById(R.id.yesBtn);
        noButton = (Button) voicePopup.getContentView().findViewById(R.id.noBtn);
        clearButton = (Button) voicePopup.getContentView().findViewById(R.id.no1Btn);
        showImageView = (ImageView) voicePopup.getContentView().findViewById(R.id.showImage);
        volumeImageView = (ImageView) voicePopup.getContentView().findViewById(R.id.volumeImage);
        progressBar = (ProgressBar) voicePopup.getContentView().findViewById(R.id.progress);
        
        // Every voiceState value leads to the same action here: slide the panel out.
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if (voiceState == 0) {
					hideVoicePopup();
				} else if (voiceState == 1) {
					hideVoicePopup();
				} else if (voiceState == -1) {
					hideVoicePopup();
				}
            }
        });
        
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {		
            	if (voiceState == 1) {
            		searchEdit.setText("");
				} 
            }
        });
        // State 0 closes the panel, state 1 searches the main field's current text and then
        // closes, and state -1 only clears that text.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {		
            	if (voiceState == 0) {
					hideVoicePopup();
				} else if (voiceState == 1) {
					startSearch(searchEdit.getText().toString());
					hideVoicePopup();
				} else if (voiceState == -1) {
					searchEdit.setText("");
				}
            }
        });
        voicePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		//画面渲染之后再开始动画
        voicePopup.getContentView().findViewById(R.id.contentLayout).setVisibility(View.INVISIBLE);
        // Zero delay still queues the slide-in behind the current work on the main thread, after
        // showAtLocation has been handled.
        handler.sendEmptyMessageDelayed(msgShowVoice, 0);
    }
	
    /**
     * -1 for both sizes is MATCH_PARENT, so the panel fills the window; focusable-in-touch-mode
     * lets the content view receive key events.
     */
    private void createVoicePopup() {
		final View contentView = getLayoutInflater().inflate(R.layout.voice_search_layout, null, false);
		voicePopup = new PopupWindow(contentView, -1, -1, true);
		voicePopup.setOutsideTouchable(true);
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key while the panel is showing starts the slide-out and is consumed; the
				// down and up events of one press both land here, and isAnimating keeps the second
				// from starting another animation.
				boolean handle = false;
				if (voicePopup.isShowing()) {
					hideVoicePopup();
					handle = true;
				}
				return handle;
			}
		});
		 contentView.setOnTouchListener(new View.OnTouchListener() {
	        
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // A touch anywhere on the panel starts the slide-out but returns false, so the
	            // touch still reaches the panel's views.
	            if (voicePopup.isShowing()) {
                    hideVoicePopup();
                }
	            return false;
	        }
		});
		
		voicePopup.setFocusable(true);
		voicePopup.setTouchable(true);
	}
    
    // 动画时间
    public final int animationDuration = 300;
    /**
     * Slides the panel down by its own height, then posts msgDismissVoice after the same duration
     * so the window is dismissed only once the slide has finished.
     */
    protected void hideVoicePopup() {
    	if (voicePopup.isShowing() && !isAnimating) {
    		// 动画进行中不重复触发
    		isAnimating = true;
    		final View v = voicePopup.getContentView().findViewById(R.id.contentLayout);
    		int height = v.getHeight();
    		TranslateAnimation ani = new TranslateAnimation(0, 0, 0, height);
    		ani.setDuration(animationDuration);
    		ani.setInterpolator(new AccelerateDecelerateInterpolator());
    		ani.setFillAfter(true);
    		v.startAnimation(ani);
    		handler.sendEmptyMessageDelayed(msgDismissVoice, animationDuration);
    	}
	}

}
