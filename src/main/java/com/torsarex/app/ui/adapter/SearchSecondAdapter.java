/*
 * Fills a ListView with the entries inside one SearchListModel, inflating item_search_second once
 * per row view and caching its three child views in a ViewHolder kept as the view's tag. Each row
 * loads the entry's image. Product type 0 shows the name and the introduce text, and type 1 shows
 * the name and a yen-prefixed price. Besides text, the row stores entry data on its views as tags:
 * the id on the image, the type on the name and, for type 0, a "lat,lng" string on the second
 * line.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.SearchListModel;
import com.torsarex.app.utils.ImageLoaderHelper;

public class SearchSecondAdapter extends android.widget.BaseAdapter {
	SearchListModel data;
	Context context;
	public SearchSecondAdapter(Context context,SearchListModel data){
		this.context=context;
		this.data=data;
	}

	@Override
	public int getCount() {
		return data.getListModel().size();
	}

	@Override
	public Object getItem(int position) {
		return data.getListModel().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id; the entry's own id is kept in the image view's tag
		// instead.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled views arrive with their ViewHolder in the tag, so the view lookups run only
		// when a row view is first inflated.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_search_second, null);
			holder.iv=convertView.findViewById(R.id.iv_search_img);
			holder.textView=convertView.findViewById(R.id.text_search_text);
            holder.textPrice=convertView.findViewById(R.id.text_search_price);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, data.getListModel().get(position).getImg(), holder.iv);
		int type = data.getListModel().get(position).getProductType();
		if(type == 0){
            holder.iv.setTag(Long.valueOf(data.getListModel().get(position).getId()));
            holder.textView.setText(data.getListModel().get(position).getName());
            holder.textView.setTag(Integer.valueOf(data.getListModel().get(position).getProductType()));
            holder.textPrice.setVisibility(View.VISIBLE);
            holder.textPrice.setText(data.getListModel().get(position).getIntroduce());
            // Latitude and longitude are joined with a comma, e.g. 31.2 and 121.5 give
            // "31.2,121.5".
            String str = data.getListModel().get(position).getLat()+ ","
                            + data.getListModel().get(position).getLng();
            holder.textPrice.setTag(str);
        }
        if(type == 1){
            holder.iv.setTag(Long.valueOf(data.getListModel().get(position).getId()));
            holder.textView.setText(data.getListModel().get(position).getName());
            holder.textView.setTag(Integer.valueOf(data.getListModel().get(position).getProductType()));
            holder.textPrice.setVisibility(View.VISIBLE);
            // The price is appended as it is, e.g. 12.5 shows as "¥12.5".
            holder.textPrice.setText("¥" + data.getListModel().get(position).getPrice());
        }
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv;
		TextView textView,textPrice;
	}

}
