/*
 * Shows a video from a URL in a full-window black dialog, with a centred 4:3 surface, a buffering
 * label over it and a close button at the top right. onCreate builds the views, creates the
 * MediaPlayer and registers VideoSurfaceCallback, which prepares the player once the surface
 * exists; VideoPreparedListener then starts it. Completion, player errors and the close button
 * each end in dismiss. Attaching enables an orientation listener that calls updateLayout to resize
 * everything, and detaching stops and releases the player.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.qualezo.sdk.show.mraid2.ResourceLoader;
import cn.com.qualezo.sdk.util.Logger;

public final class VideoAdDialog extends Dialog {

    private RelativeLayout rootLayout;
    private RelativeLayout videoLayout;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private SurfaceHolder.Callback surfaceCallback;
    MediaPlayer mediaPlayer;
    Context context;
    String url;
    /**
     * Playback position in milliseconds saved when the surface is destroyed mid-play; 0 means
     * start from the beginning.
     */
    int seekPosition;

    private int screenHeight;
    private int screenWidth;
    private int videoHeight;
    private int videoWidth;

    private DisplayMetrics displayMetrics;
    private WindowManager.LayoutParams savedWindowAttributes;
    private int closeButtonMinHeight;
    private int closeButtonMinWidth;
    private OrientationEventListener orientationListener;
    TextView bufferingText;
    /**
     * Last seen configuration orientation; -1 until onCreate reads it, then compared by
     * OrientationChangeListener.
     */
    int orientation;

    public VideoAdDialog(Context context, String url) {
        super(context);
        seekPosition = 0;

        closeButtonMinHeight = 50;
        closeButtonMinWidth = 50;
        orientation = -1;
        this.context = context;
        this.url = url;
    }

    // Fits a 4:3 video area into the available screen space.
    private void computeVideoSize() {
        // The box starts at full width by three quarters of it, is clamped to the screen height,
        // then the other side is recomputed to keep 4:3 with integer division. Example: 1920x1000
        // gives height 1440 clamped to 1000, then width 1000*4/3 = 1333, so 1333x1000; 1080x1800
        // stays 1080x810.
        int width = screenWidth;
        int height = screenWidth * 3 / 4;
        width = width > screenWidth ? screenWidth : width;
        height = height > screenHeight ? screenHeight : height;
        videoWidth = width;
        videoHeight = height;
        if (videoWidth * 3 / 4 < videoHeight)
            videoHeight = videoWidth * 3 / 4;
        else
            videoWidth = videoHeight * 4 / 3;
    }

    /**
     * Creates the player, attaches this dialog's listeners and sets the URL as data source; on
     * failure it logs and dismisses. onCreate calls it only after videoLayout exists, because
     * dismiss clears that layout.
     */
    final void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
        mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        mediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(this));
        mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
        mediaPlayer.setScreenOnWhilePlaying(true);
        Uri uri = Uri.parse(url);
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (Exception e) {
            Logger.error((new StringBuilder("init AdVideoDialogPlayer Error,error=")).append(e.getMessage()).toString());
            dismiss();
        }
    }

    public final void updateLayout() {
        // Does nothing before onCreate has built the views or after onDetachedFromWindow has
        // cleared surfaceView.
        if (rootLayout != null && videoLayout != null && surfaceView != null) {
            Rect rect = new Rect();
            if (context instanceof Activity)
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            screenWidth = displayMetrics.widthPixels;
            // The top of the visible frame is subtracted so the dialog fits below it; when context
            // is not an Activity the rect stays empty and the full height is used.
            screenHeight = displayMetrics.heightPixels - rect.top;
            rootLayout.getLayoutParams().width = screenWidth;
            rootLayout.getLayoutParams().height = screenHeight;
            videoLayout.getLayoutParams().width = screenWidth;
            videoLayout.getLayoutParams().height = screenHeight;
            // Only the surface gets the recomputed 4:3 box; the two layouts take the whole screen.
            computeVideoSize();
            surfaceView.getLayoutParams().width = videoWidth;
            surfaceView.getLayoutParams().height = videoHeight;
            getWindow().setLayout(screenWidth, screenHeight);
        }
    }

    /**
     * Puts the saved window attributes back and removes the video views before closing; reached
     * from the close button, completion, error and failed setup.
     */
    public final void dismiss() {
        if (savedWindowAttributes != null)
            getWindow().setAttributes(savedWindowAttributes);
        videoLayout.removeAllViews();
        super.dismiss();
    }

    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is created once and re-enabled on every attach; onDetachedFromWindow
        // disables it.
        if (orientationListener == null)
            orientationListener = new OrientationChangeListener(this, context);
        orientationListener.enable();
    }

    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable drawable = new ColorDrawable(Color.BLACK);
        getWindow().setBackgroundDrawable(drawable);
        orientation = context.getResources().getConfiguration().orientation;
        displayMetrics = context.getResources().getDisplayMetrics();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels - rect.top;
        // Density is truncated to an int, so 1.5 gives 1 and 2.75 gives 2, making the 50-pixel
        // close button minimum 50 or 100 pixels.
        int densityDpi = (int) displayMetrics.density;
        closeButtonMinHeight = densityDpi * closeButtonMinHeight;
        closeButtonMinWidth = densityDpi * closeButtonMinWidth;
        rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
        rootLayout.setBackgroundColor(Color.BLACK);
        getWindow().setLayout(screenWidth, screenHeight);
        setContentView(rootLayout);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        savedWindowAttributes = window.getAttributes();
        // A dimAmount of 0 turns off dimming of whatever lies behind the dialog.
        layoutParams.dimAmount = 0;
        window.setAttributes(layoutParams);
        videoLayout = new RelativeLayout(context);
        videoLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        rootLayout.addView(videoLayout);
        if (context instanceof Activity)
            setOwnerActivity((Activity) context);
        surfaceView = new SurfaceView(context);
        computeVideoSize();
        // These centred params are shared by the surface and the buffering label, so the label
        // covers the video box exactly until VideoPreparedListener hides it.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams2);
        bufferingText = new TextView(context);
        bufferingText.setVisibility(View.VISIBLE);
        bufferingText.setLayoutParams(layoutParams2);
        bufferingText.setGravity(Gravity.CENTER);
        bufferingText.setText("正在缓冲...");
        bufferingText.setTextSize(20);
        bufferingText.setBackgroundColor(Color.BLACK);
        bufferingText.setTextColor(Color.WHITE);
        // Views are added in drawing order: surface, then label above it, then the close button
        // last so it stays on top.
        videoLayout.addView(surfaceView);
        videoLayout.addView(bufferingText);
        initPlayer();
        surfaceHolder = surfaceView.getHolder();
        surfaceCallback = new VideoSurfaceCallback(this);
        // Playback is prepared only once this callback sees the surface created.
        surfaceHolder.addCallback(surfaceCallback);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        ImageView imageview = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        imageview.setLayoutParams(layoutParams3);
        imageview.setImageBitmap(ResourceLoader.loadBitmap(context, "mplus_mraid_close.png"));
        imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageview.setMinimumHeight(closeButtonMinHeight);
        imageview.setMinimumWidth(closeButtonMinWidth);
        imageview.setBackgroundColor(Color.TRANSPARENT);
        imageview.setOnClickListener(new CloseClickListener2(this));
        videoLayout.addView(imageview);
    }

    public final void onDetachedFromWindow() {
        if (orientationListener != null)
            orientationListener.disable();
        // The player is stopped if playing and released; surfaceView is cleared so later
        // updateLayout calls do nothing, and seekPosition resets to 0.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (surfaceView != null) {
            if (surfaceView != null && surfaceCallback != null)
                surfaceHolder.removeCallback(surfaceCallback);
            surfaceCallback = null;
            surfaceView = null;
            seekPosition = 0;
        }
        super.onDetachedFromWindow();
    }
}
