package com.chinamobile.cloudapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.music.cloudfragments.MusicSearchResulFragment;
import com.chinamobile.cloudapp.cloud.news.activitys.NewsSearchActivity;
import com.chinamobile.cloudapp.cloud.news.fragments.NewsSearchResultFragment;
import com.chinamobile.cloudapp.cloud.video.fragments.VideoSearchResultFragment;

/**
 * 搜索结果页: opened by NewsSearchActivity with the search type (EXTRA_TYPE, one of
 * NewsSearchActivity.TYPE_*) and the word (EXTRA_KEYWORD). It shows the result page of that type
 * (news, radio, music or video) and runs the search on it.
 */
public class NewsSearchResultActivity extends CloudBaseFragmentActivity {

	public static final String EXTRA_TYPE = "TYPE";
	public static final String EXTRA_KEYWORD = "word";

	/**
	 * A result page that can run a search for a keyword.
	 */
	public interface SearchHost {
		void search(String keyword);

		CloudBaseFragment getFragment();
	}

	private SearchHost resultPage;
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple);
		initTitleBar();

		int type = NewsSearchActivity.TYPE_NEWS;
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra(EXTRA_TYPE, NewsSearchActivity.TYPE_NEWS);
			String word = intent.getStringExtra(EXTRA_KEYWORD);
			if (word != null) {
				keyword = word;
			}
		}
		setCloudTitle(keyword);

		resultPage = createResultPage(type);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, resultPage.getFragment()).commitNow();
		if (!TextUtils.isEmpty(keyword)) {
			resultPage.search(keyword);
		}
	}

	private SearchHost createResultPage(int type) {
		switch (type) {
		case NewsSearchActivity.TYPE_RADIO:
			return new NewsSearchResultFragment("radio", 6);
		case NewsSearchActivity.TYPE_MUSIC:
			return new MusicSearchResulFragment();
		case NewsSearchActivity.TYPE_VIDEO:
			return new VideoSearchResultFragment("video", 0);
		case NewsSearchActivity.TYPE_NEWS:
		default:
			return new NewsSearchResultFragment("news", 42);
		}
	}
}
