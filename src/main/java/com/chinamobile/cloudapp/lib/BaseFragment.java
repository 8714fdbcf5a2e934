/*
 * Base fragment that adds a reusable error-report popup and a helper for filling an AdFragment
 * slot. A caller stores the failing program and reason with setProgram, then showErrorPage shows a
 * centred popup of reason rows. Tapping a row sends an error report whose reply reaches handler.
 * onSaveInstanceState and onDetach both strip child-fragment state, one by removing a saved key
 * and the other by nulling the child manager through reflection.
 */
package com.chinamobile.cloudapp.lib;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.UpErrorReportPage;
import cn.soltetro.protocol.UpErrorReportParams;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.R;

import java.lang.reflect.Field;

@SuppressLint("HandlerLeak")
public class BaseFragment extends Fragment {

    /**
     * Values for mErrorType that pick between live and album reason texts in showErrorPage.
     */
    public static String LIVE_ERROR_TYPE = "liveerror";//表示错误页面播放类型是直播
    public static String ALBUM_ERROR_TYPE = "albumerror";//表示错误页面播放的是专辑

    private AdFragment adFragment = null;
    /**
     * Built on the first showErrorPage call and reused after that, so its reason texts stay as
     * chosen on that first build.
     */
    private PopupWindow mErrorPopup = null;
    private String mErrorType = "";  ///<错误类型： 直播或者 点播

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void setErrorType(String type) {
        mErrorType = type;
    }

    /**
     * Should be called before a reason row is tapped so that the report carries the program's id
     * and name; otherwise rid and ren stay unset and ect ends with an empty reason.
     */
    public void setProgram(ProgramData pData, String reason) {
        programData = pData;
        errorReason = reason;
    }

    private ProgramData programData = null;
    private String errorReason = "";

    private void reportError(String reasonCode, String reason) {
        UpErrorReportParams erProtocol = new UpErrorReportParams();
        // Program type and play type are fixed to schedule and playback for every report sent from
        // this popup.
        erProtocol.rtp = "schedule";
        erProtocol.plt = "playback";
        if (programData != null) {
            erProtocol.rid = programData.id;
            erProtocol.ren = programData.name;
        }

        // ect joins the tapped row's text and the stored reason with a space; for example "No
        // sound" and "timeout" give "No sound timeout".
        erProtocol.ect = reason + " " + errorReason;
        // The reply goes to handler, which shows a toast on success; the popup is dismissed
        // without waiting for it.
        new UpErrorReportPage(null, erProtocol, handler, null).refresh(erProtocol);

        if (mErrorPopup != null) {
            mErrorPopup.dismiss();
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UpErrorReportPage.MSG_WHAT_OK: {
                    // Only a non-negative arg1 counts as success; other replies and other message
                    // codes show nothing.
                    if (msg.arg1 >= 0) {
                        Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    public void showErrorPage() {
        AppLog.logMarker("showErrorPage mErrorType " + mErrorType);
        mErrorType = LIVE_ERROR_TYPE;
        if (mErrorPopup == null) {
            LayoutInflater mInflater = LayoutInflater.from(BaseFragment.this.getActivity());
            View mParentView = mInflater.inflate(R.layout.error_layout, null);
            LinearLayout errorLayout = (LinearLayout) mParentView.findViewById(R.id.errorLayout);
            final TextView reason1 = (TextView) mParentView.findViewById(R.id.reason1);
            final TextView reason2 = (TextView) mParentView.findViewById(R.id.reason2);
            final TextView reason3 = (TextView) mParentView.findViewById(R.id.reason3);
            final TextView reason4 = (TextView) mParentView.findViewById(R.id.reason4);
            final TextView reason5 = (TextView) mParentView.findViewById(R.id.reason5);
            if (mErrorType.equals(LIVE_ERROR_TYPE)) {
                reason1.setText(getString(R.string.reason1_live));
                reason2.setText(getString(R.string.reason2_live));
                reason3.setText(getString(R.string.reason3_live));
                reason4.setText(getString(R.string.reason4_live));
                // Live errors use four reasons, so the fifth row is hidden; album errors fill all
                // five.
                reason5.setVisibility(View.GONE);
            } else {
                reason1.setText(getString(R.string.reason1_album));
                reason2.setText(getString(R.string.reason2_album));
                reason3.setText(getString(R.string.reason3_album));
                reason4.setText(getString(R.string.reason4_album));
                reason5.setText(getString(R.string.reason5_album));
            }
            // Each row reports its own code, 0 to 4 in order, together with its visible text.
            reason1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reportError("0", reason1.getText().toString());

                }
            });

            reason2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reportError("1", reason2.getText().toString());

                }
            });

            reason3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reportError("2", reason3.getText().toString());
                }
            });

            reason4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reportError("3", reason4.getText().toString());
                }
            });

            reason5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reportError("4", reason5.getText().toString());
                }
            });

            // Any key event on the popup content closes the popup and is consumed, so keys such as
            // Back do not reach the activity while it is open.
            errorLayout.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (mErrorPopup.isShowing()) {
                        mErrorPopup.dismiss();
                    }
                    return true;
                }
            });

            mErrorPopup = new PopupWindow(mParentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
            // On older Android versions a popup without a background ignores outside touches, so
            // an empty drawable is set for setOutsideTouchable to take effect.
            mErrorPopup.setBackgroundDrawable(new BitmapDrawable());
            mErrorPopup.setOutsideTouchable(true);
            mErrorPopup.setFocusable(true);
        }
        // Shows the popup centred on the activity's window on each call, whether it was just built
        // or reused.
        mErrorPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * 在一个Fragment加入一个广告Fragment
     *
     * @param rid  ---广告位id
     * @param place_id 有个id直接填写fragment的id即可
     */
    public void showAdInFragment(String rid, int place_id) {
        // place_id must be the container id of an AdFragment in this fragment's manager; the cast
        // and the showAd call assume one is found there.
        adFragment = (AdFragment) getFragmentManager().findFragmentById(place_id);
        adFragment.showAd(rid);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removing the support library's saved-fragments key keeps the fragments recorded in this
        // bundle from being restored when the fragment is recreated.
        if (outState != null) {
            outState.remove("android:support:fragments");
        }
    }

    /**
     * 通过反射清空mChildFragmentManager，解决fragment 嵌套崩溃问题
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Looks up the private Fragment field by name; if it is missing or cannot be set, the
            // exception is only printed and detaching continues.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
