/*
 * One row in the list of return or exchange records: record id, order id, creation date, status,
 * and the product's picture, name and quantity, all stored as strings with plain accessors.
 */
package com.quanolin.android.cuimi.model;

/**
 * 退换货记录
 */
public class MyOrderReturnsInfo {
	/**
	 * Both pkid and orderid are kept here, but the detail model has only orderid, so a screen that
	 * opens details from a row must choose which id to pass.
	 */
	private String pkid;
	private String orderid;
	private String dcreate_date;
	private String cstatus;
	private String sproduct_pic;
	private String sproduct_name;
	private String nnumber;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getDcreate_date() {
		return dcreate_date;
	}

	public void setDcreate_date(String dcreate_date) {
		this.dcreate_date = dcreate_date;
	}

	public String getCstatus() {
		return cstatus;
	}

	public void setCstatus(String cstatus) {
		this.cstatus = cstatus;
	}

	public String getSproduct_pic() {
		return sproduct_pic;
	}

	public void setSproduct_pic(String sproduct_pic) {
		this.sproduct_pic = sproduct_pic;
	}

	public String getSproduct_name() {
		return sproduct_name;
	}

	public void setSproduct_name(String sproduct_name) {
		this.sproduct_name = sproduct_name;
	}

	public String getNnumber() {
		return nnumber;
	}

	public void setNnumber(String nnumber) {
		this.nnumber = nnumber;
	}
}
