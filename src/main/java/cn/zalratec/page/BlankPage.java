/*
 * Page subtype with no fields of its own; both constructors pass straight through to AudioItem, so
 * it carries only the base page data.
 */
package cn.zalratec.page;

public class BlankPage extends AudioItem {

	public BlankPage() {
		
	}
	
	public BlankPage(int type, int thumbIndex, int bgIndex, String name,
			int bgOption, int screenDirection, int pageMode, 
			int enterAnim, int exitAnim) {
		super(type, thumbIndex, bgIndex, name, bgOption, screenDirection, pageMode,
				enterAnim, exitAnim);
	}
}
