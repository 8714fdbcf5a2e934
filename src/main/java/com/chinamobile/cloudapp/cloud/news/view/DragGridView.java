/*
 * A GridView whose items can be reordered by long-pressing and dragging while edit mode is on;
 * positions 0 and 1 never start or receive a drag. On ACTION_DOWN, dispatchTouchEvent records the
 * touched cell, snapshots it into a bitmap and schedules longPressRunnable. If the finger stays
 * inside the cell for dragResponseMS, the runnable hides the cell and adds a translucent copy to
 * the WindowManager. After that, onTouchEvent moves the copy, tells the ItemEventListener adapter
 * when the finger crosses another cell, animates the shifted neighbours and autoscrolls near the
 * edges. On up or cancel, stopDrag shows the cell again and removes the copy.
 */
package com.chinamobile.cloudapp.cloud.news.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.chinamobile.cloudapp.cloud.news.listener.ItemEventListener;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class DragGridView extends GridView {

    /**
     * 属性：是否处于编辑状态
     */
    boolean editMode = false;

    /**
     * DragGridView的item长按响应的时间， 默认是500毫秒，也可以自行设置
     */
    private long dragResponseMS = 500;

    /**
     * 正在拖拽的position
     */
    private int dragPosition;

    /**
     * 刚开始拖拽的item对应的View
     */
    private View dragItemView = null;

    /**
     * 震动器
     */
    private Vibrator vibrator;

    /**
     * The floating copy shown while dragging; it is non-null only between createDragView and
     * removeDragView, and onTouchEvent handles drag moves only while it is set.
     */
    private ImageView dragImageView;

    private WindowManager windowManager;

    /**
     * Created in createDragView and then reused by updateDragView, so updateDragView must not run
     * before a drag view exists.
     */
    private WindowManager.LayoutParams windowParams;

    /**
     * 拖拽适配器
     */
    private ItemEventListener adapter;

    /**
     * 按下的点到所在item的左上角的距离
     */
    private int pointOffsetX, pointOffsetY;

    /**
     * DragGridView自动向下滚动的边界值
     */
    private int bottomThreshold;

    /**
     * DragGridView自动向上滚动的边界值
     */
    private int topThreshold;

    /**
     * 正在拖拽中的标志
     */
    private boolean isDragging = false;

    /**
     * 判断是否已经设置过Column个数
     */
    private boolean hasNumColumns;

    /**
     * 列数
     */
    private int numColumns;
    /**
     * 每项的间隔
     */
    private int horizontalSpacing;

    /**
     * 状态栏高度
     */
    private int statusBarHeight;

    /**
     * 手指按下时的坐标
     */
    private int downX, downY;

    /**
     * 手指移动时的坐标
     */
    private int moveX, moveY;

    /**
     * 屏幕坐标与控件内坐标的偏移量
     */
    private int offsetRawX, offsetRawY;

    /**
     * 列宽
     */
    private int columnWidth;

    /**
     * 用于长按延迟和自动滚动的Handler
     */
    private Handler handler = new Handler();

    /**
     * 拖拽item的位图
     */
    private Bitmap dragBitmap;

    /**
     * 自动滚动的步长
     */
    private static final int SCROLL_SPEED = 20;
    /**
     * 没有动画进行时为true，此时才响应位置交换
     */
    private boolean animationEnabled = true;


    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getStatusBarHeight casts the context to Activity, so building this view with any other
     * context throws ClassCastException. The fields read below have no initializers, so values the
     * overrides store while the GridView constructor runs are kept.
     */
    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusBarHeight = getStatusBarHeight(context);
        // 如果没设置Column个数, 这里默认使其等于-1
        if (!hasNumColumns) {
            // -1 is the value of GridView.AUTO_FIT, so onMeasure will derive the column count
            // itself.
            numColumns = -1;
        }
    }

    /**
     * 设置成员变量的适配器
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // super.setAdapter has already run, so a wrong adapter, null included, is installed before
        // the exception is thrown.
        if (adapter instanceof ItemEventListener) {
            this.adapter = (ItemEventListener) adapter;
        } else {
            throw new IllegalStateException(
                    "the adapter must be implements DragGridAdapter");
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Keeps a local copy of the count, which animateReorder uses for its row arithmetic.
        hasNumColumns = true;
        this.numColumns = numColumns;
    }

    @Override
    public void setColumnWidth(int columnWidth) {
        super.setColumnWidth(columnWidth);
        // Local copy used by onMeasure to derive the column count.
        this.columnWidth = columnWidth;
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 有可能需要重新计算一下columns;
        if (numColumns == GridView.AUTO_FIT) {
            // Fits as many columns of columnWidth plus spacing as the padded width allows, with at
            // least one. For example, with width 920, columnWidth 300 and spacing 20, 920/300
            // gives 3; 3*300+2*20=940 exceeds 920, so it drops to 2 (620 fits).
            if (columnWidth > 0) {
                int specSize = MeasureSpec.getSize(widthMeasureSpec);
                specSize = Math.max(
                        specSize - getPaddingLeft() - getPaddingRight(), 0);
                int newColumns = specSize / columnWidth;
                if (newColumns > 0) {
                    while (newColumns != 1
                            && columnWidth * newColumns + (newColumns - 1)
                            * horizontalSpacing > specSize) {
                        --newColumns;
                    }
                } else {
                    newColumns = 1;
                }
                // The result replaces AUTO_FIT, so later measures keep this count even if the
                // width changes.
                numColumns = newColumns;
            } else {
                // Only the local copy is set here; super.setNumColumns is not called, so the
                // grid's own layout does not change.
                numColumns = 2;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置响应拖拽的毫秒数, 默认是500毫秒
     */
    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                //根据按下的X,Y坐标获取所点击item的position
                dragPosition = pointToPosition(downX, downY);
                // 无效的position, 不做任何处理
                if (dragPosition == INVALID_POSITION ||
                        dragPosition == 0 || dragPosition == 1 || !editMode) {
                    // Outside edit mode, or on a fixed or empty cell, no drag state is prepared
                    // and the event goes straight to the grid.
                    return super.dispatchTouchEvent(ev);
                }
                //使用Handler延迟dragResponseMS执行longPressRunnable
                handler.postDelayed(longPressRunnable, dragResponseMS);
                //根据position获取该item所对应的View
                dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
                // The grab point inside the cell is kept so the floating copy stays under the
                // finger at the same spot and does not jump.
                pointOffsetY = downY - dragItemView.getTop();
                pointOffsetX = downX - dragItemView.getLeft();
                // These offsets convert grid coordinates to screen coordinates for the window
                // layout.
                offsetRawY = (int) (ev.getRawY() - downY);
                offsetRawX = (int) (ev.getRawX() - downX);
                //getHeight()得到的是可见屏幕的高度，这里的DragGridView是全屏的
                topThreshold = getHeight() / 5;
                bottomThreshold = getHeight() * 4 / 5;
                // The bitmap is taken at touch-down so it is ready when the long press fires; it
                // is copied before the drawing cache is destroyed.
                dragItemView.setDrawingCacheEnabled(true);
                //生成item的镜像位图
                dragBitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());
                //销毁掉Cache
                dragItemView.destroyDrawingCache();
                break;
            case MotionEvent.ACTION_MOVE:
                // These locals shadow the moveX and moveY fields; scrollRunnable reads the fields,
                // which only onTouchEvent updates.
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                // 如果我们在按下的item上面移动，只要不超过item的边界我们就不移除longPressRunnable
                if (!isPointInView(dragItemView, moveX, moveY)) {
                    // 移出item范围则取消长按
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger before dragResponseMS cancels the long press, so a plain tap
                // never starts a drag.
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(scrollRunnable);
                break;
            default:
                break;
        }
        // Every event still reaches the grid, so onTouchEvent gets to handle the drag.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * <判断是否在需要的范围内>
     */
    private boolean isPointInView(View v, int x, int y) {
        // Bounds are inclusive and measured in the grid's coordinates against the child's
        // position; a null view counts as outside.
        boolean isPointInView = false;

        if (v != null) {
            int left = v.getLeft();
            int top = v.getTop();
            if (x >= left && x <= left + v.getWidth() &&
                    y >= top && y <= top + v.getHeight()) {
                isPointInView = true;
            }
        }
        return isPointInView;
    }


    /**
     * Sets isDragging first so the following moves are consumed by onTouchEvent as drag moves.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // 长按超过dragResponseMS，则进行拖动排序的操作
            isDragging = true;
            // 震动一下提醒用户
            vibrator.vibrate(50);
            // 隐藏该item
            dragItemView.setVisibility(View.INVISIBLE);
            // 根据我们按下的点显示item镜像
            createDragView(dragBitmap, downX, downY);
        }
    };

    /**
     * While the finger stays in the top or bottom fifth, the runnable scrolls 20px over 10ms and
     * posts itself again every 25ms; in the middle band it stops.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int scrollY = 0;
            // 判断滚动到顶部还是底部
            if (getFirstVisiblePosition() == 0
                    || getLastVisiblePosition() == getCount() - 1) {
                handler.removeCallbacks(scrollRunnable);
            }
            // For example, with a 1000px grid and a finger at y=850, the grid scrolls down 20px
            // and posts again.
            if (moveY > bottomThreshold) {
                // 触发向下滚动的临界条件
                scrollY = SCROLL_SPEED;
                handler.postDelayed(scrollRunnable, 25);
            } else if (moveY < topThreshold) {
                // 触发向上滚动的临界条件
                scrollY = -SCROLL_SPEED;
                handler.postDelayed(scrollRunnable, 25);
            } else {
                scrollY = 0;
                handler.removeCallbacks(scrollRunnable);
            }
            smoothScrollBy(scrollY, 10);
        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a drag copy exists, every event is consumed, so the grid neither scrolls nor
        // clicks on its own.
        if (isDragging && dragImageView != null) {
            //手指抬起时将上面绘制的ImageView删除掉，并设置dragItemView为可见的。
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    //时刻记得更新dragImageView的位置
                    updateDragView(moveX, moveY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //停止拖动
                    stopDrag();
                    // Cleared after stopDrag so later events fall back to normal grid handling.
                    isDragging = false;
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 根据图片，触摸的x,y坐标创建一个ImageView用来显示拖动效果
     *
     * @param bitmap 位图
     * @param downX  按下的x
     * @param downY  按下的y
     */
    private void createDragView(Bitmap bitmap, int downX, int downY) {
        windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        // For example, downX 150 with a grab offset of 30 and a raw offset of 0 gives x=120, the
        // cell's left edge on screen.
        windowParams.x = downX - pointOffsetX + offsetRawX;
        windowParams.y = downY - pointOffsetY + offsetRawY - statusBarHeight;
        windowParams.alpha = 0.55f; // 透明度
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The copy takes neither focus nor touches, so the finger's events keep reaching this
        // grid.
        windowParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(bitmap);
        // The added view stays on screen until removeDragView removes it.
        windowManager.addView(dragImageView, windowParams);
    }

    /**
     * 从界面上面移动拖动镜像
     */
    private void removeDragView() {
        // The null check makes repeated calls harmless.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /**
     * 拖动item，在里面实现了item镜像的位置更新，item的相互交换以及GridView的自行滚动
     *
     * @param upX 移动的x
     * @param upY 移动的y
     */
    private void updateDragView(int upX, int upY) {
        // Uses the same formula as createDragView, so the copy follows the finger while keeping
        // the original grab point.
        windowParams.x = upX - pointOffsetX + offsetRawX;
        windowParams.y = upY - pointOffsetY + offsetRawY - statusBarHeight;
        windowManager.updateViewLayout(dragImageView, windowParams); // 更新镜像的位置
        onDragPositionChanged(upX, upY);
        // Removing the callback first keeps at most one scrollRunnable queued per move.
        handler.removeCallbacks(scrollRunnable);
        handler.post(scrollRunnable);
    }


    /**
     * 拖动到新的item的时候，开始动画
     *
     * @param x 移动的x
     * @param y 移动的y
     */
    private void onDragPositionChanged(int x, int y) {
        final int position = pointToPosition(x, y);
        // Nothing happens on the same cell, outside any cell, on fixed cells 0 and 1, or while a
        // reorder animation is running.
        if (position != dragPosition && position != INVALID_POSITION && position != 1 && position != 0 && animationEnabled) {
            // 更新推荐位数据
            adapter.onItemMoved(dragPosition, position);
            adapter.onItemRemoved(position);
            final ViewTreeObserver observer = getViewTreeObserver();
            //为GridView绑定OnPreDrawListener方法
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //执行完OnPreDraw之后要移除Observer，防止多次发送动画
                    observer.removeOnPreDrawListener(this);
                    animateReorder(dragPosition, position);
                    // dragPosition keeps the old value until this pre-draw runs.
                    dragPosition = position;
                    //返回true，以便继续绘制View
                    return true;
                }
            });
        }

    }


    /**
     * 创建移动动画
     */
    private AnimatorSet createItemAnimator(View view, float startX, float endX, float startY, float endY) {
        // Every caller passes 0 as the end value, so each view slides from its old offset into its
        // laid-out place.
        ObjectAnimator translateX = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateX, translateY);
        return animatorSet;
    }


    /**
     * 将该DragGridView的所有孩子View进行动画的变换
     *
     * @param dragPosition 拖动的position
     * @param position     移动到新的item的position
     */

    private void animateReorder(int dragPosition, int position) {
        // Moving forward, the cells from dragPosition up to position-1 each came from the next
        // cell, so they start one cell to the right. A cell at a row's end came from the next
        // row's start: with 4 columns, pos 3 starts at x=-3 widths and y=+1 height.
        boolean isForward = position > dragPosition;
        List<Animator> animators = new LinkedList<>();
        if (isForward) {
            //向前推动
            for (int pos = dragPosition; pos < position; pos++) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                // Cells scrolled out of view have no child and are skipped.
                if (view == null) {
                    continue;
                }
                System.out.println(pos);
                if ((pos + 1) % numColumns == 0) {
                    //表示该view处于最后一个位置，需要移动到首端
                    animators.add(createItemAnimator(view, -view.getWidth() * (numColumns - 1), 0, view.getHeight(), 0));
                } else {
                    //一般情况向右推
                    animators.add(createItemAnimator(view, view.getWidth(), 0, 0, 0));
                }
            }
        } else {
            //向后推动
            for (int pos = dragPosition; pos > position; pos--) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                if (view == null) {
                    continue;
                }
                // Moving backward, a cell at a row's start came from the previous row's end: with
                // 4 columns, pos 4 starts at x=+3 widths and y=-1 height. Other cells start one
                // width to the left.
                if ((pos + numColumns) % numColumns == 0) {
                    animators.add(createItemAnimator(view, view.getWidth() * (numColumns - 1), 0, -view.getHeight(), 0));
                } else {
                    //一般情况向左移动
                    animators.add(createItemAnimator(view, -view.getWidth(), 0, 0, 0));
                }
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // animationEnabled is false while the set runs, which blocks further swaps in
        // onDragPositionChanged.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationEnabled = true;
            }
        });
        animatorSet.start();
    }

    // 停止拖动
    private void stopDrag() {
        // Shows the cell now at dragPosition, where the dragged item ended up.
        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        adapter.onItemRemoved(-1);
        // 移除视图
        removeDragView();
    }


    /**
     * 得到状态栏的高度：
     *
     * @param context 上下文
     * @return 状态的高度
     */
    private static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is the status bar height; if it reports 0, the
        // platform's internal status_bar_height dimension is read by reflection, and on failure
        // the height stays 0.
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(
                        x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 设置是否处于编辑模式
     */
    public void setEdit(boolean isEdit) {
        // Only checked at ACTION_DOWN, so a change affects the next gesture and not a drag already
        // under way.
        this.editMode = isEdit;
    }


}
