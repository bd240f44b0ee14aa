package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game-services connection, which is not rebuilt here. It is connected or not,
 * and it keeps the best score submitted for each leaderboard id.
 */
public class GoogleApiClient {
	private boolean connected;
	private final Map<String, Long> bestScores = new HashMap<String, Long>();

	public void connect() {
		// Connects at once, unlike the real client, which connects asynchronously.
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public Map<String, Long> getBestScores() {
		return bestScores;
	}
}
