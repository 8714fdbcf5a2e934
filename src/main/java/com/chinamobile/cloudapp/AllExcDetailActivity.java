/*
 * Shows one exception record's name, time and content, all taken from the launching intent's
 * extras.
 */
package com.chinamobile.cloudapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

public class AllExcDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.excinfo);

		TextView name = (TextView) findViewById(R.id.exc_name);
		TextView time = (TextView) findViewById(R.id.exc_time);
		EditText content = (EditText) findViewById(R.id.exc_content);
		
		// With no extras the three fields keep their layout defaults.
		Bundle param = getIntent().getExtras();
		if (param != null) {
			name.setText(param.getString("name"));
			time.setText(param.getString("time"));
			content.setText(param.getString("content"));
		}
	}
}
