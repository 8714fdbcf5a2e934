/*
 * Initializes the SDK in the background and reports the outcome to an optional listener on the UI
 * thread. doInBackground runs LoginManager init, and only if that succeeds does it set up Qt,
 * tracking, PlayerLog and the config refreshes and submit INIT with the device parameters.
 * onPostExecute sets VideoViewShell.sdkInitialized on success and then calls onInitComplete, or
 * calls onInitFailed on failure.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvezo.app.analytics.EconfReporter;
import com.lanvezo.app.analytics.FacilityReporter;
import com.lanvezo.app.analytics.AppConfig;
import com.lanvezo.app.analytics.Tracker;
import com.lanvezo.app.device.DeviceParams;
import com.lanvezo.app.login.LoginManager;
import com.lanvezo.app.tracker.PlayerLog;
import com.lanvezo.app.util.UrlFilter;
import com.q.Qt;

import java.util.HashMap;

final class InitTask extends AsyncTask {
    final Context context;
    final InitShellApplicationContextListener listener;

    InitTask(Context context1, InitShellApplicationContextListener initshellapplicationcontextlistener) {

        super();
        context = context1;
        listener = initshellapplicationcontextlistener;

    }

    @Override
    protected final Object doInBackground(Object[] aobj) {
        // A null context skips all work and still returns true, so onPostExecute treats it as
        // success.
        boolean flag = true;
        if (context != null) {
            flag = LoginManager.getInstance().init(context);
            if (flag) {
                Qt.init(context, "AcmePlayerSdk");
                if (!UrlFilter.isBlank(AppConfig.channel)) {
                    Tracker.start(context);
                }
                PlayerLog.init(context);
                PlayerLog.discardStoredSession();
                // The econf and facility refreshes run only when AppConfig.sessionData is set,
                // whether or not the tracker was started.
                if (!UrlFilter.isBlank(AppConfig.sessionData)) {
                    EconfReporter.refreshEconf(context);
                    FacilityReporter.refreshFacility(context);
                }
                HashMap<String, String> hashmap = DeviceParams.getDeviceParams(context);
                LoginManager.getInstance().requestSubmit("INIT", hashmap);
            }
        }
        return Boolean.valueOf(flag);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        if (boolean1.booleanValue()) {
            // Only success writes sdkInitialized; a failure leaves its earlier value unchanged.
            VideoViewShell.sdkInitialized = boolean1.booleanValue();
            if (listener != null) {
                listener.onInitComplete();
            }
            return;
        }
        if (listener != null) {
            listener.onInitFailed();
        }
    }

    @Override
    protected final void onPreExecute() {
    }
}
