/*
 * Relaunches the app and uses the engine's EasyFacebook, reading each post back from the newest
 * log line under the tag GraphApi. The first post must sign in, since there is no account before
 * it, and the second must reuse the same user id.
 */
package com.brinetix.easyfacebbok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.nfsguide.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * EasyFacebook as the app holds it: sign-in on first use, posts with and without a title, the
 * kept session reused, and the signed-in user's account.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyFacebookTest {

	/**
	 * Takes the newest GraphApi message; if nothing was logged, get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private static String lastPost() {
		java.util.List<ShadowLog.LogItem> posts = ShadowLog.getLogsForTag("GraphApi");
		return posts.get(posts.size() - 1).msg;
	}

	@Test
	public void postsAfterSigningInAndReusesTheKeptSession() {
		AppRunner.launchAgain();
		EasyFacebook facebook = BasicInfoApp.easyFacebook;
		assertNull(facebook.getMyAccountInfo());

		facebook.connectToFacebookAndPost("Lap record", "A new lap record at the Nordschleife");
		assertTrue(facebook.isLoggedIn());
		String user = facebook.getMyAccountInfo().getId();
		// With a title the status reads "title - message"; the one-argument form posts the message
		// alone.
		assertEquals("Status of " + user + ": Lap record - A new lap record at the Nordschleife", lastPost());
		assertEquals("Successfully posted to Facebook!", ShadowToast.getTextOfLatestToast());

		facebook.connectToFacebookAndPost("Just the message");
		assertEquals(user, facebook.getMyAccountInfo().getId());
		assertEquals("Status of " + user + ": Just the message", lastPost());
	}
}
