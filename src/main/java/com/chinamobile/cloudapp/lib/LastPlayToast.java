/*
 * Shows a short popup above an anchor view saying how far the current item was last played, then
 * fades it out. showLastPlayed reads the saved position on a background thread and posts it to a
 * main-looper Handler. The Handler sets the text and schedules the popup one second later,
 * retrying each second until the anchor has a width. Once shown, the popup follows the anchor, a
 * close message after two seconds starts the close animation, and the animation's end dismisses
 * the window. Other code must set the static canShow flag before each showing; it is cleared when
 * the popup appears.
 */
package com.chinamobile.cloudapp.lib;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayPosLog;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.R;

//上次播到的弹出框
public class LastPlayToast {
    Animation closeAnimation = null;
    View contentView;
    PopupWindow popupWindow = null;
    private Activity activity;
  
    private View anchorView;
    private Handler handler;
    /**
     * These what codes tell apart the three messages this Handler handles.
     */
    private static final int MSG_SHOW_POPUP = 63091;
    private static final int MSG_CLOSE_POPUP = 63092;
    private static final int MSG_UPDATE_TEXT = 63093;
    TextView titleView;
    /**
     * True while the close animation runs, so startCloseAnimation does not restart it; dismiss
     * clears it.
     */
    boolean closing = false;
    
    /**
     * Checked by show and showAtAnchor; showAtAnchor resets it, so each grant allows one popup.
     */
    public static boolean canShow = false;
    
    public LastPlayToast(Activity activity){
        this.activity = activity;
        // Built on the main looper, so messages from the worker thread in showLastPlayed are
        // handled on the UI thread.
        handler = new Handler(activity.getApplicationContext().getMainLooper(), new Handler.Callback(){
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_POPUP:
                        if(anchorView != null){
                            if(anchorView.getWidth() > 0){
                                showAtAnchor();
                                // Several show calls can each queue a show message; the rest are
                                // removed once the popup is up.
                                handler.removeMessages(MSG_SHOW_POPUP);
                            }else{
                                // The anchor is not laid out yet, so this retries after another
                                // second, and keeps doing so until its width is positive.
                                scheduleShow();
                            }
                        }
                        break;
                    case MSG_CLOSE_POPUP:
                        startCloseAnimation();
                        break;
                    case MSG_UPDATE_TEXT:
                        String timeStr = (String)msg.obj;
                        // show only schedules the popup, so the text set on the next line is in
                        // place before it appears a second later.
                        show(anchorView);
                        setLastPlayedText(timeStr);
                        break;
                    default:
                        break;
                }
                return false;
            }
            
        });
    }
    
    public void initPopup(){
        if(activity == null || activity.isFinishing()){
            return;
        }
        closeAnimation = AnimationUtils.loadAnimation(activity, R.anim.play_toast_close_an);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                closing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posts dismiss to this thread's looper instead of running it inside the animation
                // callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        });
        contentView = LayoutInflater.from(activity).inflate(
                R.layout.play_toushe_toast, null);
        titleView = (TextView) contentView.findViewById(R.id.toushe_toast_title);
        popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, CommUtils.dip2px(activity, 50.0f), true);
        popupWindow.setTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());  //点击返回键会消失
    }
    
    public void show(View anchor){
        if(activity == null || activity.isFinishing() || anchor == null || !canShow){
            return;
        }
        
        this.anchorView = anchor;
        
        if(popupWindow == null){
            initPopup();
        }
        if(!popupWindow.isShowing()){
           scheduleShow();
        }        
    }
    
    private void setLastPlayedText(String timeStr){
        if(titleView != null){
            titleView.setText("上次播放到" + timeStr);
        }
    }
    
    //显示到相应的anchor上方
    private void showAtAnchor(){
        // If the anchor is detached from its window nothing is shown, canShow stays set and no
        // retry is queued.
        if (canShow && anchorView != null && anchorView.getWindowToken() != null) {
            int[] pos = new int[2];
            anchorView.getLocationOnScreen(pos);
            // Places the popup 6dp right of the anchor's left edge, with its bottom 5dp above the
            // anchor's top.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    pos[0] + CommUtils.dip2px(activity, 6.0f),
                    pos[1] - popupWindow.getHeight() - CommUtils.dip2px(activity, 5.0f));
            // Moves the popup with the anchor whenever layout changes; the size passed is
            // MATCH_PARENT, which is -1, and update treats -1 as keeping the current size.
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                int[] pos = new int[2];
                                anchorView.getLocationOnScreen(pos);
                                popupWindow.update(
                                        pos[0] + CommUtils.dip2px(activity, 6.0f),
                                        pos[1] - popupWindow.getHeight() - CommUtils.dip2px(activity, 5.0f),
                                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            }
                        }
                    });
            scheduleClose();
            
            canShow = false;
        }
        
    }

    public void dismiss(){
        closing = false;
        
        if (activity == null || activity.isFinishing()) {
            return;
        }
        
        if(popupWindow != null){
            popupWindow.dismiss();
            // Drops any pending close message so it cannot fire against a later showing.
            handler.removeMessages(MSG_CLOSE_POPUP);
        }
    }
    
    public void startCloseAnimation(){
        if (activity == null || activity.isFinishing() || popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing() && !closing){
            handler.removeMessages(MSG_CLOSE_POPUP);
            contentView.startAnimation(closeAnimation);
        }
    }
    
    private void scheduleShow(){
        if(handler != null){
            handler.sendEmptyMessageDelayed(MSG_SHOW_POPUP, 1000);
        }
    }
    private void scheduleClose(){
        if(handler != null){
            handler.sendEmptyMessageDelayed(MSG_CLOSE_POPUP, 2000);
        }
    }
    
    /**
     * The saved position is read on a new thread; nothing is posted when it is zero or negative.
     */
    public void showLastPlayed(View anchor){
        this.anchorView = anchor;
        new Thread(new Runnable(){
            @Override
            public void run() {
                int playTime = new PlayPosLog().getSavedTime(PlayerManager.getInstance().getCurPlayData());
                if(playTime > 0){
                    Message msg = new Message();
                    msg.obj = formatTime(playTime);
                    msg.what = MSG_UPDATE_TEXT;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
    
    /**
     * Converts seconds to colon-separated two-digit fields: 3725 gives hour 1, minute 2 and second
     * 5, so "01:02:05". Hours above 9 are printed without padding.
     */
    private String formatTime(int time){
        String result = "";
        int hour = time/3600;
        int minute = (time-hour*3600)/60;
        int second = time-hour*3600-minute*60;
        if(hour > 0){
            if(hour <= 9){
                result = "0"+hour;
            }else{
                result = hour+"";
            }
        }
        if(minute <= 9){
            result  += (":0"+minute);
        }else{
            result  += (":"+minute);
        }
        if(second <= 9){
            result  += (":0"+second);
        }else{
            result  += (":"+second);
        }
        
        return result;
    }
}
