package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.NetUtils;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

/**
 * Debug screen opened from DebugTestActivity: sends one protocol action with its parameters to the
 * app server, the way the protocol pages do, and shows the raw answer.
 */
public class TestProtocolActivity extends BaseSecondFragmentActivity implements View.OnClickListener {
	private static final int MSG_RESULT = 1;

	private EditText actionEdit;
	private EditText paramsEdit;
	private TextView resultView;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_RESULT) {
				resultView.setText((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		actionEdit = new EditText(this);
		actionEdit.setHint("action");
		paramsEdit = new EditText(this);
		paramsEdit.setHint("a=1&b=2");
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(this);
		resultView = new TextView(this);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(resultView);
		layout.addView(actionEdit);
		layout.addView(paramsEdit);
		layout.addView(send);
		layout.addView(scroll);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		final String urlParams = "action=" + actionEdit.getText().toString().trim() + "&"
				+ paramsEdit.getText().toString().trim() + "&format=json";
		new Thread() {
			public void run() {
				String result;
				try {
					byte[] data = NetUtils.postActionDataRetry(AppServerUtils.getInstance().getServerIp(),
							"api/ServiceCenter.do", urlParams, 10 * 1000, 1);
					result = data == null ? "" : new String(data, "utf-8");
				} catch (Exception e) {
					result = e.toString();
				}
				handler.obtainMessage(MSG_RESULT, result).sendToTarget();
			}
		}.start();
	}
}
