/*
 * Lists ProductModel items on a RecyclerView through the project's generic BaseAdapter, which
 * supplies getList and mContext. Each bound row shows the name, introduction, a yen-prefixed price
 * and the image. Tapping a row opens product details for that product's id.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ProductModel;
import com.torsarex.app.model.TypeModel;
import com.torsarex.app.ui.activity.ProdDetailsActivity;
import com.torsarex.app.utils.CommonUtils;
import com.torsarex.app.utils.ImageLoaderHelper;

public class WeiShangQuanListAdapter extends
		BaseAdapter<ProductModel, WeiShangQuanViewHolder> {
	public WeiShangQuanListAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public void onBindViewHolder(WeiShangQuanViewHolder holder, int position) {
		// The model is final so the click listener captures it. Each bind replaces the row's
		// listener, so a recycled row opens the product now bound to it, not the earlier one.
		final ProductModel model = getList().get(position);
		holder.textName.setText(model.getName());
		holder.textContent.setText(model.getIntroduce());
		holder.textPrice.setText("¥ " + CommonUtils.formatDouble(model.getPrice()));
		ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext,
				model.getImg(), holder.imgIcon);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProdDetailsActivity.actionStart(mContext, model.getId());
			}
		});
	}

	@Override
	public WeiShangQuanViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Inflates with no parent; each call makes a fresh view for a new WeiShangQuanViewHolder.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_weishangquan,
				null);
		return new WeiShangQuanViewHolder(view);
	}

	public interface OnTypeListSelectListener {
		public void onSelect(TypeModel type);
	}
}
