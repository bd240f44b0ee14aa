/*
 * Robolectric tests for the countdown splash. Its badge, the first child of the layout the
 * activity sets, starts at 3s and counts down on the main looper. Either reaching 0s or a tap on
 * the badge opens the game activity and finishes the splash.
 */
package com.mivazo.clickerracingmod.t7.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivazo.clickerracing.UnityPlayerActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private Activity activity;
	private TextView badge;

	@Before
	public void showSplash() {
		activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Runs what is already due on the main looper before the badge is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		badge = (TextView) layout.getChildAt(0);
	}

	private void assertGameOpenedAndSplashClosed() {
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void countdownOpensGameAfterThreeSeconds() {
		assertEquals("3s", badge.getText().toString());
		// idleFor advances the looper clock by the given time and runs what falls due: two seconds
		// take the badge from 3s to 1s with nothing opened yet, and the third second reaches 0s
		// and opens the game.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("1s", badge.getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0s", badge.getText().toString());
		assertGameOpenedAndSplashClosed();
	}

	@Test
	public void tapOnBadgeOpensGameAtOnce() {
		badge.performClick();
		assertGameOpenedAndSplashClosed();
	}
}
