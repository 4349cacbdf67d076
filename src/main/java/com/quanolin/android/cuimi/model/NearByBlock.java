/*
 * Describes one nearby user for a list cell: id, nickname, avatar, sex, sext_str1, distance and
 * friends, all strings with plain getters and setters.
 */
package com.quanolin.android.cuimi.model;

/**
 * 附近的人；distance 单位为米
 */
public class NearByBlock {
	private String suser_id;
	private String snick_name;
	private String shead_img;
	private String sex;
	private String sext_str1;
	/**
	 * Distance is text and must be parsed before sorting or converting, for example "1500" becomes
	 * 1500, which can then be shown as 1.5 km.
	 */
	private String distance;
	private String friends;

	public String getSuser_id() {
		return suser_id;
	}

	public void setSuser_id(String suser_id) {
		this.suser_id = suser_id;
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

	public String getSext_str1() {
		return sext_str1;
	}

	public void setSext_str1(String sext_str1) {
		this.sext_str1 = sext_str1;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getFriends() {
		return friends;
	}

	public void setFriends(String friends) {
		this.friends = friends;
	}
}
