package com.chinamobile.cloudapp.cloud.video.dialog;

import android.app.Dialog;

/**
 * 流量提示的回调
 */
public class FlowTipCallbacks {

    /**
     * The three buttons of the flow tip; each gets the tip's dialog (a FlowTipDialog).
     */
    public interface FlowTipListener {
        /** 取消播放 */
        void onCancel(Dialog dialog);

        /** 开通会员 */
        void onOrder(Dialog dialog);

        /** 继续播放 */
        void onContinue(Dialog dialog);
    }

    /**
     * What the players hold to show the tip (a FlowTipManager).
     */
    public interface TipShowCallback {
        /**
         * @return true when the tip was shown and the caller must wait for its buttons
         */
        boolean tryShow(int tipType);
    }
}
