/*
 * Sizes views as fixed fractions of the display width, so images keep the same proportions on any
 * screen. Both methods change the view's existing LayoutParams in place and set them back to
 * trigger a relayout, so the view must already have LayoutParams.
 */
package com.torsarex.app.config;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.torsarex.app.utils.DensityUtils;

public class ProportionConfig {	
	public final static float HOME_BANNER_IMAGE_HEIGHT_WIDTH = 0.42666f; //首页Banner
	
	public final static float HOME_PROD_IMAGE_WIDTH_DISPLAY_WIDTH = 0.4854369f;
	public final static float HOME_PROD_IMAGE_HEIGHT_DISPLAY_WIDTH = 0.3f;
	
	public final static float DETAIL_BANNER_IMAGE_HEIGHT_WIDTH = 0.47466f; //详情页Banner
	
	public static void setViewHeightByDisplayWidth(View view, float bili){
		LayoutParams lp = view.getLayoutParams();
		// With a display width of 1080, the banner ratio 0.42666 gives 460.79, which the int cast
		// truncates to 460.
		lp.height = (int)(DensityUtils.getDisplayWidth(view.getContext()) * bili);
		view.setLayoutParams(lp);
	}
	
	public static void setViewWidthAndHeightByDisplayWidth(View view, float widthBili, float heightBili, int position){
		LayoutParams lp = view.getLayoutParams();
		lp.width = (int)(DensityUtils.getDisplayWidth(view.getContext()) * widthBili);
		lp.height = (int)(DensityUtils.getDisplayWidth(view.getContext()) * heightBili);
		view.setLayoutParams(lp);
	}
}
