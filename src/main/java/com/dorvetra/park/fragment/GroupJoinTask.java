/*
 * Toggles membership in one group in the background: a selected group is left and an unselected
 * one is joined, both through GroupApi.changeMembership. List edits are posted to the handler so
 * they run on its thread. The outcome is then sent as code 5 (joined), 6 (join failed), 7 (left)
 * or 8 (leave failed), each with toast text. A join whose PostMeta is both checked and finished
 * also schedules code 11 after 300 ms.
 */
package com.dorvetra.park.fragment;

import android.os.Message;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.group.model.PostMeta;
import com.dorvetra.park.model.ApiResponse;

class GroupJoinTask implements Runnable {
    GroupJoinTask(HomeGroupFragment fragment, GroupInfo group)
    {
        this.fragment = fragment;
        this.group = group;
    }
    
    @Override
    public void run() {
    	if (group.selected) {//已加入则退出圈子
    		ApiResponse response = GroupApi.getInstance().changeMembership(false, group.orid, group.title, null);
    		if (response != null && response.getStatus()==200) {
    			if (response.getResult()==0) {
    	    		// This runnable is queued before message 7, so restoreGroup has changed the
    	    		// fragment's data before case 7 redraws the adapter.
    	    		fragment.handler.post(new Runnable() {
    	    			@Override
    	    			public void run() {
    	    				fragment.restoreGroup(group.orid);
    	    			}
    	    		});
    	    		fragment.handler.obtainMessage(7, group.title+": 我会在这里等你回来的 ( >﹏<。)～").sendToTarget();
    			}
    			else {
    				fragment.handler.obtainMessage(8, "退出失败:"+response.getMessage()).sendToTarget();
    			}
    		}
    		else {
    			fragment.handler.obtainMessage(8, "由于网络原因退出失败").sendToTarget();
    		}
    	}
    	else {
    		// fragment.groups is passed only when it holds at most one entry; with more entries
    		// null is passed.
    		ApiResponse response = GroupApi.getInstance().changeMembership(true, group.orid, group.title, fragment.groups.size()>1?null:fragment.groups);
    		if (response != null && response.getStatus()==200) {
    			if (response.getResult()==0) {
    	    		// This is queued ahead of message 5, so updateGroupList runs before the
    	    		// adapter is redrawn.
    	    		fragment.handler.post(new Runnable() {
    	    			@Override
    	    			public void run() {
    	    				fragment.updateGroupList(group);
    	    			}
    	    		});
    	    		// Assumes a successful join always carries PostMeta data; a null here would
    	    		// throw.
    	    		PostMeta levelup=(PostMeta)response.getData();
    	    		StringBuilder sb=new StringBuilder();
    	    		// checked selects the welcome-back text over the first-join text.
    	    		if(levelup.checked) sb.append(group.title+": 欢迎您回来 ^_^");
    	    		else sb.append(group.title+": 欢迎您的加入 ^_^");
    	    		fragment.handler.obtainMessage(5, sb.toString()).sendToTarget();
    	    		if (levelup.checked && levelup.finished) {
    	    			Message msg = new Message();
						msg.what = 11;
						// GroupHandler uses arg1 as the toast duration; 1 equals
						// Toast.LENGTH_LONG.
						msg.arg1 = 1;
						msg.obj = group.title+": 恭喜您"+levelup.pageIndex+"级了！";
    	    			// The 300 ms delay queues the level-up toast after the welcome toast from
    	    			// message 5.
    	    			fragment.handler.sendMessageDelayed(msg, 300);
    	    		}
    			}
    			else {
    				fragment.handler.obtainMessage(6, "加入失败:"+response.getMessage()+"，稍后再试试吧").sendToTarget();
    			}
    		}
    		else {
    			fragment.handler.obtainMessage(6, "由于网络原因加入失败，稍后再试试吧").sendToTarget();
    		}
    	}
    }
    
    final HomeGroupFragment fragment;
    private final GroupInfo group;
}
