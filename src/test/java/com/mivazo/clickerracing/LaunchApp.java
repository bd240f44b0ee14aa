package com.mivazo.clickerracing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app as the launcher does and follows each activity that it opens, until
 * the game is up. Run it with mvn -B test -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent names the activity marked as launcher, as a tap on the home screen
		// would start it.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (true) {
			// setup() runs create, start and resume, so each screen's start-up work has begun
			// before it is inspected. The intent is passed along so its extras reach the activity.
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println("Screen: " + activity.getClass().getName());
			// The first child of the content frame is the view that the activity gave to
			// setContentView.
			View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			if (activity instanceof UnityPlayerActivity) {
				System.out.println("Content: " + content);
				// The engine's player logs each call it receives under the tag Unity.
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
					System.out.println("Engine received: " + item.msg);
				return;
			}
			intent = next(activity, content);
		}
	}

	/** Drives the main looper until the activity opens another: a badge steps the clock a second at a time, else the unpack thread is waited for. */
	private static Intent next(Activity activity, View content) throws InterruptedException {
		// 200 rounds bound the wait: up to 200 clock seconds with a badge, or about 10 s of real
		// time without one.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// A badge, if there is one, is taken to be the first child of a layout. It must be a
			// TextView or the cast fails.
			TextView badge = content instanceof ViewGroup ? (TextView) ((ViewGroup) content).getChildAt(0) : null;
			if (badge != null)
				System.out.println("Badge: " + badge.getText());
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null)
				return started;
			if (badge != null)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			else
				Thread.sleep(50);
		}
		throw new AssertionError(activity.getClass().getName() + " opened nothing");
	}
}
