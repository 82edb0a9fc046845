/*
 * Lists wished service entries (ProductModel) on a RecyclerView through the project's BaseAdapter.
 * Each row shows the name, labelled address, contact and phone, plus a rounded image. Row taps go
 * to an optional listener set through setListener.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ProductModel;
import com.torsarex.app.utils.ImageLoaderHelper;

public class WishServiceListAdapter extends
		BaseAdapter<ProductModel, WishServiceListViewHolder> {
	/**
	 * May be null; the click handler checks it, so taps are ignored until a listener is set.
	 */
	OnProdListClickListener listener;

	public WishServiceListAdapter(Context mContext) {
		super(mContext);
	}

	public void setListener(OnProdListClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(WishServiceListViewHolder holder, int position) {
		final ProductModel model = getList().get(position);
		// The label is joined by string concatenation, so a null field shows as the text "null"
		// after the label.
		holder.textSerAddress.setText("地址：" + model.getAddress());
		holder.textSerMan.setText("联系人：" + model.getLinkman());
		holder.textSerName.setText(model.getName());
		holder.textSerPhone.setText("联系方式：" + model.getPhone());
		ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext,
				model.getImg(), holder.roimgWishSerIcon);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickListener(model);
				}
			}
		});
	}

	@Override
	public WishServiceListViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_wish_service, null);
		return new WishServiceListViewHolder(view);
	}

	public interface OnProdListClickListener {
		void onClickListener(ProductModel model);
	}
}
