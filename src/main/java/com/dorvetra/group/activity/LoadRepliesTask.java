/*
 * Fills owner.dataList through GroupApi.getPostList with the owner's listLoader. It posts message
 * 13 on success or message 14 on failure, then clears the owner's loading flag.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class LoadRepliesTask implements Runnable {

	final GroupTopicDetail owner;
	private final boolean loadMore;
	
	LoadRepliesTask(GroupTopicDetail owner, boolean loadMore) {
		this.owner = owner;
		this.loadMore = loadMore;
	}
	
	@Override
	public void run() {
		ApiResponse res = GroupApi.getInstance().getPostList(owner.listLoader, owner.dataList);
		if(res != null && res.getStatus() == 200){
			if(res.getResult() == 0){
				// arg1 is 1 when dataList has any item, which selects the load-more text; an empty
				// list gives 0 and the no-more text. arg2 echoes loadMore on every message.
				int arg1 = owner.dataList.size() > 0 ? 1 : 0;
				String msg = arg1 == 1 ? "加载更多···" : "没有更多回复内容~";
				owner.handler.obtainMessage(13, arg1, loadMore ? 1 : 0, msg).sendToTarget();
			}else{
				owner.handler.obtainMessage(14, 0, loadMore ? 1 : 0, res.getMessage()).sendToTarget();
			}
		}else{
			owner.handler.obtainMessage(14, 0, loadMore ? 1 : 0, "由于网络原因加载失败").sendToTarget();
		}
		owner.loading = false;
	}
}
