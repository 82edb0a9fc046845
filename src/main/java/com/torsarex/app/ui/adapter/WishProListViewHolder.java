/*
 * Holds the rounded image and the name and price text views of one item_wish_proc row, looked up
 * once when the holder is made.
 */
package com.torsarex.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.widgets.roundimage.RoundedImageView;

class WishProListViewHolder extends RecyclerView.ViewHolder {
	RoundedImageView roimgWishIcon;
	TextView textName;
	TextView textPrice;

	public WishProListViewHolder(View view) {
		super(view);
		roimgWishIcon = view.findViewById(R.id.roimgWishIcon);
		textName = view.findViewById(R.id.textWishName);
		textPrice = view.findViewById(R.id.textWishPrice);
	}
}
