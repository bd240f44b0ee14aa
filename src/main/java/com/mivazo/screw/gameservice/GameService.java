/*
 * Static wrapper around GameHelper for Google Play Games sign-in and leaderboards, bound to one
 * activity at a time. onActivityCreate builds the helper with connect-on-start off and starts an
 * interactive sign-in right away. Start, stop and result calls are then forwarded to it.
 * onActivityDestroy clears both fields, so every other method relies on being called between
 * create and destroy. Leaderboard screens open on the UI thread and start a sign-in instead when
 * the user is not signed in.
 */
package com.mivazo.screw.gameservice;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

public class GameService {
	private static Activity activity;
	private static GameHelper gameHelper;
	
	private static final boolean DEBUG = true;
	private static final String TAG = "GameService";
	
	public static boolean isSignedIn() {
		return gameHelper.isSignedIn();
	}
	
	public static void login() {
		// Sign-in is started on the UI thread, so this can be called from other threads such as
		// the game's.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				gameHelper.beginUserInitiatedSignIn();
			}
		});
	}

	public static void onActivityCreate(Activity act) {
		gameHelper = new GameHelper(act, GameHelper.CLIENT_GAMES);
		gameHelper.setConnectOnStart(false);
		activity = act;
		if (DEBUG)
			gameHelper.enableDebugLog(true);
		GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {
			public void onSignInFailed() {
				if (DEBUG)
					Log.d(TAG, "Login shit");					
			}

			public void onSignInSucceeded() {
				if (DEBUG)
					Log.d(TAG, "Login ok");
			}
		};
		gameHelper.setup(gameHelperListener);
		// Sign-in begins as soon as the activity is created, without waiting for a user action.
		gameHelper.beginUserInitiatedSignIn();
	}
	
	public static void onActivityDestroy() {
		gameHelper = null;
		// Both fields are cleared together, so a later create is needed before any other call.
		activity = null;
	}
	
	public static void onActivityResult(int request, int response, Intent data) {
		gameHelper.onActivityResult(request, response, data);
	}
	
	public static void onActivityStart() {
		// Auto-connect is switched off again before each onStart, so starting never connects by
		// itself.
		gameHelper.setConnectOnStart(false);
		gameHelper.onStart(activity);
	}
	
	public static void onActivityStop() {
		gameHelper.onStop();
	}

	public static void showLeaderboard(final String leaderboard) {
		if(DEBUG) {
			Log.d(TAG, "Showing leaderboard... ");
		}
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (GameService.gameHelper.isSignedIn()) {
					// The 1122 request code comes back through the hosting activity's
					// onActivityResult, which Screw forwards to gameHelper.
					activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
							GameService.gameHelper.getApiClient(), leaderboard), 1122);
				} else {
					GameService.gameHelper.beginUserInitiatedSignIn();
				}
			}
		});
	}
	
	public static void showLeaderboards() {
		if(DEBUG) {
			Log.d(TAG, "Showing leaderboard... ");
		}

		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (GameService.gameHelper.isSignedIn()) {
					activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(
							GameService.gameHelper.getApiClient()), 1122);
				} else {
					GameService.gameHelper.beginUserInitiatedSignIn();
				}
			}
		});

	}
	
	public static void submitScore(final String leaderboardId, long score) {
		if(DEBUG) {
			Log.d(TAG, "Submitting " + score + "...");
		}
		
		// When the user is not signed in, the score is dropped without being queued and without a
		// sign-in prompt.
		if (gameHelper.isSignedIn()) {
			Games.Leaderboards.submitScore(gameHelper.getApiClient(),
					leaderboardId, score);
		}
	}
}
