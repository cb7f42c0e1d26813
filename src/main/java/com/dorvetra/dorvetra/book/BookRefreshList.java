/*
 * Keeps a list of resources whose priority is refreshed from the shelf store. refreshAll looks up
 * each item's type and code there and writes the answer back as that item's priority.
 */
package com.dorvetra.dorvetra.book;

import com.dorvetra.data.ResourceList;
import com.dorvetra.data.Resource;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.service.download.DownloadInfo;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class BookRefreshList extends ResourceList {
    public BookRefreshList() {
        super(ResourceTypeHelper.markAlbum(48));
    }

    public void refreshAll() {
        ArrayList items = this.getItems();
        // An empty list, or no available store, leaves every item with its old priority.
        if (items != null && items.size() > 0) {
            ShelfDao store = AppManager.getInstanceFor(HomeActivity.getContext()).getStorageHelper();
            if (store != null) {
                Iterator iterator = items.iterator();

                while(iterator.hasNext()) {
                    Resource resource = (Resource)iterator.next();
                    resource.setPriority(ResourceTypeHelper.resolveItemId(store, resource.getType(), resource.getCode()));
                }
            }
        }

    }

    /**
     * The list itself has no download task.
     */
    @Override
    public DownloadInfo createDownloadTask() {
        return null;
    }
}
