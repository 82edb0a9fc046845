/*
 * Fills the home screen's product grid from HomeItemModel items through BaseGridAdapter, which
 * takes the cell layout id and calls onBindView for each cell. Each cell sizes its image by
 * display-width proportions and loads the picture. A tap opens either the product detail screen or
 * the service detail screen.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torsarex.app.config.AppConstants;
import com.torsarex.app.config.ProportionConfig;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.HomeItemModel;
import com.torsarex.app.ui.activity.ProdDetailsActivity;
import com.torsarex.app.ui.activity.ServiceDetailsActivity;
import com.torsarex.app.utils.ImageLoaderHelper;

public class HomeAdapter extends BaseGridAdapter<HomeItemModel> {

    public HomeAdapter(Context mContext) {
        super(mContext, 2);
    }

    @Override
    public int getItemViewLayoutID() {
        return R.layout.item_home_prod;
    }

    /**
     * Size, image and click target are all set on every bind, so a reused cell always shows this
     * item's values.
     */
    @Override
    public void onBindView(View view, int width, int position) {
        final HomeItemModel model=getList().get(position);
        ImageView imgIcon=view.findViewById(R.id.imgIcon);
        ProportionConfig.setViewWidthAndHeightByDisplayWidth(imgIcon,ProportionConfig.HOME_PROD_IMAGE_WIDTH_DISPLAY_WIDTH,ProportionConfig.HOME_PROD_IMAGE_HEIGHT_DISPLAY_WIDTH,position);
        ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext,model.getImg(),imgIcon);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a type equal to GET_TYPE_PRODUCT opens the product screen; every other
                // type, including unknown ones, opens the service screen.
                if(model.getProductType().equals(AppConstants.GET_TYPE_PRODUCT))
                {
                    ProdDetailsActivity.actionStart(mContext,model.getId());
                }else {
                    ServiceDetailsActivity.actionStart(mContext,model.getId());
                }
            }
        });
    }
}
