/*
 * Page subtype that adds five int settings, each written by a setter whose name differs from the
 * field it fills: setFirstRow sets layerIndex, setFirstColumn effectType, setLastRow frameRate,
 * setLastColumn volume and setIndex duration. All other page data comes from AudioItem.
 */
package cn.zalratec.page;

public class EffectPage extends AudioItem {

	private int layerIndex;
	private int effectType;
	private int frameRate;
	private int volume;
	private int duration;

	public EffectPage() {
	}

	public EffectPage(int type, int thumbIndex, int bgIndex, String name,
			int bgOption, int screenDirection, int pageMode, 
			int enterAnim, int exitAnim) {
		super(type, thumbIndex, bgIndex, name, bgOption, screenDirection,
				pageMode, enterAnim, exitAnim);
	}

	public void setFirstRow(int layerIndex) {
		this.layerIndex = layerIndex;
	}

	public void setFirstColumn(int effectType) {
		this.effectType = effectType;
	}

	public void setLastRow(int frameRate) {
		this.frameRate = frameRate;
	}

	public void setLastColumn(int volume) {
		this.volume = volume;
	}

	public void setIndex(int duration) {
		this.duration = duration;
	}
}
