/*
 * Queries for flipping, auto-flip and ended state, plus an auto-flip switch.
 */
package com.dorvetra.player;

public interface PlayController {
	public boolean isFlipping();
	public boolean isAutoFlip();
	public boolean isEnded();
	public void setAutoFlip(boolean autoFlip);
}
