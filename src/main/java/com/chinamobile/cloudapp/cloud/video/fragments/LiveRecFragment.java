package com.chinamobile.cloudapp.cloud.video.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.video.layout.LiveRecommLayout;

/**
 * 直播 tab of the main screen: hosts a LiveRecommLayout, whose list asks for the live recommend
 * page itself.
 */
public class LiveRecFragment extends CloudBaseFragment {

    private LiveRecommLayout recommLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and filled once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.live_rec_layout, container, false);
            FrameLayout mainLayout = (FrameLayout) rootView.findViewById(R.id.main_layout);
            // The list casts its context to BaseFragmentActivity, so the activity is passed.
            recommLayout = new LiveRecommLayout(getActivity());
            mainLayout.addView(recommLayout);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recommLayout != null) {
            recommLayout.stopRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recommLayout != null) {
            recommLayout.stopLoadMore();
        }
    }
}
