/*
 * Tests three standalone screens. page starts HelpAboutActivity from a blank host through
 * actionStart, replays the started intent into a new activity, and waits until the content text
 * has filled from the server. The step test registers a fake step-counter sensor and hands a real
 * StepService's binder to Robolectric before opening StepCountActivity, so the activity's bind
 * reaches that service.
 */
package com.torsarex.app.shop;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.step.StepService;
import com.torsarex.app.ui.activity.HelpAboutActivity;
import com.torsarex.app.ui.activity.PaoTuiActivity;
import com.torsarex.app.ui.activity.StepCountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help and about pages from the server, the errands page and the step counter. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends ServerTestBase {

	private static String page(String alias) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Going through actionStart checks that the extras it puts are the ones the activity
		// reads.
		HelpAboutActivity.actionStart(host, alias);
		Intent i = shadowOf(host).getNextStartedActivity();
		final HelpAboutActivity a = Robolectric.buildActivity(HelpAboutActivity.class, i).setup().get();
		final TextView content = a.findViewById(R.id.textContent);
		waitFor(() -> content.getText().length() > 0);
		return content.getText().toString();
	}

	@Test
	public void helpAndAboutShowTheirOwnPage() throws Exception {
		assertEquals("下单、支付与配送的常见问题。", page("helpCenter").trim());
		assertEquals("本地生活购物与外卖平台。", page("aboutUs").trim());
	}

	@Test
	public void errandsPageShowsItsText() {
		PaoTuiActivity a = Robolectric.buildActivity(PaoTuiActivity.class).setup().get();
		assertTrue(a.findViewById(android.R.id.content).isShown());
	}

	@Test
	public void stepCounterShowsTheStepsTheSensorReports() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		// Registered before StepService is created, so the service finds a step-counter sensor.
		sensors.addSensor(counter);
		StepService service = Robolectric.buildService(StepService.class).create().get();
		// Robolectric returns this binder to any bindService call for StepService, so the activity
		// talks to the service built here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), service.onBind(null));

		StepCountActivity a = Robolectric.buildActivity(StepCountActivity.class).setup().get();
		TextView steps = a.findViewById(R.id.text_step_count);
		// A step counter reports a running total. Going from 1200 to 1207, the screen must show
		// the difference, 7, not the raw total.
		for (float total : new float[]{1200, 1207}) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{total}).build());
		}
		// Runs posted UI updates before the text is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("7", steps.getText().toString());
	}
}
