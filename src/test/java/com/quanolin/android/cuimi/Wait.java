package com.quanolin.android.cuimi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** What the screen tests share: idling the main looper (the workers answer through Handlers) until a condition holds. */
public class Wait {

	public static void until(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(cond.call())) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
