package cn.soltetro.widget;

/**
 * WheelView对象中的ItemClick
*/
public interface OnWheelClickListener {
    /**
     * wheel对象中的itemClick
     * @param wheel WheelView对象
     * @param itemIndex 点击的项索引
    */
    void onItemClicked(WheelView wheel, int itemIndex);
}
