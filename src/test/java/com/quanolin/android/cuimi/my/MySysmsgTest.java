/*
 * Robolectric tests of the message box list and the talk screen. The box test finds rows by type
 * and key with row, clicks them through click, and checks the screen each row starts and that the
 * row becomes read once the list reloads. The talk tests put messages on the server through
 * SystemData, switching GlobalParams.TOKEN between two logged-in accounts to send as either one.
 * They then follow the adapter through texts and last. One test reads the talk screen's private
 * handler by reflection and watches its queue from the test thread, to force a polled reply and a
 * send to overlap.
 */
package com.quanolin.android.cuimi.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ExchangeSwapingActivity;
import com.quanolin.android.cuimi.activity.MySysmsgActivity;
import com.quanolin.android.cuimi.activity.MySysmsgTalkingActivity;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.adapter.MySystemTalkingAdapter;
import com.quanolin.android.cuimi.adapter.SystemNoticeInfoAdapter;
import com.quanolin.android.cuimi.http.SystemData;
import com.quanolin.android.cuimi.model.MsgBoxInfo;
import com.quanolin.android.cuimi.model.MsgTalkContent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 18 and 19 of the My tab: the message box and a talk (seed: 客服小美 wrote to 李小梅; 李小梅's 确认交换 of exchange 601; 小王 applied to exchange with 张三, exchange 602). */
@RunWith(RobolectricTestRunner.class)
public class MySysmsgTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	/** the adapter index of the first row of this type (and sender nick name / exchange), -1 if none */
	private static int row(SystemNoticeInfoAdapter ad, String ctype, String key) {
		// Scans the adapter in order and returns the first match. The key is compared with both
		// the nick name and the exchange id, so one helper serves talk rows, keyed by sender, and
		// exchange rows, keyed by exchange id.
		for (int i = 0; i < ad.getCount(); i++) {
			MsgBoxInfo m = (MsgBoxInfo) ad.getItem(i);
			if (m.getCtype().equals(ctype) && (key.equals(m.getSnick_name()) || key.equals(m.getJiaohuan_id()))) {
				return i;
			}
		}
		return -1;
	}

	/** the row is listed (again, after the refresh the click starts) and read */
	private static boolean read(SystemNoticeInfoAdapter ad, String ctype, String key) {
		int i = row(ad, ctype, key);
		// The -1 case short-circuits, so getItem is never called with a missing index. The row is
		// looked up afresh on each call because the reload can move it.
		return i >= 0 && ((MsgBoxInfo) ad.getItem(i)).getIsread().equals("Y");
	}

	/**
	 * Position and id are both i + 1 because the refreshable ListView holds the pull header ahead
	 * of the adapter rows, so adapter index i sits at list position i + 1.
	 */
	private static void click(Activity a, int i) {
		((PullToRefreshListView) a.findViewById(R.id.my_sysmsg_lv)).getRefreshableView().performItemClick(null, i + 1, i + 1);
	}

	@Test
	public void messageBoxRowsByTypeOpenTheirScreensAndBecomeRead() throws Exception {
		Steps.login("13800000002", "123456");
		final MySysmsgActivity a = Robolectric.buildActivity(MySysmsgActivity.class).setup().get();
		final SystemNoticeInfoAdapter ad = (SystemNoticeInfoAdapter) Steps.adapter(a.findViewById(R.id.my_sysmsg_lv));
		// The wait also requires body_main_ll to be visible, so the row views read below have been
		// laid out.
		Steps.until(() -> row(ad, "会话", "客服小美") >= 0 && a.findViewById(R.id.body_main_ll).getVisibility() == View.VISIBLE);
		int t = row(ad, "会话", "客服小美");
		View v = Steps.row(a.findViewById(R.id.my_sysmsg_lv), t);
		assertEquals("会话", ((TextView) v.findViewById(R.id.my_sysmsg_block_tips_tv)).getText().toString());
		assertEquals(View.VISIBLE, v.findViewById(R.id.my_sysmsg_block_fl).getVisibility());
		// The count badge of this unread talk shows one unread message in the seed data.
		assertEquals("1", ((TextView) v.findViewById(R.id.my_sysmsg_block_count_tv)).getText().toString());
		click(a, t);
		Intent talk = shadowOf(a).getNextStartedActivity();
		assertEquals(MySysmsgTalkingActivity.class.getName(), talk.getComponent().getClassName());
		// The talk is opened with the other party's user id in the uid extra.
		assertEquals("6", talk.getStringExtra("uid"));
		// Opening the row marks it read on the server and the list reloads, so read is polled
		// rather than checked once.
		Steps.until(() -> read(ad, "会话", "客服小美"));

		// A confirm-exchange row opens a popup over the box instead of starting another screen.
		click(a, row(ad, "确认交换", "601"));
		View alert = Steps.popup().getContentView();
		assertEquals("确认交换", ((TextView) alert.findViewById(R.id.common_alter_title_tv)).getText().toString());
		assertTrue(((TextView) alert.findViewById(R.id.common_alter_content_tv)).getText().toString().contains("同意了您的交换申请"));
		Steps.until(() -> read(ad, "确认交换", "601"));

		Steps.login("13800000001", "123456"); // 张三, the owner of the listing 小王 applied for
		final MySysmsgActivity b = Robolectric.buildActivity(MySysmsgActivity.class).setup().get();
		final SystemNoticeInfoAdapter bd = (SystemNoticeInfoAdapter) Steps.adapter(b.findViewById(R.id.my_sysmsg_lv));
		// After the login is switched, a second box screen is built so its list loads for the new
		// session.
		Steps.until(() -> row(bd, "申请交换", "602") >= 0);
		click(b, row(bd, "申请交换", "602"));
		// An apply-exchange row starts the exchange screen for a result with request code 10,
		// passing the exchange id and the applicant's user id as receive_uid.
		ShadowActivity.IntentForResult x = shadowOf(b).getNextStartedActivityForResult();
		assertEquals(ExchangeSwapingActivity.class.getName(), x.intent.getComponent().getClassName());
		assertEquals(10, x.requestCode);
		assertEquals("602", x.intent.getStringExtra("jiaohuan_id"));
		assertEquals("5", x.intent.getStringExtra("receive_uid"));
		Steps.until(() -> read(bd, "申请交换", "602"));
	}

	/** the talk's messages as shown, without the time rows */
	private static List<String> texts(MySystemTalkingAdapter ad) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			MsgTalkContent m = (MsgTalkContent) ad.getItem(i);
			// Rows whose sender id equals the marker string are dropped. All other rows add their
			// content in adapter order, which the asserts below show is oldest first.
			if (!m.getNsend_user_id().equals("abc")) {
				l.add(m.getScontent());
			}
		}
		return l;
	}

	private static String last(MySystemTalkingAdapter ad) {
		List<String> l = texts(ad);
		// An empty talk yields the empty string, so callers can compare with equals and never
		// handle null.
		return l.isEmpty() ? "" : l.get(l.size() - 1);
	}

	@Test
	public void talkWithFacesAndPicturesOlderMessagesByPullingDownNewOnesArrive() throws Exception {
		Steps.login("13800000006", "admin888"); // 客服小美 wrote 21 messages to 小王
		// The service account's token is kept so the test can later send as it while the other
		// user is logged in.
		String mei = GlobalParams.TOKEN;
		SystemData sd = new SystemData(RuntimeEnvironment.getApplication());
		// Twenty-one messages are sent, one more than the first page of 20, so exactly one is left
		// for the pull.
		for (int i = 1; i <= 21; i++) {
			assertTrue(sd.sendTalk("5", "消息" + i));
		}
		Steps.login("13800000005", "123456");
		ActivityController<MySysmsgTalkingActivity> talk = Robolectric.buildActivity(MySysmsgTalkingActivity.class, new Intent().putExtra("uid", "6")).setup();
		final MySysmsgTalkingActivity a = talk.get();
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.my_sysmsg_talking_lv);
		final MySystemTalkingAdapter ad = (MySystemTalkingAdapter) Steps.adapter(a.findViewById(R.id.my_sysmsg_talking_lv));
		// With 21 messages and a first page of 20, the newest 20 are shown, messages 2 to 21,
		// which the next two asserts check.
		Steps.until(() -> texts(ad).size() == 20);
		assertEquals("消息2", texts(ad).get(0));
		assertEquals("消息21", last(ad));
		Steps.pull(lv, PullToRefreshBase.Mode.PULL_FROM_START); // the older page
		Steps.until(() -> texts(ad).size() == 21);
		assertEquals("消息1", texts(ad).get(0));
		// Once the oldest message has been loaded, the pull mode is disabled because no older page
		// remains.
		assertEquals(PullToRefreshBase.Mode.DISABLED, lv.getMode());

		GridView faces = (GridView) a.findViewById(R.id.my_sysmsg_talking_face_gv);
		a.findViewById(R.id.my_talking_face_iv).performClick();
		EditText et = (EditText) a.findViewById(R.id.my_sysmsg_talking_content_et);
		et.setText("好的");
		// Grid position 1 appends the second face to the typed text as a tag. The send then clears
		// the field, which the assert after the wait checks.
		faces.performItemClick(null, 1, 1);
		a.findViewById(R.id.my_sysmsg_talking_send_btn).performClick();
		Steps.until(() -> last(ad).equals("好的[emo_002]"));
		assertEquals("", et.getText().toString());

		a.findViewById(R.id.my_talking_pic_iv).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The chosen picture is handed over through the static selected-image list, and the pick
		// result is then delivered with an empty intent.
		LoadImageAdapter.mSelectedImage.add(Steps.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/jade.png")).getAbsolutePath());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		// An uploaded picture is sent as a message whose content starts with the [img=upload/
		// prefix.
		Steps.until(() -> last(ad).startsWith("[img=upload/"));
		View pic = Steps.row(lv, ad.getCount() - 1).findViewById(R.id.my_sysmsg_talking_content_iv);
		pic.performClick();
		// Clicking the picture in the last row starts the viewer with image_index 0, the first
		// image of the talk.
		assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("image_index", -1));

		// 客服小美 answers while the talk is open: the poll brings it in
		String wang = GlobalParams.TOKEN;
		// The token is switched so the reply is sent as the service account, then switched back so
		// the open screen's requests still act as the user.
		GlobalParams.TOKEN = mei;
		assertTrue(sd.sendTalk("5", "收到图片了"));
		GlobalParams.TOKEN = wang;
		Steps.until(() -> last(ad).equals("收到图片了"));
		// getTalkList returns newest first: the reply, then the picture, then the text with the
		// face.
		List<MsgTalkContent> both = sd.getTalkList("6", 1, 3, "");
		assertEquals("收到图片了", both.get(0).getScontent());
		assertTrue(both.get(1).getScontent().startsWith("[img=upload/"));
		assertEquals("好的[emo_002]", both.get(2).getScontent());
		talk.pause().stop().destroy(); // the screen's poll stops, or it would read the next tests' replies
	}

	@Test
	public void theBoxGetsItsRowsOnTheMainThreadAndAnOfflinePullEnds() throws Exception {
		Steps.login("13800000002", "123456");
		MySysmsgActivity a = Robolectric.buildActivity(MySysmsgActivity.class).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.my_sysmsg_lv);
		Steps.until(lv, () -> Steps.adapter(lv).getCount() > 0); // the list lays out all the while
		Steps.offline();
		Steps.pull(lv, PullToRefreshBase.Mode.PULL_FROM_START);
		// The pull made while offline must still end its refresh.
		Steps.until(lv, () -> !lv.isRefreshing());
	}

	@Test
	public void aRecycledRowWhoseHeadIsMissingShowsTheDefaultHead() throws Exception {
		// Only here.png is written; missing.png is never created, so the second row's head picture
		// cannot be loaded.
		Steps.picture(new File(GlobalParams.LOCAL_SAVE_PATH + "head/here.png"));
		SystemNoticeInfoAdapter ad = new SystemNoticeInfoAdapter(Robolectric.buildActivity(Activity.class).setup().get());
		ad.addSubList(Arrays.asList(box("head/here.png"), box("head/missing.png")));
		// Row 0 is inflated fresh, and its view is then passed back as convertView for row 1, as a
		// scrolling list would recycle it. The head ImageView still holds row 0's picture unless
		// the adapter resets it.
		View v = ad.getView(0, null, null);
		ImageView head = (ImageView) v.findViewById(R.id.my_sysmsg_block_iv);
		ad.getView(1, v, null);
		// The recycled view must show the default head resource, not the picture left from row 0.
		assertEquals(R.drawable.my_default_head, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Builds a read talk row whose only varying field is the head image path.
	 */
	private static MsgBoxInfo box(String head) {
		MsgBoxInfo m = new MsgBoxInfo();
		m.setCtype("会话");
		m.setSnick_name("客服小美");
		m.setCmessage_name("你好");
		m.setIsread("Y");
		m.setShead_img(head);
		return m;
	}

	@Test
	public void aReplyPolledWhileAMessageIsSentKeepsBoth() throws Exception {
		Steps.login(Steps.MEI);
		String mei = GlobalParams.TOKEN;
		// A new user is created so the talk starts empty. Its id and token are kept for switching
		// back after sending as the service account.
		Steps.newUser("pw1234");
		String me = GlobalParams.UINFO.getPkid(), mine = GlobalParams.TOKEN;
		SystemData sd = new SystemData(RuntimeEnvironment.getApplication());
		GlobalParams.TOKEN = mei;
		// A single message is sent first, so the first load shows exactly one row.
		assertTrue(sd.sendTalk(me, "消息1"));
		GlobalParams.TOKEN = mine;
		ActivityController<MySysmsgTalkingActivity> talk = Robolectric.buildActivity(MySysmsgTalkingActivity.class, new Intent().putExtra("uid", "6")).setup();
		MySysmsgTalkingActivity a = talk.get();
		MySystemTalkingAdapter ad = (MySystemTalkingAdapter) Steps.adapter(a.findViewById(R.id.my_sysmsg_talking_lv));
		Steps.until(() -> texts(ad).size() == 1);
		// The screen's private handler is read by reflection so the test can see what workers have
		// posted to it without running the main thread.
		java.lang.reflect.Field f = MySysmsgTalkingActivity.class.getDeclaredField("handler");
		f.setAccessible(true);
		Handler h = (Handler) f.get(a);

		// 客服小美 answers; the poll brings it in, and before the screen shows it the user sends
		GlobalParams.TOKEN = mei;
		assertTrue(sd.sendTalk(me, "在吗"));
		GlobalParams.TOKEN = mine;
		// waitFor does not run the main looper, so the message posted with the first code stays
		// queued and unshown while the send below is clicked.
		waitFor(h, 13002);
		((EditText) a.findViewById(R.id.my_sysmsg_talking_content_et)).setText("好的");
		a.findViewById(R.id.my_sysmsg_talking_send_btn).performClick();
		// The second code is now queued behind the first, so both are pending when the main thread
		// next runs.
		waitFor(h, 13004);
		// The sleep and idleFor let later posts and polls run too, so the final list is checked
		// only after they have been handled.
		Thread.sleep(200);
		Steps.until(() -> texts(ad).size() >= 3);
		Steps.idleFor(1500);
		// Exactly three messages in order: the first message, the polled reply, then the sent one.
		// A lost or duplicated row fails here.
		assertEquals(Arrays.asList("消息1", "在吗", "好的"), texts(ad));
		talk.pause().stop().destroy(); // the screen's poll stops, or it would read the next tests' replies
	}

	/** waits, without running the main thread, until a worker has posted this code to the screen's handler */
	private static void waitFor(Handler h, int what) throws InterruptedException {
		// Checks up to 500 times at 20 ms, about ten seconds, using hasMessages from the test
		// thread. The assert then fails if the code never arrived.
		for (int i = 0; i < 500 && !h.hasMessages(what); i++) {
			Thread.sleep(20);
		}
		assertTrue(h.hasMessages(what));
	}
}
