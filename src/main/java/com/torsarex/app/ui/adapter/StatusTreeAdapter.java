/*
 * Lists status strings as one platform text row each, showing only the part after the last ';' of
 * each entry.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Steps of an order's status tree, one row each. An entry is "role;text" (as
 * OrderOrderListModel.getListStatus() holds them); the row shows the text.
 */
public class StatusTreeAdapter extends android.widget.BaseAdapter {
	Context context;
	ArrayList<String> listStatus;

	public StatusTreeAdapter(Context context, ArrayList<String> listStatus) {
		this.context = context;
		this.listStatus = listStatus;
	}

	public int getCount() {
		return listStatus.size();
	}

	public Object getItem(int position) {
		return listStatus.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The platform's simple_list_item_1 layout has a TextView as its root, which is why
			// the row itself is cast to TextView below.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// Example: "a;b" shows "b". An entry without ';' shows whole, and "a;" shows "a" because
		// split drops trailing empty strings.
		String[] arr = listStatus.get(position).split(";");
		((TextView) convertView).setText(arr[arr.length - 1]);
		return convertView;
	}
}
