/*
 * Opens whatever a link inside a reply points to. It wraps the type and resource code in a
 * PageItem; type 48 is shown through the activity's overlay helper, and every other type goes to
 * ResourceTypeHelper.openItemDetail.
 */
package com.dorvetra.baike.activity;

import com.dorvetra.data.PageItem;
import com.dorvetra.group.helper.OutlinkListener;
import com.dorvetra.util.ResourceTypeHelper;

/**
 *
 * 点击回复中的资源时打开对应页面
 *
 */
class ReplyResultCallback implements OutlinkListener {

    final BaikeCommentActivity activity;

    ReplyResultCallback(BaikeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOutlink(int type, String resource) {
        PageItem item = new PageItem(type);
        item.setCode(resource);
        switch (type) {
            case 48:
                activity.overlayHelper.show(item);
                break;
            default:
                ResourceTypeHelper.openItemDetail(activity, item);
                break;
        }
    }
}
