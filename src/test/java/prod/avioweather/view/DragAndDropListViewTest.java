/*
 * Tests DragAndDropListView on its own. A 480 by 800 list of four rows, each with a drag handle,
 * gets synthetic DOWN, MOVE and UP gestures. Its drop, remove and drag listeners all append to one
 * log, whose final text shows which callbacks ran and in what order.
 */
package prod.avioweather.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prod.avioweather.R;

@RunWith(RobolectricTestRunner.class)
public class DragAndDropListViewTest {
	private DragAndDropListView list;
	private final StringBuilder log = new StringBuilder();

	@Before
	public void setUp() {
		final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		list = new DragAndDropListView(a);
		// Every row inflates airport_content whatever its position, so each has the imageView1
		// handle at the same x.
		list.setAdapter(new ArrayAdapter<String>(a, 0, new String[] {"A", "B", "C", "D"}) {
			@Override
			public View getView(int p, View v, ViewGroup parent) {
				return a.getLayoutInflater().inflate(R.layout.airport_content, parent, false);
			}
		});
		a.setContentView(list);
		// The list is measured and laid out by hand so the rows have positions before any touch.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.setDropListener((f, t) -> log.append("drop " + f + " " + t + ";"));
		list.setRemoveListener(w -> log.append("remove " + w + ";"));
		list.setDragListener(new DragListener() {
			public void onStartDrag(View item) { log.append("start;"); }
			public void onDrag(int x, int y, ListView lv) { log.append("drag;"); }
			public void onStopDrag(View item) { log.append("stop;"); }
		});
	}

	private int handleX() {
		View h = list.getChildAt(0).findViewById(R.id.imageView1);
		return h.getLeft() + h.getWidth() / 2;
	}

	private int rowY(int i) {
		View row = list.getChildAt(i);
		return (row.getTop() + row.getBottom()) / 2;
	}

	private void touch(int action, int x, int y) {
		// Event times are 0, and each event is recycled after dispatch.
		MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
		list.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void gesture(int x0, int y0, int x1, int y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	@Test
	public void dragFromHandleDrops() {
		// The single MOVE logs one "drag", and the drop reports positions 0 and 2.
		gesture(handleX(), rowY(0), handleX(), rowY(2));
		assertEquals("start;drag;stop;drop 0 2;", log.toString());
	}

	@Test
	public void sidewaysDragRemoves() {
		// Moving 300 px sideways on row 1 ends in a remove instead of a drop.
		gesture(handleX(), rowY(1), handleX() + 300, rowY(1));
		assertEquals("start;drag;stop;remove 1;", log.toString());
	}

	@Test
	public void touchOutsideHandleIsIgnored() {
		// Started at x 240 instead of the handle's x, the gesture logs nothing.
		gesture(240, rowY(0), 240, rowY(2));
		assertEquals("", log.toString());
	}
}
