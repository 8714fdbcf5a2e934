package cn.soltetro.alarm.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.soltetro.alarm.wheel.adpaters.NumericWheelAdapter;

import java.util.ArrayList;

/**
 * A vertical wheel of adapter items: the current item in the middle with its neighbours above and
 * below; dragging turns it item by item, and a cyclic wheel runs on past either end.
 */
public class AbstractWheel extends View {

	private static final int VISIBLE_ITEMS = 3;

	private NumericWheelAdapter adapter;
	private boolean cyclic = false;
	private int currentItem = 0;
	private final ArrayList<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float dragOffset;

	public AbstractWheel(Context context) {
		this(context, null);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(24 * density);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		invalidate();
	}

	public NumericWheelAdapter getViewAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** animated is accepted for the callers; the wheel shows the item at once. */
	public void setCurrentItem(int index, boolean animated) {
		int count = adapter != null ? adapter.getItemsCount() : 0;
		if (count == 0) {
			currentItem = index;
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != currentItem) {
			currentItem = index;
			for (WheelChangeListener l : new ArrayList<WheelChangeListener>(changingListeners)) {
				l.onChanged(this, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(WheelChangeListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(WheelChangeListener listener) {
		changingListeners.remove(listener);
	}

	private float itemHeight() {
		return currentPaint.getTextSize() * 1.8f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (currentPaint.getTextSize() * 3);
		int h = (int) (itemHeight() * VISIBLE_ITEMS);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float ih = itemHeight();
		for (int d = -VISIBLE_ITEMS / 2; d <= VISIBLE_ITEMS / 2; d++) {
			int index = currentItem + d;
			int count = adapter.getItemsCount();
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			CharSequence text = adapter.getItemText(index);
			if (text != null) {
				Paint p = d == 0 ? currentPaint : paint;
				canvas.drawText(text.toString(), cx, cy + d * ih + dragOffset - (p.ascent() + p.descent()) / 2, p);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			return true;
		case MotionEvent.ACTION_MOVE: {
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			int steps = (int) (dragOffset / itemHeight());
			if (steps != 0) {
				dragOffset -= steps * itemHeight();
				setCurrentItem(currentItem - steps);
			}
			invalidate();
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (Math.abs(dragOffset) > itemHeight() / 2) {
				setCurrentItem(currentItem - (dragOffset > 0 ? 1 : -1));
			}
			dragOffset = 0;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
