/*
 * Holds one favourite entry with the product's id, name and picture: enough to list it and to open
 * the product by pid.
 */
package com.quanolin.android.cuimi.model;

/**
 * 我的收藏；pid 为商品编号
 */
public class MyfavouritesListItem {
	private String pid;
	private String sproduct_name;
	private String spicture;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSproduct_name() {
		return sproduct_name;
	}

	public void setSproduct_name(String sproduct_name) {
		this.sproduct_name = sproduct_name;
	}

	public String getSpicture() {
		return spicture;
	}

	public void setSpicture(String spicture) {
		this.spicture = spicture;
	}
}
