/*
 * Holds one product that a nearby user offers for exchange: id, name, two price fields, picture
 * and remark, each a string with a plain accessor.
 */
package com.quanolin.android.cuimi.model;

/**
 * 附近的人-待交换商品
 */
public class NearbyDetailSwapbe {
	private String pkid;
	private String sproduct_name;
	/**
	 * Both prices are text; to compare or subtract them, parse each one, for example "100.5" to a
	 * BigDecimal, and handle null for a missing value.
	 */
	private String nprice;
	private String nenjoy_price;
	private String spicture;
	private String sremark;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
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

	public String getSpicture() {
		return spicture;
	}

	public void setSpicture(String spicture) {
		this.spicture = spicture;
	}

	public String getSremark() {
		return sremark;
	}

	public void setSremark(String sremark) {
		this.sremark = sremark;
	}
}
