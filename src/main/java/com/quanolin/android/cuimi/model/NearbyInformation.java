/*
 * Holds the detail profile of one nearby user: id, nickname, avatar, sex, distance, ntotal_amount
 * and two extension fields, all stored as strings with plain accessors.
 */
package com.quanolin.android.cuimi.model;

/**
 * 附近的人-详细信息；distance 单位为米
 */
public class NearbyInformation {
	/**
	 * The id field is called pkid here, while the list cell model NearByBlock calls it suser_id,
	 * so code going from a list row to this detail maps one onto the other.
	 */
	private String pkid;
	private String snick_name;
	private String shead_img;
	private String sex;
	private String distance;
	private String ntotal_amount;
	/**
	 * Stored as a String like every other field here, so it must be parsed before any numeric use.
	 */
	private String sext_float1;
	private String sext_str1;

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getNtotal_amount() {
		return ntotal_amount;
	}

	public void setNtotal_amount(String ntotal_amount) {
		this.ntotal_amount = ntotal_amount;
	}

	public String getSext_float1() {
		return sext_float1;
	}

	public void setSext_float1(String sext_float1) {
		this.sext_float1 = sext_float1;
	}

	public String getSext_str1() {
		return sext_str1;
	}

	public void setSext_str1(String sext_str1) {
		this.sext_str1 = sext_str1;
	}
}
