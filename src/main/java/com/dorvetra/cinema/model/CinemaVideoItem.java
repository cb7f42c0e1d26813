/*
 * Resource subtype for a single cinema video, whose thumbnail URL is kept in name and whose count
 * text carries a quality number and a play URL.
 */
package com.dorvetra.cinema.model;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.data.Resource;
import com.dorvetra.service.download.DownloadInfo;

public class CinemaVideoItem extends Resource {
	private String name;
	
	public CinemaVideoItem(int type){
		super(type | 0x60);
	}

	@Override
	public String getThumbUrl() {
		return name;
	}

	@Override
	public DownloadInfo createDownloadTask() {
		return null;
	}

	@Override
	public void setCountText(String countText) {
		// '3,abc' gives quality 3 and play URL abc; an unparsable quality becomes 0, and text
		// without a comma sets only the quality.
		String values[] = countText.split(",");
		setQuality(EmojiUtils.parseInt(values[0], 0));
		if(values.length>=2) setPlayUrl(values[1]);
	}
	
	@Override
	public void setExtraText(String extras) {
		super.unescapeHtml(extras);
	}
	
	@Override
	public void setThumbUrl(String thumbUrl) {
		this.name = thumbUrl;
	}
	
	@Override
	public String getFormattedFlags() {
		return EmojiUtils.format(getFlags());
	}
}
