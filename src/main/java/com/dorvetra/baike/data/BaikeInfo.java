/*
 * Turns the packed strings that a Resource receives through setEscapedCoverUrl,
 * setEscapedThumbUrl, setExtraText and setCountText into structured parts. Those parts are a
 * header and footer page item, lists of text and image page items, a title and subtitle, and an
 * ExpertInfo. Inherited fields are read under other meanings: code as the id, order and grade as
 * an age range, and flags as a like count. setExtraText fills any existing ExpertInfo, but
 * setCountText always replaces it, so calling setCountText after setExtraText drops the image id
 * and alias.
 */
package com.dorvetra.baike.data;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.data.PageItem;
import com.dorvetra.data.Resource;
import com.dorvetra.group.model.ReplyItem;
import com.dorvetra.service.download.DownloadInfo;
import com.dorvetra.util.ResourceTypeHelper;

import java.util.ArrayList;

public class BaikeInfo extends Resource{

	/**
	 * Set only from the third comma field of setCountText, and true when that field parses to 1.
	 */
	private boolean enabled = false;
	private PageItem headerItem,footerItem;
	private ArrayList images,texts;
	private ExpertInfo info = null;
	private ReplyItem title2,subtitle2;
	private boolean loaded = false;
	
	public BaikeInfo(int _type){
		super(_type);
	}
	
