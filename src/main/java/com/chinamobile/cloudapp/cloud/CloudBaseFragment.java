package com.chinamobile.cloudapp.cloud;

import android.view.View;

import com.chinamobile.cloudapp.lib.BaseFragment;

/**
 * 云客户端Fragment基类
 */
public class CloudBaseFragment extends BaseFragment {

    /**
     * The fragment's root view, inflated once in onCreateView and returned again on later calls.
     */
    protected View rootView;
}
