package com.chinamobile.cloudapp.cloud.video.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.video.bean.LivePlayUrlData;
import com.chinamobile.cloudapp.video.VideoMainView;

/**
 * 全屏播放: plays a live address (LivePlayUrlData.url) in a landscape VideoMainView that fills the
 * screen; its host passes the screen's pause, resume and destroy to getVideoMainView().
 */
public class FullScreenPlayFragment extends CloudBaseFragment {

    private static final String ARG_DATA = "data";

    private VideoMainView videoMainView;

    public static FullScreenPlayFragment newInstance(LivePlayUrlData data) {
        FullScreenPlayFragment fragment = new FullScreenPlayFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    public VideoMainView getVideoMainView() {
        return videoMainView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            videoMainView = new CodeBuiltVideoView(getActivity());
            rootView = videoMainView;
            videoMainView.attachActivity(getActivity(), true);
            LivePlayUrlData data = getArguments() != null ? (LivePlayUrlData) getArguments().getSerializable(ARG_DATA) : null;
            if (data != null) {
                videoMainView.setPlayInfo(data.url, 0);
                videoMainView.playUrl(data.url, false);
            }
        }
        return rootView;
    }

    /**
     * VideoMainView builds its child views in onFinishInflate, which runs only when it comes from
     * a layout; this one is made in code, so it runs that step itself.
     */
    private static class CodeBuiltVideoView extends VideoMainView {
        CodeBuiltVideoView(Context context) {
            super(context);
            onFinishInflate();
        }
    }
}
