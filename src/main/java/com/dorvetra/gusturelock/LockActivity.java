package com.dorvetra.gusturelock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

/**
 * The lock screen: the pattern saved by LockSetupActivity (prefs "lock", key "lock_key") must be
 * drawn to leave it. Without a saved pattern there is nothing to unlock and it closes.
 */
public class LockActivity extends Activity implements PatternListener {
	private LockPatternView patternView;
	private String lockKey;
	private final Handler handler = new Handler();
	private final Runnable clearRunnable = new Runnable() {
		public void run() {
			patternView.clearPattern();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockKey = getSharedPreferences("lock", Context.MODE_PRIVATE).getString("lock_key", null);
		// An empty key counts as no pattern, so the screen closes at once.
		if (lockKey == null || lockKey.length() == 0) {
			finish();
			return;
		}
		// The view is built only once a key exists, so onPatternComplete can compare against
		// lockKey without a null check.
		patternView = new LockPatternView(this);
		patternView.setOnPatternListener(this);
		setContentView(patternView);
	}

	@Override
	public void onBackPressed() {
		// the app stays locked: back only moves it to the background
		moveTaskToBack(true);
	}

	@Override
	public void onPatternStart() {
		// A new stroke cancels any pending clear of a wrong pattern, so the stroke being drawn is
		// not wiped.
		handler.removeCallbacks(clearRunnable);
	}

	@Override
	public void onPatternDetected(List pattern) {
	}

	@Override
	public void onPatternCleared() {
		handler.removeCallbacks(clearRunnable);
	}

	@Override
	public void onPatternComplete(List pattern) {
		// Compared as the digit string from patternToString, so the saved key must use the same
		// form.
		if (lockKey.equals(LockPatternView.patternToString(pattern))) {
			finish();
		} else {
			patternView.setDisplayMode(PatternDisplayMode.Wrong);
			// A wrong pattern stays red for one second and is then cleared.
			handler.postDelayed(clearRunnable, 1000);
		}
	}
}
