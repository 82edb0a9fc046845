package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListCityModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.utils.BundleFlag;

/**
 * Region picker over the list fetched by the caller. The chosen county goes back as
 * RESULT_DATA_ID (its id) and RESULT_DATA_NAME (the text the caller shows).
 */
public class CityActivity extends BaseActivity {
    public static final String RESULT_DATA_ID = "RESULT_DATA_ID";
    public static final String RESULT_DATA_NAME = "RESULT_DATA_NAME";

    ListCityModel listCityModel;
    ListView listView;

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
