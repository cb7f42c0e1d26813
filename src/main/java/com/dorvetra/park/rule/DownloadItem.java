/*
 * A Resource whose extra-text and count-text setters have empty bodies and whose
 * createDownloadTask returns null, so it only carries data; it exposes the title as
 * getActivityName and the view count formatted through EmojiUtils.formatWanCount.
 */
package com.dorvetra.park.rule;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.data.Resource;
import com.dorvetra.service.download.DownloadInfo;

public class DownloadItem extends Resource {
    
    public DownloadItem(int type) {
        super(type);
    }

    @Override
    public void setExtraText(String text) {
    }

    @Override
    public void setCountText(String text) {
    }

    @Override
    public DownloadInfo createDownloadTask() {
        return null;
    }

    
    public String getActivityName() {
        return getTitle();
    }

    public String getViewCountText() {
        return EmojiUtils.formatWanCount(getViewCount());
    }

}
