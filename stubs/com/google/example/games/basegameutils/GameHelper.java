package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the game-services sign-in helper, which is not rebuilt here. Its sign-in screen,
 * started for result 9001, stands for the account picker: RESULT_OK signs the user in.
 */
public class GameHelper {
	public static final int CLIENT_GAMES = 1;
	public static final int RC_SIGN_IN = 9001;
	public static final String ACTION_SIGN_IN = "games.SIGN_IN";
	private static final String TAG = "GameHelper";

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private Activity activity;
	private GameHelperListener listener;
	private GoogleApiClient client;
	private boolean connectOnStart = true;
	private boolean debugLog;

	/**
	 * clientsToUse is ignored in this stub, while the public helper uses it to choose which APIs
	 * its client is built with.
	 */
	public GameHelper(Activity activity, int clientsToUse) {
		this.activity = activity;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
		client = new GoogleApiClient();
		debugLog("setup");
	}

	public void setConnectOnStart(boolean connectOnStart) {
		this.connectOnStart = connectOnStart;
	}

	public void enableDebugLog(boolean enabled) {
		debugLog = enabled;
	}

	private void debugLog(String message) {
		if (debugLog)
			Log.d(TAG, message);
	}

	public void beginUserInitiatedSignIn() {
		if (isSignedIn()) {
			debugLog("already signed in");
			listener.onSignInSucceeded();
			return;
		}
		debugLog("starting sign-in screen");
		activity.startActivityForResult(new Intent(ACTION_SIGN_IN), RC_SIGN_IN);
	}

	public void onActivityResult(int request, int response, Intent data) {
		if (request != RC_SIGN_IN)
			return;
		debugLog("sign-in result " + response);
		if (response == Activity.RESULT_OK) {
			client.connect();
			listener.onSignInSucceeded();
		} else {
			listener.onSignInFailed();
		}
	}

	public boolean isSignedIn() {
		return client != null && client.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public void onStart(Activity act) {
		activity = act;
		if (connectOnStart)
			beginUserInitiatedSignIn();
	}

	public void onStop() {
		debugLog("disconnecting");
		client.disconnect();
	}
}
