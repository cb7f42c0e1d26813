/*
 * Text page subtype whose only addition is a font size, written by setFirstRow and read back by
 * getFontSize; everything else is inherited page data.
 */
package cn.zalratec.page;

public class TextPage extends AudioItem {

	private int fontSize;

	public TextPage() {
	}

	public TextPage(int type, int thumbIndex, int bgIndex, String name,
			int bgOption, int screenDirection, int pageMode,
			int enterAnim, int exitAnim) {
		super(type, thumbIndex, bgIndex, name, bgOption, screenDirection,
				pageMode, enterAnim, exitAnim);
	}

	public void setFirstRow(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontSize() {
		return fontSize;
	}
}
