/*
 * Title page subtype. setFirstRow assigns the inherited pageId read by getPageId, which stays -1
 * until then, and setFirstColumn stores a row count.
 */
package cn.zalratec.page;

public class TitlePage extends AudioItem {
	
	private int rows;
	
	public TitlePage() {
	}
	
	public TitlePage(int type, int thumbIndex, int bgIndex, String name,
			int bgOption, int screenDirection, int pageMode, 
			int enterAnim, int exitAnim) {
		super(type, thumbIndex, bgIndex, name, bgOption, screenDirection, pageMode,
				enterAnim, exitAnim);
	}
	
	public void setFirstRow(int pageId) {
		this.pageId = pageId;
	}
	
	public void setFirstColumn(int rows) {
		this.rows = rows;
	}

}
