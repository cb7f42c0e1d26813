/*
 * Minimal Resource that BlockHeaderView builds to carry type and codes into
 * ResourceTypeHelper.openItemDetail; it creates no download task and ignores count text, while
 * extra text goes through the base unescapeHtml.
 */
package com.dorvetra.park.widget;

import com.dorvetra.data.Resource;
import com.dorvetra.service.download.DownloadInfo;

class BlockRequest extends Resource {
	final BlockHeaderView outer;
	
	BlockRequest(BlockHeaderView outer,int type) {
		super(type);
		this.outer = outer;
	}
	@Override
	public DownloadInfo createDownloadTask() {
		return null;
	}
	@Override
	public void setCountText(String countText) {
		
	}
	@Override
	public void setExtraText(String extraText) {
		super.unescapeHtml(extraText);
	}
}
