/*
 * Clickable span for inline resource links. A click broadcasts an intent carrying the resource's
 * type and text through AppManager.sendBroadcastSafe.
 */
package com.dorvetra.group.model;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorvetra.util.AppManager;

class OutLinkSpan extends ClickableSpan{
	
	final ReplyItem owner;
	 
	private final Resource tag;
	
	OutLinkSpan(ReplyItem owner, Resource tag){
		super();
		this.owner = owner;
		this.tag=tag;
	}
	
	@Override
	public void onClick(View widget){
		Intent intent = new Intent("com.xingpark.group.common.ACTION_XBRES_OUTLINK");
		intent.putExtra("type", tag.type);
		intent.putExtra("id", tag.getText());
		AppManager.sendBroadcastSafe(intent);
	}
	
	/**
	 * Does not call super, so no default link colour is applied. ReplyItem adds colour and
	 * underline through separate spans.
	 */
	@Override
	public void updateDrawState(TextPaint ds){
		ds.bgColor = 0x0;
		ds.setUnderlineText(false);
	}
}
