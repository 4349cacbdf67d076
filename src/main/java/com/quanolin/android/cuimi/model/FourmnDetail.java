/*
 * Holds one forum-post detail record as plain String fields with a getter and setter for each, and
 * has no logic, parsing or validation of its own. Every field starts null, and a getter returns
 * exactly what its setter last stored. Counters, flags and dates are all text here, so any numeric
 * or date handling falls to whoever reads them.
 */
package com.quanolin.android.cuimi.model;

public class FourmnDetail {
	private String stitle;// 标题
	private String scontent;// 内容
	/**
	 * Held as text, so a caller that sums or compares counts must parse it and handle a null or
	 * non-numeric value itself.
	 */
	private String nbrowser_times;
	private String nrecovery_times;
	/**
	 * Any string is accepted and no fixed set of values is enforced, so a check against this flag
	 * must match the exact text that was stored.
	 */
	private String cis_totop;// 是否置顶
	private String cis_essence;// 是否加精
	private String dcreate_date;// 创建时间
	private String snick_name;// 昵称
	private String sex;// 性别
	/**
	 * The images sit in nine separate fields rather than a list, so a caller walking them must
	 * check each slot for null on its own, and there is no tenth slot.
	 */
	private String spicture1;// 图片1
	private String shead_img;// 头像
	private String spicture2;// 图片2
	private String spicture3;// 图片3
	private String spicture4;// 图片4
	private String spicture5;// 图片5
	private String spicture6;// 图片6
	private String spicture7;
	private String spicture8;
	private String spicture9;
	private String sext_str1;

	public String getStitle() {
		return stitle;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public String getScontent() {
		return scontent;
	}

	public void setScontent(String scontent) {
		this.scontent = scontent;
	}

	public String getNbrowser_times() {
		return nbrowser_times;
	}

	/**
	 * The accessor names keep the underscore from the field, so a bean-style mapper derives the
	 * property name nbrowser_times from them; renaming the field or one accessor alone changes or
	 * splits that property.
	 */
	public void setNbrowser_times(String nbrowser_times) {
		this.nbrowser_times = nbrowser_times;
	}

	public String getNrecovery_times() {
		return nrecovery_times;
	}

	public void setNrecovery_times(String nrecovery_times) {
		this.nrecovery_times = nrecovery_times;
	}

	public String getCis_totop() {
		return cis_totop;
	}

	public void setCis_totop(String cis_totop) {
		this.cis_totop = cis_totop;
	}

	public String getCis_essence() {
		return cis_essence;
	}

	public void setCis_essence(String cis_essence) {
		this.cis_essence = cis_essence;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * This getter sits apart from its setter, which follows the avatar accessors; method order has
	 * no effect on behaviour.
	 */
	public String getSpicture1() {
		return spicture1;
	}

	public String getShead_img() {
		return shead_img;
	}

	public void setShead_img(String shead_img) {
		this.shead_img = shead_img;
	}

	public void setSpicture1(String spicture1) {
		this.spicture1 = spicture1;
	}

	public String getSpicture2() {
		return spicture2;
	}

	public void setSpicture2(String spicture2) {
		this.spicture2 = spicture2;
	}

	public String getSpicture3() {
		return spicture3;
	}

	public void setSpicture3(String spicture3) {
		this.spicture3 = spicture3;
	}

	public String getSpicture4() {
		return spicture4;
	}

	public void setSpicture4(String spicture4) {
		this.spicture4 = spicture4;
	}

	public String getSpicture5() {
		return spicture5;
	}

	public void setSpicture5(String spicture5) {
		this.spicture5 = spicture5;
	}

	public String getSpicture6() {
		return spicture6;
	}

	public void setSpicture6(String spicture6) {
		this.spicture6 = spicture6;
	}

	public String getSpicture7() {
		return spicture7;
	}

	public void setSpicture7(String spicture7) {
		this.spicture7 = spicture7;
	}

	public String getSpicture8() {
		return spicture8;
	}

	public void setSpicture8(String spicture8) {
		this.spicture8 = spicture8;
	}

	public String getSpicture9() {
		return spicture9;
	}

	public void setSpicture9(String spicture9) {
		this.spicture9 = spicture9;
	}

	public String getSext_str1() {
		return sext_str1;
	}

	public void setSext_str1(String sext_str1) {
		this.sext_str1 = sext_str1;
	}
	
}
