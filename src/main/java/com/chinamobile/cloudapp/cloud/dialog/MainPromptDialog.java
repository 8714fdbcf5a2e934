package com.chinamobile.cloudapp.cloud.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import cn.soltetro.utils.AppSettings;

import com.chinamobile.cloudapp.R;

/**
 * 首页流量提示: when the main screen opens on a mobile (non-Wi-Fi) network while the traffic
 * warning is on (AppSettings.isServiceProvider), it tells the user that playing uses mobile data,
 * with the same "don't remind me" box as the players' warning (wifi_prompt). show() does nothing in
 * any other case.
 */
public class MainPromptDialog {

    private final Activity activity;

    public MainPromptDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity.isFinishing() || !AppSettings.getInstance().isServiceProvider() || !isMobileNetwork()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.wifi_prompt, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
        new AlertDialog.Builder(activity)
                .setView(view)
                .setTitle(R.string.Warn_Title)
                .setMessage(R.string.Warn_isp)
                .setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A checked box turns the warning off, as in the players.
                        if (checkBox != null && checkBox.isChecked()) {
                            AppSettings.getInstance().setServiceProvider(false);
                        }
                    }
                })
                .show();
    }

    private boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
