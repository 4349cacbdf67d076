/*
 * Holds one entry of a friend list as plain fields with getters and setters and no logic. Every
 * field except type starts null, and type starts at 4 instead of the int default of 0. The letter
 * fields, the friends count, cstatus, the sender and receiver ids, sask_message and dask_date all
 * live in the same object, and which of them are filled is up to the caller.
 */
package com.quanolin.android.cuimi.model;

public class FriendListItem {
	private String pkid;
	/**
	 * Two user ids are stored side by side and nothing here orders them, so a lookup for a given
	 * user must check both fields.
	 */
	private String nuser_id1;
	private String nuser_id2;
	private String dcreate_date;
	private String snick_name;
	private String sphone;
	private String shead_img;
	private String sex;// 性别
	private String nuser_score;
	private String ntotal_amount;
	private String ecount;
	private String distance;
	private String cstatus;
	/**
	 * These ids are separate from nuser_id1 and nuser_id2; setting one pair does not fill the
	 * other.
	 */
	private String nsend_user_id;
	private String nreceive_user_id;
	private String sext_str1;
	private String letter;// 字母分类
	/**
	 * Stored as text, so a count of 12 is "12" and must be parsed before any arithmetic.
	 */
	private String friends;// 好友的个数
	private String sask_message;
	private String dask_date;
	/**
	 * Neither this nor letter is computed in this class, even from snick_name; both hold only what
	 * a caller set.
	 */
	private String first_letter;  //所在首字母第一个位置
	/**
	 * The only primitive field, so it is never null; a new instance reports 4 until setType stores
	 * another value, and any int is accepted.
	 */
	private int type = 4;    //分类显示使用
	
	public String getCstatus() {
		return cstatus;
	}
	public void setCstatus(String cstatus) {
		this.cstatus = cstatus;
	}
	public String getNsend_user_id() {
		return nsend_user_id;
	}
	public void setNsend_user_id(String nsend_user_id) {
		this.nsend_user_id = nsend_user_id;
	}
	public String getNreceive_user_id() {
		return nreceive_user_id;
	}
	public void setNreceive_user_id(String nreceive_user_id) {
		this.nreceive_user_id = nreceive_user_id;
	}
	public String getSask_message() {
		return sask_message;
	}
	public void setSask_message(String sask_message) {
		this.sask_message = sask_message;
	}
	public String getDask_date() {
		return dask_date;
	}
	public void setDask_date(String dask_date) {
		this.dask_date = dask_date;
	}
	public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	public String getNuser_id1() {
		return nuser_id1;
	}
	public void setNuser_id1(String nuser_id1) {
		this.nuser_id1 = nuser_id1;
	}
	public String getNuser_id2() {
		return nuser_id2;
	}
	public void setNuser_id2(String nuser_id2) {
		this.nuser_id2 = nuser_id2;
	}
	public String getDcreate_date() {
		return dcreate_date;
	}
	public void setDcreate_date(String dcreate_date) {
		this.dcreate_date = dcreate_date;
	}
	public String getSnick_name() {
		return snick_name;
	}
	public void setSnick_name(String snick_name) {
		this.snick_name = snick_name;
	}
	public String getSphone() {
		return sphone;
	}
	public void setSphone(String sphone) {
		this.sphone = sphone;
	}
	public String getShead_img() {
		return shead_img;
	}
	public void setShead_img(String shead_img) {
		this.shead_img = shead_img;
	}
	public String getFirst_letter() {
		return first_letter;
	}
	public void setFirst_letter(String first_letter) {
		this.first_letter = first_letter;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getNuser_score() {
		return nuser_score;
	}
	public void setNuser_score(String nuser_score) {
		this.nuser_score = nuser_score;
	}
	public String getNtotal_amount() {
		return ntotal_amount;
	}
	public void setNtotal_amount(String ntotal_amount) {
		this.ntotal_amount = ntotal_amount;
	}
	public String getEcount() {
		return ecount;
	}
	public void setEcount(String ecount) {
		this.ecount = ecount;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	public String getFriends() {
		return friends;
	}
	public void setFriends(String friends) {
		this.friends = friends;
	}
	public String getSext_str1() {
		return sext_str1;
	}
	public void setSext_str1(String sext_str1) {
		this.sext_str1 = sext_str1;
	}
}
