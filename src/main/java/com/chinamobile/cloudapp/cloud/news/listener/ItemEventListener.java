package com.chinamobile.cloudapp.cloud.news.listener;

/**
 * 点击各种事件的接口
 */
public interface ItemEventListener {
    
	/**
     * 点击关闭
     */
    void onItemRemoved(int position);
    
    /**
     * 点击移动
     * @param fromPosition
     * @param toPosition
     */
    void onItemMoved(int fromPosition, int toPosition);

}
