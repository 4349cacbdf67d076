/*
 * Holds one about or contact entry as two strings, a category code and its text, with plain
 * getters and setters.
 */
package com.quanolin.android.cuimi.model;

/**
 * 关于/联系信息；stype 为类别代码
 */
public class AboutListItem {
	private String stype;
	private String scontent;

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public String getScontent() {
		return scontent;
	}

	public void setScontent(String scontent) {
		this.scontent = scontent;
	}
}
