/*
 * Describes one ordered product that can be put into a return or exchange request: order number,
 * creation date, status, product id, picture, name, quantity and total amount, all as strings. It
 * implements Serializable, so a whole instance can be passed between screens as an Intent or
 * Bundle extra.
 */
package com.quanolin.android.cuimi.model;

import java.io.Serializable;

/**
 * 可申请退换货的订单商品；pkid 为订单编号
 */
public class MyOrderReturnsApplyInfo implements Serializable {
	/**
	 * Fixed at 1, so adding or removing fields does not change the stream id. Older serialized
	 * copies still deserialize, with any new fields left null.
	 */
	private static final long serialVersionUID = 1L;

	private String pkid;
	private String sorder_number;
	private String dcreate_date;
	/**
	 * The status is kept as a string code, and this class does not interpret its values.
	 */
	private String nstatus_id;
	private String sproduct_id;
	private String sproduct_pic;
	private String sproduct_name;
	private String nnumber;
	private String nsum_amount;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getSorder_number() {
		return sorder_number;
	}

	public void setSorder_number(String sorder_number) {
		this.sorder_number = sorder_number;
	}

	public String getDcreate_date() {
		return dcreate_date;
	}

	public void setDcreate_date(String dcreate_date) {
		this.dcreate_date = dcreate_date;
	}

	public String getNstatus_id() {
		return nstatus_id;
	}

	public void setNstatus_id(String nstatus_id) {
		this.nstatus_id = nstatus_id;
	}

	public String getSproduct_id() {
		return sproduct_id;
	}

	public void setSproduct_id(String sproduct_id) {
		this.sproduct_id = sproduct_id;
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

	public String getNsum_amount() {
		return nsum_amount;
	}

	public void setNsum_amount(String nsum_amount) {
		this.nsum_amount = nsum_amount;
	}
}
