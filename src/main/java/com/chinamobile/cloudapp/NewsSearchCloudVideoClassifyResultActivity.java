package com.chinamobile.cloudapp;

import android.content.Intent;
import android.os.Bundle;

import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.video.fragments.VideoSearchCloudVideoClassifyResultFragment;

/**
 * 云视频分类搜索结果页: opened by NewsSearchCloudVideoActivity for a search that does not come from a
 * recommendation page; shows the classified video results for the word (EXTRA_KEYWORD).
 */
public class NewsSearchCloudVideoClassifyResultActivity extends CloudBaseFragmentActivity {

	public static final String EXTRA_TYPE = "TYPE";
	public static final String EXTRA_KEYWORD = "word";

	/** A result page that can run a search for a keyword (as NewsSearchResultActivity's). */
	public interface SearchHost extends NewsSearchResultActivity.SearchHost {
	}

	private SearchHost resultPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple);
		initTitleBar();

		String keyword = "";
		Intent intent = getIntent();
		if (intent != null && intent.getStringExtra(EXTRA_KEYWORD) != null) {
			keyword = intent.getStringExtra(EXTRA_KEYWORD);
		}
		setCloudTitle(keyword);

		// the page searches the keyword itself once it has loaded
		resultPage = VideoSearchCloudVideoClassifyResultFragment.newInstance("video", 0, keyword);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, resultPage.getFragment()).commitNow();
	}
}
