package cn.soltetro.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows can be dragged into another order while dragging is enabled. The listener
 * hears each row the finger passes (drag, with the direction: 1 down, -1 up) and, when the finger
 * lifts over another row, the move itself (drop); the list does not reorder its adapter itself.
 */
public class DragSortListView extends ListView {

	public interface DragSortListener {
		void drop(int from, int to);

		void drag(int pos, int dir);

		void remove(int pos);
	}

	private DragSortListener listener;
	private boolean dragEnabled = false;
	private int dragFrom = INVALID_POSITION;
	private int dragOver = INVALID_POSITION;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDragSortListener(DragSortListener listener) {
		this.listener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
		dragFrom = INVALID_POSITION;
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragEnabled && listener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
			dragOver = dragFrom;
			if (dragFrom != INVALID_POSITION) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragEnabled || listener == null || dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pos != INVALID_POSITION && pos != dragOver) {
				listener.drag(pos, pos > dragOver ? 1 : -1);
				dragOver = pos;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pos == INVALID_POSITION) {
				pos = dragOver;
			}
			if (pos != INVALID_POSITION && pos != dragFrom) {
				listener.drop(dragFrom, pos);
			}
			dragFrom = INVALID_POSITION;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragFrom = INVALID_POSITION;
			return true;
		default:
			return true;
		}
	}
}
