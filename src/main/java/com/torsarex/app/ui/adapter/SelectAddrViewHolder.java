/*
 * Caches the views of one item_select_addr row once, when the holder is created, so
 * SelectAddrAdapter can rebind it without repeated lookups.
 */
package com.torsarex.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.haoke.R;

class SelectAddrViewHolder extends RecyclerView.ViewHolder {
	TextView usernameTv, phonenumTv, addrTv;
	ImageView imgSelect;
	View item;

	public SelectAddrViewHolder(View view) {
		super(view);
		this.usernameTv = view.findViewById(R.id.username);
		this.phonenumTv = view.findViewById(R.id.phonenum);
		this.addrTv = view.findViewById(R.id.addr);
		this.imgSelect = view.findViewById(R.id.imgSelect);
		// The row area that SelectAddrAdapter gives its tap-to-select listener.
		this.item = view.findViewById(R.id.item);
	}

}
