package cn.zalratec.core.page;

/**
 * An audio item of a page (CellInfo2): the resource id of its sound.
 */
public interface AudioPage {
	int getAudioId();
}
