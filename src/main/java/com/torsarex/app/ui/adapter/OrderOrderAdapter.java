/*
 * Shows a list of ordered products as rows of name and count. It caches each row's two text views
 * in a holder stored as the row's tag, so recycled rows skip the view lookups.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.waimai.OrderOrderModel;

import java.util.ArrayList;

/**
 * Products of one takeaway order on the order detail screen: name and count per row.
 */
public class OrderOrderAdapter extends android.widget.BaseAdapter {
	Context context;
	ArrayList<OrderOrderModel> list;

	public OrderOrderAdapter(Context context, ArrayList<OrderOrderModel> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// A new row gets its holder built once; a recycled row in the else branch reads the same
		// holder back from its tag.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_order, null);
			vHolder.textName = convertView.findViewById(R.id.text_order_order_pro_name);
			vHolder.textCount = convertView.findViewById(R.id.text_order_order_pro_count);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		OrderOrderModel model = list.get(position);
		vHolder.textName.setText(model.getName());
		// The count is shown with an "x" prefix; for example a count of 2 reads "x2".
		vHolder.textCount.setText("x" + model.getCount());
		return convertView;
	}

	class ViewHolder {
		TextView textName;	//商品名称
		TextView textCount;	//数量
	}
}
