/*
 * Shows a list of products for the city stored in the "CITY_AND_CODE" preferences. The intent
 * extra "type" chooses between the new-product request and the recommended-product request. On
 * success, a fresh ShowProductActivityAdapter is set on the list. Tapping a row opens
 * ProdDetailsActivity with the product id taken from that row's image tag.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.TabHomeNewProductModel;
import com.torsarex.app.model.TabHomeRecommendProductModel;
import com.torsarex.app.ui.adapter.ShowProductActivityAdapter;

public class ShowProductActivity extends Activity {
    ShowProductActivityAdapter adapter;
    ListView listView;
    private double currLong=0;
    private double currLat=0;
    private SharedPreferences mSharedPreferences;

    private String cityName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_product);
        // Must be opened before init, because both init and getArrayDate read from it.
        mSharedPreferences = getSharedPreferences("CITY_AND_CODE", MODE_PRIVATE);
        init();
    }
    private void init(){
        cityName=getArrayDate();
        String strLat=mSharedPreferences.getString("currLat","");
        String strLon=mSharedPreferences.getString("currLong","");
        if (!TextUtils.isEmpty(strLat)){
            // A stored value that is not numeric makes Double.valueOf throw NumberFormatException.
            // An empty value leaves the default 0.
            currLat=Double.valueOf(strLat);
        }
        if (!TextUtils.isEmpty(strLon)){
            currLong=Double.valueOf(strLon);
        }
        listView=findViewById(R.id.listview_show_product);
        String type=getIntent().getStringExtra("type");
        // "newProduct" and "recommend" each send one request. Any other type sends no request and
        // leaves the list without an adapter.
        if (type.equals("newProduct")){
            RequestApi.getHomeNewProduct(cityName, 1, 1, 10, new RequestApi.ResponseMoldel<TabHomeNewProductModel>() {
                @Override
                public void onTokenFail() {

                }

                @Override
                public void onSuccess(TabHomeNewProductModel data) {
                    // Each success builds a new adapter around the returned list, replacing any
                    // earlier one.
                    adapter=new ShowProductActivityAdapter(ShowProductActivity.this,data.getListNewPro());
                    listView.setAdapter(adapter);
                }

                @Override
                public void onFailure(int status, String msg) {

                }
            });
        }
        if (type.equals("recommend")){
            RequestApi.getHomeRecommendProduct(cityName, 1, 10, new RequestApi.ResponseMoldel<TabHomeRecommendProductModel>() {
                @Override
                public void onTokenFail() {

                }

                @Override
                public void onSuccess(TabHomeRecommendProductModel data) {
                    adapter=new ShowProductActivityAdapter(ShowProductActivity.this,data.getListRecommendPro());
                    listView.setAdapter(adapter);
                }

                @Override
                public void onFailure(int status, String msg) {

                }
            });
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView iv=view.findViewById(R.id.iv_item_show_product_image);
                // Relies on the adapter having stored the product id as the tag of this ImageView.
                // A row without a tag would make toString throw.
                String proId=iv.getTag().toString();
                ProdDetailsActivity.actionStart(ShowProductActivity.this,proId);
            }
        });
    }

    /**
     * 获取偏好设置中的地址数据（用于地址传参）
     */
    private String getArrayDate(){
        String str=mSharedPreferences.getString("city","");
        String strReal=null;
        // Keeps only the text before the first ';'. For example, "Alpha;42" yields "Alpha", and a
        // value without ';' is returned whole.
        if (str.contains(";")){
            strReal=str.split(";")[0];
        }else {
            strReal=str;
        }
        return strReal;
    }
}
