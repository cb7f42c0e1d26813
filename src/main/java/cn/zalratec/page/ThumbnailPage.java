/*
 * Thumbnail page subtype. setFirstRow writes the inherited pageId that getPageId returns, which is
 * -1 until then, and setFirstColumn stores a column count.
 */
package cn.zalratec.page;

public class ThumbnailPage extends AudioItem {

	private int columns;

	public ThumbnailPage() {
	}

	public ThumbnailPage(int type, int thumbIndex, int bgIndex, String name,
			int bgOption, int screenDirection, int pageMode, 
			int enterAnim, int exitAnim) {
		super(type, thumbIndex, bgIndex, name, bgOption, screenDirection, pageMode,
				enterAnim, exitAnim);
	}

	public void setFirstRow(int pageId) {
		this.pageId = pageId;
	}

	public void setFirstColumn(int columns) {
		this.columns = columns;
	}
}
