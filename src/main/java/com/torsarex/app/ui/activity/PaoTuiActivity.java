/*
 * Shows the static activity_paotui layout with no further logic, and closes when the user presses
 * back.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.torsarex.app.haoke.R;

public class PaoTuiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paotui);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
