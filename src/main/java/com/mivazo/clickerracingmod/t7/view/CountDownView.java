/*
 * Adds a small round badge to the top right of a RelativeLayout. It counts down from 3 to 0 once a
 * second, then launches the activity named by the app's PSTART manifest meta-data and finishes the
 * hosting activity. A tap skips straight to that launch. add2Layout is the entry point: it starts
 * the timer chain, and runTimer reposts itself with one less each second. The context must be an
 * Activity, because finish casts it to one.
 */
package com.mivazo.clickerracingmod.t7.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivazo.clickerracingmod.t7.utils.DisplayUtils;

public class CountDownView extends TextView{
	private Paint mPaint;
	private int mIndex;
	private boolean mFinished;
	
	public CountDownView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.LTGRAY);
		setGravity(Gravity.CENTER);
		setTextSize(14);
		setTextColor(getResources().getColor(android.R.color.white));
		setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// The circle is centred with a radius of half the width, so in the 35dp square it fills
		// the view. It is drawn before super.onDraw so the text lands on top.
		canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, mPaint);
		canvas.restore();
		super.onDraw(canvas);
	}
	
	public static final CountDownView add2Layout(Context context, ViewGroup viewGroup){
		final CountDownView countDownView = new CountDownView(context);
		countDownView.mIndex = 3;
		// The first tick runs with no delay and shows "3s", then "2s", "1s" and "0s" follow a
		// second apart, so the launch comes about three seconds after the first tick.
		countDownView.runTimer(countDownView.mIndex, 0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				DisplayUtils.dip2px(context, 35), DisplayUtils.dip2px(context, 35));
		layoutParams.rightMargin = DisplayUtils.dip2px(context, 25);
		layoutParams.topMargin = DisplayUtils.dip2px(context, 25);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		viewGroup.addView(countDownView, layoutParams);
		return countDownView;
	}
	
	private void runTimer(final int index , long delay) {
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mIndex = index;
				setText(index + "s");
				if(index > 0) {
					// Each tick schedules the next, and the chain ends after the tick that shows
					// 0.
					runTimer(index - 1 , 1000);
				} else {
					// After a tap, the ticks keep running down to 0, but the mFinished guard turns
					// this last call into a no-op.
					finish();
				}
			}
		}, delay);
	}
	
	private void finish(){
		// Launches once, whether a tap or the last tick comes first; later ticks and taps do nothing
		if(mFinished) {
			return;
		}
		mFinished = true;
		String clazzName = "";
		try {
			ApplicationInfo appInfo = getContext().getPackageManager()
					.getApplicationInfo(getContext().getPackageName(),PackageManager.GET_META_DATA);
			// The target class name is read from the PSTART meta-data entry of this app's own
			// manifest.
			clazzName = appInfo.metaData.getString("PSTART");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setClassName(getContext(), clazzName);
		// NEW_TASK is added because the start goes through the view's context rather than an
		// explicit activity call.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
		((Activity) getContext()).finish();
	}
}
