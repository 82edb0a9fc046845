/*
 * Binds ProductModel items into item_type_prod cells of a BaseGridAdapter built with 2. Each bind
 * sizes the image from display-width proportions, loads the image and name, and passes a tap on
 * the cell to an optional OnProdListClickListener.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.config.ProportionConfig;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ProductModel;
import com.torsarex.app.utils.ImageLoaderHelper;

public class ProductListAdapter extends BaseGridAdapter<ProductModel> {
	/**
	 * Optional; while it is null, taps on cells are ignored because onClick checks it first.
	 */
	OnProdListClickListener listener;
	int prodType;

	public ProductListAdapter(Context mContext, int prodType) {
		super(mContext,2);
		this.prodType = prodType;
	}

	public void setListener(OnProdListClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemViewLayoutID() {
		return R.layout.item_type_prod;
	}

	@Override
	public void onBindView(View view,int width, int position) {
		// Final so the click listener below captures this item itself; a recycled cell bound to
		// another position gets a fresh listener with its new item.
		final ProductModel model = getList().get(position);
		ImageView imgIcon = view.findViewById(R.id.imgIcon);
		// The image is resized on every bind, so a recycled cell always gets the sizes for its
		// current position.
		ProportionConfig.setViewWidthAndHeightByDisplayWidth(imgIcon, ProportionConfig.HOME_PROD_IMAGE_WIDTH_DISPLAY_WIDTH, ProportionConfig.HOME_PROD_IMAGE_HEIGHT_DISPLAY_WIDTH, position);
		TextView textName = view.findViewById(R.id.textName);
		TextView textPrice = view.findViewById(R.id.textPrice);
		ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext,
				model.getImg(), imgIcon);
		if (prodType == 0) {
			textPrice.setVisibility(View.GONE);
		} else {
			textPrice.setVisibility(View.GONE);
		}
		textName.setText(model.getName());
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onClickListener(model);
				}
			}
		});
	}

	/**
	 * Implemented by the host to react to a tapped product; it receives the model bound to the
	 * tapped cell.
	 */
	public static interface OnProdListClickListener {
		public void onClickListener(ProductModel model);
	}
}
