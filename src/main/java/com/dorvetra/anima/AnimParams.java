/*
 * Mutable x and y pair that the circle and path animations read as points.
 */
package com.dorvetra.anima;

public class AnimParams
{
	public float x;
	public float y;
	
	public AnimParams(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
