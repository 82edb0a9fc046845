/*
 * Stand-in for Umeng's social SDK (com.umeng.socialize): the screen Weibo returns to after a
 * share. Nothing is shared here, so it closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
