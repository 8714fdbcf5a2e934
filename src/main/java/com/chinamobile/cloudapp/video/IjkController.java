/*
 * Inflates the ijk_controller layout once and serves as the custom UI for an ijk media controller.
 * ICustomController getters hand out the pause button, seek bar and time texts so the media
 * controller can drive them. ControllerCallback setters let player code change the title, icons,
 * button visibility and definition list. Clicks on the next, lock, definition and full-screen
 * views are routed by id to an EmptyControllerListener, whose methods do nothing. The inner
 * DefinitionAdapter shows each definition by display name, colours the selected one and reports a
 * tapped entry through onDefinitionSelected.
 */
package com.chinamobile.cloudapp.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.video.bean.VideoDefinitonData;
import com.chinamobile.cloudapp.cloud.video.definition.DefinitionFormatter;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.example.widget.media.ICustomController;

public class IjkController implements View.OnClickListener, ControllerCallback,ICustomController {

    private TextView nameText;
    private TextView volumeText;
    private TextView brightnessText;


    private View shadeView;

    private LinearLayout controllerLayout;
    private ImageButton pauseButton;
    private ImageButton nextButton;
    private TextView curTimeText;
    private SeekBar seekBar;
    private TextView endTimeText;
    private TextView definitionText;
    private ImageButton fullScreenButton;

    private ImageView backImage;
    private ImageView shareImage;
    private ImageView castImage;
    private ImageView dlnaImage;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView waitMsgText;

    private LinearLayout touchLayout;
    private ImageView touchStatusImage;
    private TextView touchTimeText;
    private ImageButton lockButton;

    private Context context;

    /**
     * Receives every click this class forwards; it is set once in the constructor to a no-op
     * listener.
     */
    private EmptyControllerListener controlListener;
    private View rootView;
    private RelativeLayout viewBoxLayout;
    private RelativeLayout upLayout;
    private RelativeLayout definitionLayout;
    private ListView definitionList;
    private DefinitionAdapter definitionAdapter;

    private RelativeLayout playCenterLayout;
    private RelativeLayout payLayout;
    private RelativeLayout stopCastLayout;
    private TextView payButton;
    private TextView stopCastButton;

    /**
     * The layout must be inflated before initViews, which looks up every view inside rootView.
     */
    public IjkController(Context act){
        controlListener = new EmptyControllerListener(this);
        this.context = act;
        // Inflated with no parent, so the root's own layout attributes are not applied; the host
        // attaches the view obtained from getRootView.
        rootView = LayoutInflater.from(act).inflate(R.layout.ijk_controller, null);
        initViews();

    }

    /**
     * Each cast must match the view type in ijk_controller, or a ClassCastException follows; a
     * missing id leaves the field null, and the failure shows where the field is first used.
     */
    private void initViews(){
        viewBoxLayout = (RelativeLayout) findView(R.id.viewBox);
        shadeView = findView(R.id.videoView_shade);
        controllerLayout = (LinearLayout) findView(R.id.videoControllerLayout);
        pauseButton = (ImageButton) findView(R.id.ibtn_pause);
        nextButton = (ImageButton) findView(R.id.ibtn_next);
        curTimeText = (TextView) findView(R.id.videoCurTime);
        seekBar = (SeekBar) findView(R.id.videoSeekBar);
        endTimeText = (TextView) findView(R.id.videoTotalTime);
        definitionText = (TextView) findView(R.id.tv_definition);
        fullScreenButton = (ImageButton) findView(R.id.ibtn_full_screen);
        upLayout = (RelativeLayout) findView(R.id.videoUpLayout);
        backImage = (ImageView) findView(R.id.video_up_back);
        shareImage = (ImageView) findView(R.id.video_up_share);
        castImage = (ImageView) findView(R.id.video_up_toushe);
        dlnaImage = (ImageView) findView(R.id.iv_dlna);
        nameText = (TextView) findView(R.id.video_name);
        progressLayout = (LinearLayout) findView(R.id.progressBar_layout);
        progressBar = (ProgressBar) findView(R.id.progressBar);
        waitMsgText = (TextView) findView(R.id.video_wait_msg);

        touchLayout = (LinearLayout) findView(R.id.touch_view);
        touchStatusImage = (ImageView) findView(R.id.touchStatusImg);
        touchTimeText = (TextView) findView(R.id.touch_time);
        lockButton = (ImageButton) findView(R.id.video_lock_btn);
        definitionLayout = (RelativeLayout)findView(R.id.definition_layout);
        definitionList = (ListView)findView(R.id.definition_list);
        // Attached once here, so setDefinitionList only needs to swap the data.
        definitionAdapter = new DefinitionAdapter();
        definitionList.setAdapter(definitionAdapter);

        playCenterLayout = (RelativeLayout)findView(R.id.video_play_center_layout);
        volumeText = (TextView)findView(R.id.volume_txt);
        brightnessText = (TextView)findView(R.id.brightness_txt);

        payLayout = (RelativeLayout)findView(R.id.video_pay_layout);
        payButton = (TextView)findView(R.id.video_pay_btn);
        stopCastLayout = (RelativeLayout)findView(R.id.video_stop_toushe_layout);
        stopCastButton = (TextView)findView(R.id.video_stop_toushe_btn);

        // Only these four views get this class as their click listener.
        nextButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        definitionText.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

    }
    /**
     * Looks up views inside the inflated controller layout, not inside any activity.
     */
    private View findView(int viewId){
        return rootView.findViewById(viewId);
    }
    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void setTitle(String title) {
        nameText.setText(title);
    }

