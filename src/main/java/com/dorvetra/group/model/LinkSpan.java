/*
 * Clickable text span that opens the resource's url in WebAct on click, with the same extras as
 * LinkClickListener, and draws with no highlight background.
 */
package com.dorvetra.group.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorvetra.park.activity.WebAct;

class LinkSpan extends ClickableSpan{
	LinkSpan(ReplyItem owner, Resource resource){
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
        if(c instanceof Activity){
          ((Activity)c).startActivity(i);  
        }else{
          c.startActivity(i);
        }
	}
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.bgColor = 0;
    }
}
