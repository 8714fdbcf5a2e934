/*
 * Collects user feedback: a reason picked from a spinner of five fixed labels, a message and a
 * contact. Send checks the message length, builds UploadUserFeedBackData and submits it through
 * UpUserFeedbackPage while a wait dialog is shown. resultHandler closes the dialog on each reply.
 * On success it shows a toast, resets three stored preference values and finishes.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.FeedBackData;
import cn.soltetro.protocol.UpUserFeedbackPage;
import cn.soltetro.protocol.UploadUserFeedBackData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PrefUtils;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.util.ArrayList;

/**
 * 
 * 用户反馈Activity
 *
 */
public class FeedBackActivity extends BaseSecondFragmentActivity {

	/**
	 * Static, so they point at the views of the most recently created instance of this activity.
	 */
	public static EditText askEditText;
	public static EditText telEditText;
	UpUserFeedbackPage feedbackPage;
	FeedBackData feedbackData;

	private Spinner reasonSpinner;

	private String pendingText = "";

	private TextView titleView;
	private ArrayList<String> reasonList = new ArrayList<String>();

	/**
	 * Preference keys reset after a successful submit: the spinner index goes to 0 and the texts
	 * to empty.
	 */
	private final String spinnerIndexKey = "Spinner_Index";
	private final String feedMessageKey = "Feed_Message";
	private final String feedQqKey = "Feed_QQ";

	public final String runTag = "RUN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before any request is made, so replies from UpUserFeedbackPage reach it.
		addHandler(resultHandler);

		setContentView(R.layout.feedbackactivity);

		initViews();
		initExtras();
	}

	private void initViews() {
		initTitleBar();
		mRight2Btn.setVisibility(View.GONE);
		setTitle("意见反馈");
		
		askEditText = (EditText) findViewById(R.id.userAsk);
		telEditText = (EditText) findViewById(R.id.userTel);
		reasonSpinner = (Spinner) findViewById(R.id.spinner);
		askEditText.setFocusableInTouchMode(true);
		askEditText.requestFocus();
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty message gets one toast and one of 1 to 5 characters another; only 6 or
				// more characters are sent.
				if (askEditText.getText().toString().length() < 1) {
					CommUtils.showToast(FeedBackActivity.this,
							getString(R.string.feedback_tel_empty));
				} else if (askEditText.getText().toString().length() < 6) {
					CommUtils.showToast(FeedBackActivity.this,
							getString(R.string.feedback_tel_line));
				} else {
					submitFeedback();
				}
			}
		});

		// Order matters: the selected position is turned into the feedback type by
		// CommUtils.getFeedbackType.
		reasonList.add("没有我想听的内容");
		reasonList.add("电台播放不流畅");
		reasonList.add("电台无法正常收听");
		reasonList.add("专辑无法正常收听");
		reasonList.add("其他");
		
		ReasonAdapter reasonAdapter = new ReasonAdapter(this, reasonList);
		reasonSpinner.setAdapter(reasonAdapter);
	}

	private void submitFeedback() {

		String content = askEditText.getText().toString();
		String contact = telEditText.getText().toString();
		int index = reasonSpinner.getSelectedItemPosition();
		
		UploadUserFeedBackData uploadData = new UploadUserFeedBackData();
		Log.d("", "dev:index:" + index);
		// The spinner position goes through getFeedbackType into cnq; the message goes into cnt
		// and the contact into cta.
		uploadData.cnq = CommUtils.getFeedbackType(index);
		uploadData.cnt = content;
		uploadData.cta = contact;
		feedbackPage = new UpUserFeedbackPage(null, uploadData,
				resultHandler, null);
		// Hiding first leaves only one wait dialog open when Send is tapped again.
		hideWaitDialog();
		showWaitDialog("正在发送信息,请稍后...");
		feedbackPage.refresh(uploadData);
	}

	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies that arrive while finishing are ignored; otherwise the wait dialog is closed
			// for any message.
			if (!isFinishing()) {
				hideWaitDialog();
				switch (msg.what) {

					case UpUserFeedbackPage.MSG_WHAT_OK:
						// Only MSG_WHAT_OK with a non-negative arg1 counts as success; any other
						// reply just closes the dialog and leaves the form as typed.
						if (msg.arg1 >= 0) {
							Toast.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
							PrefUtils.putInt(FeedBackActivity.this, spinnerIndexKey, 0);
							PrefUtils.putString(FeedBackActivity.this, feedMessageKey, "");
							PrefUtils.putString(FeedBackActivity.this, feedQqKey, "");
							finish();
						}
						break;
				}
			}
		}
	};

	class ReasonAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<String> items;

		public ReasonAdapter(Context context, ArrayList<String> list) {
			this.context = context;
			this.items = list;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the label.
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ReasonViewHolder holder = null;
			// Reuses a recycled row only when it carries a ReasonViewHolder tag; otherwise a new
			// row is inflated and tagged.
			if (v != null) {
				Object tag = v.getTag();
				if (tag != null && tag instanceof ReasonViewHolder) {
					holder = (ReasonViewHolder) tag;
				}
			}

			if (holder == null) {
				holder = new ReasonViewHolder();
				v = View.inflate(context, R.layout.spinner_item, null);
				holder.titleText = (TextView) v.findViewById(R.id.title);
				v.setTag(holder);
			}

			// The label comes from items by position, so the list order fixes what each spinner
			// row shows.
			holder.titleText.setText(this.items.get(position));

			return v;
		}

		class ReasonViewHolder {
			TextView titleText;
		}
	}
 
	private void initExtras() {

	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressWarnings("unused")
	private Resources getAppResources() {
		return SolteTroApplication.mContext.getResources();
	}
}
