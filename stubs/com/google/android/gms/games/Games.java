package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the game-services leaderboards, which are not rebuilt here. Scores are kept in the
 * client, and the leaderboard screens are plain intents.
 */
public class Games {
	public static class Leaderboards {
		public static final String ACTION_SHOW_LEADERBOARD = "games.SHOW_LEADERBOARD";
		public static final String ACTION_SHOW_ALL_LEADERBOARDS = "games.SHOW_ALL_LEADERBOARDS";
		public static final String EXTRA_LEADERBOARD_ID = "games.LEADERBOARD_ID";
		public static final String EXTRA_SCORE = "games.SCORE";

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
			intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
			Long best = client.getBestScores().get(leaderboardId);
			if (best != null)
				intent.putExtra(EXTRA_SCORE, best.longValue());
			return intent;
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
		}

		/**
		 * The Play Games API sends the score to the service; this stub only keeps the highest
		 * score per id, in memory in the client.
		 */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = client.getBestScores().get(leaderboardId);
			if (best == null || score > best)
				client.getBestScores().put(leaderboardId, score);
		}
	}
}
