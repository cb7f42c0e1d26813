/*
 * Keeps a bounded undo history of paint actions and redoes undone ones by repainting from scratch.
 * Undo and redo move one action between the two stacks, reset the target view's canvas, then
 * replay the evicted actions and the undo stack in order, oldest first.
 */
package com.dorvetra.paint.view;

import android.graphics.Canvas;

import com.dorvetra.paint.action.PaintAction;

import java.util.ArrayList;
import java.util.Iterator;

/***
 * 操作的历史记录
 * 可以记录最近的几次操作以及对撤销的的操作进行重做
 * 
 *
 */
public class PaintHistory {
	
	// 用于判断是否存在前景图的画布
	final PaintView view;
	// 正在被操作的画布
	private PaintView paintView = null;

	// 撤销栈
	private ArrayList undoStack;
	// 重做栈
	private ArrayList redoStack;

	//撤销栈个数超过限制后被删除的操作
	private ArrayList evicted;
	
	/**
	 * Maximum undo stack size; zero or a negative value disables eviction, so the stack grows
	 * without bound.
	 */
	private int limit = 0;

	/**
	 * 
	 * @param view：用于判断是否存在前景图的画布
	 * @param paintView:画布，需要进行绘制的画布	
	 * @param limit：可以撤销的记录条数
	 */
	public PaintHistory(PaintView view,PaintView paintView,int limit) {
		this.view = view;
		this.limit = 0;
		this.paintView = null;
		undoStack = new ArrayList();
		redoStack = new ArrayList();
		evicted = new ArrayList();
		this.paintView = paintView;
		this.limit = limit;
	}

	// 清空动作栈
	public void clear() {
		redoStack.clear();
		undoStack.clear();
		evicted.clear();
	}

	// 向撤销栈添加一个动作
	public void push(PaintAction action) {
		// Null actions are ignored, and the redo stack is left as is; clearRedo drops it
		// separately.
		if (action != null) {
			//撤销栈已满时，将最早的操作移出撤销栈
			if (undoStack.size() == limit && limit > 0) {
				// With limit 3 and A, B, C stacked, pushing D moves A to evicted and leaves B, C,
				// D; A is still replayed on every redraw but can never be undone.
				PaintAction act = (PaintAction) undoStack.get(0);		
				evicted.add(act);
				undoStack.remove(0);
			}
			undoStack.add(action);
		}
	}

	// 撤销
	public void undo() {
		if(!canUndo()||paintView==null){  
            return;  
        }
		// 从撤销栈中取出最后一次操作
		PaintAction action = (PaintAction) undoStack.get(undoStack.size() - 1);
		// 将该操作加入到重做栈中
		redoStack.add(action);
		// 从撤销栈中删除最后一次操作动作
		undoStack.remove(undoStack.size() - 1);
		
		// Starts from paintView's foreground bitmap when view has one, otherwise resets the canvas
		// at its current width and height.
		if(view.foreBitmap!=null){
			paintView.setTempForeBitmap(paintView.foreBitmap);
		}else{
			paintView.resetCanvas(paintView.canvasWidth, paintView.canvasHeight);
		}
		Canvas canvas = paintView.drawCanvas;
		//从已经被删除的一些操作中再进行恢复
		Iterator it = evicted.iterator();
		// Evicted actions are older than anything on the undo stack, so they are drawn first and
		// later strokes paint over them.
		while (it.hasNext()) {
			PaintAction act = (PaintAction) it.next();
			act.draw(canvas);
		}
		// 重新按剩行的动作绘制
		it = undoStack.iterator();
		while (it.hasNext()) {
			PaintAction act = (PaintAction) it.next();
			act.draw(canvas);
		}
		paintView.invalidate();
	}

	// 重做
	public void redo() {
		// The restored action bypasses push, so it never triggers eviction even when the undo
		// stack is already at the limit.
		if (!canRedo()||paintView==null) {
			return;
		}
		// 从重做栈中取出最后一次的动作
		PaintAction action = (PaintAction) redoStack.get(redoStack.size() - 1);
		// 将动作加入到动作栈中
		undoStack.add(action);
		// 从重做栈中删除最后的动作
		redoStack.remove(redoStack.size() - 1);
		
		if(view.foreBitmap!=null){
			paintView.setTempForeBitmap(paintView.foreBitmap);
		}else{
			paintView.resetCanvas(paintView.canvasWidth, paintView.canvasHeight);
		}
		Canvas canvas = paintView.drawCanvas;
		//从已经被删除的一些操作中再进行恢复
		Iterator it = evicted.iterator();
		while (it.hasNext()) {
			PaintAction act = (PaintAction) it.next();
			act.draw(canvas);
		}
		// 重新按剩行的动作绘制
		it = undoStack.iterator();
		while (it.hasNext()) {
			PaintAction act = (PaintAction) it.next();
			act.draw(canvas);
		}

		paintView.invalidate();
	}

	public boolean canUndo() {
		return undoStack.size()>0;
	}

	public boolean canRedo() {
		return redoStack.size()>0;
	}

	public void clearRedo() {
		redoStack.clear();
	}
	
	public String toString(){
		return "canUndo"+canUndo();
	}
}
