/*
 * Robolectric tests for local notifications. Notification.schedule sets a wakeup alarm on the
 * elapsed-time clock, and its pending intent carries the title, text and icons. Firing that alarm
 * posts the notification under the id it was scheduled with. Each test starts the game activity
 * first. fire sends the first scheduled alarm's pending intent and idles the main looper, so the
 * broadcast is handled before the notification is read back.
 */
package com.mivazo.screw.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.mivazo.clickerracing.UnityPlayerActivity;
import com.mivazo.clickerracing.res.R;
import com.mivazo.clickerracingmod.t7.app.StartActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private Activity activity;
	private NotificationManager notifications;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** Fires the one alarm that is set, as AlarmManager does, and returns the notification it posts. */
	private android.app.Notification fire(int code) throws Exception {
		alarms().get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notifications).getNotification(code);
	}

	@Test
	public void scheduledAlarmPostsNotificationThatOpensGame() throws Exception {
		Notification.schedule(7, 30, "Pit stop", "Your car is ready");
		assertEquals(1, alarms().size());
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms().get(0).type);
		// A delay of 30 is taken as seconds: the trigger time is the current elapsed time plus
		// 30000 ms, and the clock does not move between scheduling and this check.
		assertEquals(SystemClock.elapsedRealtime() + 30000, alarms().get(0).triggerAtTime);

		android.app.Notification shown = fire(7);
		assertEquals("Pit stop", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
		assertEquals("Your car is ready", shown.extras.getString(android.app.Notification.EXTRA_TEXT));
		assertEquals("Pit stop", shown.tickerText);
		// The small icon is the app's own icon, and a tap on the notification opens the first
		// screen, not the game activity.
		assertEquals(activity.getApplicationInfo().icon, shown.getSmallIcon().getResId());
		assertEquals(StartActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void rescheduleKeepsOneAlarmAndCancelRemovesAlarmAndNotification() throws Exception {
		// Scheduling the same id again replaces the alarm instead of adding one, and firing shows
		// the second text.
		Notification.schedule(7, 30, "Pit stop", "first");
		Notification.schedule(7, 60, "Pit stop", "second");
		assertEquals(1, alarms().size());
		assertEquals("second", fire(7).extras.getString(android.app.Notification.EXTRA_TEXT));

		// cancel(7) removes both the pending alarm and the notification already shown for id 7.
		Notification.cancel(7);
		assertEquals(0, alarms().size());
		assertNull(shadowOf(notifications).getNotification(7));
	}

	@Test
	public void iconNamesUseTheAppsDrawableIds() throws Exception {
		// The last two arguments are drawable names. They are turned into the app's resource ids
		// before going into the alarm's intent, and the large icon is loaded into the posted
		// notification.
		Notification.schedule(8, 10, "Pit stop", "Your car is ready", "notification", "notification_large");
		Intent scheduled = shadowOf(alarms().get(0).operation).getSavedIntent();
		assertEquals(R.drawable.notification, scheduled.getIntExtra(Notification.EXTRA_ICON, 0));
		assertEquals(R.drawable.notification_large, scheduled.getIntExtra(Notification.EXTRA_LARGE_ICON, 0));
		assertNotNull(fire(8).getLargeIcon());
	}
}
