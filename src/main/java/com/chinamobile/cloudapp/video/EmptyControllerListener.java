/*
 * ClickListener whose every callback does nothing, so IjkController always has a non-null target
 * for forwarded clicks; subclasses can override only the events they need.
 */
package com.chinamobile.cloudapp.video;

import android.view.View;

/**
 * 自定义播放器控制器的点击接口空实现
 */
public class EmptyControllerListener implements ControllerCallback.ClickListener {


    /**
     * Holds the controller passed in; IjkController passes itself.
     */
    private ControllerCallback controller;
    public EmptyControllerListener(ControllerCallback controller){
        this.controller = controller;
    }
    @Override
    public void onBackClick(View view) {

    }

    @Override
    public void onNextClick(View view) {

    }

    @Override
    public void onFullScreenClick(View view) {

    }

    @Override
    public void onLockClick(View view) {

    }

    @Override
    public void onDefinitionClick(View view) {

    }

    @Override
    public void onPauseClick(View view) {

    }

    @Override
    public void onPayClick(View view) {

    }

    @Override
    public void onDefinitionSelected(String definition) {

    }

}
