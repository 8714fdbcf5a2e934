package com.chinamobile.cloudapp.cloud.video.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * 流量提示管理: one per screen or player. tryShow shows the FlowTipDialog (true: the caller waits for
 * its buttons), and answers false (play on) when the user has already chosen to go on
 * (setTipEnabled(false)) or the screen is finishing; a tip already showing answers true.
 */
public class FlowTipManager implements FlowTipCallbacks.TipShowCallback {

    /** 提示开通会员 (paid source, not a member) */
    public static final int TIP_ORDER = 0;
    /** 只提示流量 */
    public static final int TIP_FLOW = 1;

    private final Context context;
    public final FlowTipDialog dialog;

    public FlowTipManager(Context context) {
        this.context = context;
        dialog = new FlowTipDialog(context);
    }

    /**
     * @return this manager, so it can be handed to a player as its TipShowCallback
     */
    public FlowTipManager setListener(FlowTipCallbacks.FlowTipListener listener) {
        dialog.setListener(listener);
        return this;
    }

    @Override
    public boolean tryShow(int tipType) {
        if (dialog.isShowing()) {
            return true;
        }
        if (!dialog.isTipEnabled()) {
            return false;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }
        dialog.setTipType(tipType);
        dialog.show();
        return true;
    }
}
