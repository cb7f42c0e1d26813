/*
 * Holds the rectangle and row index of one FlowLayout child. stretch widens it by twice the
 * padding and shifts it right to spread a row.
 */
package com.dorvetra.park.widget;

public class FlowItem {
	
	final FlowLayout flow;
	
	int left,top,right,bottom;
	int index,extraPadding;
	
	public FlowItem(FlowLayout parent , int number){
		this.flow = parent;
		left = top = right = bottom = 0;
		index = extraPadding = 0;
		index = number;
	}
	
	public void stretch(int paddingH){
		extraPadding += paddingH;
		left += index*2*paddingH;
		right += (index+1)*2*paddingH;
	}

}
