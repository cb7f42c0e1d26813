/*
 * Turns emoji tags in text into inline image spans. load collects each emoji text with its
 * drawable, plus the non-empty label and icon of each ResourceTypeHelper resource type, and
 * compiles one alternation regex over all these texts. replaceEmoji then scans text with that
 * regex and attaches a baseline-aligned span to each match. Before a pattern exists, replaceEmoji
 * returns the text unchanged.
 */
package com.dorvetra.group.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.dorvetra.util.ResourceTypeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpanner {

	private static EmojiSpanner instance;
	public boolean ready = true;
	private ArrayList emojiTexts;
	private Pattern pattern;
	private HashMap drawables;

	/**
	 * With async true, a newly created spanner also starts EmojiManager loading, which calls back
	 * into load on this same instance.
	 */
	public static EmojiSpanner getInstance(Context context, boolean async) {
		if (null == instance) {
			instance = new EmojiSpanner();
			if (async) {
				EmojiManager.getInstance(context);
			}
		}
		return instance;
	}

	private Pattern buildPattern() {
		try {
			StringBuilder patternString = new StringBuilder(
					emojiTexts.size() * 3);
			// Builds "(a|b|c)" with each text quoted, so characters such as "[" match literally;
			// the trailing '|' is then replaced by ')'.
			patternString.append('(');
			Iterator iterator = emojiTexts.iterator();
			while (iterator.hasNext()) {
				String s = (String) iterator.next();
				patternString.append(Pattern.quote(s));
				patternString.append('|');
			}
			patternString.replace(patternString.length() - 1,
					patternString.length(), ")");
			return Pattern.compile(patternString.toString());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	public CharSequence replaceEmoji(CharSequence originalText, int emojiSize) {
		if (originalText == null || pattern == null || drawables == null)
			return originalText;
		SpannableStringBuilder sb = new SpannableStringBuilder(originalText);
		Matcher matcher = pattern.matcher(originalText);
		while (matcher.find()) {
			String text = matcher.group();
			Drawable drawable = (Drawable) drawables.get(text);
			// A match that has no drawable drops every span and returns the original text.
			if(drawable==null) return originalText;
			// Keeps the drawable's aspect ratio at the requested height; for example, 60x40 with
			// emojiSize 30 gives a width of 45.
			int width = drawable.getIntrinsicWidth()
					* emojiSize / drawable.getIntrinsicHeight();
			// All spans for the same emoji share one Drawable instance, so its bounds are reset
			// for each match.
			drawable.setBounds(0, 0, width, emojiSize);
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			sb.setSpan(span, matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}

	public boolean load(SparseArray emojiNames, Context context) {
		// ready stays false after a successful load and is set back to true only when the pattern
		// build fails.
		ready = false;
		emojiTexts = new ArrayList();
		drawables = new HashMap();
		Resources res = context.getResources();
		int N = emojiNames.size();
		for (int i = 0; i < N; i++) {
			int key = emojiNames.keyAt(i);
			emojiTexts.add((String) emojiNames.get(key));
			drawables.put((String) emojiNames.get(key), res.getDrawable(key));
		}
		// Resource-type labels become extra tags that are replaced by their icons, just like
		// emojis.
		for (int rt : ResourceTypeHelper.resourceTypes) {
			String typeLabel = ResourceTypeHelper.getTypeLabel(rt);
			if(typeLabel==null||"".equals(typeLabel)) continue;
			emojiTexts.add(typeLabel);
			drawables.put(ResourceTypeHelper.getTypeLabel(rt),
					res.getDrawable(ResourceTypeHelper.getTypeIcon(rt)));
		}
		pattern = buildPattern();
		if (pattern == null) {
			ready = true;
			return false;
		} else {
			return true;
		}
	}

}
