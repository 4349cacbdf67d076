/*
 * Holds a list entry's pkid, user name and registration date as plain strings.
 */
package com.quanolin.android.cuimi.model;

//推广列表
public class ExtensionListItem {
	private String pkid;
	private String suser_name;
	private String dreg_date;
	
	public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	public String getSuser_name() {
		return suser_name;
	}
	public void setSuser_name(String suser_name) {
		this.suser_name = suser_name;
	}
	public String getDreg_date() {
		return dreg_date;
	}
	public void setDreg_date(String dreg_date) {
		this.dreg_date = dreg_date;
	}
}
