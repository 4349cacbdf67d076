/*
 * Holds one product offered for exchange: name, two price strings, picture, remark, owner id,
 * colour id, style, certificate, buy and exchange dates, shape, and the owner's sex and nick name.
 * All values are Strings passed through plain accessors with no conversion, defaults or checks, so
 * an unset field reads as null. The two prices and two dates are independent; the class never
 * compares or orders them.
 */
package com.quanolin.android.cuimi.model;

public class ExchangeInfo {
	
	private String pkid;
	private String sproduct_name;
	private String buy_date;
	private String nprice;
	private String nenjoy_price;
	private String spicture;
	private String sremark;
	private String suser_id;
	private String scolor_id;
	private String sstyle;
	private String certificate;
	private String dexchange_date;
	private String shape;
	private String sex;
	private String snick_name;
	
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
	
	/**
	 * Price is text, and callers must parse it before doing any arithmetic or comparison with
	 * nenjoy_price.
	 */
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
	/**
	 * Stores whatever picture reference is set. No path or URL handling happens here.
	 */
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
	public String getSuser_id() {
		return suser_id;
	}
	public void setSuser_id(String suser_id) {
		this.suser_id = suser_id;
	}
	public String getScolor_id() {
		return scolor_id;
	}
	public void setScolor_id(String scolor_id) {
		this.scolor_id = scolor_id;
	}
	public String getSstyle() {
		return sstyle;
	}
	public void setSstyle(String sstyle) {
		this.sstyle = sstyle;
	}
	public String getCertificate() {
		return certificate;
	}
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
	public String getDexchange_date() {
		return dexchange_date;
	}
	public void setDexchange_date(String dexchange_date) {
		this.dexchange_date = dexchange_date;
	}
	public String getShape() {
		return shape;
	}
	public void setShape(String shape) {
		this.shape = shape;
	}
	/**
	 * The buy-date accessors come after the shape accessors, out of field order, with no effect on
	 * behaviour.
	 */
	public String getBuy_date() {
		return buy_date;
	}
	public void setBuy_date(String buy_date) {
		this.buy_date = buy_date;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSnick_name() {
		return snick_name;
	}
	public void setSnick_name(String snick_name) {
		this.snick_name = snick_name;
	}
}
