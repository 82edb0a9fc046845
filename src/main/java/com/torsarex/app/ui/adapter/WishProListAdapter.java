/*
 * Lists wished ProductModel items on a RecyclerView through the project's BaseAdapter, showing
 * name, a yen-prefixed price and a rounded image. Row taps are passed to an optional listener that
 * the caller sets with setListener.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ProductModel;
import com.torsarex.app.utils.CommonUtils;
import com.torsarex.app.utils.ImageLoaderHelper;

public class WishProListAdapter extends
		BaseAdapter<ProductModel, WishProListViewHolder> {
	/**
	 * Stays null until setListener is called; until then, taps on rows do nothing.
	 */
	OnProdListClickListener listener;

	public WishProListAdapter(Context context) {
		super(context);
	}

	public void setListener(OnProdListClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(WishProListViewHolder holder, int position) {
		// Final so the click listener reports the model bound at this position, and rebinding a
		// recycled row replaces the listener.
		final ProductModel model = getList().get(position);
		holder.textName.setText(model.getName());
		holder.textPrice.setText("￥"
				+ CommonUtils.formatDouble(model.getPrice()));
		ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext,
				model.getImg(), holder.roimgWishIcon);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClickListener(model);
			}
		});
	}

	@Override
	public WishProListViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_wish_proc, null);
		return new WishProListViewHolder(view);
	}

	public interface OnProdListClickListener {
		void onClickListener(ProductModel model);
	}

}
