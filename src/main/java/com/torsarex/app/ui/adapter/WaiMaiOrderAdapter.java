/*
 * Shows a list of WaiMaiOrderModel orders in an android.widget.BaseAdapter, reusing rows through a
 * ViewHolder kept in the row tag. Each row shows the shop image, shop name, product name, creation
 * date and payment price. A status label is chosen from the order's integer status code. The order
 * number is stored as the tag of the shop image view.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.waimai.WaiMaiOrderModel;
import com.torsarex.app.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class WaiMaiOrderAdapter extends android.widget.BaseAdapter {
	Context 	context;
	ArrayList<WaiMaiOrderModel> listModel;
	int payment = -1;
	public WaiMaiOrderAdapter(Context context, ArrayList<WaiMaiOrderModel> listModel) {
		this.context = context;
		this.listModel = listModel;
	}
	
	public int getCount() {
		return listModel.size();
	}

	public Object getItem(int position) {
		return listModel.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// Inflates and looks up views only when there is no row to reuse; otherwise the holder is
		// taken from the tag set below.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_waimai_order, null);
			vHolder.imgShopHead = convertView.findViewById(R.id.img_waimai_order_shophead);
			vHolder.textAllMoney = convertView.findViewById(R.id.text_waimai_order_allmoney);
			vHolder.textOrderState = convertView.findViewById(R.id.text_waimai_order_state);
			vHolder.textProductName = convertView.findViewById(R.id.text_wawimai_order_allname);
			vHolder.textShopName = convertView.findViewById(R.id.text_waimai_order_shopname);
			vHolder.textDate = convertView.findViewById(R.id.text_waimai_order_createdate);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder)convertView.getTag();
		}
		WaiMaiOrderModel model = listModel.get(position);
		ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
				model.getShopImg(), vHolder.imgShopHead);
		vHolder.imgShopHead.setTag(model.getOrderNo());
		vHolder.textShopName.setText(model.getShopName());
		vHolder.textProductName.setText(model.getProductName());
		vHolder.textDate.setText(model.getCreateDate());
		// Maps status codes 0 to 8 to label text, and 4 and 8 both show the same completed label.
		// Any other code leaves the label untouched, so a recycled row keeps the previous order's
		// text.
		int status = model.getOrderStatus();
		switch (status) {
		case 0:			//未付款
			vHolder.textOrderState.setText("待付款");
			break;
		case 1:
			vHolder.textOrderState.setText("待评价");
			break;
		case 2:
			vHolder.textOrderState.setText("删除");
			break;
		case 3:
			vHolder.textOrderState.setText("已取消");
			break;
		case 4:
			vHolder.textOrderState.setText("已完成");
			break;
		case 5:
			vHolder.textOrderState.setText("商家未接单");
			break;
		case 6:
			vHolder.textOrderState.setText("商家已接单");
			break;
		case 7:
			vHolder.textOrderState.setText("骑手已接单");
			break;
		case 8:
			vHolder.textOrderState.setText("已完成");
			break;
		}

		// The price is shown through String.valueOf with no added currency sign or fixed decimals.
		vHolder.textAllMoney.setText(String.valueOf(model.getPaymentPrice()));
		return convertView;
	}
	class ViewHolder {
		ImageView 	imgShopHead;
		TextView 	textProductName;
		TextView 	textShopName;
		TextView 	textOrderState;
		TextView 	textDate;
		TextView 	textAllMoney;
	}

}
