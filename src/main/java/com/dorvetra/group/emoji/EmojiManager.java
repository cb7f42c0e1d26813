/*
 * Singleton that reads emoji definitions from the "emoji" asset, maps each one to a drawable
 * resource, and splits the results into fixed-size pages for a picker. Each line is split on
 * commas: the first field, without its extension, names the drawable, and the second field is the
 * text tag. The resulting id-to-text table goes to EmojiSpanner.load. getInstance calls init every
 * time, but init reloads only while loaded is false, and loaded becomes true only when
 * EmojiSpanner builds its pattern.
 */
package com.dorvetra.group.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.dorvetra.group.model.EmojiItem;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.HomeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理emoji数据加载和分页；创建emoji图片标签
 */
public class EmojiManager {

	private static EmojiManager instance = null;
	/**
	 * Takes the result of EmojiSpanner.load, so a failed pattern build makes the next init repeat
	 * the whole load.
	 */
	boolean loaded = false;
	/**
	 * Number of emojis per page, not counting the delete key that is appended after them.
	 */
	private int pageSize = 20;

	/**
	 * Maps each drawable resource id to its emoji text; this is the table handed to EmojiSpanner.
	 */
	private SparseArray emojiNames = new SparseArray();
	private List emojiList = new ArrayList();
	public List pages = new ArrayList();

	private EmojiManager() {
	}

	public static synchronized EmojiManager getInstance(Context context) {
		if (null == instance) {
			instance = new EmojiManager();
			instance.init(context);
		}else{
			instance.init(context);
		}
		return instance;
	}

	private List buildPage(int pageIndex) {
		// Example with 45 emojis and page 2: start is 40, end is capped from 60 to 45, giving five
		// real items and then 15 empty fillers.
		int start = pageIndex * pageSize;
		int end = start + pageSize;
		if (end > emojiList.size())
			end = emojiList.size();
		List page = new ArrayList();
		page.addAll(emojiList.subList(start, end));
		if (page.size() < pageSize) {
			for (int i = page.size(); i < pageSize; i++) {
				page.add(new EmojiItem());
			}
		}
		// Padding always brings the page to pageSize, so every page ends with a delete key and
		// holds 21 items.
		if (page.size() == pageSize) {// a complete page
			EmojiItem delete = new EmojiItem();
			delete.resId = R.drawable.group_topic_face_del;
			page.add(delete);
		}
		return page;
	}

	private void loadEmojis(List emojiContent, Context context) {// 从表情定义中获取表情文件名，匹配drawable下的表情文件
		// Clearing first keeps a repeated load from duplicating entries.
		emojiNames.clear();
		emojiList.clear();
		pages.clear();
		if (emojiContent != null) {
			try {
				Iterator iterator = emojiContent.iterator();
				while (iterator.hasNext()) {
					String emojiDefine = (String) iterator.next();
					// A first field without a dot makes substring throw; the catch below then
					// skips all remaining lines and the page build.
					String[] emojiSplit = emojiDefine.split(",");
					String fileName = emojiSplit[0].substring(0,
							emojiSplit[0].lastIndexOf("."));
					int resId = context.getResources().getIdentifier(fileName,
							"drawable", context.getPackageName());
					// getIdentifier returns 0 when no drawable has that name, so such lines are
					// skipped.
					if (resId != 0) {
						emojiNames.put(resId, emojiSplit[1]);
						EmojiItem emoji = new EmojiItem();
						emoji.resId = resId;
						emoji.text = emojiSplit[1];
						emojiList.add(emoji);
					}
				}
				// Rounds up; for example, 45 emojis give 3 pages.
				int pageCount = (int) Math.ceil(emojiList.size() * 1f
						/ pageSize);
				for (int i = 0; i < pageCount; i++) {
					pages.add(buildPage(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static List readEmojiLines(Context context) {// 表情文件中得到表情名称
		try {
			List fileContent = new ArrayList();
			// Reads the asset line by line as UTF-8; if it cannot be read, null is returned and
			// loadEmojis then loads nothing.
			InputStream pngDefStream = context.getResources().getAssets()
					.open("emoji");
			BufferedReader br = new BufferedReader(new InputStreamReader(
					pngDefStream, "UTF-8"));
			String line = "";
			while ((line = br.readLine()) != null) {
				fileContent.add(line);
			}
			return fileContent;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public SpannableString createEmojiSpan(Context context, int resId,
			String tag, int emojiSize) {
		SpannableString ss = null;
		// An empty or null tag gives null instead of a span.
		if (TextUtils.isEmpty(tag)) {
		} else {
			Bitmap bmp = BitmapFactory.decodeStream(context.getResources()
					.openRawResource(resId));
			// Scaled to an emojiSize square, whatever the source's aspect ratio.
			bmp = Bitmap.createScaledBitmap(bmp, emojiSize, emojiSize, true);
			ImageSpan span = new ImageSpan(context, bmp);
			ss = new SpannableString(tag);
			ss.setSpan(span, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	public void init(Context context) {
		if (!loaded) {
			// Without a context it falls back to HomeActivity's context; if that is also null,
			// nothing loads and loaded stays false.
			if(context==null) context = HomeActivity.getContext();
			if(context==null) return;
			loadEmojis(readEmojiLines(context), context);
			// Passing async false only fetches or creates the spanner, so this call does not
			// re-enter EmojiManager.
			loaded = EmojiSpanner.getInstance(null,false).load(emojiNames, context);
		}
	}
}
