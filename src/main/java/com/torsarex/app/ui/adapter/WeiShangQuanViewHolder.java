/*
 * Holds the views of one item_weishangquan row, looked up once in the constructor so that binding
 * can set them directly.
 */
package com.torsarex.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.haoke.R;

class WeiShangQuanViewHolder extends RecyclerView.ViewHolder {
	TextView textContent;
	TextView textName;
	TextView textPrice;
	View linView;
	ImageView imgIcon;

	public WeiShangQuanViewHolder(View view) {
		super(view);
		textName = view.findViewById(R.id.textName);
		textContent = view.findViewById(R.id.textContent);
		textPrice = view.findViewById(R.id.textPrice);
		imgIcon = view.findViewById(R.id.imgIcon);
		linView = view.findViewById(R.id.linView);
	}
}
