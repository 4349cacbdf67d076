/*
 * Pairs an id with a display name; the subcategory grid shows only the name.
 */
package com.quanolin.android.cuimi.model;

/**
 * 编号-名称（商品分类）
 */
public class CommonPkidName {
	private String pkid;
	private String name;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
