/*
 * Holds one record with amount, type, time and order fields as plain String fields with a getter
 * and setter each, and no logic. Some fields are declared after the methods that use them, which
 * Java allows because a field's scope covers the whole class.
 */
package com.quanolin.android.cuimi.model;

/**
 * 余额明细
 * 
 * 
 */
public class MonthcashInfo{

	private String pkid;

	private String nuser_id;
	/**
	 * The amount is text and nothing here applies a sign to it or reads cis_add with it, so a
	 * caller computing totals must parse it and decide how cis_add affects it.
	 */
	private String ncash;
	private String cis_add;
	private String stype;
	private String dtime;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}


	public String getNuser_id() {
		return nuser_id;
	}

	public void setNuser_id(String nuser_id) {
		this.nuser_id = nuser_id;
	}

	public String getNcash() {
		return ncash;
	}

	public void setNcash(String ncash) {
		this.ncash = ncash;
	}

	public String getCis_add() {
		return cis_add;
	}

	public void setCis_add(String cis_add) {
		this.cis_add = cis_add;
	}

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public String getDtime() {
		return dtime;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public String getSremark() {
		return sremark;
	}

	public void setSremark(String sremark) {
		this.sremark = sremark;
	}

	private String sremark;
	private String isok;
	/**
	 * ordernum and orderno are separate fields, so setting one leaves the other null.
	 */
	private String ordernum;
	private String orderno;

	public String getIsok() {
		return isok;
	}

	public void setIsok(String isok) {
		this.isok = isok;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}


}
