/*
 * Main-thread handler for HomeGroupFragment that turns codes from the group loader and the join
 * task into view changes. It holds the fragment weakly and drops a message once the fragment is
 * collected or has no activity. A load result either redraws the list and attaches the fragment,
 * or shows a progress text with a tap-to-retry prompt.
 */
package com.dorvetra.park.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.park.activity.HomeActivity;

import java.lang.ref.WeakReference;

class GroupHandler extends Handler{
    public GroupHandler(HomeGroupFragment fragment)
    {
        super();
        // A weak reference lets the fragment be collected while messages, such as the 300 ms
        // level-up toast, are still queued.
        fragmentRef=new WeakReference(fragment);
    }
    
    @Override
    public void handleMessage(Message msg) {
    	HomeGroupFragment fragment = (HomeGroupFragment)fragmentRef.get();
    	if(fragment==null){
    		super.handleMessage(msg);
    		return;
    	}
    	HomeActivity activity = (HomeActivity)fragment.getActivity();
		if (activity==null) {
			super.handleMessage(msg);
			return;
		}
    	// Codes 1 to 4 come from GroupDataLoader, 5 to 8 from GroupJoinTask (join ok, join failed,
    	// quit ok, quit failed) and 11 (level-up); 5 to 8 all redraw the list, reopen the menu and toast the text.
    	switch (msg.what) {
	    	// Success; obj is null or the error text set when checkResult returned 3.
	    	case 1:
				fragment.refreshViews();
				activity.onFragmentAttached(fragment);
	    		if (msg.obj!=null) {
	    			Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_LONG).show();
	    		}
				break;
	    	// Empties both the list and the pager by removing their adapters.
	    	case 0:
	    		fragment.listView.setAdapter(null);
	    		fragment.pager.setAdapter(null);
	    		break;
			// obj is the server message or the login-failure text, placed inside the retry prompt.
			case 2:
				activity.onFragmentProgress(fragment, "圈子数据获取失败："+msg.obj+",轻触屏幕重试！");
				break;
			case 3:
				activity.onFragmentProgress(fragment, "!-_-由于网络原因加载失败，请检查网络后重试！");
				break;
			// The list loaded but the user refresh failed, so a fixed toast appears first,
			// followed by any error text.
			case 4:
				fragment.refreshViews();
				activity.onFragmentAttached(fragment);
				Toast.makeText(activity, "头像更新失败~", Toast.LENGTH_SHORT).show();
	    		if (msg.obj!=null) {
	    			Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_LONG).show();
	    		}
				break;
			case 10:
				fragment.openHomeMenu();
				break;
			// obj must be a String; it becomes the fragment title.
			case 9:
				fragment.setTitle((String)msg.obj);
				break;
			case 5:
				fragment.groupAdapter.update(GroupHelper.getInstance(), fragment.groups, fragment.listView);
				fragment.openHomeMenu();
				Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 6:
				fragment.groupAdapter.update(GroupHelper.getInstance(), fragment.groups, fragment.listView);
				fragment.openHomeMenu();
				Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 7:
				fragment.groupAdapter.update(GroupHelper.getInstance(), fragment.groups, fragment.listView);
				fragment.openHomeMenu();
				Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 8:
				fragment.groupAdapter.update(GroupHelper.getInstance(), fragment.groups, fragment.listView);
				fragment.openHomeMenu();
				Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 11:
				// The delayed level-up toast from GroupJoinTask; arg1 carries its duration.
				Toast.makeText(activity, (String)msg.obj, msg.arg1).show();
				break;
			// The last case, so falling out of the switch needs no break.
			case 12:
				fragment.listView.closeOpenedItems();
		}
    	// Reached for every code, including codes the switch does not handle.
    	super.handleMessage(msg);
    }
    
    private WeakReference fragmentRef;
}
