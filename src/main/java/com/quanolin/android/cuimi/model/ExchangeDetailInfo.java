/*
 * Holds one exchange record with numbered pairs of owner ids, product ids, nick names and sex
 * values, plus a date, due value, status, two remarks, five extension fields and a price. Every
 * value, dates and price included, is stored as a String with no parsing or checking, so callers
 * must convert and validate them. The accessors only read and write their own fields.
 */
package com.quanolin.android.cuimi.model;

//显示换购数据
public class ExchangeDetailInfo {
	
	private String pkid;
	/**
	 * Each numbered field is a separate value. Nothing in this class keeps entry 1 of one pair
	 * consistent with entry 1 of another.
	 */
	private String nowner_id1;
	private String nowner_id2;
	private String nproduct_id1;
	private String nproduct_id2;
	private String dexchange_date;
	private String dover_due;
	private String cstatus;
	private String remark1;
	private String remark2;
	/**
	 * Five generic extension strings. This class gives them no meaning, so their use depends
	 * entirely on the caller.
	 */
	private String sext1;
	private String sext2;
	private String sext3;
	private String sext4;
	private String sext5;
	private String snick_name1;
	private String snick_name2;
	private String sex1;
	private String sex2;
	/**
	 * Kept as text like the other fields. A blank or non-numeric value is accepted as given.
	 */
	private String nexchange_price;
	
	
	public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	public String getNowner_id1() {
		return nowner_id1;
	}
	public void setNowner_id1(String nowner_id1) {
		this.nowner_id1 = nowner_id1;
	}
	public String getNowner_id2() {
		return nowner_id2;
	}
	public void setNowner_id2(String nowner_id2) {
		this.nowner_id2 = nowner_id2;
	}
	public String getNproduct_id1() {
		return nproduct_id1;
	}
	public void setNproduct_id1(String nproduct_id1) {
		this.nproduct_id1 = nproduct_id1;
	}
	public String getNproduct_id2() {
		return nproduct_id2;
	}
	public void setNproduct_id2(String nproduct_id2) {
		this.nproduct_id2 = nproduct_id2;
	}
	public String getDexchange_date() {
		return dexchange_date;
	}
	public void setDexchange_date(String dexchange_date) {
		this.dexchange_date = dexchange_date;
	}
	
	/**
	 * These price accessors sit between the date and due accessors rather than in field order.
	 * Order has no effect on behaviour.
	 */
	public String getNexchange_price() {
		return nexchange_price;
	}
	public void setNexchange_price(String nexchange_price) {
		this.nexchange_price = nexchange_price;
	}
	public String getDover_due() {
		return dover_due;
	}
	public void setDover_due(String dover_due) {
		this.dover_due = dover_due;
	}
	public String getCstatus() {
		return cstatus;
	}
	public void setCstatus(String cstatus) {
		this.cstatus = cstatus;
	}
	public String getRemark1() {
		return remark1;
	}
	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}
	public String getRemark2() {
		return remark2;
	}
	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}
	public String getSext1() {
		return sext1;
	}
	public void setSext1(String sext1) {
		this.sext1 = sext1;
	}
	public String getSext2() {
		return sext2;
	}
	public void setSext2(String sext2) {
		this.sext2 = sext2;
	}
	public String getSext3() {
		return sext3;
	}
	public void setSext3(String sext3) {
		this.sext3 = sext3;
	}
	public String getSext4() {
		return sext4;
	}
	public void setSext4(String sext4) {
		this.sext4 = sext4;
	}
	public String getSext5() {
		return sext5;
	}
	public void setSext5(String sext5) {
		this.sext5 = sext5;
	}
	public String getSnick_name1() {
		return snick_name1;
	}
	public void setSnick_name1(String snick_name1) {
		this.snick_name1 = snick_name1;
	}
	public String getSnick_name2() {
		return snick_name2;
	}
	public void setSnick_name2(String snick_name2) {
		this.snick_name2 = snick_name2;
	}
	public String getSex1() {
		return sex1;
	}
	public void setSex1(String sex1) {
		this.sex1 = sex1;
	}
	public String getSex2() {
		return sex2;
	}
	public void setSex2(String sex2) {
		this.sex2 = sex2;
	}
}