	public void setHeaderItem(PageItem _headerItem) {
		headerItem = _headerItem;
	}
	public void setInfo(ExpertInfo _info) {
		info = _info;
	}
	public void setTitle(ReplyItem _title) {
		title2 = _title;
	}
	public void setImages(ArrayList _images) {
		images = _images;
	}
	public void setEnabled(boolean _enabled) {
		enabled = _enabled;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public ExpertInfo getInfo() {
		return info;
	}
	public void setFooterItem(PageItem _footerItem) {
		footerItem = _footerItem;
	}
	public void setSubtitle(ReplyItem _subtitle) {
		subtitle2 = _subtitle;
	}
	public void setTexts(ArrayList _texts) {
		texts = _texts;
	}	
	public void setLoaded(boolean _loaded) {
		loaded = _loaded;
	}
	public ReplyItem getTitle2() {
		return title2;
	}
	public ReplyItem getSubtitle2() {
		return subtitle2;
	}
	public PageItem getHeaderItem() {
		return headerItem;
	}
	public ArrayList getImages() {
		return images;
	}
	public PageItem getFooterItem() {
		return footerItem;
	}
	
	public ArrayList getTexts() {
		return texts;
	}
	public boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * True when any of the four cover-URL parts is present; the title, subtitle and expert info do
	 * not count.
	 */
	public boolean hasContent() {
		return (images!=null && images.size()>0) || footerItem!=null || (texts!=null && texts.size()>0) || headerItem!=null;
	}
	
	public boolean hasSubtitle() {
		return subtitle2!=null && !subtitle2.isEmpty();
	}
	
	public boolean hasTitle() {
		return title2!=null && !title2.isEmpty();
	}
	
	/**
	 * Needs an expert whose image id, the first field of setExtraText, is non-empty.
	 */
	public boolean hasImage() {
		ExpertInfo expertInfo = getInfo();
		return expertInfo!=null && expertInfo.getImageId()!=null && !"".equals(expertInfo.getImageId());
	}
	
	@Override
	public DownloadInfo createDownloadTask() {
		return null;
	}
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Steps the like count kept in the inherited flags field, on a like and its undo.
	 */
	public void moveNext() {
		setFlags(getFlags()+1);
	}
	public void movePrevious() {
		setFlags(getFlags()-1);
	}	

	public String getBaikeId() {
		return getCode();
	}

	/** The age range is kept in the inherited order (from) and grade (to) fields. */
	public int getMinAge() {
		return getOrder();
	}

	public int getMaxAge() {
		return getGrade();
	}

	/** The like count is the number kept in the flags field. */
	public String getLikeLabel() {
		return String.valueOf(getFlags());
	}
	
	@Override
	public void setEscapedCoverUrl(String coverUrl) {
		super.unescapeHtml(coverUrl);
		setCoverUrl(coverUrl);
		if(coverUrl!=null){
			// Entries are separated by "$:", each one is "type:value@#value..."
			String[] items = coverUrl.split("\\$:");
			for(String item : items){
				System.out.println("info:"+item);
				if(item.indexOf(":")==-1){
					continue;
				}
				// Limit 2 splits at the first colon only, so colons inside the value are kept.
				String[] pair = item.split(":",2);
				int type = EmojiUtils.parseInt(pair[0], -1);
				String[] value = pair[1].split("@#");
				if(type==48){
					if(value[0]==null || "".equals(value[0])){
					}else{
						PageItem pageItem = new PageItem(type);
						pageItem.parseFullRecord(value[0]);
						setHeaderItem(pageItem);
					}
					continue;
				}
				if(ResourceTypeHelper.getCategory(type)==96 && !ResourceTypeHelper.isAlbum(type)){
					if(value[0]==null || "".equals(value[0])){
					}else{
						PageItem pageItem = new PageItem(type);
						if(pageItem!=null){
							pageItem.parseFullRecord(value[0]);
							setFooterItem(pageItem);
						}
					}
					continue;
				}
				ArrayList valueArray = null;
				if(type==192){
					if(value[0]==null || "".equals(value[0])){
					}else{
						valueArray = new ArrayList();
						setTexts(valueArray);
					}
				}else if(ResourceTypeHelper.getCategory(type)==80 
						|| ResourceTypeHelper.getCategory(type)==64){
					if(value[0]==null || "".equals(value[0])){
					}else{
						valueArray = new ArrayList();
						setImages(valueArray);
					}
				}
				if(valueArray == null){
					continue;
				}
				// Every value is parsed, including empty ones after the first.
				for(String valueItem : value){
					PageItem pageItem = new PageItem(type);
					if(pageItem!=null){
						pageItem.parseFullRecord(valueItem);
						valueArray.add(pageItem);
					}
				}
			}
		}
	}
	@Override
	public void setEscapedThumbUrl(String thumbUrl) {
		// Parts are backtick-separated: the first becomes the title and the second the subtitle.
		// With only one part, the title is set and the subtitle keeps its old value.
		thumbUrl = super.unescapeHtml(thumbUrl);
		if(thumbUrl!=null){
			String[] array = thumbUrl.split("`");
			try{
				ReplyItem title = new ReplyItem();
				title.parseContent(array[0]);
				setTitle(title);
				ReplyItem subtitle = new ReplyItem();
				subtitle.parseContent(array[1]);
				setSubtitle(subtitle);
			}catch(ArrayIndexOutOfBoundsException e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setExtraText(String extraText) {
		extraText = super.unescapeHtml(extraText);
		if(extraText!=null){
			String[] array = extraText.split("`");
			try{
				ExpertInfo expertInfo = getInfo();
				if(expertInfo==null){
					expertInfo = new ExpertInfo();
					setInfo(expertInfo);
				}
				// Fields are assigned in order, so a string with fewer than four parts sets the
				// leading ones before the index error and leaves the rest unchanged. E.g.
				// "img`Ann`3`Dr" gives image id img, name Ann, level 3 and alias Dr.
				expertInfo.setImageId(array[0]);
				expertInfo.setName(array[1]);
				expertInfo.setLevel(EmojiUtils.parseInt(array[2],5));
				expertInfo.setAlias(array[3]);
			}catch(ArrayIndexOutOfBoundsException e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setCountText(String countText) {
		ExpertInfo expertInfo = new ExpertInfo();
		setInfo(expertInfo);
		// Fields are a comma-separated name, level and enabled flag; e.g. "Ann,4,1" sets name Ann,
		// level 4 and enabled true. When fields are missing, parsing stops at the index error and
		// leaves enabled at its previous value.
		String[] array = countText.split(",");
		try{
			expertInfo.setName(array[0]);
			expertInfo.setLevel(EmojiUtils.parseInt(array[1],5));
			setEnabled(EmojiUtils.parseInt(array[2],0)==1);
		}catch(IndexOutOfBoundsException e){
			
		}
	}
}
