/*
 * Schedules, shows and cancels local notifications for a Unity game on Android. Each schedule
 * overload packs title, message, code and icon ids into a broadcast intent aimed at AlarmReceiver,
 * then sets an alarm that fires after a delay in seconds. DoNotify turns such an intent's extras
 * back into a posted notification. One integer code is the alarm's request code, part of the
 * intent's data URI and the notification id, so cancel with that code reaches both the alarm and a
 * shown notification.
 */
package com.mivazo.screw.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

public class Notification {
	/**
	 * Scheduling and cancelling intents share this action and category, and both must match for
	 * cancel to find the alarm.
	 */
	public static final String INTENT_ACTION = "com.mivazo.screw.notification.SHOW_NOTIFICATION";
	public static final String INTENT_CATEGORY = "com.mivazo.screw.notification.DEFAULT";
	
	public static final String EXTRA_TITLE = "com.mivazo.screw.notification.EXTRA_TITLE";
	public static final String EXTRA_MESSAGE = "com.mivazo.screw.notification.EXTRA_MESSAGE";
	public static final String EXTRA_CODE = "com.mivazo.screw.notification.EXTRA_CODE";
	public static final String EXTRA_ICON = "com.mivazo.screw.notification.EXTRA_ICON";
	public static final String EXTRA_LARGE_ICON = "com.mivazo.screw.notification.EXTRA_LARGE_ICON";
	
	/**
	 * Builds and posts a notification from a scheduled intent's extras, then briefly wakes the
	 * screen; throws ClassNotFoundException if the launcher activity's class can't be loaded.
	 */
	public static void DoNotify(Context context, Intent intent) throws ClassNotFoundException {
		Bundle extras = intent.getExtras();
		
		// Tapping the notification opens the app's launcher activity
		Class<?> classObject = Class.forName(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());

		
		PendingIntent contentIntent = PendingIntent.getActivity(
				context, 
				0, 
				new Intent(context, classObject),
				4194304);
		
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
		notification
			.setContentTitle(extras.getString(EXTRA_TITLE))
			.setContentText(extras.getString(EXTRA_MESSAGE))
			.setTicker(extras.getString(EXTRA_TITLE))
			.setSmallIcon(extras.getInt(EXTRA_ICON))
			.setLargeIcon(BitmapFactory.decodeResource(
					context.getResources(), 
					extras.getInt(EXTRA_LARGE_ICON)))
			.setContentIntent(contentIntent);
		
		android.app.Notification n = notification.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the scheduling code, so a later notification with the same code replaces the
        // earlier one instead of adding another.
        nm.notify(extras.getInt(EXTRA_CODE), n);
        
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The timed acquire releases the wake lock by itself after 2000 ms.
		pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | 
				PowerManager.ACQUIRE_CAUSES_WAKEUP, 
				"abc123").acquire(2000);
	}
	
	/**
	 * For code 7 this yields screw:notification?code=7; since the data URI takes part in intent
	 * matching, each code gets its own pending intent.
	 */
	static Uri getNotificationUri(int code) {
		return new Uri.Builder()
				.scheme("screw")
				.path("notification")
				.query("code=" + code)
				.build();
	}
	
	static Intent getPersistentNotificationIntent(int code) {
		Activity a = UnityPlayer.currentActivity;
		
		Intent intent = new Intent(
				INTENT_ACTION, 
				getNotificationUri(code), 
				a, 
				AlarmReceiver.class);
		
		intent.addCategory(INTENT_CATEGORY);
		return intent;
	}

	/**
	 * Uses the app's launcher icon as the small icon; if the package lookup fails, the stack trace
	 * is printed and nothing is scheduled.
	 */
	public static void schedule(int code, int delay, String title, String message) {
		Activity a = UnityPlayer.currentActivity;
		
		String packageName = a.getPackageName();
    	PackageManager packageManager = a.getPackageManager();
    	int iconId;
    	
    	try {
			ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			packageManager.getResourcesForApplication(ai);
			iconId = ai.icon;
			schedule(code, delay, title, message, iconId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A pending broadcast with the same code and matching intent is updated in place, so
	 * rescheduling a code replaces its earlier alarm and extras.
	 */
	public static void schedule(int code, int delay, String title, String message, int iconId) {
		Intent intent = getPersistentNotificationIntent(code);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_CODE, code);
		intent.putExtra(EXTRA_ICON, iconId);
		
		Activity a = UnityPlayer.currentActivity;
		
		AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(
				a, 
				code, 
				intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Delay is in seconds, widened to long before multiplying: a delay of 60 fires 60000 ms
		// later on the elapsed-since-boot clock, which keeps counting in sleep.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (delay * 1000L), alarmIntent);
	}
	
	public static void schedule(int code, int delay, String title, String message, int iconId, int largeIconId) {
		Intent intent = getPersistentNotificationIntent(code);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_CODE, code);
		intent.putExtra(EXTRA_ICON, iconId);
		intent.putExtra(EXTRA_LARGE_ICON, largeIconId);
		
		Activity a = UnityPlayer.currentActivity;
		
		AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(
				a, 
				code, 
				intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (delay * 1000L), alarmIntent);
	}
	
	/**
	 * getIdentifier returns 0 when the app has no drawable of that name, and that 0 is passed on
	 * as the icon id.
	 */
	public static void schedule(int code, int delay, String title, String message, String iconName) {
		Activity a = UnityPlayer.currentActivity;
		schedule(code, delay, title, message, 
				a.getResources().getIdentifier(iconName, "drawable", a.getPackageName()));
	}
	
	public static void schedule(int code, int delay, String title, String message, String iconName, String largeIconName) {
		Activity a = UnityPlayer.currentActivity;
		schedule(code, delay, title, message, 
				a.getResources().getIdentifier(iconName, "drawable", a.getPackageName()),
				a.getResources().getIdentifier(largeIconName, "drawable", a.getPackageName()));
	}
	
	/**
	 * The rebuilt intent has no extras, but extras play no part in pending intent matching, so
	 * action, data URI, component, category and request code find the alarm for this code.
	 */
	public static void cancel(int code) {
		Activity a = UnityPlayer.currentActivity;
		
		PendingIntent intent = PendingIntent.getBroadcast(
				a, 
				code, 
				getPersistentNotificationIntent(code), 
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
		am.cancel(intent);

		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(code);
	}	
}
