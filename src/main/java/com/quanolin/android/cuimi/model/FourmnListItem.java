/*
 * Holds one row of a forum post list as plain String fields with a getter and setter each, and no
 * logic of its own. Apart from pkid, every field here also exists in the post-detail class, and
 * pkid is the one value here that the detail class has no field for.
 */
package com.quanolin.android.cuimi.model;

public class FourmnListItem {
	/**
	 * Kept as a String, so ids are compared as text; "7" and "07" are different values here.
	 */
	private String pkid;
	private String stitle;// 标题
	private String nrecovery_times;// 回复数
	private String dcreate_date;// 创建时间
	private String snick_name;// 昵称
	private String cis_totop;// 是否置顶
	private String cis_essence;// 是否加精
	private String sex;// 性别
	private String sext_str1;
	

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getStitle() {
		return stitle;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public String getNrecovery_times() {
		return nrecovery_times;
	}

	public void setNrecovery_times(String nrecovery_times) {
		this.nrecovery_times = nrecovery_times;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSext_str1() {
		return sext_str1;
	}

	public void setSext_str1(String sext_str1) {
		this.sext_str1 = sext_str1;
	}

}
