/*
 * Fills a ListView with posts from a list of WSQModel. Each row shows an avatar, username, date,
 * content and a strip of up to three pictures. A row view inflates item_wsq_layout once and keeps
 * its views in a ViewHolder stored as the tag, so recycled rows only rebind data. The number of
 * picture URLs decides which of the three picture slots are shown and loaded.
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
import com.torsarex.app.model.WSQModel;
import com.torsarex.app.ui.widgets.roundimage.RoundedImageView;
import com.torsarex.app.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class WSQAdapter extends android.widget.BaseAdapter {
    Context context;
	/**
	 * Kept by reference, so changes the caller makes to this list show once the adapter is told
	 * its data changed.
	 */
	ArrayList<WSQModel> list;

	public WSQAdapter(Context context, ArrayList<WSQModel> list) {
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
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and lookups run only for a new row view; recycled ones bring their holder in
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wsq_layout, null);
			holder.ivHead = convertView.findViewById(R.id.img_item_wsq);
			holder.tvName = convertView.findViewById(R.id.text_item_name_wsq);
			holder.tvDate = convertView.findViewById(R.id.text_item_wsq_date);
			holder.tvContext = convertView.findViewById(R.id.text_item_wsq_context);
			holder.layoutAllPic = convertView.findViewById(R.id.layout_item_wsq_all_pic);
			holder.ivPic01 = convertView.findViewById(R.id.image_item_wsq_pic01);
			holder.ivPic02 = convertView.findViewById(R.id.image_item_wsq_pic02);
			holder.ivPic03 = convertView.findViewById(R.id.image_item_wsq_pic03);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, list.get(position).getHeadImgUrl(), holder.ivHead);
		WSQModel wsqModel = list.get(position);
		holder.tvName.setText(wsqModel.getUsername());
		holder.tvDate.setText(wsqModel.getCreate_date());
		// The picture list read next must be non-null, since its size is checked without a guard.
		holder.tvContext.setText(wsqModel.getContent());
		//判断是否有图片链接
		ArrayList<String> listUrl = wsqModel.getListPicUrl();
		//0张图片
		if(listUrl.size() == 0){
			// With no pictures the whole strip is hidden, so slot states left over from a recycled
			// row do not show.
			holder.layoutAllPic.setVisibility(View.GONE);
		}
		//1张图片
		if(listUrl.size() == 1){
			// Each count from 1 to 3 sets all three slots explicitly, so a recycled row never
			// keeps a slot shown from an earlier post.
			holder.layoutAllPic.setVisibility(View.VISIBLE);
			holder.ivPic01.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,listUrl.get(0), holder.ivPic01);
			
			holder.ivPic02.setVisibility(View.GONE);
			holder.ivPic03.setVisibility(View.GONE);
		}
		//2张图片
		if(listUrl.size() == 2){
			// For example, two URLs fill slots 1 and 2 in list order and hide slot 3.
			holder.layoutAllPic.setVisibility(View.VISIBLE);
			
			holder.ivPic01.setVisibility(View.VISIBLE);
			holder.ivPic02.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,listUrl.get(0), holder.ivPic01);
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,listUrl.get(1), holder.ivPic02);
			holder.ivPic03.setVisibility(View.GONE);
		}
		//3张图片
		if(listUrl.size() == 3){
			// Three URLs fill all three slots in list order.
			holder.layoutAllPic.setVisibility(View.VISIBLE);
			
			holder.ivPic01.setVisibility(View.VISIBLE);
			holder.ivPic02.setVisibility(View.VISIBLE);
			holder.ivPic03.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,listUrl.get(0), holder.ivPic01);
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,listUrl.get(1), holder.ivPic02);
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,listUrl.get(2), holder.ivPic03);
		}
		
		
		
		return convertView;
	}

	/**
	 * Holds the views looked up when a row view is first inflated.
	 */
	class ViewHolder {
		RoundedImageView ivHead;
		TextView tvName,tvDate,tvContext;
		LinearLayout layoutAllPic;
		ImageView ivPic01,ivPic02,ivPic03;
		
	}

}
