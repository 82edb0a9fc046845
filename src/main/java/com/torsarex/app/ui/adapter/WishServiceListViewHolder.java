/*
 * Holds the rounded image and the name, address, phone and contact text views of one
 * item_wish_service row, looked up once so that binding can set them directly.
 */
package com.torsarex.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.widgets.roundimage.RoundedImageView;

class WishServiceListViewHolder extends RecyclerView.ViewHolder {
	RoundedImageView roimgWishSerIcon;
	TextView textSerName;
	TextView textSerAddress;
	TextView textSerPhone;
	TextView textSerMan;

	public WishServiceListViewHolder(View view) {
		super(view);
		roimgWishSerIcon = view
				.findViewById(R.id.roimgWishSerIcon);
		textSerName = view.findViewById(R.id.textSerWishName);
		textSerAddress = view.findViewById(R.id.textSerWishAddress);
		textSerPhone = view.findViewById(R.id.textSerWishPhone);
		textSerMan = view.findViewById(R.id.textSerWishMan);
	}
}
