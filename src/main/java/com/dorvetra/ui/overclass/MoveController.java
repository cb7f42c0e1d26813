/*
 * Contract for placing, centering and moving an item on screen, and for reading or locking its
 * movement state.
 */
package com.dorvetra.ui.overclass;

public interface MoveController {
	//在指定处放置
	public void placeAt(int x,int y,boolean animation);
	//移动粘贴图片中心到指定处
	public void moveCenterTo(int x, int y);
	void moveTo(int x,int y);
	public boolean getMovingState();
	//不再允许移动
	void setNoMove(boolean isNoMove);
}
