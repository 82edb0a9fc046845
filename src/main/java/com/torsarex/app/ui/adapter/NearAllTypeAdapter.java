/*
 * Lists the categories of a ListNearAllTypeModel, one name per row, with the category id stored on
 * the row's text view.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListNearAllTypeModel;
import com.torsarex.app.model.NearAllTypeModel;

/**
 * Category rows of the nearby filter. The text view's tag holds the category id as a Long.
 */
public class NearAllTypeAdapter extends android.widget.BaseAdapter {
	Context context;
	ListNearAllTypeModel model;

	public NearAllTypeAdapter(Context context, ListNearAllTypeModel model) {
		this.context = context;
		this.model = model;
	}

	@Override
	public int getCount() {
		// The count, items and rows all read model.getListAllType() on each call, so a change to
		// that list shows after notifyDataSetChanged.
		return model.getListAllType().size();
	}

	@Override
	public Object getItem(int position) {
		return model.getListAllType().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the category id; the category id is only on the view
		// tag.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_near_alltype, parent, false);
		}
		NearAllTypeModel type = model.getListAllType().get(position);
		TextView tv = convertView.findViewById(R.id.textview_near_listview_item_alltype);
		tv.setText(type.getName());
		// The tag is set on every bind, because a recycled row would otherwise carry the id of the
		// category it showed before.
		tv.setTag(type.getId());
		return convertView;
	}
}
