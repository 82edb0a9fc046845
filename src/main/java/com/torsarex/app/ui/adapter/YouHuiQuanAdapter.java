/*
 * Shows the coupons held in a YouHuiQuanListModel in an android.widget.BaseAdapter, reusing rows
 * through a ViewHolder in the row tag. Every method reaches the coupons through getListYouHuiQuan,
 * so count, item and view all follow whatever list that getter returns at the time of the call.
 * Each row shows the coupon amount, the spending threshold and the start and end dates.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.waimai.YouHuiQuanListModel;
import com.torsarex.app.model.waimai.YouHuiQuanModel;

public class YouHuiQuanAdapter extends android.widget.BaseAdapter {
	Context 	context;
	YouHuiQuanListModel listModel;
	
	public YouHuiQuanAdapter(Context context, YouHuiQuanListModel listModel) {
		this.context = context;
		this.listModel = listModel;
	}
	
	/**
	 * Calls the getter on each request; both the model and its list must be non-null, or the call
	 * throws.
	 */
	public int getCount() {
		return listModel.getListYouHuiQuan().size();
	}

	public Object getItem(int position) {
		return listModel.getListYouHuiQuan().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// New rows are inflated and looked up once; recycled rows reuse the holder from their tag.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_waimai_youhuiquan, null);
			vHolder.firstCount = convertView.findViewById(R.id.text_waimai_youhui_count_first);
			vHolder.secondCount = convertView.findViewById(R.id.text_waimai_youhui_meetcount);
			vHolder.startDate = convertView.findViewById(R.id.text_youhuiquan_start_date);
			vHolder.endDate = convertView.findViewById(R.id.text_youhuiquan_enddate);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder)convertView.getTag();
		}
		
		YouHuiQuanModel model = listModel.getListYouHuiQuan().get(position);
		vHolder.firstCount.setText(String.valueOf(model.getCouponAmount()));
		// The coupon id is stored, boxed as a Long, on the amount view's tag so the row carries
		// its coupon's id.
		vHolder.firstCount.setTag(Long.valueOf(model.getId()));
		// Amounts go through String.valueOf as plain numbers with no currency sign or fixed
		// decimals.
		vHolder.secondCount.setText(String.valueOf(model.getMeetAmount()));
		vHolder.startDate.setText(model.getStartDate());
		vHolder.endDate.setText(model.getEndDate());
		
		return convertView;
	}
	
	/**
	 * Caches the four text views of one item_waimai_youhuiquan row.
	 */
	class ViewHolder {
		TextView 	firstCount;			//优惠金额
		TextView 	secondCount;		//满额条件
		TextView 	startDate;			//开始日期
		TextView 	endDate;			//结束日期
	}

}
