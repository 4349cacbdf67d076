/*
 * Holds one user's entry (pkid, nickname, avatar, ntotal_amount and nfourm_score) as plain String
 * fields with getters and setters and no logic.
 */
package com.quanolin.android.cuimi.model;

public class FourmnUphall {
	
	private String pkid;//用户ID
	private String snick_name;//昵称
	private String shead_img;//头像
	/**
	 * Stored as text, so sorting entries by this as strings puts "100" before "20"; parse it
	 * before ordering or comparing.
	 */
	private String ntotal_amount;//用户余额
	private String nfourm_score;//总贡献值
	
	public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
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
	public String getNtotal_amount() {
		return ntotal_amount;
	}
	public void setNtotal_amount(String ntotal_amount) {
		this.ntotal_amount = ntotal_amount;
	}
	public String getNfourm_score() {
		return nfourm_score;
	}
	public void setNfourm_score(String nfourm_score) {
		this.nfourm_score = nfourm_score;
	}
}
