/*
 * Click listener that opens the resource's url in WebAct and passes a fixed title, finishAni 5 and
 * a title colour as extras.
 */
package com.dorvetra.group.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorvetra.park.activity.WebAct;

class LinkClickListener implements View.OnClickListener{
	LinkClickListener(ReplyItem owner, Resource resource){
		this.owner = owner;
		this.resource = resource;
	}
	private final Resource resource;
	final ReplyItem owner;

	@Override
	public void onClick(View widget) {
        Context c = widget.getContext();
        Intent i = new Intent(c, WebAct.class);
        i.putExtra("title", "链接内容");
        i.putExtra("finishAni", 5);
        i.putExtra("url", resource.url);
        i.putExtra("titleColor", 0xff8fa1c7);
        // An Activity context starts the screen directly; any other context goes through the plain
        // Context.startActivity call.
        if(c instanceof Activity){
          ((Activity)c).startActivity(i);  
        }else{
          c.startActivity(i);
        }
	}
}
