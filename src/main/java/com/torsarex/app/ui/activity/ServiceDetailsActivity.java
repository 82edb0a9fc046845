/*
 * Shows one service item, fetched by id through RequestApi.getProductDetail. The data fills a
 * banner image, text fields and an HTML detail view, with a MultiStateView switching between
 * loading, content and error. A favourite icon toggles the wish state on the server. It needs a
 * logged-in user, else LoginActivity opens, and its icon follows the state the server returns.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.config.ProportionConfig;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ProductModel;
import com.torsarex.app.model.PropertyModel;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.utils.ImageLoaderHelper;

/**
 *<pre>
 *
 *	desc    : 服务详情
 *</pre>
 */
public class ServiceDetailsActivity extends BaseActivity
{
    MultiStateView multiStateView;
    String id;
    /**
     * The last loaded product. It is set only on success, and setData and addCancelWish both read
     * it.
     */
    ProductModel dataModel;

    TextView textName, textAddr, textPhone,textUser;
    ImageView imgShoucang, imgBanner;
    WebView webDetail;

    public static void actionStart(Context context, String id)
    {
        Intent i = new Intent(context, ServiceDetailsActivity.class);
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
        return R.layout.activity_service_details;
    }

    @Override
    protected void initViewsAndEvents()
    {
        imgShoucang = $(R.id.imgShoucang, onClick);
        imgBanner = $(R.id.imgBanner);

        textName = $(R.id.textName);
        textAddr = $(R.id.textAddr);
        textPhone = $(R.id.textPhone);
        textUser = $(R.id.textUser);

        webDetail = $(R.id.webDetail);

        initTitleBar("服务详情", true);
        multiStateView = $(R.id.multiStateView);
        // The retry button on the error state reruns the same detail request.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                loadData();
            }

        });
        // Sizes the banner's height from the display width using a fixed ratio before any image
        // loads.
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
                case R.id.imgShoucang:
                    // A null stored user counts as logged out and goes to login. No toggle request
                    // is sent then.
                    UserInfoModel userInfo = CustomPreferences.getUserInfo();
                    if (userInfo == null)
                    {
                        LoginActivity.actionStart(mContext);
                    } else
                    {
                        addCancelWish();
                    }
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * 加载数据
     */
    public void loadData()
    {
        // The favourite icon is hidden while loading and shown again only in setData. It can't be
        // tapped before dataModel holds a product, and stays hidden after a failure.
        imgShoucang.setVisibility(View.GONE);
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        RequestApi.getProductDetail(id, new RequestApi.ResponseMoldel<ProductModel>()
        {

            @Override
            public void onTokenFail()
            {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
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

    /**
     * 设置数据
     */
    public void setData()
    {
        imgShoucang.setVisibility(View.VISIBLE);
        ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext, dataModel.getDetailImg(), imgBanner);
        textName.setText(dataModel.getName());
        textAddr.setText(dataModel.getAddress());
        textPhone.setText(dataModel.getPhone());
        textUser.setText(dataModel.getLinkman());
        // A value of 0 means not a favourite, and any other value means a favourite.
        if (dataModel.getIsMywish() == 0)
        {
            imgShoucang.setImageResource(R.drawable.detail_shoucang_no);
        } else
        {
            imgShoucang.setImageResource(R.drawable.detail_shoucang_yes);
        }
        // The detail text is HTML and is loaded as UTF-8 with no base URL.
        webDetail.loadData(dataModel.getGraphicDetails(), "text/html; charset=UTF-8", null);
    }

    /**
     * 收藏 取消收藏
     */
    private void addCancelWish()
    {
        mDialog.showLoadingDialog();
        // One request flips the wish state. The new state comes from the response, not from the
        // current icon.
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
                // The icon and message follow the returned isMywish value: 0 shows the
                // not-favourite icon, anything else shows the favourite icon.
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
}
