/*
 * A self-contained error panel. It inflates its icon and message into itself and shows a chosen
 * error state through showError. When tapped, it notifies an optional reload listener and then
 * hides itself.
 */
package com.chinamobile.cloudapp.cloud.news.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.cloudapp.R;

/**
 * 
 * 加载失败布局
 *
 */
public class LayoutLoadFail extends RelativeLayout {
	
	private Context context;

	private ImageView errorIcon;
	private TextView errorText;

	private OnReloadListener reloadListener;


	/**
	 * The (Context, AttributeSet) form is the one used when the view is inflated from XML.
	 */
	public LayoutLoadFail(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		initView();
	}

	private void initView() {
		// attachToRoot is true, so the inflated children become children of this view and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.layout_load_err, this, true);
		errorIcon = (ImageView)findViewById(R.id.iv_err);
		errorText = (TextView)findViewById(R.id.tv_error);

		// The listener runs before hide, so if the listener calls showError synchronously, the
		// hide that follows overrides it.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (reloadListener != null) {
					reloadListener.onReload();
				}
				hide();
			}
		});
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	// 0 加载失败，1 无网络，2 无评论，3 无收藏
	public void showError(int type) {
		setVisibility(View.VISIBLE);
		// Any type outside 0 to 3 only makes the panel visible and keeps whatever icon and text
		// were set before.
		switch (type) {
		case 0:
			errorIcon.setImageResource(R.drawable.ic_load_fail);
			errorText.setText(R.string.load_fail);
			break;
		case 1:
			errorIcon.setImageResource(R.drawable.ic_load_no_wifi);
			errorText.setText(R.string.load_fail_no_net);
			break;
		case 2:
			errorIcon.setImageResource(R.drawable.ic_load_live_no_comment);
			errorText.setText(R.string.load_fail_live_no_comment);
			break;
		case 3:
			errorIcon.setImageResource(R.drawable.ic_load_no_coll);
			errorText.setText(R.string.load_fail_no_coll);
			break;
		}
	}
	
	public void setReloadListener(OnReloadListener reloadListener) {
		this.reloadListener = reloadListener;
	}

	public interface OnReloadListener {
		public void onReload();
	}
}
