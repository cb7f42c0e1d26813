/*
 * Replaces each occurrence of one keyword in text with an image span of a single drawable, scaled
 * to a requested height. The keyword is regex-quoted, so it matches literally.
 */
package com.dorvetra.group.emoji;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SingleEmojiSpanner {

	private String keyword = "[桃心]";
	private Drawable drawable;
	private  Pattern pattern;
	
	public SingleEmojiSpanner(String keyword,Drawable d){
		this.keyword = keyword;
		this.drawable = d;
		pattern = buildPattern();
	}
	
	/**
	 * Produces "(" + quoted keyword + ")", the one-item form of the alternation pattern used by
	 * EmojiSpanner.
	 */
	private Pattern buildPattern() {
			StringBuilder patternString = new StringBuilder(3);
			patternString.append('(');
			patternString.append(Pattern.quote(keyword));
			patternString.append('|');
			patternString.replace(patternString.length() - 1,
					patternString.length(), ")");
			return Pattern.compile(patternString.toString());
	}
	
	public CharSequence replaceEmoji(CharSequence originalText, int emojiSize) {
		SpannableStringBuilder sb = new SpannableStringBuilder(originalText);
		Matcher matcher = pattern.matcher(originalText);
		while (matcher.find()) {
			// Keeps the drawable's aspect ratio; for example, a 40x20 drawable at emojiSize 30
			// becomes 60 wide, and every span shares this one drawable.
			int width = drawable.getIntrinsicWidth()
					* emojiSize / drawable.getIntrinsicHeight();
			drawable.setBounds(0, 0, width, emojiSize);
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			sb.setSpan(span, matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}
	
}
