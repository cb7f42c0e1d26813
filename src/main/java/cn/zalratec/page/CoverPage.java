/*
 * Cover page subtype. setFirstRow writes the inherited pageId, so getPageId no longer returns -1,
 * and setFirstColumn stores a cover style code.
 */
package cn.zalratec.page;

public class CoverPage extends AudioItem {
	
	private int coverStyle;
	
	public CoverPage() {
	}
	
	public CoverPage(int type, int thumbIndex, int bgIndex, String name,
			int bgOption, int screenDirection, int pageMode, 
			int enterAnim, int exitAnim) {
		super(type, thumbIndex, bgIndex, name, bgOption, screenDirection, 
				pageMode, enterAnim, exitAnim);
	}
	
	public void setFirstRow(int pageId) {
		this.pageId = pageId;
	}
	
	public void setFirstColumn(int coverStyle) {
		this.coverStyle = coverStyle;
	}

}
