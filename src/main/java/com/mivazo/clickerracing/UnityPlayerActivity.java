/*
 * Hosts the Unity player as the activity's whole content view and forwards input, configuration
 * changes, window focus and pause/resume to it. Create, start, stop, destroy and activity results
 * are passed to Screw, which hands them on to the game-service code. Every callback dereferences
 * mUnityPlayer, so it relies on onCreate having built the player first.
 */
package com.mivazo.clickerracing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.mivazo.screw.Screw;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events go straight to the player here; single down and up events
		// take the normal dispatch path and are injected by onKeyDown and onKeyUp below.
		return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer
				.injectEvent(event) : super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Screw hands the result to GameService and Twitter before the superclass sees it.
		Screw.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		
		this.mUnityPlayer = new UnityPlayer(this);
		setContentView(this.mUnityPlayer);
		// Focus on the player view lets key events reach it.
		this.mUnityPlayer.requestFocus();
		
		// This builds GameService's helper, which the later onStart, onStop and onActivityResult
		// forwards all dereference.
		Screw.onActivityCreate(this);
	}

	protected void onDestroy() {
		// The player is shut down before Screw clears the game-service references.
		this.mUnityPlayer.quit();
		Screw.onActivityDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return this.mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return this.mUnityPlayer.injectEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return this.mUnityPlayer.injectEvent(event);
	}

	protected void onPause() {
		super.onPause();
		this.mUnityPlayer.pause();
	}

	protected void onResume() {
		super.onResume();
		this.mUnityPlayer.resume();		
	}

	protected void onStart() {
		super.onStart();
		Screw.onActivityStart();
	}

	protected void onStop() {
		super.onStop();
		Screw.onActivityStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.mUnityPlayer.injectEvent(event);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.mUnityPlayer.windowFocusChanged(hasFocus);
	}
}
