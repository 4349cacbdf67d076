/*
 * Holds the full view of one return or exchange: the order and product fields it shares with the
 * return list record, plus type, reason, price, remark and three picture fields. Unlike the list
 * record it has no pkid. Unlike the apply item it does not implement Serializable, so it cannot be
 * passed as a Serializable extra as it stands.
 */
package com.quanolin.android.cuimi.model;

/**
 * 退换货详情；pic1~pic3 为凭证图片
 */
public class MyOrderReturnsDetailInfo {
	private String orderid;
	private String dcreate_date;
	private String cstatus;
	private String sproduct_pic;
	private String sproduct_name;
	private String nnumber;
	private String stype;
	private String sreason;
	/**
	 * The price is text, like every field here, so it must be parsed before any arithmetic.
	 */
	private String sprice;
	private String remark;
	/**
	 * Pictures use three fixed slots instead of a list, and an absent picture leaves its slot
	 * null, so display code checks each slot separately.
	 */
	private String pic1;
	private String pic2;
	private String pic3;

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

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public String getSreason() {
		return sreason;
	}

	public void setSreason(String sreason) {
		this.sreason = sreason;
	}

	public String getSprice() {
		return sprice;
	}

	public void setSprice(String sprice) {
		this.sprice = sprice;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public String getPic3() {
		return pic3;
	}

	public void setPic3(String pic3) {
		this.pic3 = pic3;
	}
}
