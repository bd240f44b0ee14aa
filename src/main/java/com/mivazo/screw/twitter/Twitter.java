/*
 * Shares a message and an optional image through an Android send intent, then reports the outcome
 * to the Unity object "Screw" through OnTweetResult. tweet aims the share at the first app whose
 * package starts with a ServiceMap prefix and falls back to a system chooser; chooser always shows
 * the chooser. Images are exposed through FileProvider under the authority "<package>.snapshots".
 * Success or cancel reaches Unity only when onActivityResult is called with TWEET_REQUEST_CODE.
 */
package com.mivazo.screw.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Twitter {
	public static final int TWEET_REQUEST_CODE = 8568;
	public static final String TAG = "";
	
	/**
	 * Maps a service index to a lower-case package-name prefix; index 0 is the one the
	 * two-argument tweet uses.
	 */
	public static HashMap<Integer, String> ServiceMap = new HashMap<Integer, String>();
	
	static {
		ServiceMap.put(0, "com.twitter");
		ServiceMap.put(1, "com.sina.weibo");
		ServiceMap.put(2, "com.tencent.microblog");
	}

	/**
	 * Codes sent to Unity: 0 for RESULT_OK, 1 for any other result, and 2 when no app handles the
	 * share intent.
	 */
	private static void callback(int code) {
		UnityPlayer.UnitySendMessage("Screw", "OnTweetResult", String.valueOf(code));
	}
	
	public static void chooser(final String message, String imagePath) {
		Activity a = UnityPlayer.currentActivity;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_TEXT, message);
		
		File file = new File(imagePath);
		// A relative path such as "shot.png" is resolved against the app's internal files
		// directory.
		if (!file.isAbsolute()) {
			imagePath = a.getFilesDir() + "/" + imagePath;
			file = new File(imagePath);
		}
		
		// A missing file is only logged; the share still goes out with the text alone.
		if (file.exists()) {
			try {
				share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(a, a.getPackageName() + ".snapshots", file));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			Log.d("screw.twitter", "Not found " + file.getAbsolutePath());	
		}
		
		a.startActivityForResult(Intent.createChooser(share, ""), TWEET_REQUEST_CODE);
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent intent) {		
		if (requestCode == TWEET_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				callback(0);
			}
			else {
				Log.d(TAG, "Tweet CANCEL");
				callback(1);
			}
		}
	}
	
	public static void tweet(final int whichService, final String message, final String imagePath) {
		final Activity a = UnityPlayer.currentActivity;
		
		// The share is built and started on the activity's UI thread, and the caller returns at
		// once.
		a.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				tweetInternal(a, ServiceMap.get(whichService), message, imagePath);
			}
		});
	}
		
	public static void tweet(final String message, final String imagePath) {
		final Activity a = UnityPlayer.currentActivity;
		
		a.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				tweetInternal(a, ServiceMap.get(0), message, imagePath);
			}
		});
	}
	
	private static void tweetInternal(final Activity a, final String whichAppPrefix, final String message, final String imagePath) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_TEXT, message);
		
		Uri uri = null;
		File file = new File(imagePath);
		if (!file.isAbsolute()) {
			String localPath = a.getFilesDir() + "/" + imagePath;
			file = new File(localPath);
		}
		if (file.exists()) {
			try {
				uri = FileProvider.getUriForFile(a, a.getPackageName() + ".snapshots", file);
				share.putExtra(Intent.EXTRA_STREAM, uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.d("screw.twitter", "Not found " + file.getAbsolutePath());
		}
		
		// Prefer the app whose package starts with the given prefix, else show a chooser
		List<ResolveInfo> resInfos = a.getPackageManager().queryIntentActivities(share, 0);
		boolean found = false;
		if (!resInfos.isEmpty()) {
		    for (ResolveInfo resInfo : resInfos) {
		        String packageName = resInfo.activityInfo.packageName;
				// Compares against the lower-cased package name, so "com.twitter" matches
				// "com.twitter.android"; the first match in the package manager's list wins.
				if (packageName.toLowerCase(Locale.US).startsWith(whichAppPrefix)) {
			        if (uri != null) {
			            // Grants read and write access to the matched app alone; through the chooser,
			            // the platform grants read access to the app the user picks, as in chooser.
			            a.grantUriPermission(resInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
			                              Intent.FLAG_GRANT_READ_URI_PERMISSION);
			        }
		        	found = true;
		        	share.setPackage(packageName);
		        	break;
		        }
		    }
			if (found) {
				a.startActivityForResult(share, TWEET_REQUEST_CODE);
			}
			else {
				a.startActivityForResult(Intent.createChooser(share, ""), TWEET_REQUEST_CODE);
			}
		} else {
			// No installed activity handles the send intent, so nothing starts and Unity gets code
			// 2.
			Twitter.callback(2);
		}
	}
}
