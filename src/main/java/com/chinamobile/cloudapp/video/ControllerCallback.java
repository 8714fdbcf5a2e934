/*
 * Defines a contract for a player's control overlay. Player code pushes the title, button
 * visibility, full-screen and lock icons, and the definition list through these setters, while the
 * nested ClickListener carries user taps back out. Methods that take an int expect View visibility
 * constants. IjkController implements the contract and forwards taps to a ClickListener.
 */
package com.chinamobile.cloudapp.video;

import android.view.View;

import com.chinamobile.cloudapp.cloud.video.bean.VideoDefinitonData;

import java.util.List;

public interface ControllerCallback {

    /**
     * 播放控制器界面点击事件接口
     */
    public static interface ClickListener{
        void onBackClick(View view);
        void onNextClick(View view);
        void onFullScreenClick(View view);
        void onLockClick(View view);
        void onDefinitionClick(View view);
        void onPauseClick(View view);
        void onPayClick(View view);
        /**
         * Receives the definition's raw string rather than a View; IjkController passes the tapped
         * entry's getDefinition value.
         */
        void onDefinitionSelected(String definition);
    }

    /**
     * 设置视频标题
     */
    void setTitle(String title);

    /**
     * 设置触摸事件是否生效
     */
    void setTouchEnabled(boolean status);

    /**
     * 设置中心布局的显示状态
     */
    void setCenterLayoutVisible(boolean status);

    /**
     * 显示DLAN投屏的按钮
     */
    void showDlnaButton(int visibility);

    /**
     * 显示投射的按钮
     */
    void showCastButton(int visibility);

    /**
     * 设置“下一集”按钮的显示状态
     */
    void setNextButtonVisibility(int visibility);

    /**
     * 设置清晰度选择菜单显示状态
     */
    void setDefinitionVisibility(int visibility);

    /**
     * 设置当前分辨率
     */
    void setDefinitionText(String definition);

    /**
     * 设置播放中心显示状态
     */
    void setPlayCenterShown(boolean isShown);

    /**
     * 设置停止投射的显示状态
     */
    void setStopCastShown(boolean isShown);

    /**
     * 设置全屏状态
     * @param isFull true为显示放大全屏按钮；false为显示缩小非全屏按钮
     */
    void setFullScreen(boolean isFull);

     /**
     * 设置锁定状态
     * @param isLocked true为显示锁定图标；false为显示解锁图标
     */
    void setLocked(boolean isLocked);

    /**
     * 设置清晰度菜单列表
     */
    void setDefinitionList(List<VideoDefinitonData> definitionList);



}
