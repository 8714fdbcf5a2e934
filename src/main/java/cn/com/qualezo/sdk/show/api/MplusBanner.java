/*
 * LinearLayout that hosts a BannerView configured from XML attributes. The constructor reads
 * adspace_id and autoStart with a null namespace, builds the BannerView with this layout as its
 * container, registers a BannerAdListener and optionally starts the ad. When the layout leaves its
 * window, the view is torn down.
 */
package cn.com.qualezo.sdk.show.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.show.ad.BannerView;
import cn.com.qualezo.sdk.show.listener.ShowCallback;

public class MplusBanner extends LinearLayout {

    private BannerView adView;
    private int refreshInterval = 8;

    public MplusBanner(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attributes no BannerView is created and adView stays null, which the detach
        // handler checks for.
        if(attrs != null){

            String adSpaceId = attrs.getAttributeValue(null, "adspace_id");
            // Defaults to false, so the ad starts here only when the layout sets autoStart to
            // true; otherwise something else must start it.
            boolean autoStart = attrs.getAttributeBooleanValue(null, "autoStart", false);
            attrs.getAttributeBooleanValue(null, "log", false);

            adView = new BannerView(context, adSpaceId, this);

            adView.setListener(new BannerAdListener(this));

            if (autoStart && adView != null) {
                adView.start();
            }
        }
    }

    /**
     * 当广告布局对象被移除window窗口时被调用
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("AdView stop");
        if (adView != null) {
            // Clears the listener first and then stops the view.
            adView.setListener((ShowCallback) null);
            adView.stop();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

}
