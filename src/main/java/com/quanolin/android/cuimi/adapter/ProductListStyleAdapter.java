/*
 * Plugs style options into the generic screening adapter by telling it which text to show for each
 * item.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;

import com.quanolin.android.cuimi.model.ProductScreeningStyle;

/**
 * 商品列表筛选风格适配器，选中项高亮
 */
public class ProductListStyleAdapter extends ProductListScreeningAdapter<ProductScreeningStyle> {

	public ProductListStyleAdapter(Activity act) {
		super(act);
	}

	@Override
	protected String getName(ProductScreeningStyle item) {
		// The shown text is the item's sattr_value, passed through unchanged.
		return item.getSattr_value();
	}
}
