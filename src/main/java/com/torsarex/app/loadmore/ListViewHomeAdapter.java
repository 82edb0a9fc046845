/*
 * Renders the home tab as one fixed row with three image sections, all read from one
 * TabHomeNewProFoodRecommendModel: up to five new products, up to six food shops and up to three
 * recommended products. getView fills each section slot by slot, and a product image opens
 * ProdDetailsActivity with that product's id. Two "more" areas open ShowProductActivity with a
 * type extra. The food "more" area opens WaiMaiActivity when a user is stored and LoginActivity
 * otherwise. The row itself is never selectable; only its child views react to clicks.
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

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ProduceNearModel;
import com.torsarex.app.model.TabHomeNewProFoodRecommendModel;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.model.waimai.WaimaiShopMedl;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.ProdDetailsActivity;
import com.torsarex.app.ui.activity.ShowProductActivity;
import com.torsarex.app.ui.activity.WaiMaiActivity;
import com.torsarex.app.utils.ImageLoaderHelper;

import java.util.List;

public class ListViewHomeAdapter extends BaseAdapter {
	/**
	 * Used both to inflate the row and to start every activity launched from a click.
	 */
	Context context;
	/**
	 * Source of all three sections; getView reads it on each call, so changes show once the list
	 * redraws.
	 */
	TabHomeNewProFoodRecommendModel model;

	public ListViewHomeAdapter(Context context,
			TabHomeNewProFoodRecommendModel model) {
		this.context = context;
		this.model = model;
	}

	/**
	 * With isEnabled also returning false, the row cannot be selected or clicked as a whole, so
	 * clicks go only to the images and "more" areas.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * A single row holds every section, so the list only ever asks for position 0.
	 */
	@Override
	public int getCount() {
		return 1;
	}

	/**
	 * Returns the boxed position, not a model object, so callers get no data from it.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once when a row is inflated and cached in a ViewHolder stored as its
		// tag; a recycled convertView reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the inflater does not apply the root's layout parameters
			// from the XML.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_tab_home, null);

			holder.layoutFoodMore = convertView
					.findViewById(R.id.layout_food_more);

			holder.layoutNewProMore = convertView
					.findViewById(R.id.layout_newpro_more);

			holder.layoutRecommendMore = convertView
					.findViewById(R.id.layout_recommend_more);

			holder.ivNewPro01 = convertView
					.findViewById(R.id.image_home_new_pro01);
			holder.ivNewPro02 = convertView
					.findViewById(R.id.image_home_new_pro02);
			holder.ivNewPro03 = convertView
					.findViewById(R.id.image_home_new_pro03);
			holder.ivNewPro04 = convertView
					.findViewById(R.id.image_home_new_pro04);
			holder.ivNewPro05 = convertView
					.findViewById(R.id.image_home_new_pro05);

			holder.ivFood01 = convertView
					.findViewById(R.id.image_home_food01);
			holder.ivFood02 = convertView
					.findViewById(R.id.image_home_food02);
			holder.ivFood03 = convertView
					.findViewById(R.id.image_home_food03);
			holder.ivFood04 = convertView
					.findViewById(R.id.image_home_food04);
			holder.ivFood05 = convertView
					.findViewById(R.id.image_home_food05);
			holder.ivFood06 = convertView
					.findViewById(R.id.image_home_food06);

			holder.ivRecommend01 = convertView
					.findViewById(R.id.image_home_recommend01);
			holder.ivRecommend02 = convertView
					.findViewById(R.id.image_home_recommend02);
			holder.ivRecommend03 = convertView
					.findViewById(R.id.image_home_recommend03);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 给控件传入数据
		 */
		final List<ProduceNearModel> listNewPro = model.getNewProductModel()
				.getListNewPro();
		// Images and listeners are set again on every bind, for as many slots as a list has items.
		// Slots past its end are left alone: a recycled row keeps whatever an earlier bind set there.
		if (listNewPro.size() > 0) {
			// Expects the new-product model and its list to be non-null; only the food list is
			// null-checked. With three new products, slots 01 to 03 are bound and 04 and 05 are
			// skipped.
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listNewPro.get(0).getImg(), holder.ivNewPro01);
			// The listener captures listNewPro and a fixed index, so a click opens whatever
			// product sits at index 0 of that list.
			holder.ivNewPro01.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ProdDetailsActivity.actionStart(context, listNewPro.get(0)
							.getId().toString());
				}
			});
		}
		if (listNewPro.size() > 1) {
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listNewPro.get(1).getImg(), holder.ivNewPro02);
			holder.ivNewPro02.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ProdDetailsActivity.actionStart(context, listNewPro.get(1)
							.getId().toString());
				}
			});
		}
		if (listNewPro.size() > 2) {
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listNewPro.get(2).getImg(), holder.ivNewPro03);
			holder.ivNewPro03.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ProdDetailsActivity.actionStart(context, listNewPro.get(2)
							.getId().toString());
				}
			});
		}
		if (listNewPro.size() > 3) {
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listNewPro.get(3).getImg(), holder.ivNewPro04);
			holder.ivNewPro04.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ProdDetailsActivity.actionStart(context, listNewPro.get(3)
							.getId().toString());
				}
			});
		}
		if (listNewPro.size() > 4) {
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listNewPro.get(4).getImg(), holder.ivNewPro05);
			holder.ivNewPro05.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ProdDetailsActivity.actionStart(context, listNewPro.get(4)
							.getId().toString());
				}
			});
		}

		model.getFoodModel();
		// Food slots use the shop image URI and, unlike the other sections, get no click listener;
		// food navigation goes through layoutFoodMore.
		final List<WaimaiShopMedl> listFood = model.getFoodModel()
				.getListShopModel();

		// A null food list skips all six slots, leaving whatever images they held.
		if (listFood != null && listFood.size() > 0) {
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listFood.get(0).getShopUri(), holder.ivFood01);
		}
		if (listFood != null && listFood.size() > 1) {
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listFood.get(1).getShopUri(), holder.ivFood02);
		}
		if (listFood != null && listFood.size() > 2) {
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listFood.get(2).getShopUri(), holder.ivFood03);
		}
		if (listFood != null && listFood.size() > 3) {
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listFood.get(3).getShopUri(), holder.ivFood04);
		}
		if (listFood != null && listFood.size() > 4) {
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listFood.get(4).getShopUri(), holder.ivFood05);
		}
		if (listFood != null && listFood.size() > 5) {
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listFood.get(5).getShopUri(), holder.ivFood06);
		}

		// Same pattern as the new-product section but with three slots; this list is also used
		// without a null check.
		final List<ProduceNearModel> listRecommend = model
				.getRecommendProductModel().getListRecommendPro();
		if (listRecommend.size() > 0) {

			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listRecommend.get(0).getImg(), holder.ivRecommend01);
			// Opens the first recommended product's details, passing its id in string form.
			holder.ivRecommend01.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ProdDetailsActivity.actionStart(context,
							listRecommend.get(0).getId().toString());
				}
			});
		}
		if (listRecommend.size() > 1) {
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listRecommend.get(1).getImg(), holder.ivRecommend02);
			holder.ivRecommend02.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ProdDetailsActivity.actionStart(context,
							listRecommend.get(1).getId().toString());
				}
			});
		}
		if (listRecommend.size() > 2) {
			ImageLoaderHelper.displayImageViewPlaceHolderForListener(context,
					listRecommend.get(2).getImg(), holder.ivRecommend03);
			holder.ivRecommend03.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ProdDetailsActivity.actionStart(context,
							listRecommend.get(2).getId().toString());
				}
			});
		}

		// Both "more" intents target ShowProductActivity and differ only in the type extra:
		// "newProduct" here and "recommend" below.
		holder.layoutNewProMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentNewPro = new Intent(context,
						ShowProductActivity.class);
				intentNewPro.putExtra("type", "newProduct");
				context.startActivity(intentNewPro);
			}
		});

		holder.layoutRecommendMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentRecommend = new Intent(context,
						ShowProductActivity.class);
				intentRecommend.putExtra("type", "recommend");
				context.startActivity(intentRecommend);
			}
		});

		// The food listing requires a stored user: if CustomPreferences.getUserInfo returns null,
		// the click opens LoginActivity instead of WaiMaiActivity.
		holder.layoutFoodMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserInfoModel userInfo = CustomPreferences.getUserInfo();
				if (userInfo == null) {
					LoginActivity.actionStart(context);
				} else {
					context.startActivity(new Intent(context,
							WaiMaiActivity.class));
				}
			}
		});

		// The same convertView is returned with its holder still attached as the tag, ready for
		// recycling.
		return convertView;
	}

	/**
	 * Caches the views of one inflated row: five new-product images, six food images, three
	 * recommended images and the three "more" layouts.
	 */
	class ViewHolder {
		ImageView ivNewPro01;
		ImageView ivNewPro02;
		ImageView ivNewPro03;
		ImageView ivNewPro04;
		ImageView ivNewPro05;

		ImageView ivFood01;
		ImageView ivFood02;
		ImageView ivFood03;
		ImageView ivFood04;
		ImageView ivFood05;
		ImageView ivFood06;

		ImageView ivRecommend01;
		ImageView ivRecommend02;
		ImageView ivRecommend03;

		LinearLayout layoutNewProMore;
		LinearLayout layoutFoodMore;
		LinearLayout layoutRecommendMore;

	}
}
