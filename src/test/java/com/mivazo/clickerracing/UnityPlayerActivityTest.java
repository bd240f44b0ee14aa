/*
 * Robolectric tests that start the game activity fully and check what it sets up. They cover the
 * engine player as the content view, the activity and folder handles it shares, the sign-in screen
 * it opens on start, leaderboard calls that depend on sign-in, and input and lifecycle calls
 * passed on to the player. Before each test the activity is built and run through setup().
 * answerSignIn then answers the sign-in screen that start opened, so a test must call it before
 * anything else takes the next started activity.
 */
package com.mivazo.clickerracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.android.gms.games.Games;
import com.mivazo.screw.Screw;
import com.mivazo.screw.gameservice.GameService;
import com.mivazo.screw.utils.FileUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity activity;

	@Before
	public void startGame() {
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		activity = controller.get();
	}

	/** Answers the sign-in screen that is up, as Android delivers its result. */
	private void answerSignIn(int resultCode) {
		// Takes the oldest activity still queued as started for a result; checking for 9001 fails
		// the test if something other than the sign-in screen came first.
		IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9001, signIn.requestCode);
		// The result goes through the activity's onActivityResult on to the sign-in helper;
		// RESULT_OK marks the player signed in, and any other code leaves it signed out.
		shadowOf(activity).receiveResult(signIn.intent, resultCode, null);
	}

	/**
	 * The engine player logs each call it gets under the Unity tag, so a call counts as received
	 * when any log line starts with the given text.
	 */
	private static boolean engineReceived(String call) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			if (item.msg.startsWith(call))
				return true;
		return false;
	}

	@Test
	public void createShowsPlayerAndStartsSignIn() {
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		assertSame(activity, UnityPlayer.currentActivity);
		assertSame(activity, Screw.getActivity());
		assertEquals(activity.getFilesDir().getAbsolutePath(), FileUtils.getDocumentDirectory());
		assertEquals(activity.getFilesDir().getAbsolutePath(), FileUtils.getTemporaryDirectory());
		assertFalse(GameService.isSignedIn());
		answerSignIn(Activity.RESULT_OK);
	}

	@Test
	public void signedInScoreShowsOnLeaderboard() {
		answerSignIn(Activity.RESULT_OK);
		assertTrue(GameService.isSignedIn());
		// While signed in, 4200 is kept as the best score for fastest, so the leaderboard screen,
		// started with request code 1122, carries it as its score extra.
		GameService.submitScore("fastest", 4200);
		GameService.showLeaderboard("fastest");
		IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1122, board.requestCode);
		assertEquals("fastest", board.intent.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
		assertEquals(4200, board.intent.getLongExtra(Games.Leaderboards.EXTRA_SCORE, 0));
	}

	@Test
	public void cancelledSignInKeepsNoScoreAndAsksAgain() {
		// A cancelled sign-in drops a score submitted while signed out. Showing all leaderboards
		// then opens the sign-in screen again, which answerSignIn checks by its 9001 code. After
		// signing in, the board for fastest has no score extra.
		answerSignIn(Activity.RESULT_CANCELED);
		assertFalse(GameService.isSignedIn());
		GameService.submitScore("fastest", 4200);
		GameService.showLeaderboards();
		answerSignIn(Activity.RESULT_OK);
		GameService.showLeaderboard("fastest");
		assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.hasExtra(Games.Leaderboards.EXTRA_SCORE));
	}

	@Test
	public void inputAndLifecycleReachPlayer() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertTrue(engineReceived("injectEvent KeyEvent { action=ACTION_DOWN"));
		// Pausing, stopping and destroying the activity must reach the player as its pause and
		// quit calls.
		controller.pause().stop().destroy();
		assertTrue(engineReceived("pause"));
		assertTrue(engineReceived("quit"));
	}
}
