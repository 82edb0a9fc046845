/*
 * Shows a caller-supplied list of strings as one text row each, kept by reference and re-read on
 * each call.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarex.app.haoke.R;

import java.util.ArrayList;

/**
 * Plain text rows of the nearby filters (distance, order, price).
 */
public class NearAllTypeSecondAdapter extends android.widget.BaseAdapter {
	Context context;
	ArrayList<String> list;

	public NearAllTypeSecondAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position; the strings carry no ids of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses the category list's row layout and text view, so these rows look the same as
			// the category rows.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_near_alltype, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textview_near_listview_item_alltype)).setText(list.get(position));
		return convertView;
	}
}
