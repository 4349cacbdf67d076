/*
 * Holds one reply to a forum post as plain String fields with matching getters and setters and no
 * other behaviour. Nothing is set at construction, so every getter returns null until its setter
 * runs.
 */
package com.quanolin.android.cuimi.model;

public class FourmnDetailReplay {
	
	private String scontent;//内容
	private String squote;//引用内容
	private String spicture;//图片地址
	/**
	 * Nothing in this class reads this value, so any effect it has depends on a caller comparing
	 * the stored text.
	 */
	private String cis_delete;// 是否已删
	private String dcreate_date;// 参与时间
	private String snick_name;// 昵称
	private String shead_img;// 头像
	public String getScontent() {
		return scontent;
	}
	public void setScontent(String scontent) {
		this.scontent = scontent;
	}
	public String getSquote() {
		return squote;
	}
	public void setSquote(String squote) {
		this.squote = squote;
	}
	public String getSpicture() {
		return spicture;
	}
	public void setSpicture(String spicture) {
		this.spicture = spicture;
	}
	public String getCis_delete() {
		return cis_delete;
	}
	public void setCis_delete(String cis_delete) {
		this.cis_delete = cis_delete;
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
	public String getShead_img() {
		return shead_img;
	}
	public void setShead_img(String shead_img) {
		this.shead_img = shead_img;
	}
	
}
