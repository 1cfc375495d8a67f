/*
 * Wraps a single ProductInfo result with a success flag; the product reference is the only state,
 * set by the constructor or the setter.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ProductInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ProductInfoEvent extends BaseForeEvent {

    /**
     * Stored exactly as passed, with no null check, so a failed load may hold null.
     */
    private ProductInfo productInfo;

    public ProductInfoEvent(boolean ok, ProductInfo productInfo) {
        super(ok);
        this.productInfo = productInfo;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }
}
