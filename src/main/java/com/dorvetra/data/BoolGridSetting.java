/*
 * Keeps a ragged grid of checked flags, one row per question with one cell per option, and saves
 * it as text such as "101,01," that the constructor reads back. initGrid sizes an empty grid from
 * a quiz, setSelectedIndex picks the row, mark checks cells in that row, and stop unsets the row.
 */
package com.dorvetra.data;

import cn.common.base.Question;
import cn.common.base.Quiz;

public class BoolGridSetting extends Setting {

	private boolean[][] grid = null;
	private int selectedIndex = -1;
	
	public BoolGridSetting(String text) {
		super();
		if ( text==null || "".equals(text) ) {
			grid = null;
		} else {
			// split drops trailing empty pieces, so the trailing comma from toString round-trips:
			// "101,01," gives rows {1,0,1} and {0,1}; any char but '1' reads as false.
			String[] a = text.split(String.valueOf(','));
			grid = new boolean[a.length][];
			for(int i = 0; i<a.length; ++i) {
				int m = a[i].length();
				grid[i] = new boolean[m];
				for(int j = 0; j<m; ++j) {
					grid[i][j] = (a[i].charAt(j)=='1');
				}
			}
		}
	}

	public void initGrid(Quiz quiz) {
		Question[] questions = quiz.getQuestions();
		if ( questions!=null ) {
			grid = new boolean[questions.length][];
			for(int i = 0; i<grid.length; ++i) {
				// All cells start false; a null question list leaves the grid as it was.
				grid[i] = new boolean[questions[i].getOptions().length];
			}
		}
	}
	
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	/** The game is over: no row is marked until a game is chosen again. */
	@Override
	public void stop() {
		selectedIndex = -1;
	}
	
	@Override
	public boolean isSet() {
		return (grid!=null);
	}

	@Override
	public void clear() {
		grid = null;
	}

	public boolean[][] getGrid() {
		return grid;
	}

	/**
	 * Checks option index of the selected game.
	 */
	public void mark(int index) {
		// Out-of-range or unset indexes are ignored, so after stop sets the row to -1 marking does
		// nothing.
		if (grid != null && selectedIndex >= 0 && selectedIndex < grid.length && index >= 0 && index < grid[selectedIndex].length) {
			grid[selectedIndex][index] = true;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if ( grid!=null ) {
			for(int i = 0; i<grid.length; ++i) {
				for(int j = 0; j<grid[i].length; ++j) {
					sb.append( grid[i][j] ? '1' : '0' );
				}
				sb.append(',');
			}
			return sb.toString();
		}
		return "";
	}
	
	
	
}
