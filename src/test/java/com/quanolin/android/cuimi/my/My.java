package com.quanolin.android.cuimi.my;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.TestServer;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.yhlibs.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the "My" tab's tests share: the server, logging in, fresh users, the SMS the server "sends", waiting. */
class My {

	/** the server's log (its "SMS"), kept since the first start */
	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

	static void start() {
		synchronized (log) {
			if (!(System.out instanceof Tee)) {
				System.setOut(new Tee(System.out));
			}
		}
		TestServer.start();
		GlobalParams.TOKEN = null;
		GlobalParams.UINFO = null;
		// the picker's static selection and the key/value store outlive a test: no pictures, no auto-login
		com.quanolin.android.cuimi.adapter.LoadImageAdapter.mSelectedImage.clear();
		com.quanolin.android.cuimi.db.TParamsSmallDao.getDao(RuntimeEnvironment.getApplication()).delete(GlobalParams.DB_LOGINAUTO);
	}

	static void login(String phone, String pwd) {
		assertTrue(new MyData(RuntimeEnvironment.getApplication()).login(phone, MD5.createPassword(pwd)));
	}

	/** a new unused phone number */
	static String phone() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** registers a new user with this password (through the server), logs in; returns the phone */
	static String newUser(String pwd) {
		MyData d = new MyData(RuntimeEnvironment.getApplication());
		String phone = phone();
		String code = d.getCode(phone, 1);
		assertTrue(d.regist(code, phone, "新用户", MD5.createPassword(pwd), "男", "中国", "浙江", "杭州", ""));
		login(phone, pwd);
		return phone;
	}

	/** the last SMS text after "label " that the server sent to the phone */
	static String sms(String phone, String label) {
		synchronized (log) {
			Matcher m = Pattern.compile("SMS to " + phone + ": " + label + " (\\S+)").matcher(new String(log.toByteArray()));
			String last = null;
			while (m.find()) {
				last = m.group(1);
			}
			return last;
		}
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** the text of the latest alert popup (PopupWindowUtil.alter), or null */
	static String alert() {
		PopupWindow pw = popup();
		View v = pw == null ? null : pw.getContentView().findViewById(R.id.common_alter_text_tv);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** the list's row view at this adapter position, after laying the list out as the screen would */
	static View row(android.widget.AbsListView lv, int position) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
		lv.layout(0, 0, 480, lv.getMeasuredHeight());
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** a small picture file, as one on the device's storage */
	static File picture(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** stdout that also keeps what is written in the log */
	private static class Tee extends PrintStream {
		Tee(PrintStream out) {
			super(out, true);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			super.write(b, off, len);
			synchronized (log) {
				log.write(b, off, len);
			}
		}
	}
}
