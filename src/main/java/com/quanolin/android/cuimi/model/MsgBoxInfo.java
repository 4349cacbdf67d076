/*
 * Carries one message-box entry, such as a conversation or an exchange notice, as sixteen string
 * fields, each with a getter and setter and no other logic. Values such as isread, isclick,
 * noreadcount and dlast_date arrive as text. Callers that count, compare or sort by them must
 * parse them first and handle null or non-numeric values.
 */
package com.quanolin.android.cuimi.model;

/**
 * 消息盒子条目（会话、交换消息）
 */
public class MsgBoxInfo {
	private String pkid;
	private String ctype;
	private String cmessage_code;
	private String cmessage_name;
	private String dlast_date;
	private String isclick;
	private String isread;
	private String isstype;
	private String jiaohuan_id;
	/**
	 * noreadcount is text, so a badge built from it needs Integer parsing, for example "3" to 3,
	 * plus a fallback for null.
	 */
	private String noreadcount;
	/**
	 * The sender and the receiver are each described by two separate fields, a pid and a uid.
	 */
	private String sendpid;
	private String senduid;
	private String nreceivepid;
	private String nreceiveuid;
	private String snick_name;
	/**
	 * The search adapter joins a similar head-image value onto GlobalParams.LOCAL_SAVE_PATH to
	 * find a local file.
	 */
	private String shead_img;

	/**
	 * Declaring the empty constructor explicitly keeps a public no-argument constructor, so an
	 * instance can be created first and then filled through the setters.
	 */
	public MsgBoxInfo() {
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getCmessage_code() {
		return cmessage_code;
	}

	public void setCmessage_code(String cmessage_code) {
		this.cmessage_code = cmessage_code;
	}

	public String getCmessage_name() {
		return cmessage_name;
	}

	public void setCmessage_name(String cmessage_name) {
		this.cmessage_name = cmessage_name;
	}

	public String getDlast_date() {
		return dlast_date;
	}

	public void setDlast_date(String dlast_date) {
		this.dlast_date = dlast_date;
	}

	public String getIsclick() {
		return isclick;
	}

	public void setIsclick(String isclick) {
		this.isclick = isclick;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getIsstype() {
		return isstype;
	}

	public void setIsstype(String isstype) {
		this.isstype = isstype;
	}

	public String getJiaohuan_id() {
		return jiaohuan_id;
	}

	public void setJiaohuan_id(String jiaohuan_id) {
		this.jiaohuan_id = jiaohuan_id;
	}

	public String getNoreadcount() {
		return noreadcount;
	}

	public void setNoreadcount(String noreadcount) {
		this.noreadcount = noreadcount;
	}

	public String getSendpid() {
		return sendpid;
	}

	public void setSendpid(String sendpid) {
		this.sendpid = sendpid;
	}

	public String getSenduid() {
		return senduid;
	}

	public void setSenduid(String senduid) {
		this.senduid = senduid;
	}

	public String getNreceivepid() {
		return nreceivepid;
	}

	public void setNreceivepid(String nreceivepid) {
		this.nreceivepid = nreceivepid;
	}

	public String getNreceiveuid() {
		return nreceiveuid;
	}

	public void setNreceiveuid(String nreceiveuid) {
		this.nreceiveuid = nreceiveuid;
	}

	public String getSnick_name() {
		return snick_name;
	}

	public void setSnick_name(String snick_name) {
		this.snick_name = snick_name;
	}

	public String getShead_img() {
		return shead_img;
	}

	public void setShead_img(String shead_img) {
		this.shead_img = shead_img;
	}
}
