/*
 * Both getters return the absolute path of the current Unity activity's internal files directory,
 * so they agree.
 */
package com.mivazo.screw.utils;

import com.unity3d.player.UnityPlayer;

public class FileUtils {

	public static String getDocumentDirectory() {
		return UnityPlayer.currentActivity.getFilesDir().getAbsolutePath();
	}

	public static String getTemporaryDirectory() {
		return UnityPlayer.currentActivity.getFilesDir().getAbsolutePath();
	}
}
