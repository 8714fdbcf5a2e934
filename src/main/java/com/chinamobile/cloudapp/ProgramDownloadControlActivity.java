/*
 * Shows two checkable lists of downloadable programs in a ViewPager: page 0 holds the previous
 * day's schedule (ProgramDownloadFragment_Child1) and page 1 holds today's
 * (ProgramDownloadFragment_Child2). A shared edit bar sits over both pages, with a select-all box,
 * a download button and a cancel button. The select-all box acts on whichever page is current, and
 * switching pages clears the checks on both pages. Download shows a wait dialog and starts a
 * worker thread that collects the current page's checked programs and passes them to
 * DownloadQueueManager. The worker posts result codes to handler, which runs on the main thread
 * and updates both adapters.
 */
package com.chinamobile.cloudapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.util.ArrayList;

/**
 * 节目下载管理
 * 
 * */
public class ProgramDownloadControlActivity extends BaseSecondFragmentActivity {

	/**
	 * Outcome codes for the download worker. addRadioDownloads results 1, -1, -10 and -11 map to
	 * msgSuccess, msgFailure, msgQuotaExceeded and msgAccessDenied. msgListRefresh is sent before
	 * msgSuccess only.
	 */
	private final int msgSuccess = 0;
	protected static final int msgInit = 1;
	private final int msgFailure = 2;
	private final int msgQuotaExceeded = 3;
	protected static final int msgDone = 4;
	private final int msgAccessDenied = 5;
	private final int msgListRefresh = 6;
	private final int msgProgress = 100;

	private ViewPager viewPager;
	private RadioGroup tabGroup;
	/**
	 * Public because ProgramDownloadFragment_Child1 reads this field when it builds its adapter,
	 * so it must be assigned in initViews before the pager creates that fragment's view.
	 */
	public CheckBox selectCheck;
	private RelativeLayout editBar;
	private Button deleteButton;
	private Button cancelButton;
	private TextView selectCountText;
	
