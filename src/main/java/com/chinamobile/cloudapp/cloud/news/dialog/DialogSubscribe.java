/*
 * Bottom-anchored dialog that lets the user sort channel names into a subscribed grid and an
 * unsubscribed grid. Callers fill both lists with setSubscribedItems and setUnsubscribedItems,
 * open the dialog with showDialog, and read the outcome back with getSubscribedItems and
 * getUnsubscribedItems. Each name is wrapped in a map that holds an image and its text. Tapping an
 * item moves its map from one list to the other, and both adapters are then told to refresh. The
 * add hint is hidden when nothing is left to add and shown again when an item moves back.
 */
package com.chinamobile.cloudapp.cloud.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.lrc.DpUtil;
import com.chinamobile.cloudapp.cloud.news.adapter.DragGridAdapter;
import com.chinamobile.cloudapp.cloud.news.adapter.NewsGridAdapter;
import com.chinamobile.cloudapp.cloud.news.view.DragGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogSubscribe extends Dialog implements View.OnClickListener{
    
    DragGridView dragGridView;
    GridView gridView;
    /**
     * Header gap in dp: 120 - 18 = 102. onCreate subtracts it from the display height to set the
     * content's minimum height, so the dialog stops short of the top of the screen.
     */
    float headerHeightDp = 120 - 18;
    TextView centerText;
    TextView closeButton;
    LinearLayout addDescLayout;
    Context context;

    public DialogSubscribe(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This constructor stores context, and onCreate inflates the layout and
     * measures sizes from it.
     */
    public DialogSubscribe(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    protected DialogSubscribe(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * These backing lists are handed to the two adapters in onCreate. The click handlers and
     * setters change them in place, and each change is followed by notifyDataSetChanged.
     */
    private List<HashMap<String, Object>> subscribedData = new ArrayList<HashMap<String, Object>>();
    private List<HashMap<String, Object>> unsubscribedData = new ArrayList<HashMap<String, Object>>();

    DragGridAdapter subscribedAdapter;
    NewsGridAdapter unsubscribedAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_subscribe, null);
        dragGridView = (DragGridView)contentView.findViewById(R.id.dragGridView);
        gridView = (GridView)contentView.findViewById(R.id.gridView);
        centerText = (TextView) contentView.findViewById(R.id.tv_center);
        closeButton = (TextView) contentView.findViewById(R.id.tv_close);
        addDescLayout = (LinearLayout) contentView.findViewById(R.id.ll_click_add_desc);
        closeButton.setOnClickListener(this);
        
        
        Window window = this.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        contentView.setMinimumWidth(DpUtil.getScreenWidth(context));
        wmlp.gravity = Gravity.BOTTOM;
        this.setCanceledOnTouchOutside(true);
        
        // The bottom gravity is pushed through onWindowAttributesChanged before setContentView,
        // alongside the screen-wide minimum width set just above.
        onWindowAttributesChanged(wmlp);
        setContentView(contentView);
        // The minimum height is the default display height minus the header gap, converted from dp
        // to pixels.
        contentView.setMinimumHeight(window.getWindowManager().getDefaultDisplay().getHeight() 
                - CommUtils.dip2px(context, headerHeightDp));
        

        subscribedAdapter = new DragGridAdapter(context, subscribedData);
        unsubscribedAdapter = new NewsGridAdapter(context, unsubscribedData);
        dragGridView.setAdapter(subscribedAdapter);
        gridView.setAdapter(unsubscribedAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped map is taken out at its grid position and appended to the end of the
                // subscribed list, so the order of both lists follows the order of the taps.
                HashMap<String, Object> map = unsubscribedData.remove(position);
                subscribedData.add(map);
                unsubscribedAdapter.notifyDataSetChanged();
                subscribedAdapter.notifyDataSetChanged();
                // Once the last unsubscribed item has moved up there is nothing left to add, so
                // the hint goes away.
                if(unsubscribedData.size() == 0){
                    addDescLayout.setVisibility(View.GONE);
                }
            }
        });
        
        dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Any tap beyond the first two cells moves that map to the end of the unsubscribed
                // list and makes sure the add hint is visible again.
                if(position != 0 && position != 1){//第一个和第二个无法删除
                    HashMap<String, Object> map = subscribedData.remove(position);
                    unsubscribedData.add(map);
                    unsubscribedAdapter.notifyDataSetChanged();
                    subscribedAdapter.notifyDataSetChanged();
                    if(addDescLayout.getVisibility() == View.GONE){
                        addDescLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        
        
    }
    
    /**
     * Each call adds to what is already in the list rather than replacing it. Before onCreate the
     * adapter is still null, so only the list is filled.
     */
    public void setSubscribedItems(ArrayList<String> items){
        for (int i = 0; i < items.size(); i++){
            HashMap<String, Object> map = new HashMap<String, Object>();
            // item_text is the key that getSubscribedItems and getUnsubscribedItems read back.
            // Every item gets the same launcher image.
            map.put("item_image", R.drawable.ic_launcher);
            map.put("item_text", items.get(i));
            subscribedData.add(map);
        }
        if(subscribedAdapter != null){
            subscribedAdapter.notifyDataSetChanged();
        }
    }

    public void setUnsubscribedItems(ArrayList<String> items){
        // A null list, or one that leaves nothing to add, hides the add hint only when the layout
        // already exists.
        if(items == null){
            if(addDescLayout != null){
                addDescLayout.setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < items.size(); i++){
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("item_image", R.drawable.ic_launcher);
                map.put("item_text", items.get(i));
                unsubscribedData.add(map);
            }
            if(addDescLayout != null && unsubscribedData.size() == 0){
                addDescLayout.setVisibility(View.GONE);
            }
            if(unsubscribedAdapter != null){
                unsubscribedAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Names come back in the grid's current order, so the result reflects every move the user made
     * while the dialog was open.
     */
    public ArrayList<String> getSubscribedItems(){
        ArrayList<String> newClassify = new ArrayList<String>();
        for (int i = 0; i < subscribedData.size(); i++) {
            newClassify.add((String)subscribedData.get(i).get("item_text"));
        }
        return newClassify;
    }
    
    public ArrayList<String> getUnsubscribedItems(){
        ArrayList<String> newClassify = new ArrayList<String>();
        for (int i = 0; i < unsubscribedData.size(); i++) {
            newClassify.add((String)unsubscribedData.get(i).get("item_text"));
        }
        return newClassify;
    }
    
    /**
     * show() runs onCreate on first display, and the slide animation and bottom gravity are then
     * applied to the window. A dialog that is already showing is left alone.
     */
    public void showDialog(){
        if (!this.isShowing()) {
            this.show();
            applyBottomAnimation();
        }
    }
    
	private void applyBottomAnimation() {
		Window window = this.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wmlp);
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_close:
            dismiss();
            break;
        default:
            break;
        }
    }
}
