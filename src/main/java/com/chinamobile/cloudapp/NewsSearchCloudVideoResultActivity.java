package com.chinamobile.cloudapp;

import android.content.Intent;
import android.os.Bundle;

import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.video.fragments.VideoSearchCloudVideoResultFragment;

/**
 * 云视频搜索结果页: opened by NewsSearchCloudVideoActivity when the search comes from a
 * recommendation page. It shows the video results for the word (EXTRA_KEYWORD) within the
 * recommendation it came from (EXTRA_SRC, rtp or rtp_rid).
 */
public class NewsSearchCloudVideoResultActivity extends CloudBaseFragmentActivity {

	public static final String EXTRA_TYPE = "TYPE";
	public static final String EXTRA_KEYWORD = "word";
	public static final String EXTRA_SRC = "src";

	/**
	 * A result page that searches a keyword within a source.
	 */
	public interface SearchHost {
		void search(String keyword, String src);

		CloudBaseFragment getFragment();
	}

	private SearchHost resultPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple);
		initTitleBar();

		String keyword = "";
		String src = "";
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getStringExtra(EXTRA_KEYWORD) != null) {
				keyword = intent.getStringExtra(EXTRA_KEYWORD);
			}
			if (intent.getStringExtra(EXTRA_SRC) != null) {
				src = intent.getStringExtra(EXTRA_SRC);
			}
		}
		setCloudTitle(keyword);

		// the page searches the keyword itself once it has loaded
		resultPage = VideoSearchCloudVideoResultFragment.newInstance("video", 0, keyword, src);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, resultPage.getFragment()).commitNow();
	}
}
