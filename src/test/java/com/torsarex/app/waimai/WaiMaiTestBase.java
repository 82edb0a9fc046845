/*
 * Helpers shared by the takeaway list tests. The location fix and the server URL reach the app
 * through system properties, and the @After hook clears or restores them after each test. rows and
 * waitForRows read a list's wrapped adapter, that is, the shop rows without the list's own header
 * and footer. pull and scrollToEnd send MotionEvents through the view root and then idle the main
 * looper, so the list's own gesture handling runs just as on a device. addShops and removeShops
 * append to and trim the end of the shared seed array, so each call to one must be matched by a
 * call to the other.
 */
package com.torsarex.app.waimai;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.newLoadMore.PushPullList;

import org.junit.After;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The takeaway tests' location fix and the gestures on their lists. */
public abstract class WaiMaiTestBase extends ServerTestBase {

	/**
	 * These coordinates serve both as the location fix and as the intent extras for the category
	 * list.
	 */
	static final double LAT = 30.2771, LNG = 120.1571;

	/** Sets the location stand-in's fix. */
	static void locateIn(String city, double lat, double lng) {
		System.setProperty("location.city", city);
		System.setProperty("location.lat", String.valueOf(lat));
		System.setProperty("location.lng", String.valueOf(lng));
	}

	/**
	 * Runs after every test, so a fix or a downed server from one test never carries over into the
	 * next.
	 */
	@After
	public void noLocation() {
		System.clearProperty("location.city");
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
		serverUp();
	}

	/** Points the app at a port where nothing listens: its requests fail. */
	static void serverDown() throws Exception {
		// Port 0 makes the system pick a free port. Closing the socket straight away leaves
		// nothing listening there, so the app's connections to it are refused.
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("server.url", "http://127.0.0.1:" + socket.getLocalPort());
		socket.close();
	}

	static void serverUp() {
		System.setProperty("server.url", server.baseUrl());
	}

	/** What the list's own header (0) or footer (last) says: empty once a refresh or more has ended. */
	static String label(PushPullList list, int position) {
		// Through the HeaderViewListAdapter, position 0 is the list's header view and the last
		// position is its footer view. Both are read as TextViews.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	/**
	 * With the server down, a more and then a refresh end (their labels empty); between them, with the
	 * server up, the failed page is asked for again and the list holds `rows` rows.
	 */
	static void failedMoreAndRefreshEnd(final PushPullList list, int rows) throws Exception {
		// The sequence ends with the server still down. The @After hook brings it back.
		serverDown();
		scrollToEnd(list);
		waitFor(() -> label(list, list.getAdapter().getCount() - 1).isEmpty());
		serverUp();
		// The second scroll to the end asks again for the page that failed.
		scrollToEnd(list);
		waitForRows(list, rows);
		serverDown();
		pull(list);
		waitFor(() -> label(list, 0).isEmpty());
	}

	static ListAdapter rows(PushPullList list) {
		// Unwraps the header and footer adapter. Before the list has any adapter this returns
		// null, which waitForRows treats as not ready yet.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static void waitForRows(final PushPullList list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return rows(list) != null && rows(list).getCount() == count; }
		});
	}

	/** Adds food shops to the seed's city (新店0, 新店1, …), each further than the seed's nine and the one before. */
	static void addShops(int count) {
		JsonArray shops = server.seed().getAsJsonArray("shops");
		// Index 8 of the seed is the template. A deep copy keeps each new shop's properties
		// separate from the template and from the other copies.
		JsonObject template = shops.get(8).getAsJsonObject();
		for (int i = 0; i < count; i++) {
			JsonObject more = template.deepCopy();
			more.addProperty("id", 1500 + i);
			more.addProperty("name", "新店" + i);
			// Each copy sits 0.002 degrees further north than the one before it; for example, 新店3
			// is at 30.316. This keeps the added shops in index order by distance from the fix at
			// 30.2771.
			more.addProperty("lat", 30.31 + i * 0.002);
			shops.add(more);
		}
	}

	/** Takes off the shops that addShops added. */
	static void removeShops(int count) {
		JsonArray shops = server.seed().getAsJsonArray("shops");
		// Always trims from the end, so it undoes addShops only when nothing else has been
		// appended since.
		for (int i = 0; i < count; i++) shops.remove(shops.size() - 1);
	}

	/** The shop rows of the home list (its adapter without the headers and footer). */
	static ListAdapter rows(View screen) {
		PushPullList list = screen.findViewById(R.id.listview_waimai_index);
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static void waitForRows(final View screen, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(screen) != null && rows(screen).getCount() == count;
			}
		});
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static List<String> names(View screen) {
		List<String> out = new ArrayList<>();
		PushPullList list = screen.findViewById(R.id.listview_waimai_index);
		// Each row is built fresh from the adapter with no view to reuse, so the names do not
		// depend on which rows are on screen.
		for (int i = 0; i < rows(screen).getCount(); i++)
			out.add(text(rows(screen).getView(i, null, list), R.id.text_waimai_index_shopname));
		return out;
	}

	/** A finger pulls the list down from its top and lets go (through the window, as the screen gets it). */
	static void pull(PushPullList list) {
		int[] at = new int[2];
		list.getLocationInWindow(at);
		// The finger goes down 100 px in from the list's left edge and 10 px below its top, in
		// window coordinates.
		float x = at[0] + 100, y = at[1] + 10;
		long t = SystemClock.uptimeMillis();
		touch(list, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The selection is set after the down, because the down event is what puts the window in
		// touch mode.
		list.setSelection(0); // in touch mode now: scrolled to the top
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: laid out there
		// Two moves carry the finger 100 px and then 300 px down within 150 ms, and the up event
		// lifts it there.
		touch(list, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 100, 0));
		touch(list, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + 300, 0));
		touch(list, MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + 300, 0));
	}

	private static void touch(View v, MotionEvent e) {
		// Dispatching through the view root sends the event through the window's normal input
		// path. The idle then runs whatever the gesture posted.
		v.getViewRootImpl().dispatchInputEvent(e);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger scrolls the list to its last row, where it comes to rest. */
	static void scrollToEnd(PushPullList list) {
		long t = SystemClock.uptimeMillis();
		// A down followed at once by a cancel puts the window into touch mode without scrolling or
		// clicking anything.
		touch(list, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		touch(list, MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		list.setSelection(list.getCount() - 1);
		// One frame lets the list lay out at its last row before it is told that the scroll has
		// come to rest.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The tests rely on this idle-state call to start the load-more once the list is at its
		// last row.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

}
