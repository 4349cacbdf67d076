/*
 * Drives the date popup under Robolectric by sending made-up touch events to its three TosGallery
 * wheels, then presses the complete button and checks the string the listener caught. The listener
 * copies dpu.getValue() into the value field and hides the popup. drag moves a wheel slowly, item
 * by item, and holds before letting go, so it stops on a known target. The day wheel gets a fast
 * flick instead, so its resting day is read back from the wheel rather than predicted. idle first
 * runs the main looper's pending work, then moves its clock forward.
 */
package com.quanolin.android.cuimi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.listener.CommonDataPwWindowListener;
import com.quanolin.android.cuimi.util.DatePopupWindowUtil;
import com.quanolin.android.cuimi.view.TosGallery;

import java.time.Duration;

/** The date popup (three wheels) gives back the year-month-day the user turned the wheels to. */
@RunWith(RobolectricTestRunner.class)
public class DatePopupTest {

	/**
	 * Set only inside the listener, so it stays null unless the complete button reaches the
	 * listener.
	 */
	private String value;
	/**
	 * A field rather than a local because the anonymous listener reads it, and it is assigned only
	 * after the listener is built.
	 */
	private DatePopupWindowUtil dpu;

	@Test
	public void completeGivesTheDateTheWheelsWereTurnedTo() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		dpu = new DatePopupWindowUtil(act, act.getWindow().getDecorView(),
				new CommonDataPwWindowListener() {
					@Override
					public void onPwBtnClick(View v) {
						if (v.getId() == R.id.common_pw_complete_btn) {
							value = dpu.getValue();
							dpu.hidePw();
						}
					}
				});
		dpu.showPw();
		// Runs the pending main-looper work so the popup is shown and laid out before child views
		// and item heights are read.
		idle(0);
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = pw.getContentView();
		TosGallery year = (TosGallery) content.findViewById(R.id.common_date_year_wv);
		TosGallery month = (TosGallery) content.findViewById(R.id.common_date_month_wv);
		TosGallery day = (TosGallery) content.findViewById(R.id.common_date_day_wv);

		// Target index 20, counted from the first year, selects 2030.
		drag(year, 2030 - 2010); // 2010 is the first year
		drag(month, 2);          // 03
		// a quick flick on the day wheel: it runs on, then stops on a whole day
		int dayBefore = day.getSelectedItemPosition();
		int h = dayBefore < 15 ? itemHeight(day) : -itemHeight(day); // towards the longer side
		long t = SystemClock.uptimeMillis();
		float y = day.getHeight() / 2f;
		touch(day, MotionEvent.ACTION_DOWN, t, y);
		// Three moves only 10 ms apart, each one item height, give a high release speed, so the
		// wheel keeps running after ACTION_UP; drag's 50 ms steps and hold do not.
		touch(day, MotionEvent.ACTION_MOVE, t + 10, y - h);
		touch(day, MotionEvent.ACTION_MOVE, t + 20, y - 2 * h);
		touch(day, MotionEvent.ACTION_UP, t + 30, y - 3 * h);
		// Three seconds of looper time let the fling run out and settle on a whole item before the
		// position is read.
		idle(3000);
		int dayAfter = day.getSelectedItemPosition();
		assertNotEquals(dayBefore, dayAfter);

		content.findViewById(R.id.common_pw_complete_btn).performClick();
		idle(0);
		// Positions are zero-based: month index 2 gives "03", and a dayAfter of 9 gives
		// "2030-03-10".
		assertEquals("2030-03-" + String.format("%02d", dayAfter + 1), value);
		assertEquals(false, pw.isShowing());
	}

	/** Drags the wheel until the target item is in the middle, holds, and lets go. */
	private void drag(TosGallery wheel, int target) {
		// Signed number of rows to move, e.g. from position 0 to 20 it is 20.
		int items = target - wheel.getSelectedItemPosition();
		int h = items > 0 ? itemHeight(wheel) : -itemHeight(wheel);
		items = Math.abs(items);
		long t = SystemClock.uptimeMillis();
		// The finger starts 5 px inside the edge it moves away from, near the bottom when moving
		// up (h > 0), which gives the most travel inside the wheel.
		float y = h > 0 ? wheel.getHeight() - 5 : 5;
		touch(wheel, MotionEvent.ACTION_DOWN, t, y);
		for (int i = 1; i <= items; i++) {
			touch(wheel, MotionEvent.ACTION_MOVE, t + i * 50, y - i * h);
		}
		// Holding 300 ms at the final spot before the 300 ms later ACTION_UP leaves almost no
		// release speed, so the wheel stops where dragged instead of flinging.
		touch(wheel, MotionEvent.ACTION_MOVE, t + items * 50 + 300, y - items * h);
		touch(wheel, MotionEvent.ACTION_UP, t + items * 50 + 600, y - items * h);
		idle(1000);
		assertEquals(target, wheel.getSelectedItemPosition());
	}

	private int itemHeight(TosGallery wheel) {
		// Row pitch is the gap between the tops of the first two children, so the wheel must be
		// laid out with at least two children.
		return wheel.getChildAt(1).getTop() - wheel.getChildAt(0).getTop();
	}

	private void touch(View v, int action, long time, float y) {
		// Touches at the horizontal centre with no meta keys; only y changes between events.
		MotionEvent e = MotionEvent.obtain(time, time, action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private void idle(long ms) {
		// idle() runs only tasks already due; idleFor then advances the looper clock and runs what
		// falls due in that time, such as scroller animation frames.
		shadowOf(Looper.getMainLooper()).idle();
		if (ms > 0) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		}
	}
}
