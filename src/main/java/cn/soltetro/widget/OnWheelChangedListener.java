package cn.soltetro.widget;

/**
 * wheel滚动时改变事件
*/
public interface OnWheelChangedListener {
    /**
     * 回调方法
     * @param wheel   改变的wheel
     * @param oldValue 原全局滚动的第一项
     * @param newValue 新的全局滚动的第一项
    */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
