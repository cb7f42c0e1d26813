/*
 * Group page that also keeps a two-dimensional int layout and a row count, set through
 * setFirstRow. setLayout keeps the caller's array itself, so later changes to that array show
 * through getLayout.
 */
package cn.zalratec.page;

public class GridPage extends GroupPage {
	
	private int[][] layout;
	private int rowCount;
	
	public GridPage() {
	}
	
	public GridPage(int type, int thumbIndex, int bgIndex, String name,
			int bgOption, int screenDirection, int pageMode,
			int enterAnim, int exitAnim) {
		super(type, thumbIndex, bgIndex, name, bgOption, screenDirection, pageMode,
				enterAnim, exitAnim);
	}
	
	public void setLayout(int[][] layout) {
		this.layout = layout;
	}
	
	public void setFirstRow(int rowCount) {
		this.rowCount = rowCount;
	}
	
	public int[][] getLayout() {
		return this.layout;
	}
	
	public int getRowCount() {
		return this.rowCount;
	}
}
