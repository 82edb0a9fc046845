/*
 * Lists nearby shops, one row per NearFragemetModel, each showing the shop name, star rating
 * images and up to three of its products. Tapping the shop header opens NearShopProductActivity
 * with the viewer's coordinates and the shop's coordinates, id and name. Tapping a product's
 * detail area opens ProdDetailsActivity with that product's id. getView first makes every product
 * slot visible, then hides the slots the product count does not fill, so a recycled row never
 * keeps an earlier layout.
 */
package com.torsarex.app.loadmore;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.NearFragemetModel;
import com.torsarex.app.model.ProduceNearModel;
import com.torsarex.app.ui.activity.NearShopProductActivity;
import com.torsarex.app.ui.activity.ProdDetailsActivity;
import com.torsarex.app.ui.widgets.MyRatingBar;
import com.torsarex.app.utils.ImageLoaderHelper;

import java.util.List;

/**
 * ListView的适配器
 */
public class MyAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and to start the activities opened from clicks.
	 */
	Context context;

	/**
	 * Backing list; getCount and getItem read it directly, so it must not be null.
	 */
	List<NearFragemetModel> listItems;

	/**
	 * Start coordinates sent as startLat and startLon with every shop click; they stay fixed for
	 * the adapter's lifetime.
	 */
	double lat, lon;

	public MyAdapter(Context context, List<NearFragemetModel> listItems,
			double lat, double lon) {
		this.context = context;
		this.listItems = listItems;
		this.lat = lat;
		this.lon = lon;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	/**
	 * With isEnabled always false, the row is not selectable as a whole; clicks come only from the
	 * listeners on its header and product areas.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {

		return false;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are found once per inflated row and cached in a ViewHolder set as the tag;
		// recycled rows reuse it.
		if (convertView == null) {
			holder = new ViewHolder();
			/**
			 * 初始化控件
			 */
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_near, null);
			holder.relativeLayout = convertView
					.findViewById(R.id.relayout_near_shop_name);
			holder.textViewShopName = convertView
					.findViewById(R.id.text_near_list_item_shop_name);

			holder.ratingBarShop = convertView
					.findViewById(R.id.rating_near_list_item_shop_rating);

			holder.layoutPro01 = convertView
					.findViewById(R.id.layout_near_list_item01);
			holder.layoutPro02 = convertView
					.findViewById(R.id.layout_near_list_item02);
			holder.layoutPro03 = convertView
					.findViewById(R.id.layout_near_list_item03);

			holder.layoutDetail01 = convertView
					.findViewById(R.id.layout_detail01);
			holder.layoutDetail02 = convertView
					.findViewById(R.id.layout_detail02);
			holder.layoutDetail03 = convertView
					.findViewById(R.id.layout_detail03);
			/**
			 * 商品01控件初始化
			 */
			holder.imageViewPhotoPro01 = convertView
					.findViewById(R.id.img_near_list_shop_product01);
			holder.textViewProName01 = convertView
					.findViewById(R.id.text_near_list_shop_proname01);
			holder.textViewProPrice01 = convertView
					.findViewById(R.id.text_near_list_shop_proprice01);
			/**
			 * 商品02控件初始化
			 */
			holder.imageViewPhotoPro02 = convertView
					.findViewById(R.id.img_near_list_shop_product02);
			holder.textViewProName02 = convertView
					.findViewById(R.id.text_near_list_shop_proname02);
			holder.textViewProPrice02 = convertView
					.findViewById(R.id.text_near_list_shop_proprice02);
			holder.view02 = convertView.findViewById(R.id.view_near_list_item02);
			/**
			 * 商品03控件初始化
			 */
			holder.imageViewPhotoPro03 = convertView
					.findViewById(R.id.img_near_list_shop_product03);
			holder.textViewProName03 = convertView
					.findViewById(R.id.text_near_list_shop_proname03);
			holder.textViewProPrice03 = convertView
					.findViewById(R.id.text_near_list_shop_proprice03);
			holder.view03 = convertView.findViewById(R.id.view_near_list_item03);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 商铺基本内容
		 */
		holder.textViewShopName.setText(listItems.get(position).getName());
		// The shop id is kept as the name view's tag; nothing in this class reads it back.
		holder.textViewShopName.setTag(listItems.get(position).getId());

		// Only the filled and empty star images are set; no rating value is applied in this
		// method.
		holder.ratingBarShop.setRatingImage(R.drawable.order_comment_star_yes,
				R.drawable.order_comment_star_no);
		// position is captured final and listItems is read when the click happens, so the extras
		// come from whatever entry is at that index then.
		holder.relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, NearShopProductActivity.class);
				intent.putExtra("startLat", lat);
				intent.putExtra("startLon", lon);
				intent.putExtra("shopId", listItems.get(position).getId());
				intent.putExtra("endLat", listItems.get(position).getLat());
				intent.putExtra("endLon", listItems.get(position).getLon());
				intent.putExtra("name", listItems.get(position).getName());
				context.startActivity(intent);
			}
		});
		/**
		 * 商品的内容
		 */
		final List<ProduceNearModel> listPro = listItems.get(position)
				.getSunList();
		// 复用的条目可能被隐藏过，先恢复显示
		holder.layoutPro01.setVisibility(View.VISIBLE);
		holder.layoutPro02.setVisibility(View.VISIBLE);
		holder.layoutPro03.setVisibility(View.VISIBLE);
		holder.view02.setVisibility(View.VISIBLE);
		holder.view03.setVisibility(View.VISIBLE);
		// No products: all three product slots and both dividers are hidden, leaving only the shop
		// header.
		if (listPro.size() == 0) {
			holder.layoutPro01.setVisibility(View.GONE);
			holder.layoutPro02.setVisibility(View.GONE);
			holder.layoutPro03.setVisibility(View.GONE);
			holder.view02.setVisibility(View.GONE);
			holder.view03.setVisibility(View.GONE);
		}

		// One product: only slot 01 stays visible and is filled; slots 02 and 03 and their
		// dividers are hidden.
		if (listPro.size() == 1) {
			holder.layoutPro02.setVisibility(View.GONE);
			holder.layoutPro03.setVisibility(View.GONE);
			holder.view02.setVisibility(View.GONE);
			holder.view03.setVisibility(View.GONE);

			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listPro.get(0).getImg(), holder.imageViewPhotoPro01);
			// The product id is also kept as the image tag, though navigation uses the captured
			// listPro instead.
			holder.imageViewPhotoPro01.setTag(listPro.get(0).getId());
			holder.textViewProName01.setText(listPro.get(0).getName());
			holder.textViewProPrice01.setText(listPro.get(0).getPrice());

			holder.layoutDetail01.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ProdDetailsActivity.actionStart(context, listPro.get(0)
							.getId().toString());
				}
			});
		}

		// Two products: slot 03 and its divider are hidden, and slots 01 and 02 are filled.
		if (listPro.size() == 2) {
			holder.layoutPro03.setVisibility(View.GONE);
			holder.view03.setVisibility(View.GONE);

			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listPro.get(0).getImg(), holder.imageViewPhotoPro01);
			holder.imageViewPhotoPro01.setTag(listPro.get(0).getId());
			holder.textViewProName01.setText(listPro.get(0).getName());
			holder.textViewProPrice01.setText(listPro.get(0).getPrice());

			holder.layoutDetail01.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ProdDetailsActivity.actionStart(context, listPro.get(0)
							.getId().toString());
				}
			});

			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listPro.get(1).getImg(), holder.imageViewPhotoPro02);
			holder.imageViewPhotoPro02.setTag(listPro.get(1).getId());
			holder.textViewProName02.setText(listPro.get(1).getName());
			holder.textViewProPrice02.setText(listPro.get(1).getPrice());

			holder.layoutDetail02.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ProdDetailsActivity.actionStart(context, listPro.get(1)
							.getId().toString());
				}
			});
		}

		// Three or more products: slots are filled from indices 0 to 2 and any later products are
		// not shown; with five products, items 3 and 4 are skipped.
		if (listPro.size() >= 3) {
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listPro.get(0).getImg(), holder.imageViewPhotoPro01);
			holder.imageViewPhotoPro01.setTag(listPro.get(0).getId());
			holder.textViewProName01.setText(listPro.get(0).getName());
			holder.textViewProPrice01.setText(listPro.get(0).getPrice());

			// The detail area, not the image, carries the click; it opens the product from the
			// listPro captured at bind time.
			holder.layoutDetail01.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ProdDetailsActivity.actionStart(context, listPro.get(0)
							.getId().toString());
				}
			});

			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listPro.get(1).getImg(), holder.imageViewPhotoPro02);
			holder.imageViewPhotoPro02.setTag(listPro.get(1).getId());
			holder.textViewProName02.setText(listPro.get(1).getName());
			holder.textViewProPrice02.setText(listPro.get(1).getPrice());

			holder.layoutDetail02.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ProdDetailsActivity.actionStart(context, listPro.get(1)
							.getId().toString());
				}
			});

			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listPro.get(2).getImg(), holder.imageViewPhotoPro03);
			holder.imageViewPhotoPro03.setTag(listPro.get(2).getId());
			holder.textViewProName03.setText(listPro.get(2).getName());
			holder.textViewProPrice03.setText(listPro.get(2).getPrice());

			holder.layoutDetail03.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ProdDetailsActivity.actionStart(context, listPro.get(2)
							.getId().toString());
				}
			});

		}

		// Returned with its holder attached so the list can recycle it for another shop.
		return convertView;
	}

	/**
	 * Cached views of one row: the shop header, and three product slots that each have a
	 * container, a clickable detail area, an image, a name and a price. It also holds the dividers
	 * that go with slots 02 and 03.
	 */
	class ViewHolder {

		RelativeLayout relativeLayout;
		TextView textViewShopName;
		MyRatingBar ratingBarShop;

		LinearLayout layoutPro01, layoutPro02, layoutPro03;
		LinearLayout layoutDetail01, layoutDetail02, layoutDetail03;
		/**
		 * 商品01
		 */
		ImageView imageViewPhotoPro01;
		TextView textViewProName01;

		TextView textViewProPrice01;
		/**
		 * 商品02
		 */
		ImageView imageViewPhotoPro02;
		TextView textViewProName02;

		TextView textViewProPrice02;
		/**
		 * 商品03
		 */
		ImageView imageViewPhotoPro03;
		TextView textViewProName03;

		TextView textViewProPrice03;

		/**
		 * 商品之间的分隔View
		 */
		View view02, view03;
	}

}
