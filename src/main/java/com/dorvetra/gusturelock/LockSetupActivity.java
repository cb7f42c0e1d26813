/*
 * Two-round setup for an unlock pattern: the user draws a pattern, continues, draws it again, and
 * on a match the first drawing is saved as a string in private preferences before LockActivity
 * opens. An integer step drives both the button handlers and the pattern callbacks: 1 is draw, 2
 * is first drawing held, 3 is redraw, and 4 is result. updateUi re-derives the button labels and
 * view input from step, so every step change is followed by a call to it.
 */
package com.dorvetra.gusturelock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;

import java.util.ArrayList;
import java.util.List;

public class LockSetupActivity extends Activity implements OnClickListener, PatternListener {
	/**
	 * Current setup step, 1 to 4; onCreate starts it at 1.
	 */
	private int step;
	private Button cancelButton;
	private Button confirmButton;
	private LockPatternView patternView;

	/**
	 * Set only on reaching step 4: whether the second drawing equalled firstPattern.
	 */
	private boolean patternsMatch = false;

	/**
	 * Null means the next accepted drawing counts as the first one; it is cleared only when step 1
	 * is shown.
	 */
	private List firstPattern;

	/**
	 * Only steps 1 to 4 have a case. Step 3 keeps firstPattern, so the redraw can be compared with
	 * it, while step 1 resets it so that "try again" from step 2 discards the first drawing.
	 */
	private void updateUi() {
		switch (step) {
		case 1:
			cancelButton.setText(R.string.cancel);
			confirmButton.setText("");
			confirmButton.setEnabled(false);
			firstPattern = null;
			patternsMatch = false;
			patternView.clearPattern();
			patternView.enableInput();
			break;
		case 2:
			cancelButton.setText(R.string.try_again);
			confirmButton.setText(R.string.goon);
			confirmButton.setEnabled(true);
			patternView.disableInput();
			break;
		case 3:
			cancelButton.setText(R.string.cancel);
			confirmButton.setText("");
			confirmButton.setEnabled(false);
			patternView.clearPattern();
			patternView.enableInput();
			break;
		case 4:
			cancelButton.setText(R.string.cancel);
			if (patternsMatch) {
				confirmButton.setText(R.string.confirm);
				confirmButton.setEnabled(true);
				patternView.disableInput();
			} else {
				// On a mismatch input stays on, so drawing again re-runs the comparison in
				// onPatternComplete while step stays 4.
				confirmButton.setText("");
				patternView.setDisplayMode(PatternDisplayMode.Wrong);
				patternView.enableInput();
				confirmButton.setEnabled(false);
			}
			break;
		}
	}

	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternDetected(List pattern) {

	}

	@Override
	public void onPatternStart() {

	}

	@Override
	public void onPatternComplete(List pattern) {
		// Drawings under four entries get a toast and leave step and firstPattern unchanged; for
		// example, a three-point redraw in step 3 stays in step 3.
		if (pattern.size() < 4) {
			Toast.makeText(this, R.string.lockpattern_recording_incorrect_too_short, Toast.LENGTH_LONG).show();
			patternView.setDisplayMode(PatternDisplayMode.Wrong);
		} else {
			if (null == firstPattern) {
				// Kept as a separate list object from the one passed in.
				firstPattern = new ArrayList(pattern);
				step = 2;
				updateUi();
			} else {
				// List.equals compares entries in order, so the same entries drawn in another
				// order do not match.
				if (firstPattern.equals(pattern)) {
					patternsMatch = true;
				} else {
					patternsMatch = false;
				}
				step = 4;
				updateUi();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// In step 2 this discards the first drawing and restarts; in any other step it closes
			// setup without saving.
			if (step == 1 || step == 3 || step == 4) {
				finish();
			} else if (step == 2) {
				step = 1;
				updateUi();
			}
			break;
		case R.id.right_btn:
			if (step == 2) {
				step = 3;
				updateUi();
			} else if (step == 4) {
				// Confirm is enabled in step 4 only after a match, so firstPattern is the verified
				// drawing; commit writes synchronously before the next screen starts.
				SharedPreferences sp = getSharedPreferences("lock", Context.MODE_PRIVATE);
				sp.edit().putString("lock_key", LockPatternView.patternToString(firstPattern)).commit();
				startActivity(new Intent(LockSetupActivity.this, LockActivity.class));
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		patternView = (LockPatternView) findViewById(R.id.lock_pattern);
		patternView.setOnPatternListener(this);
		cancelButton = (Button) findViewById(R.id.left_btn);
		confirmButton = (Button) findViewById(R.id.right_btn);
		step = 1;
		updateUi();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		g.b(getClass().getSimpleName());
		g.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		g.a(getClass().getSimpleName());
		g.b(this);
	}
}
