/*
 * Drives video ads. The constructor wires four helpers that share this controller's fields:
 * PlayerListener for refreshes from the ad thread, VideoLoadHandler for load messages,
 * VideoProgressListener for playback progress and VideoTouchListener for taps. bindView attaches
 * them to each video view. stop detaches the view from its parent and closes an open dialog before
 * the base class stops.
 */
package cn.com.qualezo.sdk.show.ad;

import android.content.Context;
import android.view.ViewGroup;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.ad.model.AdType;
import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.show.listener.ShowLifecycleListener;
import cn.com.qualezo.sdk.show.listener.ShowStateListener;
import cn.com.qualezo.sdk.show.views.BaseAdView;
import cn.com.qualezo.sdk.show.views.ModalDialog;
import cn.com.qualezo.sdk.show.views.VideoAdView;

public final class VideoAdController extends BaseAdController
{

    /**
     * Next quarter of playback to report, starting at 1. VideoProgressListener advances it, and
     * VideoParseListener resets it for each parsed ad.
     */
    int quartile;
    ShowLifecycleListener lifecycleListener;
    private ShowStateListener playerListener;
    private VideoTouchListener touchListener;
    private ModalDialog dialog;
    /**
     * Replaced by a new view each time VideoLoadHandler gets load message 1.
     */
    VideoAdView videoView;

    public VideoAdController(Context context, String slotId, String appToken)
    {
        super(context, slotId, appToken, AdType.Video);
        quartile = 1;
        // The same PlayerListener is stored as loadCallback and handed to the ad thread.
        loadCallback = new PlayerListener(this);
        adThread.setListener(loadCallback);
        messageHandler = new VideoLoadHandler(this);
        playerListener = new VideoProgressListener(this);
        touchListener = new VideoTouchListener(this);
    }

    @Override
    public final void stop()
    {
        Logger.debug("video stop");
        if(videoView != null && (videoView.getParent() instanceof ViewGroup))
        {
            ((ViewGroup)videoView.getParent()).removeView(videoView);
        }
        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
        super.stop();
    }

    /**
     * Does nothing until a load has created the video view.
     */
    public final void setVideoSize(int i, int j)
    {
        if(videoView != null)
        {
            videoView.resize(i, j);
        }
    }

    public final void setListener(ShowLifecycleListener showlifecyclelistener)
    {
        lifecycleListener = showlifecyclelistener;
    }

    /**
     * The casts require a VideoAdView, so any other BaseAdView throws ClassCastException. Each
     * bind installs a fresh VideoParseListener.
     */
    @Override
    protected final void bindView(BaseAdView baseadview)
    {
        super.bindView(baseadview);
        ((VideoAdView)baseadview).setTouchListener(touchListener);
        ((VideoAdView)baseadview).setPlayListener(playerListener);
        baseadview.setAdListener(new VideoParseListener(this));
    }

    @Override
    protected final boolean handleClick(AdData addata, AdContent adcontent)
    {
        return super.handleClick(addata, adcontent);
    }

    /**
     * Pauses playback while a new ad loads; onLoadFinish resumes it.
     */
    @Override
    protected final void onLoadStart()
    {
        if(videoView != null)
            videoView.pause();
    }

    @Override
    public final void onLoadFinish()
    {
        if(videoView != null)
            videoView.resume();
    }

    /**
     * Only pauses the current video through onLoadStart.
     */
    public final void clearAdData()
    {
        onLoadStart();
    }
}
