/*
 * Loads the product through RequestApi.getProductDetail into dataModel, then setData fills the
 * views and builds one RadioGroup per property, kept in propertyGroups. The quantity stepper
 * writes into number, clamped to the stock. Comments and cart open their screens directly.
 * Favourite, add-to-cart and buy-now first require a stored user, and the last two also require a
 * value checked in every property group; the texts and ids of those values are then passed on with
 * number. dataModel is null until the first load succeeds, and each load resets number and
 * rebuilds the property groups.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.config.ProportionConfig;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ProductModel;
import com.torsarex.app.model.ProductPropertyModel;
import com.torsarex.app.model.ProductPropertyValueModel;
import com.torsarex.app.model.PropertyModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.widgets.AddAndSubView;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.utils.CommonUtils;
import com.torsarex.app.utils.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情: the product whose id arrives in the "id" extra, with favourite, comments, cart and
 * buy-now of the quantity chosen with one value of each of its properties.
 */
public class ProdDetailsActivity extends BaseActivity
{
    MultiStateView multiStateView;
    String id;
    ProductModel dataModel;

    TextView textName, textPrice, textIntroduce;
    ImageView imgShoucang, imgBanner;
    WebView webDetail;
    AddAndSubView addAndSub;
    /**
     * Quantity for cart and order; setData resets it to 1, and the stepper listener keeps it
     * between 1 and the stock.
     */
    int number = 1;
    /**
     * One group per product property, in the order of dataModel.getProperties(); each group's tag
     * is the property name.
     */
    List<RadioGroup> propertyGroups = new ArrayList<RadioGroup>();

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
        addAndSub = $(R.id.addAndSub);
        addAndSub.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener()
        {
            @Override
            public void onNumChange(View view, int stype, int num)
            {
                // An over-stock request warns, then clamps: with stock 5, a request of 7 shows the
                // prompt and sets 5, and a request of 0 becomes 1. With stock 0, min(num, 0) gives
                // 0 and max(1, 0) gives 1.
                if (num > dataModel.getStore())
                {
                    mToast.showMessage("库存不足", 1000);
                }
                number = Math.max(1, Math.min(num, dataModel.getStore()));
                // Writes the clamped value back, so the stepper shows what number holds.
                addAndSub.setNum(number);
            }
        });
        $(R.id.textComments, onClick);
        $(R.id.textCart, onClick);
        $(R.id.textAddCart, onClick);
        $(R.id.textBuyNow, onClick);

        multiStateView = $(R.id.multiStateView);
        // The retry button on the error layout repeats the whole load.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                loadData();
            }
        });
        // Sets the banner's height from the display width and the DETAIL_BANNER_IMAGE_HEIGHT_WIDTH
        // ratio, before any image is loaded.
        ProportionConfig.setViewHeightByDisplayWidth(imgBanner, ProportionConfig.DETAIL_BANNER_IMAGE_HEIGHT_WIDTH);
        loadData();
    }

    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Comments and cart need only the product id; every other clicked view falls to
            // default, which handles favourite, add-to-cart and buy-now.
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
                        // The tapped action is not resumed after login; it must be tapped again.
                        LoginActivity.actionStart(mContext);
                    } else if (view.getId() == R.id.imgShoucang)
                    {
                        addCancelWish();
                    } else
                    {
                        List<String> names = new ArrayList<String>(), values = new ArrayList<String>();
                        // Stops at the first property with no checked value. Otherwise names holds
                        // the chosen value texts (not the property names) and values holds their
                        // ids, both in property order.
                        if (!chosenProperties(names, values))
                        {
                            break;
                        }
                        if (view.getId() == R.id.textAddCart)
                        {
                            addToCart(values);
                        } else if (view.getId() == R.id.textBuyNow)
                        {
                            // Buy now skips the cart and passes the loaded model, the quantity and
                            // the chosen values straight to order commit.
                            OrderCommitActivity.actionStart(mContext, dataModel, number, names, values);
                        }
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
                // On failure dataModel keeps its previous value (null on a first load), and the
                // actions stay hidden until a retry succeeds.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        });
    }

    /**
     * Reads dataModel without a check; in this code it is called only from the load's success
     * callback.
     */
    public void setData()
    {
        $(R.id.layoutActions).setVisibility(View.VISIBLE);
        ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext, dataModel.getDetailImg(), imgBanner);
        textName.setText(dataModel.getName());
        textPrice.setText("¥ " + CommonUtils.formatDouble(dataModel.getPrice()));
        textIntroduce.setText(dataModel.getIntroduce());
        // isMywish 0 shows the empty icon and any other value the filled one, the same rule
        // addCancelWish applies to its reply.
        imgShoucang.setImageResource(dataModel.getIsMywish() == 0 ? R.drawable.detail_shoucang_no : R.drawable.detail_shoucang_yes);
        webDetail.loadData(dataModel.getGraphicDetails(), "text/html; charset=UTF-8", null);
        number = 1;
        // The stepper's maximum is the stock, matching the clamp in its listener.
        addAndSub.setMax(dataModel.getStore());
        addAndSub.setNum(number);
        LinearLayout layoutProperties = $(R.id.layoutProperties);
        // Clearing both the layout and propertyGroups lets a repeated load rebuild the choices
        // without duplicate groups.
        layoutProperties.removeAllViews();
        propertyGroups.clear();
        if (dataModel.getProperties() == null)
        {
            // With no properties, propertyGroups stays empty, so chosenProperties passes at once
            // with empty lists.
            return;
        }
        for (ProductPropertyModel property : dataModel.getProperties())
        {
            TextView name = new TextView(mContext);
            name.setText(property.getPropertyName());
            layoutProperties.addView(name);
            RadioGroup group = new RadioGroup(mContext);
            group.setOrientation(RadioGroup.HORIZONTAL);
            // The tag is the property name, shown in the "请选择" prompt when nothing in this group
            // is checked.
            group.setTag(property.getPropertyName());
            if (property.getPropertyValues() != null)
            {
                for (ProductPropertyValueModel value : property.getPropertyValues())
                {
                    RadioButton button = new RadioButton(mContext);
                    button.setText(value.getValue());
                    // The tag is the value id that chosenProperties sends on; the button text is
                    // the value shown, and it is passed on as the name.
                    button.setTag(value.getId());
                    // No id is set here; RadioGroup gives each added child that lacks an id a
                    // generated one, which getCheckedRadioButtonId relies on.
                    group.addView(button);
                }
            }
            layoutProperties.addView(group);
            propertyGroups.add(group);
        }
    }

    /** Fills the chosen value of each property (text and id); false, with a prompt, when one has none. */
    private boolean chosenProperties(List<String> names, List<String> values)
    {
        for (RadioGroup group : propertyGroups)
        {
            // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1)
            // finds no view, which leads to the null case below.
            RadioButton button = group.findViewById(group.getCheckedRadioButtonId());
            if (button == null)
            {
                // The lists may be left partly filled; both callers discard them when this returns
                // false.
                mToast.showMessage("请选择" + group.getTag(), 1000);
                return false;
            }
            names.add(button.getText().toString());
            values.add((String) button.getTag());
        }
        return true;
    }

    private void addCancelWish()
    {
        mDialog.showLoadingDialog();
        // The server toggles the state, so the reply decides which icon is shown, not the old
        // icon.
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
                // 0 means the product is no longer a favourite.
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

    private void addToCart(List<String> values)
    {
        mDialog.showLoadingDialog();
        // values holds the chosen value ids in property order, and number is the clamped quantity.
        RequestApi.addToShoppingCart(dataModel.getId(), number, values, new RequestApi.ResponseMoldel<Object>()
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
                // Cart listeners are reached twice: by an EventBus event and by a broadcast that
                // only receivers registered with LocalBroadcastManager get.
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
