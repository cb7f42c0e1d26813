package cn.a.a.util;

/**
 * <p>对象布局信息的工具类,可以存储4个矩形关键值（left、top、width、height)</p>
 */

public class ItemLayout
{
	/**
	 * Numbers start at 0 and padding at null. getPadding returns null until setPadding, and the
	 * Padding object passed in is kept, not copied.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	private Padding padding;
	public ItemLayout()
	{
	}
	public int getX()
	{
		return this.x;
	}
	public void setX(int x)
	{
		this.x = x;
	}
	public void setPadding(Padding padding)
	{
		this.padding = padding;
	}
	public int getY()
	{
		return this.y;
	}
	public void setY(int y)
	{
		this.y = y;
	}
	public Padding getPadding()
	{
		return this.padding;
	}
	public void setWidth(int width)
	{
		this.width = width;
	}
	public int getWidth()
	{
		return this.width;
	}
	public void setHeight(int height)
	{
		this.height = height;
	}
	public int getHeight()
	{
		return this.height;
	}

	// As a text style's decoration (AnimDecoder): x holds the background colour, height the
	// corner radius and y the border width, the names the book player's text cells read.
	public int getBackgroundColor()
	{
		return this.x;
	}
	public int getCornerRadius()
	{
		return this.height;
	}
	public int getBorderWidth()
	{
		return this.y;
	}
}
