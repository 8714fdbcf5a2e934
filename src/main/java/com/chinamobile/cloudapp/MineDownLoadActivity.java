package com.chinamobile.cloudapp;

import android.os.Bundle;

import com.chinamobile.cloudapp.fragments.DownloadFragment;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

/**
 * 我的下载: the download page (back-play files, audio files and running downloads, see
 * DownloadFragment) as a screen of its own. The pages report their selection and delete state to
 * this screen, which passes it to the page's shared edit bar.
 */
public class MineDownLoadActivity extends BaseSecondFragmentActivity {

	private DownloadFragment downloadFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_download);
		initTitleBar();
		setTitle("我的下载");

		downloadFragment = new DownloadFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, downloadFragment).commitNow();
	}

	/** a file was deleted: the running-downloads page reloads its list */
	public void refreshDownloadingFragment() {
		downloadFragment.onCompletion();
	}

	/** a download finished: the back-play and audio pages read their files again */
	public void refreshAlbumFragment() {
		downloadFragment.onPrepared();
	}

	public void setSelectAllChecked(boolean checked) {
		downloadFragment.onBuffering(checked);
	}

	public void setSelectedCount(int count) {
		downloadFragment.onProgress(count);
	}

	/** leaves edit mode on every page */
	public void resetEditState() {
		downloadFragment.exitEditMode();
	}
}
