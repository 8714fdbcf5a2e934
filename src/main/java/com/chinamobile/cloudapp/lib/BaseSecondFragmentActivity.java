/*
 * Activity base that closes itself when the user flings to the right across the window. Touches on
 * the decor view are fed to a GestureDetector. onFling then finishes the activity through
 * ActivityNavigator unless setRightFlingExit(false) was called.
 */
package com.chinamobile.cloudapp.lib;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.soltetro.protocol.AccessAdProtocol;
import cn.soltetro.protocol.AdData;
import cn.soltetro.protocol.RealAdProtocol;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

public class BaseSecondFragmentActivity extends BaseFragmentActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	private GestureDetector detector;
	public AdData adData = null ;
	public RealAdProtocol realAdProtocol = null;
	public AccessAdProtocol accessAdProtocol = null; ///< 代表这条广告被接入的
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    detector = new GestureDetector(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The decor view must be clickable: onTouch returns false for ACTION_DOWN, and only a
		// clickable view then keeps receiving the rest of the gesture that onFling needs.
		this.getWindow().getDecorView().setClickable(true);
		this.getWindow().getDecorView().setOnTouchListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean bHandled = false;
		if (rightFlingExit) {
			// A fling counts only when horizontal travel is more than twice the vertical travel
			// and the finger moved right by more than a quarter of CommUtils.getScreenWidth(); for
			// example, more than 270 pixels when that returns 1080.
			if ((e1 != null) && (e2 != null)
					&& (Math.abs(e1.getX() - e2.getX()) / 2 > Math.abs(e1
							.getY() - e2.getY()))) {
				if (e1.getX() - e2.getX() < -CommUtils.getScreenWidth() / 4) {
					bHandled = true;
					// 手势转向右 后退
					ActivityNavigator.finishActivity(BaseSecondFragmentActivity.this);
				}
			}
		}
		return bHandled;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
	
	private AdFragment adFragment = null;
	/**
	 * Same lookup as BaseFragment.showAdInFragment, done here through the activity's support
	 * fragment manager.
	 */
	public void showADFragment(String rid,int place_id){
		adFragment = (AdFragment) getSupportFragmentManager().findFragmentById(place_id);
        adFragment.showAd(rid);
    }
	
	private boolean rightFlingExit = true;

	public void setRightFlingExit(boolean rightFlingExit) {
		this.rightFlingExit = rightFlingExit;
	}
	
}
