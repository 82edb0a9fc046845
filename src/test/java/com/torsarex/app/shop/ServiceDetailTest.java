/*
 * Tests ServiceDetailsActivity against the stub server. open starts the screen for an id and waits
 * for the name text to fill, which shows the detail has loaded. icon reads the resource id the
 * wish image was created from, so the wish state is checked through the drawable on screen. The
 * wish is toggled on and off. A fresh screen opened in between shows the state is read back from
 * the server, not only kept on screen.
 */
package com.torsarex.app.shop;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.ServiceDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Service detail: the service's fields from the server; the wish toggle behind login. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailTest extends ServerTestBase {

	static ServiceDetailsActivity open(String id) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailsActivity.class).putExtra("id", id);
		final ServiceDetailsActivity a = Robolectric.buildActivity(ServiceDetailsActivity.class, i).setup().get();
		final TextView name = a.findViewById(R.id.textName);
		waitFor(() -> name.getText().length() > 0);
		return a;
	}

	static int icon(ServiceDetailsActivity a) {
		// Robolectric's getCreatedFromResId gives the resource id the image's drawable was loaded
		// from.
		return shadowOf(((ImageView) a.findViewById(R.id.imgShoucang)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheServiceAndTogglesTheWishOnceLoggedIn() throws Exception {
		ServiceDetailsActivity a = open("2101");
		assertEquals("家政保洁", ((TextView) a.findViewById(R.id.textName)).getText().toString());
		assertEquals("杭州市商业街6号", ((TextView) a.findViewById(R.id.textAddr)).getText().toString());
		// Phone and contact are joined with a space, so both fields are checked in one comparison.
		assertEquals("13800001005 李经理", ((TextView) a.findViewById(R.id.textPhone)).getText() + " " + ((TextView) a.findViewById(R.id.textUser)).getText());
		assertEquals(R.drawable.detail_shoucang_no, icon(a));
		a.findViewById(R.id.imgShoucang).performClick();
		// Logged out, tapping the wish opens login.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		logIn("13900001001");
		// A new screen is opened after logIn, so its load and the toggle run as the logged-in
		// user.
		final ServiceDetailsActivity b = open("2101");
		b.findViewById(R.id.imgShoucang).performClick();
		// The toast marks the server's answer, so the icon is checked only after it appears.
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.detail_shoucang_yes, icon(b));
		// A third screen for the same id shows the wish as set, read back from the server.
		assertEquals(R.drawable.detail_shoucang_yes, icon(open("2101")));
		b.findViewById(R.id.imgShoucang).performClick();
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.detail_shoucang_no, icon(b));
	}
}
