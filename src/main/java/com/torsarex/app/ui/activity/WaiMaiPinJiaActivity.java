/*
 * Lets the user write a text review for one order and submit it. The shop name and order number
 * come from the launching Intent, and the shop name is shown at the top. Tapping the commit area
 * first checks that a user is logged in and that the text is not blank. It then sends the order
 * number, the trimmed text, the fixed value 0 and the user id to RequestApi.upLoadPingJiaContent.
 * On success it shows the server's message, opens WaiMaiActivity and closes this screen; on
 * failure it shows the error, and a token failure sends the user to login.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.UserInfoModel;

public class WaiMaiPinJiaActivity extends Activity {
	private TextView textName;
	private EditText edPingJia;
	private LinearLayout layoutCommit;
	private String shopName, orderNo;
	private UserInfoModel userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waimai_pinjia);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		shopName = intent.getStringExtra("shopName");
		orderNo = intent.getStringExtra("orderNo");
		textName = findViewById(R.id.text_pingjia_shopname);
		textName.setText(shopName);
		edPingJia = findViewById(R.id.edit_pingjia_content);
		layoutCommit = findViewById(R.id.layout_pingjia_commit);
		layoutCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored user is read again on every tap, not once in init, so a user who logs
				// in through LoginActivity and returns can submit on the next tap without this
				// screen being recreated.
				userInfo = CustomPreferences.getUserInfo();
				if (userInfo == null) {
					LoginActivity.actionStart(WaiMaiPinJiaActivity.this);
				} else {
					// The text is trimmed before the check, so input made only of spaces counts as
					// empty. The same trimmed text is what gets uploaded.
					if (TextUtils.isEmpty(edPingJia.getText().toString().trim())) {
						Toast.makeText(WaiMaiPinJiaActivity.this, "评价内容不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						RequestApi.upLoadPingJiaContent(orderNo, edPingJia
								.getText().toString().trim(), 0,
								Long.valueOf(userInfo.getId()),
								new RequestApi.ResponseMoldel<String>() {
									@Override
									public void onSuccess(String result) {
										Toast.makeText(
												WaiMaiPinJiaActivity.this,
												result, Toast.LENGTH_SHORT)
												.show();
										// WaiMaiActivity is started before finish(), so after a
										// successful review the back stack no longer holds the
										// submitted form.
										startActivity(new Intent(
												WaiMaiPinJiaActivity.this,
												WaiMaiActivity.class));
										finish();
									}

									@Override
									public void onFailure(int code, String errorMsg) {
										// The form stays open with its text kept, so the user can
										// tap commit again after an error.
										Toast.makeText(WaiMaiPinJiaActivity.this,
												errorMsg, Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onTokenFail() {
										LoginActivity.actionStart(WaiMaiPinJiaActivity.this);
									}
								});
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
