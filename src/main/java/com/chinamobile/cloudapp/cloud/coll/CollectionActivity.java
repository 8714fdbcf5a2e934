/*
 * Shows saved items in four swipeable tabs, each backed by its own fragment, with a single edit
 * toggle in the title bar. onCreate wires the tab labels, the pager listener and the fragments.
 * Selecting a page, by swipe or by tapping a tab, moves the indicator through selectTab and turns
 * edit mode off. updateEditState pushes the shared editMode flag to every non-null fragment and
 * swaps the button text. Fragments can end editing through exitEditMode, and the video fragment
 * reloads on every resume.
 */
package com.chinamobile.cloudapp.cloud.coll;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.coll.fragment.CollectMusicFragment;
import com.chinamobile.cloudapp.cloud.coll.fragment.CollectNewsFragment;
import com.chinamobile.cloudapp.cloud.coll.fragment.CollectRadioFragment;
import com.chinamobile.cloudapp.cloud.coll.fragment.CollectVideoFragment;

import java.util.ArrayList;

public class CollectionActivity extends CloudBaseFragmentActivity implements EditModeCallback {

	CollectNewsFragment newsFragment;
	CollectVideoFragment videoFragment;
	CollectMusicFragment musicFragment;
	CollectRadioFragment radioFragment;
	
    private ViewPager viewPager;
	/**
	 * Index of the highlighted tab. selectTab animates from this index to the new one before it
	 * overwrites the value.
	 */
	private int currentTab = 0;
	/**
	 * Horizontal shift added to both ends of the indicator animation. Nothing in this class
	 * changes it from 0.
	 */
	private int indicatorOffset = 0;
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();
	private View tabBgView;


	private ArrayList<CloudBaseFragment> fragments = new ArrayList<CloudBaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection2);
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_layout);
		addPopPlayIcon(rootView, 0, 0);

		initTitleBar();
		cloudMineBtn.setVisibility(View.GONE);
		cloudSearchBtn.setVisibility(View.GONE);
		cloudEditView.setVisibility(View.VISIBLE);
		// Runs before any fragment exists, so only the button text is set. The null checks in
		// updateEditState skip all four fragments.
		updateEditState();
		setCloudSecPageTitle();
		setCloudTitle("我的收藏");

		// 主要显示部分内容
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		tabViews.add((TextView) findViewById(R.id.tv_collect_tab0));
		tabViews.add((TextView) findViewById(R.id.tv_collect_tab1));
		tabViews.add((TextView) findViewById(R.id.tv_collect_tab2));
		tabViews.add((TextView) findViewById(R.id.tv_collect_tab3));

		for (int i=0; i<tabViews.size(); i++) {
			// The activity handles these clicks itself, and onClick maps each tab id to its pager
			// index.
			tabViews.get(i).setOnClickListener(this);
		}

		tabBgView = findViewById(R.id.tab_bg_view);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pos) {
				selectTab(pos);
				// Any page change switches edit mode off for all fragments and resets the button.
				editMode = false;
				updateEditState();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		fragments.clear();
		if (newsFragment == null) {
			newsFragment = new CollectNewsFragment();
			newsFragment.setChangeListener(this);
		}
		if (videoFragment == null) {
			videoFragment = new CollectVideoFragment();
			videoFragment.setCallback(this);
		}
		if (musicFragment == null) {
			musicFragment = new CollectMusicFragment();
			musicFragment.setCollectChangeListener(this);
		}
		if (radioFragment == null) {
			radioFragment = new CollectRadioFragment();
			radioFragment.setListener(this);
		}
		// Pager order is video, news, music, radio, so page 0 and tv_collect_tab0 both show the
		// video fragment.
		fragments.add(videoFragment);
		fragments.add(newsFragment);
		fragments.add(musicFragment);
		fragments.add(radioFragment);
		
		
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int i) {
				// Returns the prebuilt instances by index instead of creating new ones. The cast
				// requires every list entry to be a support-library Fragment.
				return (Fragment) fragments.get(i);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Slides the indicator from the old tab to pos and restyles the labels. Example: with a 1080
	 * px screen and four tabs, width is 270, so going from tab 1 to tab 3 translates from x=270 to
	 * x=810 over 300 ms. fillAfter keeps it at 810.
	 */
	private synchronized void selectTab(int pos) {
		if (currentTab == -1) {
			currentTab = 0;
		}

		int width = CommUtils.getScreenWidth() / tabViews.size();

		TranslateAnimation translateAnimation = new TranslateAnimation(
				indicatorOffset + currentTab * width, width * pos
						+ indicatorOffset, 0, 0);
		translateAnimation.setDuration(300);
		translateAnimation.setFillAfter(true);
		tabBgView.startAnimation(translateAnimation);

		// Assigned only after the animation starts, because the old value is its start point.
		currentTab = pos;

		for (int index=0; index<tabViews.size(); index++) {
			TextView view = tabViews.get(index);
			// The selected tab gets fake-bold text and the tab_sel colour, and every other tab
			// gets normal weight and tab_def.
			if (index == currentTab) {
				view.getPaint().setFakeBoldText(true);
				getResources().getDimension(R.dimen.tab_text_hl_font);
				view.setTextColor(getResources().getColor(R.color.tab_sel));
			} else {
				view.getPaint().setFakeBoldText(false);
				getResources().getDimension(R.dimen.tab_text_font);
				view.setTextColor(getResources().getColor(R.color.tab_def));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first. Here, tab ids move the pager with smooth scrolling and the
		// edit id toggles editMode.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_collect_tab0:
			// The indicator and edit state are updated by the pager's onPageSelected callback, not
			// in this branch.
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.tv_collect_tab1:
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.tv_collect_tab2:
			viewPager.setCurrentItem(2, true);
			break;
		case R.id.tv_collect_tab3:
			viewPager.setCurrentItem(3, true);
			break;
		case R.id.home_cloud_edit:
			editMode = !editMode;
			updateEditState();
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * Edit flag shared by all four fragments. The edit button toggles it, and both a page change
	 * and exitEditMode clear it.
	 */
	private boolean editMode = false;

	private void updateEditState() {
		if (editMode) {
			// The button names the next action: 取消 (cancel) while editing, 编辑 (edit) otherwise.
			cloudEditView.setText("取消");
		} else {
			cloudEditView.setText("编辑");
		}
		if (newsFragment != null) {
			newsFragment.setEditMode(editMode);
		}
		if (videoFragment != null) {
			videoFragment.setEditMode(editMode);
		}
		if (musicFragment != null) {
			musicFragment.setEditMode(editMode);
		}
		if (radioFragment != null) {
			radioFragment.setEditMode(editMode);
		}
	}

	@Override
	public void exitEditMode() {
		editMode = false;
		updateEditState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Of the four fragments, only the video fragment is asked to reload each time the activity
		// resumes.
		if (videoFragment != null) {
			videoFragment.reload();
		}
	}
}
