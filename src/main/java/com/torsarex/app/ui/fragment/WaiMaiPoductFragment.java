/*
 * Drives a takeaway shop's menu: categories on the left, products on the right and a cart total at
 * the bottom. onCreateView reads the shop's terms from the arguments, builds the views and
 * adapters in init, then starts the product request; the adapters and the request callback all
 * depend on init having run. Product counts live on the ShopProduct objects inside listType, and
 * listCar holds those same objects. A count therefore survives switching categories, and updateCar
 * totals the cart from them. commit checks login, then that the cart is not empty, then the
 * minimum order, before passing the cart to the order screen.
 */
package com.torsarex.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.interface_used.ShopToDetailListener;
import com.torsarex.app.interface_used.onCallBackListener;
import com.torsarex.app.model.waimai.ProductType;
import com.torsarex.app.model.waimai.ShopProduct;
import com.torsarex.app.model.waimai.WaiMaiAllTypeAndProductListModel;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.WaiMaiCommitOrderActivity;
import com.torsarex.app.utils.DoubleUtil;
import com.torsarex.app.utils.ImageLoaderHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 外卖商家的商品页: 左边分类, 右边商品, 底部购物车合计和去结算.
 * Arguments are the Bundle WaiMaiProductActivity builds (shopId long, the rest Strings).
 */
public class WaiMaiPoductFragment extends Fragment implements onCallBackListener, ShopToDetailListener {
    /**
     * Operation names passed to updateProduct; any other string leaves counts unchanged.
     */
    public static final String OPT_ADD = "add";
    public static final String OPT_REDUCE = "reduce";

    private Context context;
    private long shopId;
    private double qiSongJia;//起送价
    private double peiSongFei;//配送费
    /**
     * Two discount tiers kept as the argument strings and only parsed to doubles when an order is
     * committed.
     */
    private String youHuiMan01, youHuiJian01, youHuiMan02, youHuiJian02;

    /**
     * layoutGet, layoutNormal and layoutNoDate are the loading, content and empty states; only one
     * of them is made visible at a time.
     */
    private LinearLayout layoutGet, layoutNormal, layoutNoDate, layoutCommit;
    private ListView listViewType, listViewProduct;
    private TextView textCarMoney, textCommit;

