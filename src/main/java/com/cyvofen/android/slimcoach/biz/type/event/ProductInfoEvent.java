/*
 * Carries the result of loading product information as one ProductInfo object next to the success
 * flag.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.ProductInfo;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class ProductInfoEvent extends BaseForeEvent {
	private ProductInfo product;
	public ProductInfoEvent(boolean success,ProductInfo product) {
		super(success);
		this.product = product;
	}

	public ProductInfo getProduct() {
		return product;
	}

	public void setProduct(ProductInfo product) {
		this.product = product;
	}
}
