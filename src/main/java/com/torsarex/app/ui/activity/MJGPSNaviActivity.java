/*
 * Reads the two points from the launching intent, prints each as "lat,lon", and shows the value
 * RequestApi.getDis gives for them, formatted by CommonUtils.formatDouble with a "km" suffix.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.utils.CommonUtils;

/**
 * Route to a shop. Stands in for the map SDK's GPS navigation screen, which cannot be had: it shows
 * the start and end points ("startLat", "startLon", "endLat", "endLon") and the straight-line
 * distance between them.
 */
public class MJGPSNaviActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mjgps_navi);
        Intent intent = getIntent();
        // A missing extra reads as 0, so an intent without coordinates shows "0.0,0.0" for that
        // point and measures from or to it.
        double startLat = intent.getDoubleExtra("startLat", 0);
        double startLon = intent.getDoubleExtra("startLon", 0);
        double endLat = intent.getDoubleExtra("endLat", 0);
        double endLon = intent.getDoubleExtra("endLon", 0);
        ((TextView) findViewById(R.id.text_navi_start)).setText(startLat + "," + startLon);
        ((TextView) findViewById(R.id.text_navi_end)).setText(endLat + "," + endLon);
        // Only the displayed text treats the result as kilometres; it is computed once and never
        // refreshed.
        double km = RequestApi.getDis(startLat, startLon, endLat, endLon);
        ((TextView) findViewById(R.id.text_navi_distance)).setText(CommonUtils.formatDouble(km) + "km");
    }
}
