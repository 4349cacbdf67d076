package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * The message box: the one place for message-box rows (model/MsgBoxInfo, read by notice.ashx).
 * ExchangeApi adds the rows 申请交换, 确认交换, 申请结束, 确认结束; MyMoreApi's endpoints
 * (notice.ashx, the talk) read them and add the talk rows.
 * A row is kept per receiver: the user whose message box shows it. Keys as MsgBoxInfo's:
 * pkid, ctype, cmessage_code, cmessage_name, dlast_date, isclick, isread ("N" unread), isstype,
 * jiaohuan_id, noreadcount, snick_name, shead_img, sendpid, senduid, nreceivepid, nreceiveuid.
 */
public class Inbox {

	/** receiver's user pkid → that user's rows, oldest first */
	private static final Map<String, List<JsonObject>> rows = new HashMap<String, List<JsonObject>>();

	/** adds a row to a receiver's box; fills pkid, dlast_date, isread "N", isclick "N", noreadcount "1" when absent */
	public static synchronized JsonObject add(String receiverId, JsonObject row) {
		if (!row.has("pkid")) {
			row.addProperty("pkid", Store.newId());
		}
		if (!row.has("dlast_date")) {
			row.addProperty("dlast_date", Store.now());
		}
		if (!row.has("isread")) {
			row.addProperty("isread", "N");
		}
		if (!row.has("isclick")) {
			row.addProperty("isclick", "N");
		}
		if (!row.has("noreadcount")) {
			row.addProperty("noreadcount", "1");
		}
		List<JsonObject> l = rows.get(receiverId);
		if (l == null) {
			l = new ArrayList<JsonObject>();
			rows.put(receiverId, l);
		}
		l.add(row);
		return row;
	}

	/** copies of a user's rows, newest first */
	public static synchronized List<JsonObject> list(String userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<JsonObject> l = rows.get(userId);
		if (l != null) {
			for (int i = l.size() - 1; i >= 0; i--) {
				out.add(l.get(i).deepCopy());
			}
		}
		return out;
	}

	/** a copy of one of the user's rows, null if it is not in that user's box */
	public static synchronized JsonObject get(String userId, String pkid) {
		List<JsonObject> l = rows.get(userId);
		if (l != null) {
			for (JsonObject o : l) {
				if (Store.str(o, "pkid").equals(pkid)) {
					return o.deepCopy();
				}
			}
		}
		return null;
	}

	/** marks one of the user's rows read; false if it is not in that user's box */
	public static synchronized boolean markRead(String userId, String pkid) {
		List<JsonObject> l = rows.get(userId);
		if (l != null) {
			for (JsonObject o : l) {
				if (Store.str(o, "pkid").equals(pkid)) {
					o.addProperty("isread", "Y");
					o.addProperty("noreadcount", "0");
					return true;
				}
			}
		}
		return false;
	}
}
