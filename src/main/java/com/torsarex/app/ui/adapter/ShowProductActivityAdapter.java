/*
 * Shows a list of products, each row with an image, name and price. A ViewHolder stored as the row
 * tag caches the three views so recycled rows are not looked up again.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ProduceNearModel;
import com.torsarex.app.utils.ImageLoaderHelper;

import java.util.List;

/**
 * Product rows (image, name, price). The image's tag holds the product id, which the screens read
 * back when a row is tapped.
 */
public class ShowProductActivityAdapter extends android.widget.BaseAdapter {
	Context context;
	List<ProduceNearModel> list;

	public ShowProductActivityAdapter(Context context, List<ProduceNearModel> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row builds a holder. A recycled row reuses the one it was given,
		// so the holder always belongs to the row's own views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_show_product, parent, false);
			holder.iv = convertView.findViewById(R.id.iv_item_show_product_image);
			holder.tvName = convertView.findViewById(R.id.text_item_show_product_name);
			holder.tvPrice = convertView.findViewById(R.id.text_item_show_product_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProduceNearModel model = list.get(position);
		// The image is requested again on each bind so a recycled row switches to the current
		// product's picture.
		ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, model.getImg(), holder.iv);
		// The id tag is replaced on each bind; without this, a recycled row would carry the id of
		// the product it showed before.
		holder.iv.setTag(model.getId());
		holder.tvName.setText(model.getName());
		// The price is prefixed with "¥" as given by the model, without reformatting; for example
		// 12.5 shows as "¥12.5".
		holder.tvPrice.setText("¥" + model.getPrice());
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView tvName, tvPrice;
	}
}
