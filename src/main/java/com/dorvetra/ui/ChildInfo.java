package com.dorvetra.ui;

/**
 * What the three buttons of the VIP bar under the web panel show: for the left, centre and right
 * button an action id (0 or less hides the button; the button's view id is the action + 1000),
 * its text, and whether it is highlighted with the VIP icon.
 */
public class ChildInfo {
	/**
	 * A new ChildInfo has every action at 0, so all three buttons start hidden. For action 3 the
	 * button's view id is 1003.
	 */
	public int leftAction;
	public String leftText;
	public boolean leftHighlight;
	public int centerAction;
	public String centerText;
	public boolean centerHighlight;
	public int rightAction;
	public String rightText;
	public boolean rightHighlight;
}
