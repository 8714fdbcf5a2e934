/*
 * Builds an overlay that covers a container and switches among a progress indicator, a retry
 * button and a no-data panel. createView inflates the layout and caches its child views.
 * attachView adds that overlay to a parent at full size and wires the retry button, and
 * createStyledView can also center the panel. State changes go through setState, which posts a
 * message to a Handler that then sets the visibilities, so createView must have run before any
 * state message is handled.
 */
package com.chinamobile.cloudapp.cloud.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.cloudapp.R;

/**
 * 加载中/加载失败/无数据 状态视图的公共辅助类
 */
public class CloudLoadView {
    /**
     * Public state codes accepted by setState; HIDDEN and DISMISSED both end up hiding the main
     * panel.
     */
    public static final int STATE_LOADING  = 0;
    public static final int STATE_FAILED   = 1;
    public static final int STATE_HIDDEN   = 2;
    public static final int STATE_NO_DATA  = 3;
    public static final int STATE_DISMISSED  = 4;

    /**
     * Style codes for createStyledView; only STYLE_CENTERED changes the layout.
     */
    public static final int STYLE_DEFAULT  = 0;
    public static final int STYLE_CENTERED  = 1;


    /**
     * Private message codes, one per state, that setState posts and messageHandler dispatches on;
     * they only need to differ from one another.
     */
    private static final int MSG_FAILED  = 123455;
    private static final int MSG_HIDE = 123456;
    private static final int MSG_LOADING = 123457;
    private static final int MSG_NO_DATA = 123458;
    private static final int MSG_DISMISS = 123459;

    private View rootView;
    private View failButton;
    private View mainLayout;
    private ProgressBar progressBar;
    private View noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataText;

    private Context context;
    private LayoutInflater inflater;
    public CloudLoadView(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public View createView() {
        rootView = inflater.inflate(R.layout.cloud_load_layout, null);
        // Setting a click listener makes the overlay clickable, so it consumes taps instead of
        // letting them reach the views underneath.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //do nothing
            }
        });
        // These lookups fill the fields used by the Handler and setMainBackground; calling
        // createView again replaces them with the new tree's views.
        failButton = rootView.findViewById(R.id.custom_load_fail_button);
        mainLayout = rootView.findViewById(R.id.custom_load_main_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.custom_load_progress);
        noDataLayout = rootView.findViewById(R.id.custom_load_nodata_layout);
        return rootView;
    }

    public View createStyledView(ViewGroup viewGroup, View.OnClickListener listener, int mStyle) {
        rootView = attachView(viewGroup, listener);
        // The cast below needs mainLayout's parent in the inflated layout to be a FrameLayout; the
        // panel loses its background and shrinks to its content, centered over the parent.
        if(mStyle == STYLE_CENTERED&&mainLayout!=null){
            mainLayout.setBackgroundColor(0);
            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams)mainLayout.getLayoutParams();
            mParams.gravity=Gravity.CENTER;
            mParams.width=FrameLayout.LayoutParams.WRAP_CONTENT;
            mParams.height=FrameLayout.LayoutParams.WRAP_CONTENT;
            mainLayout.setLayoutParams(mParams);
        }
        return rootView;
    }

    public View attachView(ViewGroup viewGroup, View.OnClickListener listener) {
        rootView = createView();
        failButton.setOnClickListener(listener);
        // MATCH_PARENT in both directions makes the overlay cover the whole parent; the listener
        // set on the fail button is how callers retry.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(rootView,params);
        return rootView;
    }

    /**
     * 设置自定义无数据图片
     *
     * @param resid
     */
    public void setNoDataIcon(int resid) {
        // Ignored before createView and for ids of 0 or below; the view is looked up on each call
        // rather than cached.
        if (rootView != null && resid > 0) {
            ImageView icon = (ImageView) rootView.findViewById(R.id.custom_load_nodata_icon);
            icon.setImageResource(resid);

        }
    }

    /**
     * 设置自定义无数据文字
     *
     * @param resid
     */
    public void setNoDataText(int resid) {
        if (rootView != null && resid > 0) {
            TextView icon = (TextView) rootView.findViewById(R.id.custom_load_nodata_text);
            icon.setText(resid);
        }
    }

    //状态
    public void setState(int state){
        switch (state) {
            case STATE_LOADING:{
                sendMessage(MSG_LOADING);
            } break;
            case STATE_FAILED:{
                sendMessage(MSG_FAILED);
            } break;
            case STATE_HIDDEN:{
                sendMessage(MSG_HIDE);
            } break;
            case STATE_NO_DATA:{
                sendMessage(MSG_NO_DATA);
            } break;
            case STATE_DISMISSED:{
                sendMessage(MSG_DISMISS);
            } break;
            default: break;
        }
    }
    /**
     * A Handler built with no Looper argument binds to the thread that constructs CloudLoadView,
     * so setState may be called from other threads while the view changes still run on that
     * thread, in posting order.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failed shows only the retry button inside the visible panel; loading and no-data
                // below likewise show exactly one of the three children.
                case MSG_FAILED:{
                    mainLayout.setVisibility(View.VISIBLE);
                    failButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                } break;
                case MSG_HIDE:{
                    mainLayout.setVisibility(View.GONE);
                } break;
                case MSG_LOADING:{
                    mainLayout.setVisibility(View.VISIBLE);
                    failButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } break;
                case MSG_NO_DATA:{
                    mainLayout.setVisibility(View.VISIBLE);
                    failButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } break;
                case MSG_DISMISS:{
                    mainLayout.setVisibility(View.GONE);
                } break;
            }
        }
    };

    public void sendMessage(int what){
        // A fresh Message is used each time; handling is asynchronous, so the visibility change
        // happens after this call returns.
        Message message = new Message();
        message.what = what;
        messageHandler.sendMessage(message);
    }

    public void setMainBackground(int id)
    {
        // Does nothing until createView has set mainLayout.
        if(mainLayout!=null)
            mainLayout.setBackgroundResource(id);
    }



}
