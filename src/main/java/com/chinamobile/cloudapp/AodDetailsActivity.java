package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.AodData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

/**
 * The details of one on-demand item (EXTRA_DATA, an AodData): logo, name, DJ, duration, size and
 * listen count.
 */
public class AodDetailsActivity extends BaseSecondFragmentActivity {

	public static final String EXTRA_DATA = "data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aod_details);
		initTitleBar();
		AodData aod = (AodData) getIntent().getSerializableExtra(EXTRA_DATA);
		setTitle(aod.name);
		CommUtils.loadImage((ImageView) findViewById(R.id.headImage), aod.logo);
		((TextView) findViewById(R.id.title)).setText(aod.name);
		((TextView) findViewById(R.id.dj_name)).setText(aod.djname);
		((TextView) findViewById(R.id.duration_time)).setText(CommUtils.formatDuration(aod.duration));
		((TextView) findViewById(R.id.file_size)).setText(aod.size);
		((TextView) findViewById(R.id.play_count)).setText(aod.listened_count);
	}
}
