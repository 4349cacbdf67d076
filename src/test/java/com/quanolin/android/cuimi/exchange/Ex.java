package com.quanolin.android.cuimi.exchange;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.http.ChangeData;
import com.quanolin.android.cuimi.model.ExchangeListInfo;
import com.quanolin.android.cuimi.model.ExchangeListingInfo;
import com.quanolin.android.cuimi.model.MsgBoxInfo;
import com.quanolin.android.cuimi.http.SystemData;

import java.util.List;

/** Shared steps of the exchange tests: setting up listings and exchanges, finding their messages. */
class Ex {

	static ChangeData data() {
		return new ChangeData(RuntimeEnvironment.getApplication());
	}

	/** the current user publishes a listing (through ChangeData) with these gallery pictures; returns its pkid */
	static String publish(String name, String price, String enjoy, String... pictures) {
		assertEquals("Y", data().publish(name, price, "冰种", "手镯", "有", enjoy, "2027-6-30", "备注" + name, "圆形", "2025-3-1", null,
				new java.util.ArrayList<String>(java.util.Arrays.asList(pictures))));
		for (ExchangeListInfo l : data().getMyExchange(1, 1000)) {
			if (l.getSproduct_name().equals(name)) {
				return l.getPkid();
			}
		}
		throw new AssertionError("not listed: " + name);
	}

	static String unique(String name) {
		return name + System.nanoTime() % 100000000;
	}

	/** the current user's newest message-box row of this type about an exchange of listing sendpid (side 1) and receivepid (side 2) */
	static MsgBoxInfo message(String ctype, String sendpid, String receivepid) {
		List<MsgBoxInfo> rows = new SystemData(RuntimeEnvironment.getApplication()).getMsgBox(1, 1000);
		for (MsgBoxInfo m : rows) {
			if (ctype.equals(m.getCtype()) && sendpid.equals(m.getSendpid()) && receivepid.equals(m.getNreceivepid())) {
				return m;
			}
		}
		throw new AssertionError("no " + ctype + " message about " + sendpid + "/" + receivepid);
	}

	/** the exchange screen as the message box opens it for a row (MySysmsgActivity's extras) */
	static Intent opening(MsgBoxInfo m) {
		Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.quanolin.android.cuimi.activity.ExchangeSwapingActivity");
		i.putExtra("cmessage_code", m.getCmessage_code());
		i.putExtra("cmessage_name", m.getCmessage_name());
		i.putExtra("ctype", m.getCtype());
		i.putExtra("dlast_date", m.getDlast_date());
		i.putExtra("isclick", m.getIsclick());
		i.putExtra("isread", m.getIsread());
		i.putExtra("isstype", m.getIsstype());
		i.putExtra("jiaohuan_id", m.getJiaohuan_id());
		i.putExtra("send_pid", m.getSendpid());
		i.putExtra("send_uid", m.getSenduid());
		i.putExtra("receive_pid", m.getNreceivepid());
		i.putExtra("receive_uid", m.getNreceiveuid());
		i.putExtra("noreadcount", m.getNoreadcount());
		i.putExtra("pkid", m.getPkid());
		i.putExtra("nick_name", m.getSnick_name());
		return i;
	}

	/** one of the current user's exchanges in progress */
	static ExchangeListingInfo exchanging(String jiaohuanId) {
		for (ExchangeListingInfo x : data().getMyExchanging(1, 1000)) {
			if (x.getPkid().equals(jiaohuanId)) {
				return x;
			}
		}
		return null;
	}

	static boolean listed(String pkid) {
		for (ExchangeListInfo l : data().getMyExchange(1, 1000)) {
			if (l.getPkid().equals(pkid)) {
				return true;
			}
		}
		return false;
	}

	/** the list has been told of its adapter's rows (the screens add the rows of a load, then notify) */
	static boolean shown(PullToRefreshListView lv) {
		return lv.getRefreshableView().getCount() == lv.getRefreshableView().getAdapter().getCount();
	}

	/**
	 * The device's media scanner, as the system answers it: an app that targets an SDK below 30
	 * has a camera intent's file output scanned (MediaStore.scanFile); the file stays where it is.
	 */
	static void mediaScanner() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
			return b;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** types into the latest confirm popup's box (if given) and presses its complete button */
	static void confirm(String text) {
		View v = Steps.popup().getContentView();
		if (text != null) {
			((EditText) v.findViewById(R.id.common_confirm_content_et)).setText(text);
		}
		v.findViewById(R.id.common_pw_complete_btn).performClick();
	}
}
