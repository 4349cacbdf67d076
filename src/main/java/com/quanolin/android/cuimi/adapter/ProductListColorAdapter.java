/*
 * Colour filter list: it uses the shared screening adapter's layout and highlighting, with each
 * colour's name as the row label.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;

import com.quanolin.android.cuimi.model.ProductScreeningColor;

/**
 * 商品列表筛选颜色适配器，选中项高亮
 */
public class ProductListColorAdapter extends ProductListScreeningAdapter<ProductScreeningColor> {

	public ProductListColorAdapter(Activity act) {
		super(act);
	}

	@Override
	protected String getName(ProductScreeningColor item) {
		return item.getColorname();
	}
}
