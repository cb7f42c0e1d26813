/*
 * Sends collectTopic for the owner's topic with the stored flag on a worker thread. It reports
 * message 17 on success, or message 18 with a text otherwise.
 */
package com.dorvetra.group.activity;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;

class ClearTopicFlagTask implements Runnable {

	final GroupTopicDetail owner;
	private final boolean flag;
	
	ClearTopicFlagTask(GroupTopicDetail owner, boolean flag) {
		this.owner = owner;
		this.flag = flag;
	}
	
	@Override
	public void run() {
		
		ApiResponse res = GroupApi.getInstance().collectTopic(owner.topicId, flag);
		if(res != null && res.getStatus() == 200){
			if(res.getResult() == 0){
				// arg1 carries the flag as 1 or 0, so the handler knows which state was applied.
				owner.handler.obtainMessage(17, flag ? 1 : 0, 0, null).sendToTarget();
			}else{
				owner.handler.obtainMessage(18, "操作失败："+res.getMessage()).sendToTarget();
			}
		}else{
			owner.handler.obtainMessage(18, "由于网络原因操作失败").sendToTarget();
		}
	}
	
}
