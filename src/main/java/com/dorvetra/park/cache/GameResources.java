/*
 * Maps game types 5, 6 and 7 to their title string and control icon resource ids; any other type
 * yields 0.
 */
package com.dorvetra.park.cache;

import com.dorvetra.huiben.R;

public class GameResources {
	public static int getGameTitleRes(int type) {
		int resId = 0;

		switch (type) {
		case 5: {
			resId = R.string.fc_game_draw;
		}
			break;
		case 6: {
			resId = R.string.fc_game_diff;
		}
			break;
		case 7: {
			resId = R.string.fc_game_pin;
		}
			break;
		}

		return resId;
	}

	public static int getGameIconRes(int type) {
		int resId = 0;

		switch (type) {
		case 5: {
			resId = R.drawable.fc_control_game_draw;
		}
			break;
		case 6: {
			resId = R.drawable.fc_control_game_diff;
		}
			break;
		case 7: {
			resId = R.drawable.fc_control_game_pin;
		}
			break;
		}

		return resId;
	}
}
