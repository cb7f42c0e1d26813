/*
 * Record with left, top and span integers and an array of GradientStop rules, each set and read
 * through plain accessors.
 */
package cn.lorronia.format.record;

import cn.a.a.util.GradientStop;

public class ShapeRecord extends BaseRecord
{
	private int left;
	private int top;
	private int span;
	private GradientStop[] rules;

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setRules(GradientStop[] rules) {
		this.rules = rules;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setSpan(int span) {
		this.span = span;
	}

	public int getSpan() {
		return span;
	}

	public GradientStop[] getRules() {
		return rules;
	}
}
