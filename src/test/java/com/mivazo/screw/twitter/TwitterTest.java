/*
 * Robolectric tests for sharing a record with a picture. Twitter.tweet chooses, by a service
 * number, an installed app that takes ACTION_SEND of image/png. It grants that app access to the
 * picture through a content URI and starts it for a result. Twitter.chooser, and a service whose
 * app is not installed, use the system chooser instead. Results reach the game as UnitySendMessage
 * calls to Screw's OnTweetResult, read from the engine player's log. Each test starts a subclass
 * of the game activity that records grants, then writes a small picture into the files folder.
 */
package com.mivazo.screw.twitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.mivazo.clickerracing.UnityPlayerActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	/**
	 * A few bytes that begin like a PNG header; they are only compared byte for byte, never
	 * decoded.
	 */
	private static final byte[] IMAGE = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
	private GrantRecordingActivity activity;

	/** The game's activity, noting each app that it grants access to the shared image. */
	public static class GrantRecordingActivity extends UnityPlayerActivity {
		final List<String> granted = new ArrayList<>();

		@Override
		public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
			granted.add(toPackage);
		}
	}

	@Before
	public void startGameWithSnapshot() throws Exception {
		activity = Robolectric.buildActivity(GrantRecordingActivity.class).setup().get();
		// Taking it off the queue leaves the share screen as the next activity that started()
		// reads.
		shadowOf(activity).getNextStartedActivityForResult(); // the sign-in screen
		Files.write(new File(activity.getFilesDir(), "shot.png").toPath(), IMAGE);
	}

	private void installShareApps() throws Exception {
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		// Each app gets a Share activity that accepts ACTION_SEND of image/png, so both resolve
		// the share intent; service 1 picks weibo, and tweet with no service number picks twitter.
		for (String name : new String[] { "com.twitter.android", "com.sina.weibo" }) {
			ComponentName share = new ComponentName(name, name + ".Share");
			packages.addActivityIfNotPresent(share);
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addDataType("image/png");
			packages.addIntentFilterForActivity(share, filter);
		}
	}

	private IntentForResult started() {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Each share screen, app or chooser, is started with the Twitter request code, so its
		// result comes back as a tweet result.
		assertEquals(Twitter.TWEET_REQUEST_CODE, started.requestCode);
		return started;
	}

	/**
	 * Returns the last UnitySendMessage in the engine log, or null if there was none, so a test
	 * sees the latest result.
	 */
	private static String gameReceived() {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			if (item.msg.startsWith("UnitySendMessage"))
				last = item.msg;
		return last;
	}

	@Test
	public void tweetSharesTextAndReadableImageWithChosenApp() throws Exception {
		installShareApps();
		Twitter.tweet(1, "New record", "shot.png");
		Intent share = started().intent;
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.sina.weibo", share.getPackage());
		assertEquals(Arrays.asList("com.sina.weibo"), activity.granted);
		assertEquals("New record", share.getStringExtra(Intent.EXTRA_TEXT));

		Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reading through the content resolver proves the URI maps back to shot.png in the files
		// folder.
		try (InputStream in = activity.getContentResolver().openInputStream(image)) {
			assertArrayEquals(IMAGE, in.readAllBytes());
		}
		try (Cursor cursor = activity.getContentResolver().query(image, null, null, null, null)) {
			// A query with no projection must list display name, size and _data, with one row for
			// shot.png whose size is 7 bytes.
			assertEquals(Arrays.asList("_display_name", "_size", "_data"), Arrays.asList(cursor.getColumnNames()));
			assertTrue(cursor.moveToFirst());
			assertEquals("shot.png", cursor.getString(0));
			assertEquals(IMAGE.length, cursor.getLong(1));
		}
	}

	@Test
	public void shareResultReachesGame() throws Exception {
		installShareApps();
		Twitter.tweet("New record", "shot.png");
		Intent share = started().intent;
		assertEquals("com.twitter.android", share.getPackage());
		// A cancelled share reports 1 to OnTweetResult.
		shadowOf(activity).receiveResult(share, Activity.RESULT_CANCELED, null);
		assertEquals("UnitySendMessage Screw OnTweetResult 1", gameReceived());
	}

	@Test
	public void tweetWithNoShareAppTellsGame() {
		Twitter.tweet(0, "New record", "shot.png");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// With no app that takes the share, nothing is started and the game gets 2 at once.
		assertEquals("UnitySendMessage Screw OnTweetResult 2", gameReceived());
	}

	@Test
	public void missingImageSharesTextAlone() throws Exception {
		installShareApps();
		// A picture that does not exist leaves the stream out instead of failing the share; the
		// text is still sent.
		Twitter.tweet(0, "New record", "missing.png");
		Intent share = started().intent;
		assertEquals("New record", share.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void chooserAndUninstalledServiceOfferEveryApp() throws Exception {
		// chooser wraps the share, stream included, in ACTION_CHOOSER; service 2 also opens the
		// chooser with both apps installed, and no app is granted access beforehand.
		Twitter.chooser("New record", "shot.png");
		Intent chooser = started().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

		installShareApps();
		Twitter.tweet(2, "New record", "shot.png");
		assertEquals(Intent.ACTION_CHOOSER, started().intent.getAction());
		assertTrue(activity.granted.isEmpty());
	}
}
