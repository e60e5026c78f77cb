/*
 * White-background SDK splash screen that, once the splash stops, opens MainActivity and finishes
 * itself so Back cannot return here.
 */
package com.gallano.comsdk.user;

import android.content.Intent;
import android.graphics.Color;

import com.gallano.comsdk.MainActivity;
import com.sqsdk.sdk.SqSplashActivity;

public class GameSplashActivity extends SqSplashActivity {

	@Override
	public int getSqBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public void onSqSplashStop() {
		startActivity(new Intent(this,MainActivity.class));
		finish();
	}

}