	/**
	 * Public so the listeners below can reach each page's adapter, programList and radio; the
	 * adapters exist only after each fragment has created its view.
	 */
	public ProgramDownloadFragment_Child1 fragmentChild1;
	public ProgramDownloadFragment_Child2 fragmentChild2;
	private ArrayList<Fragment> fragments;
	
	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread even though
	 * the download worker sends the messages. It skips all work once the activity is finishing.
	 * Every message hides the wait dialog, including msgListRefresh, which arrives first on
	 * success.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isFinishing())
				return;
			hideWaitDialog();
			switch (msg.what) {
			case msgSuccess:
				clearSelections();
				break;
			case msgFailure:
				clearSelections();
				break;
			case msgQuotaExceeded:
				clearSelections();
				break;
			case msgAccessDenied:
				clearSelections();
				break;
			case msgListRefresh:
				// The worker assigns selectedPrograms before it sends msgListRefresh, so here it
				// holds the programs just queued. Both adapters receive the same list, whichever
				// page it was collected from.
				if (selectedPrograms != null && selectedPrograms.size() > 0) {
					fragmentChild1.adapter.markDownloaded(selectedPrograms);
					fragmentChild2.adapter.markDownloaded(selectedPrograms);
				}

				break;
			default:
				break;
			}

		}
	};
	/**
	 * Replaced with a new list on each download press inside the worker thread; it stays null
	 * until the first download.
	 */
	private ArrayList<GeneralBaseData> selectedPrograms = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addHandler(handler);
		setContentView(R.layout.activity_download_program_controller);
		initTitleBar();
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);
		setTitle(R.string.activty_title_program_download);
		initViews();
	}

	private void initViews() {
		fragments = new ArrayList<Fragment>();
		fragmentChild1 = new ProgramDownloadFragment_Child1();
		fragmentChild2 = new ProgramDownloadFragment_Child2();

		editBar = (RelativeLayout) this.findViewById(R.id.edit_bar);
		deleteButton = (Button) this.findViewById(R.id.delete_btn);
		cancelButton = (Button) this.findViewById(R.id.cancel_btn);
		selectCountText = (TextView) this.findViewById(R.id.select_count);
		selectCheck = (CheckBox) this.findViewById(R.id.select_check);
		selectCheck.setContentDescription("选择所有节目");
		selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking selects every row of the current page only: page 0 uses
				// ProgramDownloadAdapter.checkAll and page 1 uses
				// DownloadControlAdapter.selectAll.
				if (isChecked) {
					selectCheck.setContentDescription("取消全选");
					if (viewPager.getCurrentItem() == 0) {
						fragmentChild1.adapter.checkAll(true);
					} else {
						fragmentChild2.adapter.selectAll(true);
					}
				} else {
					// Unchecking clears the page only when the adapter reports that every row is
					// checked; if some row is already unchecked, the other rows keep their checks.
					if (viewPager.getCurrentItem() == 0) {

						if (fragmentChild1.adapter.isAllChecked()) {
							selectCheck.setContentDescription("选择所有节目");
							fragmentChild1.adapter.checkAll(false);
						}

					} else {
						if (fragmentChild2.adapter.isAllChecked()) {
							selectCheck.setContentDescription("选择所有节目");
							fragmentChild2.adapter.selectAll(false);
						}

					}
				}
				// Both adapters are redrawn whichever branch ran above.
				fragmentChild1.adapter.notifyDataSetChanged();
				fragmentChild2.adapter.notifyDataSetChanged();
			}
		});
		// The edit bar's delete button is relabelled and used here as the download trigger.
		deleteButton.setText("下载");
		deleteButton.setContentDescription("下载已选节目");
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wait dialog shown here stays up until handler receives a message from the
				// worker.
				if (hasCheckedItem()) {
					ProgramDownloadControlActivity.this
							.showWaitDialog("正在添加到下载队列,请稍后");
					downloadSelected();
				} else {
					Toast.makeText(v.getContext(), "请选择要下载的内容",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityNavigator.finishActivity(ProgramDownloadControlActivity.this);
			}
		});
		editBar.setVisibility(View.VISIBLE);
		fragments.add(fragmentChild1);
		fragments.add(fragmentChild2);

		FragmentListAdapter fragmentAdapter = new FragmentListAdapter(
				getSupportFragmentManager(), this, fragments);
		tabGroup = (RadioGroup) this.findViewById(R.id.tabGroup);
		viewPager = (ViewPager) this.findViewById(R.id.mPager);
		viewPager.setAdapter(fragmentAdapter);
		// With two pages and a limit of 1, both fragments stay alive, so both adapters exist when
		// the listeners below use them.
		viewPager.setOffscreenPageLimit(1);
		// 默认显示当天节目
		viewPager.setCurrentItem(1);
		CommUtils.initViewPager(viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Tabs are matched to pages by child index, so tabGroup's children must be in page
				// order. Checking the tab fires tabGroup's listener, which requests the page that
				// is already shown.
				RadioButton radioButton = (RadioButton) tabGroup
						.getChildAt(arg0);
				radioButton.setChecked(true);
				// Any page change resets the count to 0 and unchecks every row on both pages and
				// the select-all box. The box's own listener then finds nothing left to clear.
				updateSelectedCount(0);
				fragmentChild1.adapter.checkAll(false);
				fragmentChild1.adapter.notifyDataSetChanged();
				fragmentChild2.adapter.selectAll(false);
				fragmentChild2.adapter.notifyDataSetChanged();
				selectCheck.setChecked(false);
				selectCheck.setContentDescription("选择所有节目");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab ids map to page 0 and page 1; any other id is ignored.
				switch (checkedId) {
				case R.id.tabBtn0:
					viewPager.setCurrentItem(0, true);
					break;
				case R.id.tabBtn1:
					viewPager.setCurrentItem(1, true);
					break;
				}
			}
		});
	}

	/**
	 * 判断是否有选中的节目
	 */
	private boolean hasCheckedItem() {
		// The null guards cover a fragment whose view, and so whose adapter, has not been created
		// yet. The method returns true at the first checked entry on either page, and false when
		// both pages have no checks or no state.
		if (fragmentChild1 != null && fragmentChild1.adapter != null
				&& fragmentChild1.adapter.getCheckedStates() != null) {
			for (Boolean item : fragmentChild1.adapter.getCheckedStates()) {
				if (item) {
					return true;
				}
			}
		}
		if (fragmentChild2 != null && fragmentChild2.adapter != null
				&& fragmentChild2.adapter.getCheckedStates() != null) {
			for (Boolean item : fragmentChild2.adapter.getCheckedStates()) {
				if (item) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 下载选择的节目
	 */
	private void downloadSelected() {
		DownloadQueueManager.getInstance();
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// A fresh list is built for each run and stored in the shared field that handler
				// reads later.
				selectedPrograms = new ArrayList<GeneralBaseData>();

				// Rows are collected only when programList and the checked-state list have the
				// same size. Example: three programs with states [true, false, true] yield
				// programs 0 and 2. On an empty list or a size mismatch, an empty list is still
				// passed on.
				if (viewPager.getCurrentItem() == 0) {
					if (fragmentChild1.programList != null
							&& fragmentChild1.programList.size() > 0
							&& fragmentChild1.programList.size() == fragmentChild1.adapter
									.getCheckedStates().size()) {
						for (int i = 0; i < fragmentChild1.programList.size(); i++) {

							if (fragmentChild1.adapter.getCheckedStates().get(
									i)) {
								selectedPrograms
										.add(fragmentChild1.programList.get(i));
							}
						}
					}
				} else {
					if (fragmentChild2.programList != null
							&& fragmentChild2.programList.size() > 0
							&& fragmentChild2.programList.size() == fragmentChild2.adapter
									.getCheckedStates().size()) {
						for (int i = 0; i < fragmentChild2.programList.size(); i++) {
							if (fragmentChild2.adapter.getCheckedStates().get(
									i)) {
								selectedPrograms.add(fragmentChild2.programList
										.get(i));
							}
						}
					}
				}
				// fragmentChild2's radio is passed for programs from either page.
				int result = DownloadQueueManager.getInstance().addRadioDownloads(
						selectedPrograms, ProgramDownloadControlActivity.this,fragmentChild2.radio);
				if (result == 1) {
					// Sent only when programs were queued, so the handler marks the selection
					// before the outcome message clears the checks.
					handler.sendEmptyMessage(msgListRefresh);
					handler.sendEmptyMessage(msgSuccess);
				} else if (result == -1) {
					handler.sendEmptyMessage(msgFailure);
				} else if (result == -10) {
					handler.sendEmptyMessage(msgQuotaExceeded);
				} else if (result == -11) {
					handler.sendEmptyMessage(msgAccessDenied);
				}

			}
		};
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the count after a fixed label, so a count of 3 displays 已选3.
	 */
	public void updateSelectedCount(int count) {
		selectCountText.setText("已选" + count);
	}

	/**
	 * Unchecks every row on both pages but leaves the select-all box and the count text as they
	 * are.
	 */
	public void clearSelections() {
		fragmentChild1.adapter.checkAll(false);
		fragmentChild1.adapter.notifyDataSetChanged();
		fragmentChild2.adapter.selectAll(false);
		fragmentChild2.adapter.notifyDataSetChanged();
	}

	/**
	 * Serves pages straight from the fixed list built in initViews; page titles are empty because
	 * tabGroup supplies the tabs.
	 */
	private class FragmentListAdapter extends FragmentStatePagerAdapter {
		ArrayList<Fragment> fragments;

		public FragmentListAdapter(FragmentManager fm, Activity a,
				ArrayList<Fragment> list) {
			super(fm);
			fragments = list;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}
}
