/*
 * Binds a list of nearby shops to a grid, showing each shop's image and name. No more than
 * MAX_COUNT cells are shown, however long the list is.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.NearFragemetModel;
import com.torsarex.app.utils.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * The nearby header's one-row grid: at most the first MAX_COUNT shops. The image's tag holds the
 * shop name.
 */
public class NearGridViewAdapter extends android.widget.BaseAdapter {
	/**
	 * The upper bound on cells that getCount applies.
	 */
	public static final int MAX_COUNT = 5;
	Context context;
	ArrayList<NearFragemetModel> list;

	public NearGridViewAdapter(Context context, ArrayList<NearFragemetModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Example: 8 shops give 5 cells, 3 shops give 3, and an empty list gives none. getItem and
		// getView therefore never reach past index 4.
		return Math.min(list.size(), MAX_COUNT);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_near_grid, parent, false);
		}
		NearFragemetModel model = list.get(position);
		ImageView iv = convertView.findViewById(R.id.image_near_grid_shop);
		// The image is requested on every bind, so a recycled cell is pointed at the current
		// shop's picture.
		ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, model.getImg(), iv);
		// The name tag is set again on each bind for the same reason, so a recycled cell never
		// keeps a previous shop's name.
		iv.setTag(model.getName());
		((TextView) convertView.findViewById(R.id.text_near_grid_shop)).setText(model.getName());
		return convertView;
	}
}
