/*
 * Draws a 3x3 grid of dots and turns one touch stroke into an ordered list of cells. onTouchEvent
 * starts a fresh pattern on ACTION_DOWN, adds each dot the finger reaches on ACTION_MOVE through
 * add, and reports the finished list on ACTION_UP; ACTION_CANCEL throws the stroke away. The
 * pattern list and the drawn grid are kept in step, and onDraw paints joining lines and dots from
 * both, coloured by the display mode. patternToString turns cells into digits, the form used both
 * for saved instance state and for comparing with a stored pattern.
 */
package com.dorvetra.gusturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots the user joins with one stroke. The cells touched, in order, make the
 * pattern handed to the PatternListener.
 */
public class LockPatternView extends View {

	/** One dot of the grid; the nine cells are shared, so patterns compare by equals. */
	public static final class Cell {
		/**
		 * Nine shared instances, so Cell.of always returns the same object for a row and column; a
		 * row or column outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++)
				for (int c = 0; c < 3; c++)
					CELLS[r][c] = new Cell(r, c);
		}
		public final int row;
		public final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(" + row + "," + column + ")";
		}
	}

	/**
	 * Capacity 9 because add lets each cell join at most once.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	/**
	 * True exactly for the cells in the pattern; add checks it to reject a cell already used.
	 */
	private final boolean[][] drawn = new boolean[3][3];
	private PatternListener listener;
	private PatternDisplayMode displayMode = PatternDisplayMode.Correct;
	private boolean inputEnabled = true;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; only then do moves add cells and the
	 * line to the finger get drawn.
	 */
	private boolean inProgress = false;
	/**
	 * Latest touch point, used by onDraw for the line from the last cell to the finger.
	 */
	private float touchX, touchY;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(PatternDisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++)
				drawn[r][c] = false;
		// Resetting to Correct keeps a red Wrong display from carrying into the next attempt.
		displayMode = PatternDisplayMode.Correct;
		invalidate();
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
	}

	/** The cells as digits 0-8 (row * 3 + column), in order. */
	public static String patternToString(List pattern) {
		if (pattern == null)
			return "";
		StringBuilder sb = new StringBuilder(pattern.size());
		for (Object o : pattern) {
			Cell cell = (Cell) o;
			// Cell (2,1) becomes '0' + 7, so the diagonal (0,0),(1,1),(2,2) becomes "048"; a null
			// list gives an empty string.
			sb.append((char) ('0' + cell.row * 3 + cell.column));
		}
		return sb.toString();
	}

	private float cellWidth() {
		// Padding is excluded: a 300 px wide view with no padding gives 100 px cells.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
	}

	/** The cell whose dot (a third of the cell) is under the point, or null. */
	private Cell hit(float x, float y) {
		float w = cellWidth(), h = cellHeight();
		// The touch radius is a third of the smaller cell side, twice the dot radius onDraw uses;
		// a point between dots gives null, which add ignores.
		float radius = Math.min(w, h) / 3;
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++) {
				float dx = x - centerX(c), dy = y - centerY(r);
				if (dx * dx + dy * dy <= radius * radius)
					return Cell.of(r, c);
			}
		return null;
	}

	private void add(Cell cell) {
		if (cell == null || drawn[cell.row][cell.column])
			return;
		if (!pattern.isEmpty()) {
			// a cell passed over between two cells of the stroke joins the pattern first
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.row - last.row, dc = cell.column - last.column;
			// Only steps of 0 or 2 in each direction pass, and the target is not the last cell
			// since that one is already drawn: (0,0) to (0,2) adds (0,1), (0,0) to (2,2) adds
			// (1,1), while (0,0) to (2,1) adds nothing.
			if (Math.abs(dr) != 1 && Math.abs(dc) != 1 && (dr % 2 == 0) && (dc % 2 == 0)) {
				Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
				if (!drawn[middle.row][middle.column]) {
					drawn[middle.row][middle.column] = true;
					pattern.add(middle);
				}
			}
		}
		drawn[cell.row][cell.column] = true;
		pattern.add(cell);
		// The listener gets a copy, so it cannot change the view's own list.
		if (listener != null)
			listener.onPatternDetected(new ArrayList<Cell>(pattern));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled())
			return false;
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new stroke wipes the previous one, and listeners hear onPatternCleared before
			// onPatternStart.
			clearPattern();
			if (listener != null)
				listener.onPatternCleared();
			inProgress = true;
			if (listener != null)
				listener.onPatternStart();
			add(hit(touchX, touchY));
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (inProgress) {
				add(hit(touchX, touchY));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (inProgress) {
				inProgress = false;
				invalidate();
				// A stroke that touched no dot reports nothing.
				if (!pattern.isEmpty() && listener != null)
					listener.onPatternComplete(new ArrayList<Cell>(pattern));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			inProgress = false;
			clearPattern();
			if (listener != null)
				listener.onPatternCleared();
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(cellWidth(), cellHeight()) / 6;
		// Wrong paints the path and the used dots red, any other mode blue; unused dots stay gray.
		int color = displayMode == PatternDisplayMode.Wrong ? Color.RED : Color.rgb(0x33, 0x99, 0xff);
		pathPaint.setColor(color);
		pathPaint.setStrokeWidth(radius / 2);
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), pathPaint);
		}
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, pathPaint);
		}
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++) {
				dotPaint.setColor(drawn[r][c] ? color : Color.GRAY);
				canvas.drawCircle(centerX(c), centerY(r), radius, dotPaint);
			}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The mode is saved as its ordinal and restored by indexing values(), so the enum's order
		// must not differ between saving and restoring.
		return new SavedState(super.onSaveInstanceState(), patternToString(pattern), displayMode.ordinal(), inputEnabled);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		clearPattern();
		// Cells are put back directly rather than through add, so no middle cells are inserted,
		// the listener is not called and inProgress stays false.
		for (int i = 0; i < ss.pattern.length(); i++) {
			int n = ss.pattern.charAt(i) - '0';
			Cell cell = Cell.of(n / 3, n % 3);
			drawn[cell.row][cell.column] = true;
			pattern.add(cell);
		}
		displayMode = PatternDisplayMode.values()[ss.displayMode];
		inputEnabled = ss.inputEnabled;
		invalidate();
	}

	/** The drawn pattern, display mode and input state kept across a configuration change. */
	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		final String pattern;
		final int displayMode;
		final boolean inputEnabled;

		SavedState(Parcelable superState, String pattern, int displayMode, boolean inputEnabled) {
			super(superState);
			this.pattern = pattern;
			this.displayMode = displayMode;
			this.inputEnabled = inputEnabled;
		}

		public SavedState(Parcel in) {
			super(in);
			pattern = in.readString();
			displayMode = in.readInt();
			// Fields are read in the order writeToParcel writes them: the pattern string, the
			// mode, then the input flag as 0 or 1.
			inputEnabled = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeString(pattern);
			out.writeInt(displayMode);
			out.writeInt(inputEnabled ? 1 : 0);
		}
	}
}
