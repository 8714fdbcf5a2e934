/*
 * Shows a paged, clickable list of entries described by a DJListData passed in the launching
 * intent. onCreate reads that extra, sets the title and requests page "1" through a DJListPage,
 * which reports back to the handler field by message code. On success the handler appends the
 * page's entries to the shared items list and rebinds the list adapter. Tapping the footer text
 * requests the next page, using the next_page value of the last entry already received. The
 * handler is registered through addHandler before any request is made.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.DJListData;
import cn.soltetro.protocol.DJListPage;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.UpDJListData;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class DJListActivity extends  BaseSecondFragmentActivity {

	public static final String EXTRA_DATA = "DATA";
	
	private ListView listView;
	private LinearLayout moreLayout;
	private TextView addMsg;
	private CommonListAdapter adapter;
	private DJListData listData;
	private LinearLayout failLayout;
	private DJListPage page;
	/**
	 * Accumulates entries across every successful load; it is appended to and never replaced.
	 */
	private ArrayList<GeneralBaseData> items = new ArrayList<GeneralBaseData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addHandler(handler);
		setContentView(R.layout.activity_albumlist);
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		cloudMineBtn.setVisibility(View.GONE);
		cloudSearchBtn.setVisibility(View.GONE);
		
		initWaitGIF();
		initPlayState();
		// The first request starts here, before initViews and initFooter assign listView and the
		// footer views, so the handler's refreshList depends on the reply arriving after onCreate
		// has finished.
		initIntentData();
		initViews();
		initFooter();
	}

	private void initFooter() {
		View view = LayoutInflater.from(this).inflate(R.layout.bottom_item_addmore, null);
		moreLayout = (LinearLayout) view.findViewById(R.id.moreLayout);
		addMsg = (TextView) view.findViewById(R.id.add_msg);
		moreLayout.setVisibility(View.VISIBLE);
		// The load-more text stays hidden until the handler reports a result, so a second request
		// cannot be started while the first page is still loading.
		addMsg.setVisibility(View.GONE);
		listView.addFooterView(view);

		addMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				addMsg.setVisibility(View.GONE);
				UpDJListData reqData = new UpDJListData();
				reqData.tag = listData.tag;
				// The next page number comes from the last loaded entry; for example, if that
				// entry's next_page is "3", page 3 is requested, and with no data the request
				// falls back to "1".
				if (page != null && page.mData.size() > 0) {
					reqData.pno = ((DjData) page.mData.get(page.mData.size() - 1)).next_page;
				} else {
					reqData.pno = "1";
				}
				// When no page object exists yet, one is created here with this activity as
				// context and no URL, unlike loadFirstPage, which passes the list URL and a null
				// context.
				if (page == null) {
					page = new DJListPage(null, reqData, handler, DJListActivity.this, false);
					page.setShowWaitDialogState(false);
				}
				page.refresh(reqData);
			}
		});
	}

	private void initIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// listData is used below without a null check, so callers must always put the
			// serialized DJListData under EXTRA_DATA.
			listData = (DJListData) bundle.getSerializable(EXTRA_DATA);
			if (!TextUtils.isEmpty(listData.name)) {
				setCloudTitle(listData.name);
			} else {
				// Falls back to a fixed default title when the passed data has no name.
				setCloudTitle("主播列表");
			}
			loadFirstPage();
		}
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		failLayout = (LinearLayout) findViewById(R.id.failLayout);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions at or beyond items.size() belong to the footer row; with 3 items, the
				// footer is at position 3 and its clicks are ignored here.
				if(position < items.size())
					items.get(position).onClick(arg1);
			}
		});
	}

	private void refreshList() {
		for (int i = 0; i < page.mData.size(); i++) {
			// Entries typed "more" only signal that another page exists; they are not shown in the
			// list.
			if (!page.mData.get(i).typeStr.equals("more")){
				items.add(page.mData.get(i));
			}
		}
		if (items.size() > 0) {
			failLayout.setVisibility(View.GONE);
		} else {
			failLayout.setVisibility(View.VISIBLE);
		}
		
		if (items.size() > 0) {
			// The footer stays visible only when the latest page ends with a "more" marker and
			// something has been loaded.
			if (page.mData.size() > 0 && page.mData.get(page.mData.size() - 1).typeStr.equals("more")) {
				moreLayout.setVisibility(View.VISIBLE);
			} else {
				moreLayout.setVisibility(View.GONE);
			}
		} else {
			moreLayout.setVisibility(View.GONE);
		}
		// The adapter is created once and reused; later loads only hand it the full accumulated
		// list.
		if (adapter == null) {
			adapter = new CommonListAdapter(this);
			listView.setAdapter(adapter);
		}
		adapter.setGeneralData(items, 6);
	}

	private synchronized void refreshListOnUi() {
		refreshList();
	}

	@Override
	protected void onDestroy() {
		clearData();
		super.onDestroy();
	}

	private void clearData() {
		if (page != null) {
			page.mData.clear();
		}
		if (adapter != null) {
			adapter.setGeneralData(items, 6);
		}
		listView.setAdapter(null);
	}

	public void loadFirstPage() {
		UpDJListData reqData = new UpDJListData();
		reqData.pno = "1";
		reqData.tag = listData.tag;
		page = new DJListPage(listData.url, reqData, handler, null, false);
		page.setShowWaitDialogState(false);
		page.refresh(reqData);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (DJListActivity.this == null || DJListActivity.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
			// 250 / 252: data loaded
			case DJListPage.MSG_WHAT_OK:
			case DJListPage.MSG_WHAT_DATA_NOT_CHANGE:
				hideWaitGIF();
				// After either a success or an unchanged result, the load-more text is shown again
				// so the user can request more.
				addMsg.setVisibility(View.VISIBLE);
				refreshListOnUi();
				break;
			// 251: loading failed
			case DJListPage.MSG_WHAT_FAIL:
				hideWaitGIF();
				// On failure, entries already loaded are kept; the fail view appears only when
				// nothing was ever loaded, and the footer stays visible so the load can be
				// retried.
				if (items.size() == 0) {
					failLayout.setVisibility(View.VISIBLE);
				} else {
					failLayout.setVisibility(View.GONE);
				}
				if (items.size() > 0) {
					moreLayout.setVisibility(View.VISIBLE);
				} else {
					moreLayout.setVisibility(View.GONE);
				}
				addMsg.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
