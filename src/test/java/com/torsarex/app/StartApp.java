/*
 * Each screen is reached by reading the intent the previous activity started and building that
 * class by name with Robolectric. run advances the main looper's clock in 100 ms steps, so timers
 * such as the splash countdown fire. save draws the window's decor view into a bitmap. The order
 * matters, because each step depends on the previous screen having already started the next one.
 */
package com.torsarex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torsarex.app.haoke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the stub server plus the launcher activity under Robolectric (the
 * host). It follows the app from the splash through the guide to the food-delivery tabs, then
 * opens the shop's main screen, and saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTestBase {

	/**
	 * Relative to the working directory the tests run in.
	 */
	private final File screens = new File("target/screens");

	@Test
	public void run() throws Exception {
		screens.mkdirs();
		// The launcher class is taken from the manifest's launch intent and loaded by name, so the
		// test never has to name it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		final View countdown = splash.findViewById(R.id.layout_start_time);
		// Polls in real time until the countdown view becomes visible.
		waitFor(() -> countdown.getVisibility() == View.VISIBLE);
		run(1000);
		save(splash, "1-splash");
		// Six more seconds of looper time are given so the splash moves on; next then reads the
		// intent it started.
		run(6000);

		Activity guide = next(splash);
		ViewPager pages = guide.findViewById(R.id.viewpager);
		// Four guide pages are stepped through without smooth scrolling, so each page is in place
		// before it is drawn.
		for (int i = 0; i < 4; i++) {
			pages.setCurrentItem(i, false);
			save(guide, "2-guide-" + (i + 1));
		}
		// Every page child with a click listener is clicked, so the test does not need to know
		// which child holds it.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).hasOnClickListeners()) {
				pages.getChildAt(i).performClick();
			}
		}

		Activity waiMai = next(guide);
		// Each tab gets two seconds of looper time for its replies before its snapshot.
		int[] tabs = {R.id.layout_waimai_index, R.id.layout_waimai_order, R.id.layout_waimai_mine};
		for (int i = 0; i < tabs.length; i++) {
			waiMai.findViewById(tabs[i]).performClick();
			run(2000);
			save(waiMai, "3-waimai-" + (i + 1));
		}

		// Started from waiMai, so the intent is recorded on waiMai's shadow, where next reads it.
		com.torsarex.app.ui.activity.MainActivity.actionStart(waiMai);
		Activity main = next(waiMai);
		int[] mainTabs = {R.id.text_main_tab1, R.id.text_main_tab2, R.id.text_main_tab3, R.id.text_main_tab4, R.id.text_main_tab5};
		for (int i = 0; i < mainTabs.length; i++) {
			main.findViewById(mainTabs[i]).performClick();
			run(2000);
			save(main, "4-main-" + (i + 1));
		}
	}

	/** Lets the app's clock and its replies run for the given time. */
	private static void run(long millis) throws InterruptedException {
		// Each 100 ms step of looper time is paired with 20 ms of real sleep so worker replies can
		// arrive. run(6000) makes 60 steps, about 1.2 s of wall time.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static Activity next(Activity from) throws Exception {
		// This takes the most recently started intent off the queue, so the previous screen must
		// already have started one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity next = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// One second of looper time lets the new screen's first replies land before it is used.
		run(1000);
		return next;
	}

	private void save(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// Sized to the decor view's laid-out size; the Config qualifiers fix the screen at 360 by
		// 640 dp at xhdpi.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
			// PNG is lossless, so the quality argument has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + new File(screens, name + ".png"));
	}
}
