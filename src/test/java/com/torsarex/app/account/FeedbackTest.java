/*
 * Checks the feedback screen for a logged-in user. Blank text is refused locally with a toast and
 * no request. A real text finishes the screen and ends up in that user's feedback list on the stub
 * server.
 */
package com.torsarex.app.account;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.FeedbackActivity;
import com.torsarex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AccountTestBase {

	@Test
	public void anEmptyTextIsRefusedAndATextIsStoredForTheUser() throws Exception {
		StubServer.User u = logIn("13300000001");
		final FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		type(f, R.id.editName, "  ");
		tap(f, R.id.textAdd);
		assertEquals(text(R.string.fankuikong), toast());
		// Whitespace-only text is refused before any request, so no loading dialog appears and the
		// server's list stays empty.
		assertFalse(loading());
		assertTrue(u.feedback.isEmpty());

		type(f, R.id.editName, "配送很快，希望多些夜宵店");
		tap(f, R.id.textAdd);
		// The screen finishing is the sign that the server's reply has arrived.
		waitFor(() -> f.isFinishing());
		assertEquals(text(R.string.fankuichenggong), toast());
		assertEquals(Collections.singletonList("配送很快，希望多些夜宵店"), u.feedback);
	}
}
