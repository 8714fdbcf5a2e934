/*
 * Frame layout that wraps a ViewPager as its first child and lets the pager's neighbouring pages
 * show and be swiped outside the pager's own bounds. Touches anywhere in the container are shifted
 * and forwarded to the pager. The container redraws while a scroll is running, and passes page
 * selection and scroll-state changes on to an optional PageChangeListener.
 */
package cn.soltetro.recommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {
	boolean isScrolling = false;
	private PageChangeListener listener;
	private Point centerPoint = new Point();
	private Point downPoint = new Point();
	private ViewPager viewPager;
		
	public PagerContainer(Context context) {
		super(context);
		init();
	}

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
   
	public void setPcOnPageChangeListener(PageChangeListener listener) {
	    this.listener = listener;
	}
	
	@SuppressLint("NewApi")
	private void init() {
		// Children may draw past their bounds so side pages stay visible. The software layer is
		// requested only from API 11, where setLayerType exists.
		setClipChildren(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onFinishInflate() {		
		try{
			viewPager = (ViewPager) getChildAt(0);
			viewPager.setOnPageChangeListener(this);
		} catch (Exception e) {
			// Both a missing first child and one that is not a ViewPager end here.
			throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
		}
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerPoint.x =w /2;
		centerPoint.y =h /2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.x = (int) ev.getX();
			downPoint.y = (int) ev.getY();
			break;
		default:
			break;
		}

		// Shifts each event by the centre minus the last down point, so a gesture begins at the
		// pager's centre; e.g. a down at (10,300) in a 400x600 container is moved by (190,0).
		ev.offsetLocation(centerPoint.x - downPoint.x, centerPoint.y - downPoint.y);
		return viewPager.dispatchTouchEvent(ev);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if(isScrolling){
			// Redraws during a scroll so the parts of pages drawn outside the pager follow the
			// movement.
			invalidate();
		}
	}

	@Override
	public void onPageSelected(int position) {
	    if (listener != null) {
	        listener.onPageSelected(position);
	    }
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		isScrolling = state != ViewPager.SCROLL_STATE_IDLE;
		
		if (listener != null) {
		    listener.onPageScrollStateChanged(state);
		}
	}
	
	public interface PageChangeListener {
	    public void onPageSelected(int position);
	    public void onPageScrollStateChanged(int state);
	}
}
