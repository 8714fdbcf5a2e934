/*
 * Overlay that covers a parent layout and shows a loading spinner, a failure button or a no-data
 * view, or hides itself. attachTo or attachCentered must be called before setState, because they
 * inflate the layout and look up the child views the handler changes. setState turns public
 * STATE_* values into private message codes and posts them to a Handler, so visibility changes
 * happen later on that Handler's looper thread rather than during the call. The root view takes
 * every click itself, so touches don't reach the views underneath.
 */
package cn.soltetro.alarm;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.chinamobile.cloudapp.R;

public class CustomLoadView{
    //加载动画显示....
    public static final int STATE_LOADING  = 0;
    //加载失败显示.... 
    
    public static final int STATE_FAILED  = 1;
    //加载动画隐藏... 
    public static final int STATE_HIDE  = 2;
    //加载内容为空... 
    public static final int STATE_NO_DATA  = 3;
    //加载清理状态... 
    public static final int STATE_CLEAR  = 4;
    
    //全屏布局...
   public static final int LAYOUT_FULL  = 0;
    //居中布局...
   public static final int LAYOUT_CENTERED  = 1;
    
    
    //加载失败显示....
    private static final int MSG_SHOW_FAILED  = 123455;
    //加载动画隐藏... 
    private static final int MSG_HIDE_MAIN  = 123456;
    //加载动画显示.... 
    private static final int MSG_SHOW_LOADING  = 123457;
    //加载内容为空... 
    private static final int MSG_SHOW_NO_DATA  = 123458;
    //加载清理状态... 
    private static final int MSG_HIDE_ALL  = 123459;
    
    private View rootView;
    private View mainLayout;
    private View failButton;
    private ProgressBar progressBar;
    private View noDataView;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Each message sets the visibility of the whole group for one state. The two hide messages
     * both hide only mainLayout and leave its children as they were.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_SHOW_FAILED:
                mainLayout.setVisibility(View.VISIBLE);
                failButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                break;
            case MSG_HIDE_MAIN:
                mainLayout.setVisibility(View.GONE);
                break;
            case MSG_SHOW_LOADING:
                mainLayout.setVisibility(View.VISIBLE);
                failButton.setVisibility(View.GONE); 
                progressBar.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                break;
            case MSG_SHOW_NO_DATA:
                mainLayout.setVisibility(View.VISIBLE);
                failButton.setVisibility(View.GONE);
                
                progressBar.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                break;
            case MSG_HIDE_ALL:
                mainLayout.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    };
    
    public CustomLoadView(Context context) {
        this.context = context; 
        inflater = LayoutInflater.from(this.context);
    }
    
    /**
     * Inflates with no parent, so the view's layout params come from addView in attachTo.
     */
    public View createView() { 
        rootView = inflater.inflate(R.layout.alarm_load_layout, null);
        // 拦截点击，不传递到下层
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { 
                
            }
        });
        failButton = rootView.findViewById(R.id.custom_load_fail_button);
        mainLayout = rootView.findViewById(R.id.custom_load_main_layout);
        progressBar= (ProgressBar) rootView.findViewById(R.id.custom_load_progress);
        noDataView = rootView.findViewById(R.id.custom_load_nodata);
        return rootView;
    }

    /**
     * LAYOUT_CENTERED turns mainLayout into a transparent, wrap-content box centered in the
     * overlay. The cast requires mainLayout's parent in the inflated layout to be a FrameLayout.
     * Any other layout value keeps the full-screen look.
     */
    public View attachCentered(ViewGroup parent , OnClickListener listener ,int layout) {
        rootView = attachTo(parent , listener);
        if(layout == LAYOUT_CENTERED && mainLayout != null) {
            mainLayout.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mainLayout
                    .getLayoutParams();
            params.gravity = Gravity.CENTER;
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            mainLayout.setLayoutParams(params);
        }
        return rootView;
    }

    /**
     * The listener goes on the failure button, so it serves as the retry action. -1 for width and
     * height means MATCH_PARENT. Each call inflates and adds a new overlay, and the fields then
     * point to the new one.
     */
    public View attachTo(ViewGroup parent , OnClickListener listener) {
        rootView = createView();
        failButton.setOnClickListener(listener);
        LayoutParams params = new LayoutParams(-1,-1);
        parent.addView(rootView, params); 
        return rootView;
    }
    
    /**
     * Unknown state values are ignored.
     */
    public void setState(int state) {
        switch (state) {
        case STATE_LOADING:
            sendState(MSG_SHOW_LOADING);
            break;
        case STATE_FAILED:
            sendState(MSG_SHOW_FAILED);
            break;
        case STATE_HIDE:
            sendState(MSG_HIDE_MAIN);
            break;
        case STATE_NO_DATA:
            sendState(MSG_SHOW_NO_DATA);
            break;
        case STATE_CLEAR:
            sendState(MSG_HIDE_ALL);
            break;
        default:
            break;
        } 
    }

    /**
     * The message is queued, not handled here, so several setState calls in a row are applied in
     * order and the last one decides what is shown.
     */
    public void sendState(int msgType) {
        Message message = new Message();
        message.what = msgType;
        handler.sendMessage(message);
    }
    
    /**
     * Does nothing before the views have been created.
     */
    public void setMainBackground(int res) {
        if(mainLayout != null) {
            mainLayout.setBackgroundResource(res);
        }
    }
}
