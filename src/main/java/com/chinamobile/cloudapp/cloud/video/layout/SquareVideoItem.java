/*
 * Builds one tile of the video grid, holding a small video view that starts a live stream when the
 * tile is bound to matching content. The constructor inflates once and binds, and bindData may be
 * called again to reuse the tile. Touch events are consumed, and a finger-up is turned into a
 * click that is passed to the entry bound at that moment.
 */
package com.chinamobile.cloudapp.cloud.video.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.video.bean.LivePlayUrlData;
import com.chinamobile.cloudapp.video.VideoSmallView;

/**
 * 视频方块中的单项
 *
 */
public class SquareVideoItem {

    public View rootView;
    RelativeLayout imageLayout;
    View clickView;
    /**
     * Small inline player; bindData calls play on it only for live play data.
     */
    VideoSmallView videoView;

    private ContentBaseData data;
    private Context context;
    private Drawable defaultBackground;

    /**
     * Inflation must run before bindData, which writes into rootView and videoView.
     */
    public SquareVideoItem(Context context, ViewGroup parent, ContentBaseData data) {
        init(context, parent, data);
    }

    private void init(Context context, ViewGroup parent, ContentBaseData data) {
        this.context = context;
        this.data = data;
        inflateView(context, parent);
        bindData(data);
    }

    /**
     * Inflated without attaching; the grid adds rootView to a row itself.
     */
    private void inflateView(Context context, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.square_4_2_1, parent, false);

        RelativeLayout relativeLayout = (RelativeLayout) rootView;
        imageLayout = (RelativeLayout) relativeLayout.findViewById(R.id.image_layout);
        videoView = (VideoSmallView) relativeLayout.findViewById(R.id.video_small_view);
        clickView = rootView;

        // 图片对半切割两份
        int padding = CommUtils.dip2px(context, 4.0F);
        // Halves the screen width minus the side padding, for example (1080 - 24) / 2 = 528 px.
        // The image area height is then 528 * 3 / 4 - 24 = 372 px.
        int itemWidth = (CommUtils.getScreenWidth() - padding * 2) / 2;
        ViewGroup.LayoutParams fl_layout = imageLayout.getLayoutParams();
        fl_layout.width = itemWidth;
        fl_layout.height = itemWidth * 3 / 4 - padding * 2;

        // The touch listener consumes all events, so clicks arrive only through its performClick
        // on finger-up.
        clickView.setOnTouchListener(touchListener);
        clickView.setOnClickListener(clickListener);
        // Saved so that bindData can restore the original background for Content entries.
        defaultBackground = clickView.getBackground();
    }

    /**
     * A non-null entry of a subtype other than the two handled below leaves the tile's visibility
     * unchanged.
     */
    public void bindData(ContentBaseData content) {
        this.data = content;
        if (this.data != null) {
            if (this.data instanceof Content) {
                Content ct = (Content) this.data;
                rootView.setVisibility(View.VISIBLE);
                // Only the first action is examined. If its data is live play data, its url is
                // passed to play on every bind; otherwise the player is left as it was.
                if (ct.background.actionList.size() > 0) {
                    GeneralBaseData iData = ct.background.actionList.get(0).iData;
                    if (iData instanceof LivePlayUrlData) {
                        LivePlayUrlData liveData = (LivePlayUrlData) iData;
                        videoView.play(liveData.url);
                    }
                }

                clickView.setBackgroundDrawable(defaultBackground);

            } else if (this.data instanceof ContentGeneralBaseData) {
                // Wrapped general data only makes the tile visible; no stream is started and the
                // background is not reset.
                ContentGeneralBaseData cd = (ContentGeneralBaseData) this.data;
                GeneralBaseData data = cd.data;
                rootView.setVisibility(View.VISIBLE);
            }
        } else {
            // Empty grid slots are hidden.
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * No pressed state is drawn here; only finger-up acts, and it fires a click even if the finger
     * has moved off the tile.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppLog.logTrace("touchListener " + event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    break;

                case MotionEvent.ACTION_UP:
                    v.performClick();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    break;

                default:
                    break;
            }

            return true;
        }
    };

    /**
     * Reads data at click time, so it follows rebinding.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (data != null) {
                data.OnClick(v);
            }
        }
    };
}
