/*
 * Turns a reply's markup into an ordered list of parts and renders those parts as views.
 * parseContent scans the string for '<xb'…'</xb>' tags and uses parseTag to turn each tag into a
 * Resource. It keeps text runs as emoji-rendered spannables, folds titled link tags into them as
 * clickable spans, and stores the other tags as standalone Resource entries. toText and
 * toSpannable flatten that list, and renderInto builds one view per part. parseContent must run
 * before any of those three, because the parts list is null until it does.
 */
package com.dorvetra.group.model;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.group.emoji.EmojiSpanner;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.InsetTingTingView;
import com.dorvetra.ui.InsetVideoView;
import com.dorvetra.ui.InsetDorveTraView;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;

import cn.a.a.util.EmojiUtils;

import java.util.ArrayList;

public class ReplyItem{
	public ReplyItem next;
	public int spacing;
	public long sequence;
	public String raw;
	public GroupMember link = null;
	/**
	 * toggleExpanded switches between 0 and 2, and isExpanded tests for 2.
	 */
	public int expandState = 0;
	
	/**
	 * Ordered CharSequence runs and standalone Resource entries. Each parseContent call rebuilds
	 * this list from scratch.
	 */
	private ArrayList mParts;
	/**
	 * Depends only on the length of the last parseContent input, not on what was parsed from it.
	 */
	private boolean empty=true;
	
	/**
	 * Used by parseContent to replace emoji in each text run before the run is stored.
	 */
	private EmojiSpanner spanRenderer = EmojiSpanner.getInstance(null, true);
	
