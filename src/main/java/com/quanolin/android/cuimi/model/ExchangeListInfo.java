/*
 * Holds one row of an exchange list: product name, prices, picture, remark, owner id, user and
 * nick names, sex, distance and exchange date, all as Strings. Alongside these it keeps a local
 * boolean selection flag that no other field affects. The selection flag starts false for every
 * new instance and changes only through setSelect.
 */
package com.quanolin.android.cuimi.model;

public class ExchangeListInfo {
	private String pkid;
	private String sproduct_name;
	private String nprice;
	private String nenjoy_price;
	private String spicture;
	private String sremark;
	private String suser_id;
	private String suser_name;
	private String snick_name;
	private String sex;
	/**
	 * Distance is text too. Sorting or comparing it numerically needs parsing first.
	 */
	private String distance;
	private String dexchange_date;
	
	//添加了一个属性用来存储当前选中状况
	private boolean isSelect = false;
	
	public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	public String getSpicture() {
		return spicture;
	}
	public void setSpicture(String spicture) {
		this.spicture = spicture;
	}
	public String getSproduct_name() {
		return sproduct_name;
	}
	public void setSproduct_name(String sproduct_name) {
		this.sproduct_name = sproduct_name;
	}
	public String getNprice() {
		return nprice;
	}
	public void setNprice(String nprice) {
		this.nprice = nprice;
	}
	public String getNenjoy_price() {
		return nenjoy_price;
	}
	public void setNenjoy_price(String nenjoy_price) {
		this.nenjoy_price = nenjoy_price;
	}
	public String getSremark() {
		return sremark;
	}
	public void setSremark(String sremark) {
		this.sremark = sremark;
	}
	public String getSuser_id() {
		return suser_id;
	}
	public void setSuser_id(String suser_id) {
		this.suser_id = suser_id;
	}
	public String getSuser_name() {
		return suser_name;
	}
	public void setSuser_name(String suser_name) {
		this.suser_name = suser_name;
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
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDexchange_date() {
		return dexchange_date;
	}
	public void setDexchange_date(String dexchange_date) {
		this.dexchange_date = dexchange_date;
	}
	
	/**
	 * Boolean accessors drop the "is" prefix for the setter: the pair is isSelect and setSelect.
	 */
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
