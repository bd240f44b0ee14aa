package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Replaces the Android support library's NotificationCompat, which no registry here serves in a
 * version with these members. The builder passes each setter on to android.app.Notification.Builder.
 */
public class NotificationCompat {
	public static class Builder {
		private final android.app.Notification.Builder builder;

		public Builder(Context context) {
			builder = new android.app.Notification.Builder(context);
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setTicker(CharSequence tickerText) {
			builder.setTicker(tickerText);
			return this;
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			builder.setLargeIcon(icon);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public android.app.Notification build() {
			return builder.build();
		}
	}
}
