/*
 * A callback that receives each new integer value.
 */
package com.dorvetra.player;

public interface ValueListener {
	public void onValueChanged(int value);
}
