package com.quanolin.android.cuimi.model;

/**
 * 商品筛选-颜色
 */
public class ProductScreeningColor {
	private String colorname;

	public String getColorname() {
		return colorname;
	}

	public void setColorname(String colorname) {
		this.colorname = colorname;
	}
}
