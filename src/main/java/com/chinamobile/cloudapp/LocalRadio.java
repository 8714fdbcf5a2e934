/*
 * A local radio screen that starts device location when it is created. LocationHelper reports back
 * through the handler, which is also registered with the base activity through addHandler; a
 * location message with a non-negative arg1 stops locating and passes the shared LocationItem to
 * onLocationFound. The back button finishes the screen, the location button starts locating again,
 * and both show a pressed background while touched.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.bean.LocationItem;
import com.chinamobile.cloudapp.bean.RadioItemBean;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.util.Vector;

/***
 * 
 * 本地电台
 * 
 */
public class LocalRadio extends BaseSecondFragmentActivity
        implements View.OnClickListener{
    
    private ImageButton backButton;  //返回按钮
    private ImageButton locationButton;   //当前位置按钮
    
    private ListView listView;   //电台列表
    
    private TextView titleView;   //标题栏
    
    private LocationHelper locationHelper = null;
    
    private Vector<RadioItemBean> radioItems = new Vector<RadioItemBean>();
    
    /**
     * Ignores messages once the activity is finishing, so no location result is handled while it
     * closes.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case LocationHelper.LOCATION_MSG: {
                        // A negative arg1 is ignored and locating is left running.
                        if (msg.arg1 >= 0) {
                            if (locationHelper != null) {
                                locationHelper.stopLocation();
                            }
                            LocationItem li = LocationItem.getInstance();
                            onLocationFound(li);
                        }
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This same handler object is later given to LocationHelper in initViews, so location
        // messages reach handleMessage above.
        addHandler(handler);
        
        setContentView(R.layout.local_radio);
        
        initViews();
        
        // Depends on initViews having created locationHelper; with a null helper the call is
        // skipped.
        startLocating();
        
        bindListeners();
    }
    
    private void initViews(){
        backButton = (ImageButton)findViewById(R.id.BtnBack);
        locationButton = (ImageButton)findViewById(R.id.localtion);
        listView = (ListView)findViewById(R.id.listview);
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(getString(R.string.Tap_local_radio));
        
        locationHelper = new LocationHelper(this, handler);
    }
    
    private void startLocating(){
        if(locationHelper != null){
            locationHelper.startLocation();
        }
    }
    
    private void onLocationFound(LocationItem li){
        
    }

    @Override
    public void onClick(View arg0) {
    }
    
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
       
        super.onResume();
    }
    
    private void bindListeners(){
        // Swaps the background to pressed on ACTION_DOWN and back on ACTION_UP for the two
        // buttons; returning false leaves the event unconsumed, so the click listeners still run.
        View.OnTouchListener listener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.BtnBack: {
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                            CommUtils.setBackground(v, R.drawable.comm_pressed);
                        else if (event.getAction() == MotionEvent.ACTION_UP)
                            CommUtils.setBackground(v, R.drawable.comm_unpressed);
                        break;
                    }
                    case R.id.localtion: {
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                            CommUtils.setBackground(v, R.drawable.comm_pressed);
                        else if (event.getAction() == MotionEvent.ACTION_UP)
                            CommUtils.setBackground(v, R.drawable.comm_unpressed);
                        break;
                    }
                }
                return false;
            }
        };
        backButton.setOnTouchListener(listener);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(LocalRadio.this);
            }
        });
        
        locationButton.setOnTouchListener(listener);
        locationButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startLocating();
            }
        });
        listView.setOnTouchListener(this);
    }

}
