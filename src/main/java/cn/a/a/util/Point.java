package cn.a.a.util;

/**
 * <p>可存储2个数值的工具类。
 * <p>可以用于存储X、Y坐标。
 */
public class Point {
    /**
     * 横坐标
     */
   public int x;
    /**
     * 纵坐标
     */
   public int y;
    /** Same as x and y, for the callers that read a rectangle's left and top; set with them. */
   public int left;
   public int top;
    /**
     * Zeroes x and y, which matches the int defaults.
     */
    public Point() {
        x=0;y=0;
        left=0;top=0;
    }
    public Point(int x , int y){
        this.x=x;
        this.y=y;
        this.left=x;
        this.top=y;
    }
}
