/*
 * Listener told when a shop product is updated with an action string, or removed.
 */
package com.torsarex.app.interface_used;

import com.torsarex.app.model.waimai.ShopProduct;

public interface ShopToDetailListener {
	public void onUpdateDetailList(ShopProduct product, String action);
	public void onRemovePriduct(ShopProduct product);
}
