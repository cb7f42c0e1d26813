/*
 * Mutable pair of integer coordinates, used as the paster's initial location.
 */
package com.dorvetra.ui.overclass;

public class Point {
	public int posX;
	public int posY;
	public Point(int x, int y) {
		posX = x;
		posY = y;
	}
}
