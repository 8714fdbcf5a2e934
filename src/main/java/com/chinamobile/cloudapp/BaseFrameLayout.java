package com.chinamobile.cloudapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.chinamobile.cloudapp.lib.BaseListView;

/**
 * Frame around one list page (a BaseListView inflated by the subclass into this frame). The list
 * reports its load state through PlayerControlListener, as in RankRecommendView: play shows the
 * wait progress, pause hides it, stop hides it and shows the failure layout, next hides the
 * failure layout and previous binds the list again. The page lifecycle calls pause and resume the
 * list's banner pager.
 */
public class BaseFrameLayout extends FrameLayout implements PlayerControlListener {

	protected BaseListView listView;
	private View waitProgress;
	private View failLayout;

	public BaseFrameLayout(Context context) {
		super(context);
	}

	public BaseFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Finds the wait progress and the failure layout under root; a tap on the failure layout
	 * retries through listener (next, play, previous).
	 */
	protected void bindViews(View root, final PlayerControlListener listener) {
		waitProgress = root.findViewById(R.id.wait_progress);
		failLayout = root.findViewById(R.id.failLayout);
		if (failLayout != null) {
			failLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.next();
					listener.play();
					listener.previous();
				}
			});
		}
	}

	public void onPause() {
		if (listView != null) {
			listView.pauseViewPager();
		}
	}

	public void onResume() {
		if (listView != null) {
			listView.resumeViewPager();
		}
	}

	/** the page became the visible one */
	public void onShow() {
		onResume();
	}

	public void resume() {
		onResume();
	}

	public void select() {
		onResume();
	}

	@Override
	public void play() {
		if (waitProgress != null) {
			waitProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void pause() {
		if (waitProgress != null) {
			waitProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void stop() {
		pause();
		if (failLayout != null) {
			failLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void next() {
		if (failLayout != null) {
			failLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void previous() {
		if (listView != null) {
			listView.bindAdapter();
		}
	}
}
