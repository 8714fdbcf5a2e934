/*
 * Lets the user pick a playback buffer duration on a vertical seek bar, with five text labels
 * beside it as the stop captions. onCreate sets the layout, loads the saved value into the bar and
 * hides the container. A first posted task measures the status bar. A task delayed 150 ms then
 * sizes the bar from the background drawable and the free screen height. It places the bar and the
 * labels with absolute margins and only then shows the container.
 */
package com.chinamobile.cloudapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

public class PlayBuffer extends BaseSecondFragmentActivity {

	private PlayBufferVerticalSeekBar bufferSeekBar;

	Handler handler = new Handler();
	private TextView label1;
	private TextView label2;
	private TextView label3;
	private TextView label4;
	private TextView label5;

	/**
	 * Vertical space available for the bar: screen height minus the status bar minus twice the
	 * title bar height.
	 */
	private int barLength = 0;
	/**
	 * Written by updateStatusBarHeight from the task posted on label1; it stays 0 if the delayed
	 * layout task runs first.
	 */
	private int statusBarHeight = 0;
	private ImageView seekBackImage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addHandler(handler);
		// Only when getScreenOrientation() is true are the layout set and the bar looked up, and
		// every later step relies on both.
		if (SolteTroApplication.getScreenOrientation()) {
			setContentView(R.layout.play_buffer_main); //竖屏

			bufferSeekBar = null;
			label1 = null;
			label2 = null;
			label3 = null;
			label4 = null;
			label5 = null;
			bufferSeekBar = (PlayBufferVerticalSeekBar) this.findViewById(R.id.play_buffer_progress_bar);
		}

		mCurActivityHideMenu.add(R.id.menu_set);
		mCurActivityHideMenu.add(R.id.menu_account);
		mCurActivityHideMenu.add(R.id.menu_my_integral);
		initTitleBar();

		final RelativeLayout seekBarMain = (RelativeLayout) findViewById(R.id.play_buffer_seekbar_main);
		seekBarMain.setVisibility(View.INVISIBLE);
		seekBackImage = (ImageView) findViewById(R.id.seek_back);
		setTitle("播放缓冲时长");

		// Moves the thumb to the saved buffer value before the user can touch it.
		bufferSeekBar.restoreProgress();
		bufferSeekBar.setOnTouchListener(this);

		label1 = (TextView) this.findViewById(R.id.item1);
		label2 = (TextView) this.findViewById(R.id.item2);
		label3 = (TextView) this.findViewById(R.id.item3);
		label4 = (TextView) this.findViewById(R.id.item4);
		label5 = (TextView) this.findViewById(R.id.item5);
		// Posting to the view defers the work until label1 is attached, so the visible window
		// frame is meaningful.
		label1.post(new Runnable() {
			public void run() {
				CommUtils.updateScreenMetrics();
				updateStatusBarHeight();
			}
		});

		// 根据布局划分后进行动态布局。
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 计算seekBar的长度
				CommUtils.updateScreenMetrics();
				// The background drawable's pixel size drives every position below: the bar sits
				// on it and the labels are spaced by its height.
				final int[] drawableSize = getDrawableSize(R.drawable.play_buffer_seekbar_back);
				final int width = drawableSize[0];
				final int height = drawableSize[1];

				int title_layout_height = sec_title_layout.getHeight();
				// For example, a screen height of 1280, a status bar of 50 and a title bar of 96
				// give 1280 - 50 - 192 = 1038.
				barLength = CommUtils.getScreenHeight() - statusBarHeight - title_layout_height * 2;

