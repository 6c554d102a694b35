package prod.avioweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import prod.avioweather.R;

/**
 * ListView whose rows can be moved by dragging their handle (R.id.imageView1) and removed by
 * dragging the handle sideways for more than half the list width. Other touches behave as in
 * any ListView.
 */
public class DragAndDropListView extends ListView {
	private DropListener	mDropListener;
	private RemoveListener	mRemoveListener;
	private DragListener	mDragListener;
	private boolean			mDragging;
	private int				mFrom;
	private int				mStartX;
	private View			mItem;

	public DragAndDropListView(Context context) {
		super(context);
	}

	public DragAndDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragAndDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	/** Position of the row whose drag handle is under (x, y), or INVALID_POSITION. */
	private int handleAt(int x, int y) {
		int pos = pointToPosition(x, y);
		if (pos == INVALID_POSITION)
			return pos;
		View row = getChildAt(pos - getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(R.id.imageView1);
		if (handle == null)
			return INVALID_POSITION;
		int left = row.getLeft() + handle.getLeft();
		return x >= left && x < left + handle.getWidth() ? pos : INVALID_POSITION;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Take handle touches before the row's children can claim them.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& handleAt((int) ev.getX(), (int) ev.getY()) != INVALID_POSITION)
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mFrom = handleAt(x, y);
			if (mFrom != INVALID_POSITION) {
				mDragging = true;
				mStartX = x;
				mItem = getChildAt(mFrom - getFirstVisiblePosition());
				// Keep a parent such as a ViewPager from taking the sideways drag.
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				if (mDragListener != null)
					mDragListener.onStartDrag(mItem);
				return true;
			}
		}
		if (!mDragging)
			return super.onTouchEvent(ev);
		if (action == MotionEvent.ACTION_MOVE) {
			if (mDragListener != null)
				mDragListener.onDrag(x, y, this);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
			if (mDragListener != null)
				mDragListener.onStopDrag(mItem);
			mItem = null;
			// A cancelled gesture only ends the drag; it neither drops nor removes.
			if (action == MotionEvent.ACTION_UP) {
				int to = pointToPosition(x, y);
				if (Math.abs(x - mStartX) > getWidth() / 2) {
					if (mRemoveListener != null)
						mRemoveListener.onRemove(mFrom);
				} else if (to != INVALID_POSITION && mDropListener != null)
					mDropListener.onDrop(mFrom, to);
			}
		}
		return true;
	}
}
