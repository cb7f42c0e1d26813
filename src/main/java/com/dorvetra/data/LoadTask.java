/*
 * Fetches one PageItem's details on AppHost.executor and copies them onto the item, reporting to
 * its weakly held listener. PageItem.startLoading sets loading before it queues this task, and run
 * clears it at the end; an item already loaded skips the request.
 */
package com.dorvetra.data;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.util.ResourceTypeHelper;

class LoadTask implements Runnable {
	final  PageItem item;

	LoadTask(PageItem item) {
		this.item = item;
	}

	public void run() {
		// The WeakReference may be unset or already cleared, so listener can stay null, and every
		// callback below is guarded for that.
		LoadListener listener=null;
		if (item.listener!=null){
			listener = (LoadListener)item.listener.get();
		}
		if(listener!=null) listener.onLoadStart();
		if (item.loaded){
			if(listener!=null) listener.onLoadComplete();
		}else{
			ApiResponse rsp = ParkRequests.requestXq(item.getType(), item.getCode(), null);
			if (rsp!=null && rsp.getStatus()==200)
			{
				Object extra = rsp.getExtra();
				// Status 200 alone is not enough: result must be 0, and extra must be a Resource
				// whose type matches the item's kind; otherwise the error includes the server
				// message.
				if (rsp.getResult()==0 && extra!=null && extra instanceof Resource && ResourceTypeHelper.matchesKind(item.getType(), ((Resource)extra).getType())){
					Resource r = (Resource)extra;
					item.setDownloadUrl(r.getDownloadUrl());
					item.setWidth(r.getWidth());
					item.setHeight(r.getHeight());
					item.setPriority(r.getPriority());
					item.setFileSize(r.getFileSize());
					item.setStarCount(r.getStarCount());
					item.setLevel(r.getLevel());
					item.setTitle(r.getTitle());
					item.setPageCount(r.getPageCount());
					item.setSourceUrl(r.getSourceUrl());
					item.setGrade(r.getGrade());
					item.setSubtitle(r.getSubtitle());
					item.setTimestamp(r.getTimestamp());
					item.setOrder(r.getOrder());
					item.setEndTime(r.getEndTime());
					item.setDuration(r.getDuration());
					item.setStartTime(r.getStartTime());
					item.setLastModified(r.getLastModified());
					item.setAltCode(r.getAltCode());
					item.setSortOrder(r.getSortOrder());
					item.setPreviewUrl(r.getPreviewUrl());
					item.setRotation(r.getRotation());
					item.setFlags(r.getFlags());
					item.setViewCount(r.getViewCount());
					item.setSize(r.getSize());
					item.setExclusive(r.isExclusive());
					item.setCoverUrl(r.getCoverUrl());
					item.setType(r.getType());
					item.setGroup(r.getGroup());
					item.setThumbUrl(r.getThumbUrl());
					item.setAuthor(r.getAuthor());
					item.setDisplayCode(r.getDisplayCode());
					item.setSequence(r.getSequence());
					item.setRank(r.getRank());
					item.setPlayUrl(r.getPlayUrl());
					item.setQuality(r.getQuality());
					// Set before onLoadComplete so the listener sees a loaded item, and later runs
					// skip the request.
					item.loaded=true;
					if(listener!=null) listener.onLoadComplete();
				}else if(listener!=null) listener.onLoadError("加载失败："+rsp.getMessage());
			}
			else if(listener!=null) listener.onLoadError("由于网络原因加载失败");
		}
		// Cleared only after the callbacks, so a startLoading call made from inside one still
		// returns false.
		item.loading=false;
	}

}
