package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.config.ProportionConfig;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ProductModel;
import com.torsarex.app.model.PropertyModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.utils.CommonUtils;
import com.torsarex.app.utils.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 商品详情: the product whose id arrives in the "id" extra, with favourite, comments, cart and
 * buy-now. One piece is bought or added at a time, with no property chosen.
 */
public class ProdDetailsActivity extends BaseActivity
{
    MultiStateView multiStateView;
    String id;
    ProductModel dataModel;

    TextView textName, textPrice, textIntroduce;
    ImageView imgShoucang, imgBanner;
    WebView webDetail;

    public static void actionStart(Context context, String id)
    {
        Intent i = new Intent(context, ProdDetailsActivity.class);
        i.putExtra("id", id);
        context.startActivity(i);
    }

    @Override
    protected void getBundleExtras(Bundle extras)
    {
        id = extras.getString("id");
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_prod_details;
    }

    @Override
    protected void initViewsAndEvents()
    {
        initTitleBar("商品详情", true);
        imgShoucang = $(R.id.imgShoucang, onClick);
        imgBanner = $(R.id.imgBanner);
        textName = $(R.id.textName);
        textPrice = $(R.id.textPrice);
        textIntroduce = $(R.id.textIntroduce);
        webDetail = $(R.id.webDetail);
        $(R.id.textComments, onClick);
        $(R.id.textCart, onClick);
        $(R.id.textAddCart, onClick);
        $(R.id.textBuyNow, onClick);

        multiStateView = $(R.id.multiStateView);
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                loadData();
            }
        });
        ProportionConfig.setViewHeightByDisplayWidth(imgBanner, ProportionConfig.DETAIL_BANNER_IMAGE_HEIGHT_WIDTH);
        loadData();
    }

    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.textComments:
                    CommentsActivity.actionStart(mContext, id);
                    break;
                case R.id.textCart:
                    ShopCarSecondActivity.actionStart(mContext);
                    break;
                default:
                    // Favourite, add to cart and buy now need a logged-in user.
                    if (CustomPreferences.getUserInfo() == null)
                    {
                        LoginActivity.actionStart(mContext);
                    } else if (view.getId() == R.id.imgShoucang)
                    {
                        addCancelWish();
                    } else if (view.getId() == R.id.textAddCart)
                    {
                        addToCart();
                    } else if (view.getId() == R.id.textBuyNow)
                    {
                        OrderCommitActivity.actionStart(mContext, dataModel, 1, new ArrayList<String>(), new ArrayList<String>());
                    }
                    break;
            }
        }
    };

    public void loadData()
    {
        // The action views need dataModel, so they show only once it is loaded.
        $(R.id.layoutActions).setVisibility(View.GONE);
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        RequestApi.getProductDetail(id, new RequestApi.ResponseMoldel<ProductModel>()
        {
            @Override
            public void onTokenFail()
            {
            }

            @Override
            public void onSuccess(ProductModel data)
            {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                dataModel = data;
                setData();
            }

            @Override
            public void onFailure(int resultCode, String errorCodeInfo)
            {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        });
    }

    public void setData()
    {
        $(R.id.layoutActions).setVisibility(View.VISIBLE);
        ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext, dataModel.getDetailImg(), imgBanner);
        textName.setText(dataModel.getName());
        textPrice.setText("¥ " + CommonUtils.formatDouble(dataModel.getPrice()));
        textIntroduce.setText(dataModel.getIntroduce());
        imgShoucang.setImageResource(dataModel.getIsMywish() == 0 ? R.drawable.detail_shoucang_no : R.drawable.detail_shoucang_yes);
        webDetail.loadData(dataModel.getGraphicDetails(), "text/html; charset=UTF-8", null);
    }

    private void addCancelWish()
    {
        mDialog.showLoadingDialog();
        RequestApi.getAddOrCancelWish(dataModel.getId(), new RequestApi.ResponseMoldel<PropertyModel>()
        {
            @Override
            public void onTokenFail()
            {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(PropertyModel data)
            {
                mDialog.closeDialog();
                if (data.getIsMywish() == 0)
                {
                    mToast.showMessage("取消收藏成功", 1000);
                    imgShoucang.setImageResource(R.drawable.detail_shoucang_no);
                } else
                {
                    mToast.showMessage("收藏成功", 1000);
                    imgShoucang.setImageResource(R.drawable.detail_shoucang_yes);
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCodeInfo)
            {
                mDialog.showMsgDialog(null, errorCodeInfo);
            }
        });
    }

    private void addToCart()
    {
        mDialog.showLoadingDialog();
        RequestApi.addToShoppingCart(dataModel.getId(), 1, new ArrayList<String>(), new RequestApi.ResponseMoldel<Object>()
        {
            @Override
            public void onTokenFail()
            {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(Object data)
            {
                mDialog.closeDialog();
                mToast.showMessage("已加入购物车", 1000);
                EventBus.getDefault().post(new EventCenter(EventCenter.EVENTCODE_CART_NEED_UPDATE));
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("android.intent.action.CART_BROADCAST"));
            }

            @Override
            public void onFailure(int resultCode, String errorCodeInfo)
            {
                mDialog.showMsgDialog(null, errorCodeInfo);
            }
        });
    }
}
