package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.AddrModel;
import com.torsarex.app.model.ListCityModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.utils.BundleFlag;

import java.util.ArrayList;
import java.util.List;

/**
 * Region picker over the list fetched by the caller. The chosen county goes back as
 * RESULT_DATA_ID (its id) and RESULT_DATA_NAME (the text the caller shows).
 */
public class CityActivity extends BaseActivity {
    public static final String RESULT_DATA_ID = "RESULT_DATA_ID";
    public static final String RESULT_DATA_NAME = "RESULT_DATA_NAME";

    ListCityModel listCityModel;
    ListView listView;
    ListCityModel.Province province;
    ListCityModel.City city;

    public static void actionStart(Activity context, int requestCode, ListCityModel listCityModel) {
        Intent i = new Intent(context, CityActivity.class);
        i.putExtra(BundleFlag.CITY_MODEL, listCityModel);
        context.startActivityForResult(i, requestCode);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        listCityModel = (ListCityModel) extras.getSerializable(BundleFlag.CITY_MODEL);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_city;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.xuanzediqu, true);
        listView = $(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (province == null) {
                    province = listCityModel.getProvinces().get(position);
                } else if (city == null) {
                    city = province.getCities().get(position);
                } else {
                    AddrModel.AreaModel county = city.getCounties().get(position);
                    selectCounty(county.getId(), province.getName() + city.getName() + county.getName());
                    return;
                }
                showAreas();
            }
        });
        showAreas();
    }

    /** Lists the provinces, the chosen province's cities or the chosen city's counties. */
    private void showAreas() {
        List<String> names = new ArrayList<>();
        for (AddrModel.AreaModel a : city != null ? city.getCounties()
                : province != null ? province.getCities() : listCityModel.getProvinces()) {
            names.add(a.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /** Back goes up one level (county → city → province), then leaves. */
    @Override
    public void onBackPressed() {
        if (province == null) {
            super.onBackPressed();
            return;
        }
        if (city != null) {
            city = null;
        } else {
            province = null;
        }
        showAreas();
    }

    /**
     * Returns the chosen county to the caller and closes.
     */
    public void selectCounty(String countyId, String name) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_DATA_ID, countyId);
        intent.putExtra(RESULT_DATA_NAME, name);
        setResult(RESULT_OK, intent);
        finish();
    }
}
