/*
 * Opens MainActivitySecond by an explicit Intent with a located city and waits for the nearby shop
 * list to fill. It then taps each top tab and checks the pager page and the text colour of all
 * three labels. A final page change made without a tap checks that swiping recolours the labels
 * too, not only tapping.
 */
package com.torsarex.app.waimai;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.MainActivitySecond;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The second three-tab host of the takeaway pages, run by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySecondTest extends WaiMaiTestBase {

	/**
	 * Reads the label's current text colour, which the test expects to be either global_color or
	 * main_tab_text_noselect.
	 */
	private static int color(MainActivitySecond main, int id) {
		return ((TextView) main.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void itsTabsSwitchThePageAndColourTheSelectedLabel() throws Exception {
		locateIn("杭州市", LAT, LNG);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivitySecond.class);
		MainActivitySecond main = Robolectric.buildActivity(MainActivitySecond.class, intent).setup().get();
		ViewPager pager = main.findViewById(R.id.viewpage_main);
		assertEquals(3, pager.getAdapter().getCount());
		View screen = main.getWindow().getDecorView();
		waitForRows(screen, 9); // the shops near me, once each
		// Sleeps and idles once more so that any late duplicate response would have landed; the
		// count must still be 9.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, rows(screen).getCount());

		int on = main.getResources().getColor(R.color.global_color), off = main.getResources().getColor(R.color.main_tab_text_noselect);
		int[] tabs = {R.id.layout_top_order, R.id.layout_top_mine, R.id.layout_top_index};
		// labels is in page order (index, order, mine) while tabs is in tap order, so labels[l]
		// belongs to page l.
		int[] labels = {R.id.text_main_tap_index, R.id.text_main_tap_order, R.id.text_main_tap_mine};
		int[] pages = {1, 2, 0};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pages[i], pager.getCurrentItem());
			// Only the label of the selected page may have the on colour.
			for (int l = 0; l < 3; l++)
				assertEquals(l == pages[i] ? on : off, color(main, labels[l]));
		}
		pager.setCurrentItem(1); // where a swipe to the left ends
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(on, color(main, R.id.text_main_tap_order));
		assertEquals(off, color(main, R.id.text_main_tap_index));
	}
}
