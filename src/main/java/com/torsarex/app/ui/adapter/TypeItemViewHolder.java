/*
 * Caches the name text and background view of one item_type_left row, which TypeListAdapter
 * recolours for the selected type.
 */
package com.torsarex.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsarex.app.haoke.R;

class TypeItemViewHolder extends RecyclerView.ViewHolder {
	TextView textName;
	View linView;

	public TypeItemViewHolder(View view) {
		super(view);
		this.textName = view.findViewById(R.id.textName);
		this.linView = view.findViewById(R.id.linView);
	}

}
