package com.mivazo.screw.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms that Notification schedules and posts their notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A ClassNotFoundException from DoNotify is only printed; onReceive never rethrows it.
		try {
			Notification.DoNotify(context, intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
