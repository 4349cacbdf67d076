package com.quanolin.android.cuimi.model;

/**
 * 省市区条目
 */
public class PositionListItem {
	private String pcode;
	private String name;

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
