/*
 * Four per-side insets; Padding(n) gives every side the value n.
 */
package cn.a.a.util;

public class Padding
{

	public int top;
	public int right;
	public int bottom;
	public int left;
	public Padding()
	{
	}
	public Padding(int all)
	{
		top=all;
		right=all;
		bottom=all;
		left=all;
	}
	
}
