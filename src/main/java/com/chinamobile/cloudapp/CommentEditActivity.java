package com.chinamobile.cloudapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.soltetro.protocol.UpCommentPage;
import cn.soltetro.protocol.UploadCommentData;
import cn.soltetro.utils.ActivityNavigator;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

/**
 * 写评论: posts a comment on the resource of EXTRA_DATA (an UploadCommentData with rtp and rid),
 * titled with the resource name EXTRA_TITLE; EXTRA_TEXT prefills a reply ("回复 @name: "). A
 * posted comment makes the album page reload its comments (AlbumInfoActivity.ACTION_FLASH).
 */
public class CommentEditActivity extends BaseSecondFragmentActivity {

	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_TEXT = "text";

	private UploadCommentData commentData;
	private String title;
	private EditText editText;
	private UpCommentPage upCommentPage;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
			case UpCommentPage.MSG_WHAT_OK:
				sendBroadcast(new Intent(AlbumInfoActivity.ACTION_FLASH));
				Toast.makeText(CommentEditActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				ActivityNavigator.finishActivity(CommentEditActivity.this);
				break;
			case UpCommentPage.MSG_WHAT_FAIL:
				Toast.makeText(CommentEditActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.comment_edit);
		initTitleBar();
		Bundle extras = getIntent().getExtras();
		commentData = (UploadCommentData) extras.getSerializable(EXTRA_DATA);
		title = extras.getString(EXTRA_TITLE);
		setTitle(TextUtils.isEmpty(title) ? "评论" : title);
		editText = (EditText) findViewById(R.id.editText);
		String text = extras.getString(EXTRA_TEXT);
		if (!TextUtils.isEmpty(text)) {
			editText.setText(text);
			editText.setSelection(text.length());
		}
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(editText.getText().toString());
			}
		});
	}

	private void send(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (upCommentPage == null) {
			upCommentPage = new UpCommentPage(null, handler, this);
		}
		commentData.ctt = text;
		commentData.mcd = title == null ? "" : title;
		upCommentPage.refresh(commentData);
	}
}
