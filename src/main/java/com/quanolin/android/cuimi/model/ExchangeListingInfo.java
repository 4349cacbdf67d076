/*
 * Holds one exchange between two sides, with numbered owner ids, product ids, product names and
 * pictures for sides 1 and 2, plus an exchange date and two extension fields. Every value is a
 * String passed through plain accessors with no checking, so unset fields read as null. Nothing
 * here keeps the side-1 and side-2 fields in step.
 */
package com.quanolin.android.cuimi.model;

public class ExchangeListingInfo {

	private String pkid;
	private String nowner_id1;
	private String nowner_id2;
	private String nproduct_id1;
	private String nproduct_id2;
	private String sproduct_name1;
	private String sproduct_name2;
	private String spicture1;
	/**
	 * The second picture field is named spictur2, unlike spicture1, and its accessors follow that
	 * name as getSpictur2 and setSpictur2.
	 */
	private String spictur2;
	private String dexchange_date;
	private String sext1;
	private String sext2;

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

	public String getSproduct_name1() {
		return sproduct_name1;
	}

	public void setSproduct_name1(String sproduct_name1) {
		this.sproduct_name1 = sproduct_name1;
	}

	public String getSproduct_name2() {
		return sproduct_name2;
	}

	public void setSproduct_name2(String sproduct_name2) {
		this.sproduct_name2 = sproduct_name2;
	}

	public String getSpicture1() {
		return spicture1;
	}

	public void setSpicture1(String spicture1) {
		this.spicture1 = spicture1;
	}

	public String getSpictur2() {
		return spictur2;
	}

	public void setSpictur2(String spictur2) {
		this.spictur2 = spictur2;
	}

	public String getDexchange_date() {
		return dexchange_date;
	}

	public void setDexchange_date(String dexchange_date) {
		this.dexchange_date = dexchange_date;
	}

	/**
	 * The extension accessors are listed with sext2 before sext1. Order has no effect.
	 */
	public String getSext2() {
		return sext2;
	}

	public void setSext2(String sext2) {
		this.sext2 = sext2;
	}

	public String getSext1() {
		return sext1;
	}

	public void setSext1(String sext1) {
		this.sext1 = sext1;
	}
}
