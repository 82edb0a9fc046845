/*
 * Shows a list of WaimaiShopMedl shops in an android.widget.BaseAdapter, reusing row views through
 * a ViewHolder kept in each row's tag. For every row, getView fills in the shop name, image,
 * distance, delivery fee, minimum order, an estimated delivery time and one or two discount tiers.
 * It also stores the image URL, shop id, address, phone and close time as tags on the row's views.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.waimai.WaimaiShopMedl;
import com.torsarex.app.utils.ImageLoaderHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WaiMaiIndexAdapter extends android.widget.BaseAdapter {
	Context 	context;
	ArrayList<WaimaiShopMedl> listShop;
	/**
	 * Pattern gives at least one integer digit and exactly two decimals, so a length of 1500
	 * divided by 1000 prints as "1.50".
	 */
	private DecimalFormat df;
	public WaiMaiIndexAdapter(Context context,ArrayList<WaimaiShopMedl> listShop) {
		this.context = context;
		this.listShop = listShop;
		df = new DecimalFormat("######0.00"); 
	}
	/**
	 * Reads the list's size on every call, so the list must not be null when the list view asks
	 * for the count.
	 */
	public int getCount() {
		return listShop.size();
	}

	public Object getItem(int position) {
		return listShop.get(position);
	}

	/**
	 * The id is the position itself, so ids do not stay with a shop if the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// A null convertView means there is no recycled row, so a new row is inflated and its
		// views are looked up once; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_waimai_index, null);
			vHolder.ivShopHead = convertView.findViewById(R.id.image_waimai_index_shop);
			vHolder.textLength = convertView.findViewById(R.id.text_waimai_index_shoplength);
			vHolder.textPeiSong = convertView.findViewById(R.id.text_waimai_index_peisong);
			vHolder.textQiSong = convertView.findViewById(R.id.text_waimai_index_qisong);
			vHolder.textShopName = convertView.findViewById(R.id.text_waimai_index_shopname);
			vHolder.textTime = convertView.findViewById(R.id.text_waimai_index_time);
			vHolder.textYouHuiMan01 = convertView.findViewById(R.id.text_waimai_index_youhui_man01);
			vHolder.textYouHuiJian01 = convertView.findViewById(R.id.text_waimai_index_youhui_jian01);
			vHolder.textYouHuiMan02 = convertView.findViewById(R.id.text_waimai_index_youhui_man02);
			vHolder.textYouHuiJian02 = convertView.findViewById(R.id.text_waimai_index_youhui_jian02);
			vHolder.layoutYouHui02 = convertView.findViewById(R.id.layout_item_list_youhui02);
			// Storing the holder as the tag is what lets the else branch skip the findViewById
			// lookups for recycled rows.
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder)convertView.getTag();
		}
		WaimaiShopMedl model = listShop.get(position);
		
		// estimated delivery time: 20 minutes base plus one minute per 500 m
		double DeliveryTime = 20l;
		double extraMinutes = model.getLength() / 500.0;
		
		DeliveryTime = DeliveryTime + extraMinutes;
		// The cast truncates toward zero: a length of 1250 gives 20 + 2.5 = 22.5, which shows as
		// 22.
		int time = (int)DeliveryTime;
		
		vHolder.textTime.setText(String.valueOf(time));
		vHolder.textShopName.setText(model.getShopName());
		// These tags carry extra shop data on the views: image URL, shop id (boxed as Long),
		// address, phone and close time.
		vHolder.textShopName.setTag(model.getDetailImage());
		ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
				model.getDetailImage(), vHolder.ivShopHead);
		vHolder.ivShopHead.setTag(Long.valueOf(model.getShopId()));
		vHolder.textLength.setText(df.format(model.getLength()/1000.0));
		vHolder.textPeiSong.setText(String.valueOf(model.getPeiSongFei()));
		vHolder.textPeiSong.setTag(model.getShopAdd());
		vHolder.textQiSong.setText(String.valueOf(model.getQiSongJia()));
		vHolder.textQiSong.setTag(model.getShopPhone());
		vHolder.textYouHuiMan01.setText(String.valueOf(model.getMeetCount1()));
		vHolder.textYouHuiJian01.setText(String.valueOf(model.getJianCount1()));
		vHolder.textYouHuiJian01.setTag(model.getCloseTime());
		// The second tier is shown only for a positive threshold. Otherwise the layout is set to
		// GONE, so a recycled row never shows the tier of the shop it held before, even though its
		// old texts stay set.
		if (model.getMeetCount2()>0) {
			vHolder.layoutYouHui02.setVisibility(View.VISIBLE);
			vHolder.textYouHuiMan02.setText(String.valueOf(model.getMeetCount2()));
			vHolder.textYouHuiJian02.setText(String.valueOf(model.getJianCount2()));
		} else {
			vHolder.layoutYouHui02.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the views of one inflated item_waimai_index row.
	 */
	class ViewHolder {
		ImageView 	ivShopHead;			//商家头像
		TextView 	textLength;			//距离
		
		TextView 	textPeiSong;		//配送费
		TextView 	textQiSong;			//起送价
		
		TextView 	textShopName;		//店家名称
		TextView 	textTime;			//送达时间
		
		TextView 	textYouHuiMan01;	//优惠满
		TextView 	textYouHuiJian01;	//优惠减
		TextView 	textYouHuiMan02;	//二级优惠满
		TextView 	textYouHuiJian02;	//二级优惠减
				
		LinearLayout layoutYouHui01;		//优惠 一级
		LinearLayout layoutYouHui02;		//优惠 二级
	}

}
