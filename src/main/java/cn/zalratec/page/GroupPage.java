/*
 * Page subtype adding a group size written by setLastColumn; the grid, colouring and
 * spot-the-difference page data classes extend it.
 */
package cn.zalratec.page;

public class GroupPage extends AudioItem {
	
	private int groupSize;
	
	public GroupPage() {
	}
	
	public GroupPage(int type, int thumbIndex, int bgIndex, String name,
			int bgOption, int screenDirection, int pageMode, 
			int enterAnim, int exitAnim) {
		super(type, thumbIndex, bgIndex, name, bgOption, screenDirection, pageMode,
				enterAnim, exitAnim);
	}
	
	public void setLastColumn(int groupSize) {
		this.groupSize = groupSize;
	}
}
