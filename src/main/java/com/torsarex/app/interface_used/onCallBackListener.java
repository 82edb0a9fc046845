/*
 * Listener that receives a changed ShopProduct together with an operation string.
 */
package com.torsarex.app.interface_used;

import com.torsarex.app.model.waimai.ShopProduct;

public interface onCallBackListener {
	public void updateProduct(ShopProduct product, String opt);
}
