package cn.soltetro.widget;

/**
 * wheel滚动的事件
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时的回调方法
     * @param wheel WheelView对象：滚动
    */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束回调方法
     * @param wheel WheelView对象：滚动
    */
    void onScrollingFinished(WheelView wheel);
}
