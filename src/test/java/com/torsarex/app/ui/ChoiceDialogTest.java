/*
 * Shows the pay-method and sex dialogs on a bare Activity, checks a radio button, presses confirm,
 * and asserts the value handed to the listener and that the dialog closed.
 */
package com.torsarex.app.ui;

import android.app.Activity;
import android.widget.RadioButton;

import com.torsarex.app.haoke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogTest {

	/**
	 * Holds the last value any listener received; -1 means none yet.
	 */
	private final int[] chosen = {-1};
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void payDialogReturnsTheCheckedTypeOrPayOnDelivery() {
		ChoicePayMethodDialog pay = new ChoicePayMethodDialog(activity, ChoicePayMethodDialog.WEIXINZHIFU,
				new ChoicePayMethodDialog.OnMyCusListtener() {
					public void ok(int type) { chosen[0] = type; }
				});
		pay.show();
		((RadioButton) pay.findViewById(R.id.zhifubao)).performClick();
		pay.findViewById(R.id.btnconfim).performClick();
		assertEquals(ChoicePayMethodDialog.ZHIFUBAO, chosen[0]);
		assertFalse(pay.isShowing());

		// This dialog opens with DANGMIANZHIFU preselected and is confirmed without a tap, so it
		// must return the preselected type.
		ChoicePayMethodDialog none = new ChoicePayMethodDialog(activity, ChoicePayMethodDialog.DANGMIANZHIFU,
				new ChoicePayMethodDialog.OnMyCusListtener() {
					public void ok(int type) { chosen[0] = type; }
				});
		none.show();
		none.findViewById(R.id.btnconfim).performClick();
		assertEquals(ChoicePayMethodDialog.DANGMIANZHIFU, chosen[0]);
	}

	@Test
	public void sexDialogReturnsTheCheckedSex() {
		// The dialog starts with 2 preselected; after checking man the listener must get 1.
		ChoiceSexMethodDialog sex = new ChoiceSexMethodDialog(activity, 2,
				new ChoiceSexMethodDialog.OnMyCusListtener() {
					public void ok(int type) { chosen[0] = type; }
				});
		sex.show();
		((RadioButton) sex.findViewById(R.id.man)).performClick();
		sex.findViewById(R.id.btnconfim).performClick();
		assertEquals(1, chosen[0]);
		assertFalse(sex.isShowing());
	}
}
