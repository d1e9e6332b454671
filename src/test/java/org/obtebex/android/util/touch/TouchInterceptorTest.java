/*
 * Drives TouchInterceptor with synthetic touch events and records its drag, drop and remove
 * callbacks in a single string. listOfFour builds four rows, each with a handle view that has the
 * dragger id, 10 px wide and 64 px high, at its left. It attaches the list to an activity and runs
 * the main looper, so the rows are laid out before any touch arrives.
 */
package org.obtebex.android.util.touch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.rx30.chwemployeerx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchInterceptorTest {

	/**
	 * Built and taken through setup so that views can be attached to it and laid out.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final StringBuilder events = new StringBuilder();

	@Test
	public void draggingARowByItsDraggerReorders() {
		TouchInterceptor list = listOfFour();
		// A drag starts more than six dragger widths (10 px) from the left edge.
		int[][] touches = {{MotionEvent.ACTION_DOWN, 50, 32}, {MotionEvent.ACTION_UP, 50, 232},
				{MotionEvent.ACTION_DOWN, 100, 32}, {MotionEvent.ACTION_MOVE, 100, 232}, {MotionEvent.ACTION_UP, 100, 232}};
		// x 50 lies within six handle widths, so that down/up pair records nothing. The down at x
		// 100 starts a drag on row 0 (drag 0>0), the move reports row 2, and the up drops there.
		for (int[] touch : touches) {
			// The arguments are down time, event time, action, x, y and meta state.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], touch[2], 0));
		}
		assertEquals("drag 0>0;drag 0>2;drop 0>2;", events.toString());
	}

	@Test
	public void flingingADraggedRowToTheRightRemovesIt() {
		TouchInterceptor list = listOfFour();
		list.setRemoveListener(new TouchInterceptor.RemoveListener() {
			public void remove(int which) {
				events.append("remove " + which + ";");
			}
		});
		// Each entry is action, x and event time, with y fixed at 32: the dragged row moves 200 px
		// to the right within 20 ms.
		int[][] touches = {{MotionEvent.ACTION_DOWN, 100, 0}, {MotionEvent.ACTION_MOVE, 200, 10}, {MotionEvent.ACTION_UP, 300, 20}};
		for (int[] touch : touches) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, touch[2], touch[0], touch[1], 32, 0));
		}
		// The drag is reported first, and the remove takes the place of a drop, so no drop is
		// recorded.
		assertEquals("drag 0>0;remove 0;", events.toString());
	}

	private TouchInterceptor listOfFour() {
		TouchInterceptor list = new TouchInterceptor(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[] {"a", "b", "c", "d"}) {
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = new LinearLayout(activity);
				View handle = new View(activity);
				handle.setId(R.id.dragger);
				row.addView(handle, 10, 64);
				return row;
			}
		});
		list.setDragListener(new TouchInterceptor.DragListener() {
			public void drag(int from, int to) {
				events.append("drag " + from + ">" + to + ";");
			}
		});
		list.setDropListener(new TouchInterceptor.DropListener() {
			public void drop(int from, int to) {
				events.append("drop " + from + ">" + to + ";");
			}
		});
		activity.setContentView(list);
		// Runs the pending main-thread work so the layout pass finishes before touches are
		// dispatched.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}
}
