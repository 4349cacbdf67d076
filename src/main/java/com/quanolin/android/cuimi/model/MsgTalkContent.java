/*
 * Holds one chat message: the sender's id, the text, the sender's avatar and the creation time,
 * all as strings with plain accessors.
 */
package com.quanolin.android.cuimi.model;

/**
 * 会话内容；dcreate_date 格式 yyyy/MM/dd HH:mm:ss
 */
public class MsgTalkContent {
	private String pkid;
	private String nsend_user_id;
	private String scontent;
	private String shead_img;
	/**
	 * Because the documented pattern is fixed-width and zero-padded, string order matches time
	 * order only when every value follows it; anything else needs parsing before comparison.
	 */
	private String dcreate_date;

	public MsgTalkContent() {
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getNsend_user_id() {
		return nsend_user_id;
	}

	public void setNsend_user_id(String nsend_user_id) {
		this.nsend_user_id = nsend_user_id;
	}

	public String getScontent() {
		return scontent;
	}

	public void setScontent(String scontent) {
		this.scontent = scontent;
	}

	public String getShead_img() {
		return shead_img;
	}

	public void setShead_img(String shead_img) {
		this.shead_img = shead_img;
	}

	public String getDcreate_date() {
		return dcreate_date;
	}

	public void setDcreate_date(String dcreate_date) {
		this.dcreate_date = dcreate_date;
	}
}