    @Override
    public void setTouchEnabled(boolean isEnabled) {

    }

    @Override
    public void setCenterLayoutVisible(boolean isVisible) {

    }

    @Override
    public void showDlnaButton(int visibility) {
        dlnaImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCastButton(int visibility) {
        castImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNextButtonVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    @Override
    public void setDefinitionVisibility(int visibility) {
        definitionText.setVisibility(visibility);
    }

    @Override
    public void setDefinitionText(String definition) {
        definitionText.setText(definition);
    }

    @Override
    public void setPlayCenterShown(boolean isShown) {

    }

    @Override
    public void setStopCastShown(boolean isShown) {

    }

    /**
     * A null list leaves the previous entries shown. The adapter keeps the given list object
     * itself, so later changes the caller makes to it are seen the next time the list is drawn.
     */
    @Override
    public void setDefinitionList(List<VideoDefinitonData> definitionList) {
        if(definitionAdapter != null){
            definitionAdapter.setDefinitions(definitionList);
            definitionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getPauseIBtn() {
        return pauseButton;
    }

    /**
     * No fast-forward view is provided; rewind and previous below likewise return null.
     */
    @Override
    public View getFwdIBtn() {
        return null;
    }

    @Override
    public View getRewIBtn() {
        return null;
    }

    @Override
    public View getNextIBtn() {
        return nextButton;
    }

    @Override
    public View getPrevIBtn() {
        return null;
    }

    @Override
    public SeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    public TextView getEndTime() {
        return endTimeText;
    }

    @Override
    public TextView getCurTime() {
        return curTimeText;
    }

    /**
     * true shows the pause icon and false the play icon; the button stays visible either way.
     */
    @Override
    public void setPauseBtn(boolean isVisible) {
        if(isVisible){
            pauseButton.setImageResource(R.drawable.video_pause_icon);
        }else{
            pauseButton.setImageResource(R.drawable.video_play_icon);
        }

    }

    @Override
    public void setFullScreen(boolean isFull) {
        if(isFull){
            fullScreenButton.setImageResource(R.drawable.video_fullscreen);
        }else{
            fullScreenButton.setImageResource(R.drawable.video_nomalscreen);
        }
    }

    @Override
    public void setLocked(boolean isLocked) {
        if(isLocked){
            lockButton.setImageResource(R.drawable.video_lock_icon);
        }else{
            lockButton.setImageResource(R.drawable.video_unlock_icon);
        }
    }

    /**
     * Dispatches by view id; any id not listed is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_next:
                controlListener.onNextClick(v);
                break;
            case R.id.video_up_back:
                controlListener.onBackClick(v);
                break;
            case R.id.video_lock_btn:
                controlListener.onLockClick(v);
                break;
            case R.id.tv_definition:
                controlListener.onDefinitionClick(v);
                break;
            case R.id.ibtn_full_screen:
                controlListener.onFullScreenClick(v);
                break;
        }
    }
    /**
     * Caches a row's TextView on the row view's tag, so recycled rows skip findViewById.
     */
    class DefinitionViewHolder{
        TextView textView;
    }
    private class DefinitionAdapter extends BaseAdapter{
        /**
         * Starts empty, so getCount is 0 until a list is supplied.
         */
        private List<VideoDefinitonData> definitions = new ArrayList<>();

        /**
         * null is ignored, and the current list is kept.
         */
        public void setDefinitions(List<VideoDefinitonData> definitions){
            if(definitions != null){
                this.definitions = definitions;
            }
        }
        @Override
        public int getCount() {
            return definitions.size();
        }

        /**
         * Returns null only when the list is empty; otherwise the position goes to get without a
         * range check.
         */
        @Override
        public Object getItem(int position) {
            return definitions.size()>0 ? definitions.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int positon, View view, ViewGroup viewGroup) {
            // ListView requests only positions below getCount, so getItem does not return null
            // here unless the list itself holds a null.
            final VideoDefinitonData definitonData = (VideoDefinitonData)getItem(positon);
            DefinitionViewHolder holder = null;
            // Inflates only when no recycled view is offered; otherwise the holder is taken from
            // the recycled view's tag.
            if(view == null){
                holder = new DefinitionViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.definition_select_item, null, false);
                holder.textView = (TextView)view.findViewById(R.id.definition_select_txt);
                view.setTag(holder);
            }else{
                holder = (DefinitionViewHolder)view.getTag();
            }
            // The selected entry uses baseColor, and all others use the write colour.
            if(definitonData.isSelect){
                holder.textView.setTextColor(context.getResources().getColor(R.color.baseColor));
            }else{
                holder.textView.setTextColor(context.getResources().getColor(R.color.write));
            }
            // Shows DefinitionFormatter's display name, but a tap reports the raw definition
            // string.
            holder.textView.setText(DefinitionFormatter.toDisplayName(definitonData.getDefinition()));

            // A fresh listener is set on every bind and captures this row's item, so a recycled
            // row reports the entry it now shows, not the one it showed first.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    controlListener.onDefinitionSelected(definitonData.getDefinition());
                }
            });
            return view;
        }
    }


}