	/**
	 * Parses one whole tag, from '<xb' through '</xb>', into a Resource. It returns null when the
	 * type is missing or unknown, or when any required marker is absent. All spaces are removed
	 * first, so every offset refers to the stripped string and extracted titles and urls contain
	 * no spaces. The type value runs from just after 'type=' up to the next ';'. If no ';'
	 * follows, it runs up to the first '>' instead.
	 */
	private static Resource parseTag(String tag){
		String rawTag=tag.replace(" ", "");
		int pType=rawTag.indexOf("type=")+5,
			pt=rawTag.indexOf(";", pType),
			p0=0,p1=0,p2,p3,p4,p5,p6,p7,p8,p9;
		Resource tagRes;
		// indexOf returns -1 when 'type=' is absent, which makes pType 4. That value, like a
		// missing end marker, means there is no usable type.
		if(pType==4||pt==-1){
			pt=rawTag.indexOf(">");
			if(pType==4||pt==-1){
				return null;
			}
		}
		// A type that is not an integer parses to -1 and reaches the default case, which returns
		// null.
		int type=EmojiUtils.parseIntOrDefault(rawTag.substring(pType, pt), -1);
		switch(type){
		case 0:
			{
				// Each field is found by searching for the next marker from the end of the
				// previous one. The first field starts four characters after pt, the ';' that
				// ended the type.
				p0=pt+4;
				p1=rawTag.indexOf(";img=", p0);
				p2=p1+5; p3=rawTag.indexOf(";w=", p2); p4=p3+3; p5=rawTag.indexOf(";h=", p4); p6=p5+3; p7=rawTag.indexOf(">", p6); p8=p7+1; p9=rawTag.indexOf("</xb>", p8);
				// Any missing marker makes the tag unusable. The null return makes parseContent
				// keep the whole tag as plain text.
				if(p1==-1||p3==-1||p5==-1||p7==-1||p9==-1){
					return null;
				}
				tagRes=new Resource(type);
				// Text is what comes before ';img=', and description lies between ';img=' and
				// ';w='. Width and height are parsed with 0 as default. Title is the inner text
				// between '>' and '</xb>'.
				tagRes.setText(rawTag.substring(p0, p1));
				tagRes.description=rawTag.substring(p2, p3);
				tagRes.width=EmojiUtils.parseIntOrDefault(rawTag.substring(p4, p5), 0);
				tagRes.height=EmojiUtils.parseIntOrDefault(rawTag.substring(p6, p7), 0);
				tagRes.title=rawTag.substring(p8, p9);
				return tagRes;
			}
		case 13:
			{
				// Type 13 starts five characters after pt. It reads description, width, height and
				// url, in that order, before the inner-text title.
				p0=pt+5;
				p1=rawTag.indexOf(";w=", p0);
				p2=p1+3;
				p3=rawTag.indexOf(";h=", p2);
				p4=p3+3;
				p5=rawTag.indexOf(";url=", p4);
				p6=p5+5;
				p7=rawTag.indexOf(">", p6);
				p8=p7+1;
				p9=rawTag.indexOf("</xb>", p8);
				if(p1==-1||p3==-1||p5==-1||p7==-1||p9==-1){
					return null;
				}
				tagRes=new Resource(type);
				tagRes.description=rawTag.substring(p0, p1);
				tagRes.width=EmojiUtils.parseIntOrDefault(rawTag.substring(p2, p3), 0);
				tagRes.height=EmojiUtils.parseIntOrDefault(rawTag.substring(p4, p5), 0);
				tagRes.url=rawTag.substring(p6, p7);
				tagRes.title=rawTag.substring(p8, p9);
				return tagRes;
			}
		// Types 1 to 10 all use one layout: text runs from four characters after pt up to the
		// first '>', and the title is what follows, up to '</xb>'.
		case 5:
			p0=pt+4;
			p1=rawTag.indexOf(">", p0);
			p2=p1+1;
			p3=rawTag.indexOf("</xb>", p2);
			if(p1==-1||p3==-1){
				return null;
			}
			tagRes=new Resource(type);
			tagRes.setText(rawTag.substring(p0, p1));
			tagRes.title=rawTag.substring(p2, p3);
			return tagRes;
		case 6:
		case 7:
		case 8:
		case 9:
			{
				p0=pt+4;
				p1=rawTag.indexOf(">", p0);
				p2=p1+1;
				p3=rawTag.indexOf("</xb>", p2);
				if(p1==-1||p3==-1){
					return null;
				}
				tagRes=new Resource(type);
				tagRes.setText(rawTag.substring(p0, p1));
				tagRes.title=rawTag.substring(p2, p3);
				return tagRes;
			}
		case 1:
		case 2:
		case 3:
		case 4:
		case 10:
			{
				p0=pt+4;
				p1=rawTag.indexOf(">", p0);
				p2=p1+1;
				p3=rawTag.indexOf("</xb>", p2);
				if(p1==-1||p3==-1){
					return null;
				}
				tagRes=new Resource(type);
				tagRes.setText(rawTag.substring(p0, p1));
				tagRes.title=rawTag.substring(p2, p3);
				return tagRes;
			}
		case 11:
			{
				// Type 11 starts three characters after pt and stores the value before '>' as
				// height. renderInto uses that height for a blank spacer.
				p0=pt+3;
				p1=rawTag.indexOf(">", p0);
				p2=p1+1;
				p3=rawTag.indexOf("</xb>", p2);
				if(p1==-1||p3==-1){
					return null;
				}
				tagRes=new Resource(type);
				tagRes.height=EmojiUtils.parseIntOrDefault(rawTag.substring(p0, p1), 0);
				tagRes.title=rawTag.substring(p2, p3);
				return tagRes;
			}
		case 12:
			{
				// Type 12 takes everything from the character after pt up to '</xb>' as its title.
				// When pt came from the '>' fallback, that is exactly the tag's inner text.
				p0=pt+1;
				p1=rawTag.indexOf("</xb>", p0);
				if(p1==-1){
					return null;
				}
				tagRes=new Resource(type);
				tagRes.title=rawTag.substring(p0, p1);
				return tagRes;
			}
		default:
			return null;
		}
	}
	
