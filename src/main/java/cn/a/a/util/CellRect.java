package cn.a.a.util;

/**
 * <p>可以存储4个矩形数值(left(继承自Point), top（继承自Point)、width、height)的工具类。
 * <p>继承自 {@link Point}，除了自身提供的宽和高字段外，可以方便的使用Point的坐标。
 */

public class CellRect extends Point
{
	/**
	 * 宽度
	 */
	public int width;
	/**
	 * 高度
	 */
	public int height;
	/**
	 * x and y go to the Point fields; width and height are stored as given, with no range check.
	 */
	public CellRect(int x,int y,int width,int height)
	{
		super(x, y);
		this.width=width;
		this.height=height;

	}

}
