/*
 * Picture-book resource that fills its page lists from text fields. setExtraText splits triples
 * into page offsets, image URLs and page texts, which it keeps at equal length. setCountText sets
 * the orientation value that the reader applies.
 */
package com.dorvetra.huiben.model;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.data.Resource;
import com.dorvetra.service.download.DownloadInfo;

import java.util.ArrayList;

public class BookItem extends Resource
{
	private int orientation=0;
	private ArrayList imageUrls=new ArrayList();
	private ArrayList pageOffsets=new ArrayList();
	private ArrayList pageTexts=new ArrayList();

	public BookItem(int type)
	{
		super(type);
	}
	
	public int getOrientation()
	{
		return orientation;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	public ArrayList getImageUrls()
	{
		return imageUrls;
	}
	
	public ArrayList getPageOffsets()
	{
		return pageOffsets;
	}

	public String getInfoUrl()
	{
		return buildInfoUrl();
	}
	
	@Override
	public DownloadInfo createDownloadTask()
	{
		return null;
	}
	
	@Override
	public void setCountText(String value)
	{
		// The current orientation is passed as the fallback value to parseIntOrDefault.
		setOrientation(EmojiUtils.parseIntOrDefault(value, orientation));
	}
	
	// The value holds "`"-separated triples: page offset, image code, page text.
	@Override
	public void setExtraText(String value)
	{
		value = super.unescapeHtml(value);
		String[] tmp=value.split("`");
		int length=tmp.length;
		// (length+1)/3 also counts a final triple whose text is missing: five parts give 2 pages,
		// and the second page gets empty text. With seven parts the lone seventh part is not used.
		int pages=(length+1)/3;
		
		// Each image code is put into this format as the file name.
		String raw_fmt="http://img.example/i/hb/zw/%s.jpg";
		// Pages are appended, not replaced, so a second call adds more pages after the first ones.
		for(int i=0;i<pages;i++)
		{
			if(i*3+1<length)
			{
				// 0 is passed as the fallback offset for this part.
				pageOffsets.add(EmojiUtils.parseIntOrDefault(tmp[i*3], 0));
				imageUrls.add(String.format(raw_fmt,tmp[i*3+1]));
				if(i*3+2<length)
					pageTexts.add(tmp[i*3+2]);
				else
					pageTexts.add("");
			}
		}
	}
}
