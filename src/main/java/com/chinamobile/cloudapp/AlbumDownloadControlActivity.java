package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumDetailsPage;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.MoreData;
import cn.soltetro.protocol.UploadAlbumData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.util.ArrayList;

/**
 * 专辑下载: every chapter of one album (extras EXTRA_ID, EXTRA_URL), page after page, with a check
 * box each (ChapterDownloadAdapter); the download button queues the checked chapters.
 */
public class AlbumDownloadControlActivity extends BaseSecondFragmentActivity {

	public static final String EXTRA_ID = "id";
	public static final String EXTRA_URL = "url";

	private final int msgAdded = 1;

	private String albumId;
	private String url;
	private AlbumDetailsPage detailsPage;
	private UploadAlbumData uploadData;
	private AlbumChaptersListData chapters = new AlbumChaptersListData();
	private ChapterDownloadAdapter adapter;
	private CheckBox selectCheck;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
			case AlbumDetailsPage.MSG_WHAT_OK:
				showPage();
				break;
			case msgAdded:
				hideWaitDialog();
				// addDownloads: -10 no SD card, -11 not enough space, -1 nothing added, 1 added
				if (msg.arg1 == 1) {
					Toast.makeText(AlbumDownloadControlActivity.this, "已加入下载队列", Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == -10) {
					Toast.makeText(AlbumDownloadControlActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == -11) {
					Toast.makeText(AlbumDownloadControlActivity.this, "空间不足", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AlbumDownloadControlActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				}
				for (int i = 0; i < chapters.mList.size(); i++) {
					ChaptersData chapter = (ChaptersData) chapters.mList.get(i);
					if (chapter.isChecked) {
						chapter.downloadState = -10; // asks the queue again
					}
				}
				adapter.clearSelection();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addHandler(handler);
		setContentView(R.layout.album_download_control);
		initTitleBar();
		setTitle("专辑下载");
		Bundle extras = getIntent().getExtras();
		albumId = extras.getString(EXTRA_ID);
		url = extras.getString(EXTRA_URL);

		ListView listView = (ListView) findViewById(R.id.listView);
		selectCheck = (CheckBox) findViewById(R.id.select_check);
		TextView countView = (TextView) findViewById(R.id.select_count);
		adapter = new ChapterDownloadAdapter(this, chapters, selectCheck, countView, listView);
		listView.setAdapter(adapter);
		selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// unchecking clears the list only when every chapter is checked, as on the program page
				if (isChecked || adapter.isAllChecked()) {
					adapter.selectAll(isChecked);
					adapter.updateCountView();
					adapter.notifyDataSetChanged();
				}
			}
		});
		Button downloadButton = (Button) findViewById(R.id.delete_btn);
		downloadButton.setText("下载");
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter.getCheckedCount() > 0) {
					showWaitDialog("正在添加到下载队列,请稍后");
					downloadChecked();
				} else {
					Toast.makeText(v.getContext(), "请选择要下载的内容", Toast.LENGTH_SHORT).show();
				}
			}
		});
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.finishActivity(AlbumDownloadControlActivity.this);
			}
		});

		uploadData = new UploadAlbumData();
		uploadData.amd = albumId;
		uploadData.pno = "1";
		uploadData.csb = "asc";
		detailsPage = new AlbumDetailsPage(url, uploadData, handler, this, false);
		detailsPage.refresh(uploadData);
	}

	/** Adds the page just loaded and asks for the next one while there is one. */
	private void showPage() {
		if (detailsPage.mData == null || detailsPage.mData.size() == 0)
			return;
		AlbumChaptersListData page = detailsPage.mData.get(0).mData;
		if (chapters.album == null || page.album != null) {
			chapters.album = page.album;
		}
		chapters.mList.addAll(page.mList);
		adapter.notifyDataSetChanged();
		if (page.moreData != null && page.mList.size() > 0) {
			String next = page.moreData.id;
			if (CommUtils.parseInt(next) > CommUtils.parseInt(uploadData.pno)) {
				uploadData = new UploadAlbumData();
				uploadData.amd = albumId;
				uploadData.pno = next;
				uploadData.csb = "asc";
				detailsPage.refresh(uploadData);
			}
		}
	}

	private void downloadChecked() {
		final ArrayList<ChaptersData> checked = new ArrayList<ChaptersData>();
		for (int i = 0; i < chapters.mList.size(); i++) {
			ChaptersData chapter = (ChaptersData) chapters.mList.get(i);
			if (chapter.isChecked) {
				checked.add(chapter);
			}
		}
		DownloadQueueManager.getInstance();
		new Thread() {
			@Override
			public void run() {
				int result = DownloadQueueManager.getInstance().addDownloads(checked, AlbumDownloadControlActivity.this);
				handler.obtainMessage(msgAdded, result, 0).sendToTarget();
			}
		}.start();
	}
}
