/*
 * Static helpers that the account tests call on activities built by Robolectric. type fills an
 * EditText, tap clicks a view, and the readers inspect the latest dialog, the latest toast and the
 * last started intent. The dialog readers look up sweet_* views, so they expect the app's dialogs
 * to use that layout. waitForDialog combines dialogText with the base waitFor to await a server
 * reply.
 */
package com.torsarex.app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: typing, tapping, and reading what the screen shows. */
abstract class AccountTestBase extends ServerTestBase {

	static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	/**
	 * The view with that id must be an EditText, or the cast throws.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The message of the dialog on top (its content, else its title), or null when none shows. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none, so a closed error dialog does not keep matching.
		if (d == null || !d.isShowing()) return null;
		TextView content = d.findViewById(R.id.sweet_content), title = d.findViewById(R.id.sweet_title);
		// The content view's visibility decides which text is read; both views are expected to be
		// in the dialog.
		return (content.getVisibility() == View.VISIBLE ? content : title).getText().toString();
	}

	static boolean loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A visible progress view in the latest dialog is how a request in flight shows.
		return d != null && d.isShowing() && d.findViewById(R.id.sweet_progress).getVisibility() == View.VISIBLE;
	}

	static String toast() {
		// This is the latest toast shown so far, so an older toast is returned when no new one has
		// appeared.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the dialog on top shows the message. */
	static void waitForDialog(final String message) throws Exception {
		// message is the receiver, so a null dialogText gives false rather than an exception.
		waitFor(() -> message.equals(dialogText()));
	}

	/** The screen the activity started last, checked to be of the class, set up as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// The class is checked before the activity is built, so a wrong screen fails with the
		// class names instead of a later error.
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}
}