	/**
	 * Splits html into plain-text runs and tags, then groups them into mParts. Example:
	 * 'hi<xb…type=12…>Bob</xb>!' yields 'hi', a type-12 Resource and '!'. All three end up in one
	 * spannable, 'hiBob!', with 'Bob' bold. A null html throws.
	 */
	public void parseContent(String html){
		int len=html.length();
		int pt=0, pTag0, pTag1;
		int mark;
		if(len > 0) {
			empty = false;
		} else {
			empty = true;
		}
		
		String textPart;
		Resource tagPart;

		// First pass: an ordered list of String and Resource segments in source order.
		ArrayList countents = new ArrayList();
		// The loop stops once no '<xb' remains or no '</xb>' follows it. Any text after the last
		// handled tag is added once the loop ends.
		while(pt<len && (pTag0=html.indexOf("<xb", pt)) != -1 && (pTag1=html.indexOf("</xb>", pTag0)) != -1){
			// When several '<xb' openings come before the same closing tag, pTag0 moves to the
			// last one. For 'a<xb<xb type=…>t</xb>', the text 'a<xb' stays plain and only the
			// innermost tag is parsed.
			while((mark=html.indexOf("<xb", pTag0+3)) != -1 && mark <= pTag1){
				//预处理“<xb<xb<xb”。。。情况
				pTag0=mark;
			}
			if(pTag0 > pt){
				textPart=html.substring(pt, pTag0);
				countents.add(textPart);
			}
			// The segment includes the five characters of '</xb>', so that parseTag can find its
			// closing marker.
			textPart=html.substring(pTag0, pTag1+5);
			tagPart=parseTag(textPart);
			if(tagPart !=  null) {
				countents.add(tagPart);
			} else {
				// A tag parseTag rejects is kept literally and shown as text.
				countents.add(textPart);
			}
			pt=pTag1+5;
		}
		if(pt<len) {
			textPart=html.substring(pt, len);
			countents.add(textPart);
		}
		
		// Second pass: neighbouring text and inline tags collect in one builder. A standalone tag
		// first flushes the builder as an emoji-rendered part, so mParts keeps the source order.
		mParts = new ArrayList();
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		for(int i=0; i< countents.size(); i++) {
			Object element = countents.get(i);
			if(element instanceof Resource) {
				Resource resElement = (Resource) element;
				switch(resElement.type){
				// Images (type 0) and spacers (type 11) always become standalone parts.
				case 0:
				case 11:
					if(stringBuilder.length() > 0) {
						float scale = AppManager.getWidthScale(null);
						// The emoji size is 35 times the width scale times 1.41, truncated; at
						// scale 1.0 that gives 49.
						mParts.add(spanRenderer.replaceEmoji(stringBuilder, (int) (35*scale*1.41f)));
						stringBuilder = new SpannableStringBuilder();
					}
					mParts.add(resElement);
					break;
				
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
					// Types 1 to 10 become inline links only when hasTitle() is true. Otherwise
					// they are flushed out as standalone parts, exactly like images.
					if(!resElement.hasTitle()) {
						if(stringBuilder.length() > 0) {
							float scale = AppManager.getWidthScale(null);
							mParts.add(spanRenderer.replaceEmoji(stringBuilder, (int) (35*scale*1.41f)));
							stringBuilder = new SpannableStringBuilder();
						}
						mParts.add(resElement);
						break;
					}
					
					// The spans cover only the title. The type label appended after it stays
					// unstyled and cannot be clicked.
					int startIndex = stringBuilder.length();
					String title = resElement.title;
					stringBuilder.append(title);
					int endIndex = stringBuilder.length();
					String label = ResourceTypeHelper.getTypeLabel(resElement.type);
					stringBuilder.append(label);
					// OutLinkSpan turns underlining off when drawing. The UnderlineSpan, added
					// after it on the same range, is what underlines the title.
					stringBuilder.setSpan(new OutLinkSpan(this, resElement), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					stringBuilder.setSpan(new ForegroundColorSpan(0xff3ca0ec), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					stringBuilder.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					stringBuilder.setSpan(new RelativeSizeSpan((float) 1.00), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
					
				// Type 13 follows the same rule, but uses LinkSpan and a different link colour.
				case 13:
					if(!resElement.hasTitle()) {
						if(stringBuilder.length() > 0) {
							float scale = AppManager.getWidthScale(null);
							mParts.add(spanRenderer.replaceEmoji(stringBuilder, (int) (35*scale*1.41f)));
							stringBuilder = new SpannableStringBuilder();
						}
						mParts.add(resElement);
						break;
					}
					
					int startIndex1 = stringBuilder.length();
					String title1 = resElement.title;
					stringBuilder.append(title1);
					int endIndex1 = stringBuilder.length();
					String label1 = ResourceTypeHelper.getTypeLabel(resElement.type);
					stringBuilder.append(label1);
					stringBuilder.setSpan(new LinkSpan(this, resElement), startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					stringBuilder.setSpan(new ForegroundColorSpan(0xff8fa1c7), startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					stringBuilder.setSpan(new UnderlineSpan(), startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					stringBuilder.setSpan(new RelativeSizeSpan((float) 1.00), startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
					
				// Type 12 is always inline: its title is coloured and bold. It gets no type label
				// and is never added as a standalone part.
				case 12:
					int startIndex2 = stringBuilder.length();
					String title2 = resElement.title;
					stringBuilder.append(title2);
					int endIndex2 = stringBuilder.length();
					stringBuilder.setSpan(new ForegroundColorSpan(0xff3ca0ec), startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					stringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
					
				default:
					break;
				}
			} else {
				// Any segment that is not a Resource is a String from the first pass.
				stringBuilder.append((String)countents.get(i));
			}
		}
		
		// Flushes the trailing run. Nothing is added when the input ended in a standalone tag.
		if(stringBuilder.length() > 0) {
			float scale = AppManager.getWidthScale(null);
			mParts.add(spanRenderer.replaceEmoji(stringBuilder, (int) (35*scale*1.41f)));
		}
	}
	
	/**
	 * Flattens mParts to plain text, dropping spans and replacing each standalone Resource with
	 * its type label from ResourceTypeHelper. Throws if parseContent has not run yet.
	 */
	public String toText(){
		StringBuilder sb=new StringBuilder();
		Object part;
		for(int i=0, len=mParts.size(); i<len; ++i){
			part=mParts.get(i);
			if(part instanceof Resource){
				sb.append(ResourceTypeHelper.getTypeLabel(((Resource)part).type));
			}else{
				sb.append((CharSequence)part);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Same as toText, but keeps the spans, so inline links stay clickable when the result is shown
	 * with a link movement method.
	 */
	public SpannableStringBuilder toSpannable(){
		SpannableStringBuilder sb=new SpannableStringBuilder();
		Object part;
		for(int i=0, len=mParts.size(); i<len; ++i){
			part=mParts.get(i);
			if(part instanceof Resource){
				sb.append(ResourceTypeHelper.getTypeLabel(((Resource)part).type));
			}else{
				sb.append((CharSequence)part);
			}
		}
		return sb;
	}
	
	/**
	 * Replaces the container's children with one view per part of mParts, in order, stacked
	 * vertically. textSizeSp is applied as a pixel size, and 0 or less selects 35 times the width
	 * scale. A textColor of -1 selects the default colour. Scale factors get the context as an
	 * Activity when it is one, and null otherwise.
	 */
	public void renderInto(LinearLayout container, Context context, float textSizeSp, int textColor, int containerWidth){
		float scale = AppManager.getUniformScale(context instanceof Activity ? (Activity) context : null);
		// A width of 0 means the screen width minus 13 scaled units on each side. At scale 2.0 on
		// a 1080-pixel screen that is 1028.
		if(containerWidth == 0){
			containerWidth=(int) (AppManager.getScreenWidth(context instanceof Activity ? (Activity) context : null) - 13*scale*2);
		}
		
		// Video views are stopped before removeAllViews so they are not left playing once
		// detached.
		int count = container.getChildCount();
		for(int i=0 ; i< count; ++i) {
			View child = container.getChildAt(i);
			if(child instanceof InsetVideoView) {
				InsetVideoView video = (InsetVideoView) child;
				video.stopPlayback();
			}
		}
		container.removeAllViews();
	
		Object part;
		LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		container.setOrientation(LinearLayout.VERTICAL);
		for(int i=0, len=mParts.size(); i<len; ++i){
			part=mParts.get(i);
			if(part instanceof Resource){
				final Resource resource=(Resource)part;
				switch(resource.type){
				// Images without a positive width and height add no view at all.
				case 0:
					//XBRES_PICTURE:img
					if(resource.width>0&&resource.height>0){
						ImageView imageView=new ImageView(context);
						imageView.setBackgroundColor(0xffcccccc);
						int dw, dh;
						// Widths of 560 or more fill the container and keep their proportions:
						// 1120x560 into 1080 gives 1080x540. Narrower images scale by
						// containerWidth/560, so 280x140 into 1080 gives 540x270.
						if(resource.width>=560){
							dw=containerWidth;
							dh=resource.height*dw/resource.width;
						}else{
							float l=containerWidth/560f;
							dw=(int)(resource.width*l);
							dh=(int)(resource.height*l);
						}
						LinearLayout.LayoutParams rpram = new LinearLayout.LayoutParams(dw, dh);
						imageView.setLayoutParams(rpram);
						container.addView(imageView);
						
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						// The URL comes from the description field that parseTag fills for type 0,
						// passed through ImageUtils.getFormatUrl.
						ImageLoader.displayImage(ImageUtils.getFormatUrl(((Resource)part).description), imageView, -1, false, false, 0);
					}
					break;
					
				case 1:
					// Types 1, 6 and 5 each get their own inset view, bound to the resource's
					// loader and set to the full container width.
					InsetDorveTraView insetDorveTraView = new InsetDorveTraView(context);
					insetDorveTraView.bind(resource.loader, containerWidth);	
					LinearLayout.LayoutParams replyxbPramer = new LinearLayout.LayoutParams(containerWidth,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					insetDorveTraView.setLayoutParams(replyxbPramer);
					container.addView(insetDorveTraView);
					break;
				case 6:
					InsetVideoView insetVideoView = new InsetVideoView(context);
					insetVideoView.bind(resource.loader, containerWidth);	
					LinearLayout.LayoutParams replyVideoPramer = new LinearLayout.LayoutParams(containerWidth,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					insetVideoView.setLayoutParams(replyVideoPramer);
					container.addView(insetVideoView);
					break;
				case 5:
					InsetTingTingView insetTingTingView = new InsetTingTingView(context);
					insetTingTingView.bind(resource.loader, containerWidth);
					LinearLayout.LayoutParams replyTtPramer = new LinearLayout.LayoutParams(containerWidth,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					insetTingTingView.setLayoutParams(replyTtPramer);
					container.addView(insetTingTingView);
					break;
				case 11:
					// Adds a transparent view whose width is the height value in pixels and whose
					// height is that value times the height scale. Heights that are not positive
					// add nothing.
					if(resource.height>0){
						View spacing=new View(context);
						spacing.setBackgroundColor(0x00ffffff);
						LinearLayout.LayoutParams rpram = new LinearLayout.LayoutParams(resource.height, (int)(resource.height * AppManager.getHeightScale(context instanceof Activity ? (Activity) context : null)));
						spacing.setLayoutParams(rpram);
						container.addView(spacing);
					}
					break;
				// Uses the same sizing rule as images, wrapped in a RelativeLayout so a link icon
				// can sit over the top-right corner. Taps on the image go to LinkClickListener.
				case 13:
					if(resource.width>0&&resource.height>0){
						RelativeLayout layout = new RelativeLayout(context);
						ImageView imageView=new ImageView(context);
						imageView.setBackgroundColor(0x99cccccc);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						int dw, dh;
						if(resource.width>=560) {
							dw=containerWidth;
							dh=resource.height*dw/resource.width;
						} else {
							float l=containerWidth/560f;
							dw=(int)(resource.width*l);
							dh=(int)(resource.height*l);
						}
						LinearLayout.LayoutParams lpram = new LinearLayout.LayoutParams(dw, dh);
						layout.setLayoutParams(lpram);
						
						//链接图片背景色层
						RelativeLayout.LayoutParams rpram = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						imageView.setLayoutParams(rpram);
						imageView.setOnClickListener(new LinkClickListener(this, resource));
						layout.addView(imageView);
						
						//链接图标
						ImageView linkImageView = new ImageView(context);
						linkImageView.setImageResource(R.drawable.group_post_content_link);
						RelativeLayout.LayoutParams linkIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						linkIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						linkIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						linkImageView.setLayoutParams(linkIconParams);
						layout.addView(linkImageView);
						
						container.addView(layout);
						ImageLoader.displayImage(ImageUtils.getFormatUrl(((Resource)part).description), imageView, 0, false, false,0);
					}
					break;
				default:
					break;
				}
			}else{
				// Each text part gets its own TextView with a 1.21 line-spacing multiplier.
				TextView textView=new TextView(context);
				textView.setLineSpacing(0, 1.21f);
				if(textSizeSp>0){
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSp);
				}else{
					float size = 35*AppManager.getWidthScale(context instanceof Activity ? (Activity) context : null);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}
				if(textColor!=-1){
					textView.setTextColor(textColor);
				}else{
					textView.setTextColor(0xff333333);
				}
				// LinkMovementMethod lets the OutLinkSpan and LinkSpan ranges receive taps. The
				// transparent highlight colour hides the press highlight on them.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			    textView.setHighlightColor(0x00000000);
			    textView.setText((CharSequence)part);
				textView.setLayoutParams(lprams);
				container.addView(textView);
			}
		}
	}

	/**
	 * Switches only between 0 and 2. Any other state, such as 1, is left unchanged.
	 */
	public void toggleExpanded(){
		if(expandState==0){
			expandState = 2;
		} else if(expandState==2){
			expandState = 0;
		}
	}
	
	public boolean isExpanded(){
		return expandState==2;
	}
	
	/**
	 * A hidden (blocked) reply is one in the expanded state 2 that toggleExpanded switches.
	 */
	public boolean isHidden(){
		return isExpanded();
	}
	
	public boolean isEmpty(){
		return empty;
	}
}