				float[] marginArray = computeMargins(barLength, CommUtils.getScreenWidth(), height, width);
				int margin_left = (int) (marginArray[0]);
				int margin_top = (int) (marginArray[1]);
				final ViewGroup.MarginLayoutParams seekback_params;
				final ViewGroup.MarginLayoutParams seekbar_params;
				int topMargin = 0;
				int topAppend = 0;
				// When the free space exceeds the drawable, the bar keeps the drawable's height
				// and computeMargins centres it. Otherwise the bar is squeezed to barLength, and
				// the label spacing follows that length instead.
				if (barLength > height) {
					// For a height of 560, topMargin = 560 / 28 = 20 and topAppend = 560 / 5 =
					// 112, so the labels are 20 / 3 + 112 = 118 px apart.
					topMargin = height / (7 * 4);
					topAppend = height / (4 + 1);

					seekback_params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					seekbar_params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
					seekback_params.setMargins(margin_left, margin_top, 0, 0);
					// The bar is shifted right by a fifth of the drawable width so that it lies
					// over the track in the background image.
					seekbar_params.setMargins(margin_left + width / 5, margin_top, 0, 0);
				} else {
					topMargin = barLength / (7 * 4);
					topAppend = barLength / (4 + 1);

					seekback_params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barLength);
					seekbar_params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barLength);
					seekback_params.setMargins(margin_left, margin_top + 4, 0, 0);
					seekbar_params.setMargins(margin_left + width / 5, margin_top + 4, 0, 0);
				}

				android.widget.RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(seekback_params);
				android.widget.RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(seekbar_params);
				seekBackImage.setLayoutParams(rl1);
				bufferSeekBar.setLayoutParams(rl2);

				ViewGroup.MarginLayoutParams label1_params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// All labels share one column 20 px to the right of the background image. Only
				// their top margins differ.
				label1_params.setMargins(margin_left + width + 20, margin_top + topMargin, 0, 0);
				android.widget.RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(label1_params);
				label1.setLayoutParams(rl3);

				ViewGroup.MarginLayoutParams label2_params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// With the numbers above, the labels sit at offsets 20, 140, 256, 374 and 487. The
				// +2 and -5 nudge the second and last labels.
				label2_params.setMargins(margin_left + width + 20, margin_top + topMargin + topMargin / 3 + topAppend + 2, 0, 0);
				android.widget.RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(label2_params);
				label2.setLayoutParams(rl4);

				ViewGroup.MarginLayoutParams label3_params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				label3_params.setMargins(margin_left + width + 20, margin_top + topMargin + 2 * (topMargin / 3 + topAppend), 0, 0);
				android.widget.RelativeLayout.LayoutParams rl5 = new RelativeLayout.LayoutParams(label3_params);
				label3.setLayoutParams(rl5);

				ViewGroup.MarginLayoutParams label4_params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				label4_params.setMargins(margin_left + width + 20, margin_top + topMargin + 3 * (topMargin / 3 + topAppend), 0, 0);
				android.widget.RelativeLayout.LayoutParams rl6 = new RelativeLayout.LayoutParams(label4_params);
				label4.setLayoutParams(rl6);

				ViewGroup.MarginLayoutParams label5_params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				label5_params.setMargins(margin_left + width + 20, margin_top + topMargin + 4 * (topMargin / 3 + topAppend) - 5, 0, 0);
				android.widget.RelativeLayout.LayoutParams rl7 = new RelativeLayout.LayoutParams(label5_params);
				label5.setLayoutParams(rl7);

				// Made visible only after every layout param is set, so the views never show at
				// their default positions.
				seekBarMain.setVisibility(View.VISIBLE);

			}
		}, 150);
	}

	private void updateStatusBarHeight() {
		android.graphics.Rect frame = new android.graphics.Rect();
		label1.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame lies just below the status bar, so its y value is
		// the status bar height.
		statusBarHeight = frame.top;
	}

	private int[] getDrawableSize(int drawableId) {
		final int[] result = new int[2];
		// The decoded bitmap is scaled to the screen density, so the width and height are the
		// on-screen pixel size of the resource.
		Bitmap mBitmapGreen = BitmapFactory.decodeResource(getResources(), drawableId);
		result[0] = mBitmapGreen.getWidth();
		result[1] = mBitmapGreen.getHeight();
		return result;
	}

	// Returns the left margin and the top margin that centres the bar vertically
	private float[] computeMargins(int widgetLength, int winWidth, int pickHeight, int pickWidth) {
		float[] mArray = new float[2];
		// The division is done in int before storing as float. For a 720 px width and a 60 px
		// drawable this gives (720 - 180) / 3 = 180, a third of the space left after three
		// drawable widths.
		mArray[0] = (winWidth - pickWidth * 3) / 3;
		if (widgetLength > pickHeight) {
			mArray[1] = (widgetLength - pickHeight) / 2;
		} else {
			mArray[1] = 0;
		}
		return mArray;
	}
}
