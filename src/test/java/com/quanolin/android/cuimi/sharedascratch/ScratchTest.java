package com.quanolin.android.cuimi.sharedascratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanolin.android.cuimi.db.CityDao;
import com.quanolin.android.cuimi.pay.QuickPay;
import com.quanolin.android.cuimi.pay.QuickPayTestHook;
import com.quanolin.android.cuimi.util.BitmapUtil;
import com.quanolin.android.cuimi.util.CityDatas;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.ypx_wheelchoosepop.WheelSelectPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void all() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		CityDao dao = new CityDao(act);
		assertEquals(4, dao.getProvince().size());
		assertEquals("广东省", dao.getProvince().get(2).getName());
		assertEquals(3, dao.getCity("440000").size());
		assertEquals(0, dao.getArea("440000").size());
		assertEquals(2, dao.getArea("440100").size());
		CityDatas cd = new CityDatas(act);
		assertEquals(3, cd.getCitys().get("广东省").length);
		final List<String> res = new ArrayList<String>();
		final WheelSelectPopupWindow w = new WheelSelectPopupWindow(act, cd.getProvinces(), cd.getCitys(), cd.getAreas());
		w.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		w.setOnSelectListener(new WheelSelectPopupWindow.OnSelectListener() {
			public void doSelectResult(String r) { res.add(r); w.setTitleName(r); }
			public void doCancel() { w.dismiss(); }
		});
		View root = w.getContentView();
		shadowOf(Looper.getMainLooper()).idle();
		root.findViewWithTag("ok").performClick();
		assertEquals("北京市-北京市-东城区", res.get(0));
		assertFalse(w.isShowing());
		w.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ListView p = (ListView) root.findViewWithTag("province");
		p.performItemClick(null, 2, 2);
		ListView c = (ListView) root.findViewWithTag("city");
		c.performItemClick(null, 2, 2);
		root.findViewWithTag("ok").performClick();
		assertEquals("广东省-东莞市", res.get(1));
		w.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		c.performItemClick(null, 1, 1);
		((ListView) root.findViewWithTag("area")).performItemClick(null, 1, 1);
		root.findViewWithTag("ok").performClick();
		assertEquals("广东省-深圳市-南山区", res.get(2));

		assertNull(BitmapUtil.toCompressedBitmap("/nope/x.png", 100));
		assertNull(BitmapUtil.toRoundBitmap(null));
		Bitmap b = BitmapUtil.toRoundBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
		assertEquals(20, b.getWidth());

		final List<Integer> codes = new ArrayList<Integer>();
		Handler h = new Handler() { public void handleMessage(Message m) { codes.add(m.what); } };
		new QuickPay(act, h).pay("1", "s", "b", "0.01", "u", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertTrue(codes.isEmpty());
		QuickPayTestHook.setPaid(true);
		new QuickPay(act, h).pay("1", "s", "b", "0.01", "u", true);
		shadowOf(Looper.getMainLooper()).idle();
		QuickPayTestHook.setPaid(false);
		assertEquals(Integer.valueOf(1207), codes.get(0));

		PopupWindow pw = new PopupWindowUtil(act).alter("hello");
		pw.showAtLocation(act.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		assertTrue(pw.isShowing());
		android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0);
		pw.getContentView().dispatchTouchEvent(e);
		assertFalse(pw.isShowing());
	}
}
