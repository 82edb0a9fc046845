/*
 * Robolectric helpers shared by the shop tests. Robolectric lays nothing out on its own, so row
 * measures and lays out a RecyclerView before looking up a view holder. started reads the next
 * started intent and consumes it. settle is the wait a test uses to prove nothing changes, since
 * there is no visible change to wait for.
 */
package com.torsarex.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** What the shop tests share: finding a tab's fragment, tapping a list row, the screen a tap opened. */
final class Screens {

	static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
		// Returns the first fragment of the given type. An activity without one fails the test
		// with an AssertionError.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return type.cast(f);
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Rows on the list (its adapter's items, without the load-more row). */
	static int rows(RecyclerView rv) {
		// An adapter with no items at all, not even the footer, gives -1.
		return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount() - 1;
	}

	/** Lays the list out and taps the row at the adapter position. */
	static View row(RecyclerView rv, int position) {
		// 20000 pixels high so every row the tests reach gets bound.
		// findViewHolderForAdapterPosition returns null for an unbound position, and reading
		// itemView would then throw.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 20000);
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	/** The class and extras of the screen the activity started last. */
	static Intent started(Activity a) {
		// Consumes the intent, so a second call returns the next start, not this one.
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null) throw new AssertionError("nothing started");
		return i;
	}

	static String name(Intent i) {
		// The greedy ".*\." removes everything up to the last dot:
		// "com.torsarex.app.ui.activity.LoginActivity" gives "LoginActivity".
		return i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	/** Idles the main looper until no request of the app is in flight or answered and not yet handled. */
	static void settle() throws Exception {
		// Polls every 10 ms for at most 10 seconds.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			// A thread whose stack mentions HttpComponent counts as a request in flight. The
			// looper must also be idle, so replies already posted back have been handled.
			if (shadowOf(Looper.getMainLooper()).isIdle()
					&& Thread.getAllStackTraces().values().stream().noneMatch(t -> Arrays.toString(t).contains("HttpComponent"))) return;
			// Runs whatever is queued, including replies posted back by request threads.
			shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("timed out");
	}
}
