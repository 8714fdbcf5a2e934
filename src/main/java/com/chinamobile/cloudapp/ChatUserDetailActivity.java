package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.utils.ChatUserData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

/**
 * A chat room user (EXTRA_DATA, a ChatUserData): head, name and sex, shown as the chat room's user
 * popup shows them.
 */
public class ChatUserDetailActivity extends BaseSecondFragmentActivity {

	public static final String EXTRA_DATA = "data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_user_detail);
		initTitleBar();
		ChatUserData user = (ChatUserData) getIntent().getSerializableExtra(EXTRA_DATA);
		setTitle(user.userName);
		CommUtils.loadImage((ImageView) findViewById(R.id.userHead), user.userHead, 2);
		((TextView) findViewById(R.id.userName)).setText(user.userName);
		ImageView sex = (ImageView) findViewById(R.id.userSex);
		if ("male".equals(user.userSex)) {
			CommUtils.setImageResource(sex, R.drawable.sex_man);
		} else if ("female".equals(user.userSex)) {
			CommUtils.setImageResource(sex, R.drawable.sex_woman);
		} else {
			sex.setVisibility(View.GONE);
		}
	}
}
