package com.mivazo.screw;

import android.app.Activity;
import android.content.Intent;

import com.mivazo.screw.gameservice.GameService;
import com.mivazo.screw.twitter.Twitter;
import com.unity3d.player.UnityPlayer;

/**
 * Static bridge that passes the hosting activity's lifecycle on to GameService, and its activity
 * results to Twitter too.
 */
public class Screw {
	public static Activity getActivity() {
		// Returns the activity that Unity records as current, not the one given to
		// onActivityCreate.
		return UnityPlayer.currentActivity;
	}
	
	public static void onActivityCreate(Activity activity) {
		GameService.onActivityCreate(activity);
	}
	
	public static void onActivityDestroy() {
		GameService.onActivityDestroy();
	}
	
	public static void onActivityResult(int request, int response, Intent data) {
		GameService.onActivityResult(request, response, data);
		Twitter.onActivityResult(request, response, data);
	}
	
	public static void onActivityStart() {
		GameService.onActivityStart();
	}
	
	public static void onActivityStop() {
		GameService.onActivityStop();
	}
}