    /**
     * Categories from the last successful request, each owning its product list; the list is
     * filled in place so TypeAdapter keeps reading the same object.
     */
    private ArrayList<ProductType> listType = new ArrayList<ProductType>();
    /**
     * Each product appears at most once here; its quantity is its own number, not repeated
     * entries.
     */
    private ArrayList<ShopProduct> listCar = new ArrayList<ShopProduct>();//已选商品
    /**
     * Index into listType of the selected category; both adapters read it, and currProducts guards
     * against it being out of range.
     */
    private int currType = 0;
    private TypeAdapter typeAdapter;
    private ProductAdapter productAdapter;
    /**
     * Total set by updateCar and read by commit, so commit compares against the value last shown.
     */
    private double carMoney;
    /**
     * Always two decimals; for example 12.5 formats as "12.50" and 0 as "0.00".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waimai_product, container, false);
        context = getActivity();
        Bundle bundle = getArguments();
        shopId = bundle.getLong("shopId");
        // Both fees arrive as strings and must be numeric; a missing or non-numeric value throws
        // here, before any view exists.
        qiSongJia = Double.valueOf(bundle.getString("qiSongJia"));
        peiSongFei = Double.valueOf(bundle.getString("peiSongFei"));
        youHuiMan01 = bundle.getString("youHuiMan01");
        youHuiJian01 = bundle.getString("youHuiJian01");
        youHuiMan02 = bundle.getString("youHuiMan02");
        youHuiJian02 = bundle.getString("youHuiJian02");
        // init must run before getDate, because the request callbacks touch the layouts and
        // adapters that init creates.
        init(view);
        getDate();
        return view;
    }

    private void init(View view) {
        layoutGet = view.findViewById(R.id.layout_waimai_product_get);
        layoutNormal = view.findViewById(R.id.layout_waimai_product_normal);
        layoutNoDate = view.findViewById(R.id.layout_waimai_product_nodate);
        listViewType = view.findViewById(R.id.listview_waimai_product_type);
        listViewProduct = view.findViewById(R.id.listview_waimai_product_pro);
        textCarMoney = view.findViewById(R.id.text_waimai_product_car_money);
        textCommit = view.findViewById(R.id.text_waimai_product_commit);
        layoutCommit = view.findViewById(R.id.layout_waimai_product_commit);
        // Starts in the loading state; getDate's callbacks switch to content or empty.
        layoutGet.setVisibility(View.VISIBLE);
        layoutNormal.setVisibility(View.GONE);
        layoutNoDate.setVisibility(View.GONE);

        typeAdapter = new TypeAdapter();
        listViewType.setAdapter(typeAdapter);
        productAdapter = new ProductAdapter();
        listViewProduct.setAdapter(productAdapter);
        listViewType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the selection changes: the type list repaints its highlight, and the
                // product list re-reads currProducts for the new category.
                currType = position;
                typeAdapter.notifyDataSetChanged();
                productAdapter.notifyDataSetChanged();
            }
        });
        layoutCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        // Called once with an empty cart, so the bar starts at "¥0.00" with the shortfall equal to
        // the full minimum order.
        updateCar();
    }

    /**
     * 获取商家的分类和商品
     */
    private void getDate() {
        // The callbacks only swap visibility and notify the adapters; the cart is not touched, so
        // counts already chosen stay on the old ShopProduct objects.
        RequestApi.getWaiMaiProduceListByShopId(shopId, new RequestApi.ResponseMoldel<WaiMaiAllTypeAndProductListModel>() {
            @Override
            public void onSuccess(WaiMaiAllTypeAndProductListModel model) {
                layoutGet.setVisibility(View.GONE);
                // A null or empty category list counts as no data and shows the empty state
                // instead of the content.
                if (model.getListTypePro() != null && model.getListTypePro().size() > 0) {
                    listType.clear();
                    listType.addAll(model.getListTypePro());
                    // Reset to the first category, because the old index may not exist in the new
                    // list.
                    currType = 0;
                    layoutNormal.setVisibility(View.VISIBLE);
                    typeAdapter.notifyDataSetChanged();
                    productAdapter.notifyDataSetChanged();
                } else {
                    layoutNoDate.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                layoutGet.setVisibility(View.GONE);
                layoutNoDate.setVisibility(View.VISIBLE);
                // The toast is skipped when there is no context or no message; the empty state is
                // shown either way.
                if (context != null && msg != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTokenFail() {
            }
        });
    }

    /**
     * 商品行的加减
     */
    @Override
    public void updateProduct(ShopProduct product, String opt) {
        // Adding always raises the count by one and then makes sure the product is in the cart.
        if (OPT_ADD.equals(opt)) {
            product.setNumber(product.getNumber() + 1);
            onUpdateDetailList(product, opt);
        } else if (OPT_REDUCE.equals(opt) && product.getNumber() > 0) {
            product.setNumber(product.getNumber() - 1);
            if (product.getNumber() == 0) {
                onRemovePriduct(product);
            } else {
                onUpdateDetailList(product, opt);
            }
        }
        // Repaints the visible rows so the count label matches the product's new number.
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateDetailList(ShopProduct product, String action) {
        // contains uses equals, which for ShopProduct without its own equals means the same
        // object; adding the same product again only updates the total.
        if (!listCar.contains(product)) {
            listCar.add(product);
        }
        updateCar();
    }

    @Override
    public void onRemovePriduct(ShopProduct product) {
        // Called when a count reaches 0, so the cart holds only products with a positive count.
        listCar.remove(product);
        updateCar();
    }

    /**
     * 购物车合计, 不够起送价时显示还差多少
     */
    private void updateCar() {
        // Recomputed from scratch on each change. Example: two products at "12.50" and one at "8"
        // give 2*12.50 + 1*8 = 33.00. Prices are parsed from strings each time, so a non-numeric
        // price throws here.
        double sum = 0;
        for (ShopProduct pro : listCar) {
            sum = DoubleUtil.sum(sum, DoubleUtil.mul(pro.getNumber(), Double.parseDouble(pro.getPrice())));
        }
        carMoney = sum;
        textCarMoney.setText("¥" + df.format(carMoney));
        // Example: with a minimum of 20 and a cart of 15 the bar reads "差5.00元起送". An empty cart
        // never shows "去结算", even when the minimum is 0; it reads "差0.00元起送".
        if (listCar.size() > 0 && carMoney >= qiSongJia) {
            textCommit.setText("去结算");
        } else {
            textCommit.setText("差" + df.format(qiSongJia - carMoney) + "元起送");
        }
    }

    private void commit() {
        // Login is checked first, so a guest is sent to log in even with an empty cart.
        if (CustomPreferences.getUserInfo() == null) {
            LoginActivity.actionStart(getActivity());
        } else if (listCar.size() == 0) {
            Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
        } else if (carMoney < qiSongJia) {
            // Same rule as updateCar uses for the button text, so a press while the bar shows a
            // shortfall only toasts.
            Toast.makeText(context, "未达到起送价", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, WaiMaiCommitOrderActivity.class);
            intent.putExtra("shopId", shopId);
            intent.putExtra("peiSongFei", peiSongFei);
            // The discount strings are parsed here and must be numeric; a missing or invalid one
            // throws when committing.
            intent.putExtra("youHuiMan01", Double.valueOf(youHuiMan01));
            intent.putExtra("youHuiJian01", Double.valueOf(youHuiJian01));
            intent.putExtra("youHuiMan02", Double.valueOf(youHuiMan02));
            intent.putExtra("youHuiJian02", Double.valueOf(youHuiJian02));
            intent.putExtra("productList", listCar.toArray());
            startActivity(intent);
        }
    }

    /**
     * Returns the selected category's own list, so count changes made through it persist. Before
     * data arrives, or for a category with no product list, it returns a fresh empty list, so the
     * product pane shows no rows instead of failing.
     */
    private ArrayList<ShopProduct> currProducts() {
        if (listType.size() > currType && listType.get(currType).getProduct() != null) {
            return listType.get(currType).getProduct();
        }
        return new ArrayList<ShopProduct>();
    }

    class TypeAdapter extends android.widget.BaseAdapter {
        public int getCount() {
            return listType.size();
        }

        public Object getItem(int position) {
            return listType.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_waimai_product_type, null);
            }
            TextView textType = convertView.findViewById(R.id.text_waimai_product_type);
            textType.setText(listType.get(position).getType());
            // The background is set for both states on every bind, so a recycled row never keeps
            // the highlight of the previously selected category.
            convertView.setBackgroundResource(position == currType ? R.color.waimai_type_select : R.color.waimai_type_noselect);
            return convertView;
        }
    }

    class ProductAdapter extends android.widget.BaseAdapter {
        public int getCount() {
            // Every call goes through currProducts, so changing currType and then notifying is
            // enough to swap the whole list.
            return currProducts().size();
        }

        public Object getItem(int position) {
            return currProducts().get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_waimai_product, null);
            }
            // The row's product is captured as final for the two click listeners. Both listeners
            // are replaced on every bind, so a recycled row always acts on the product it
            // currently shows.
            final ShopProduct product = currProducts().get(position);
            ImageView ivPic = convertView.findViewById(R.id.image_waimai_product_pic);
            ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, product.getPicture(), ivPic);
            ((TextView) convertView.findViewById(R.id.text_waimai_product_name)).setText(product.getName());
            ((TextView) convertView.findViewById(R.id.text_waimai_product_price)).setText("¥" + product.getPrice());
            ((TextView) convertView.findViewById(R.id.text_waimai_product_count)).setText(String.valueOf(product.getNumber()));
            convertView.findViewById(R.id.text_waimai_product_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateProduct(product, OPT_ADD);
                }
            });
            convertView.findViewById(R.id.text_waimai_product_reduce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateProduct(product, OPT_REDUCE);
                }
            });
            return convertView;
        }
    }
}
