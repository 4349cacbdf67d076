/*
 * Holds a picture's pkid, sname and sorg_name as plain strings.
 */
package com.quanolin.android.cuimi.model;

//换购详情列表照片
public class ExchangeInfoPic {
	private String pkid;
	private String sorg_name;
	private String sname;
	public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getSorg_name() {
		return sorg_name;
	}
	public void setSorg_name(String sorg_name) {
		this.sorg_name = sorg_name;
	}
}
