package com.mivazo.clickerracingmod.t7.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.mivazo.clickerracingmod.t7.view.CountDownView;

/**
 * Countdown splash: the badge opens the game activity when it reaches zero or is tapped.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is built in code, so this screen needs no layout resource; the badge is its
		// only content.
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		CountDownView.add2Layout(this, layout);
	}
}
