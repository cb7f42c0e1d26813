/*
 * Holds one catalogue resource's metadata and builds request and image URLs from its type, code
 * and flags. Records arrive as backtick-separated text, and each parse method unescapes the text,
 * splits it and assigns fields by position; when a record is short, the fields after the gap keep
 * their old values. The type is normalized on every write, and its bits drive buildImageUrl's
 * folder choice and getThreadCount. Subclasses supply createDownloadTask, setCountText and
 * setExtraText, and parseFullRecord passes field 13 to setCountText, so ResourceList stores a
 * count while PageItem ignores it.
 */
package com.dorvetra.data;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.service.download.DownloadInfo;
import com.dorvetra.util.AdxUtils;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.ResourceTypeHelper;

import java.io.Serializable;

public abstract class Resource implements Serializable {
	/**
	 * Maps a source type to a target code: 0 to 3 give 1, 4 gives 2, 5 gives 4 and 7 gives -1. Any
	 * other value, such as 6 or a negative, keeps the default 3.
	 */
	public static int mapType(int fromType) {
		int toType=3;
		switch (fromType) {
		case 0:
		case 1:
		case 2:
		case 3: toType=1;break;
		case 4: toType = 2;break;
		case 5: toType = 4;break;
		case 7: toType = -1;break;
		}
		return toType;
	}

	private int type=-1;
	/**
	 * This constructor and setType both pass the value through ResourceTypeHelper.normalizeType,
	 * so type never holds the raw argument.
	 */
	public Resource(int type){
		this.type=ResourceTypeHelper.normalizeType(type);
	}
	public long getSize() {
		return size;
	}
	public int getOrder() {
		return order;
	}
	public int getGrade() {
		return grade;
	}
	public int getGroup() {
		// When AppConfig.defaultPageCount is 1, every item reports group 0, whatever was parsed or
		// copied into group.
		if (AppConfig.defaultPageCount == 1) return 0;
		return group;
	}
	public boolean isExclusive() {
		return exclusive;
	}
	public int getRank() {
		return rank;
	}
	public int getSequence() {
		return sequence;
	}
	public String getTitle() {
		return title;
	}
	public int getStarCount() {
		return starCount;
	}
	public int getViewCount() {
		return viewCount;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getAuthor() {
		return author;
	}
	public String getSourceUrl() {
		return sourceUrl;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public int getPageCount() {
		return pageCount;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public int getRotation() {
		return rotation;
	}
	public long getStartTime() {
		return startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public long getDuration() {
		return duration;
	}
	public long getLastModified() {
		return lastModified;
	}
	public int getThreadCount(){
		// Type 64 gets 4; 80 and every other type get the default 3.
		int count=3;
		if (type==64) count=4;
		else if (type==80) count=3;
		return count;
	}
	public int getFlaggedType(){
		// Sets bit 0x8000, which buildImageUrl reads as full; for example 48 gives 32816, and a
		// type that already has the bit is unchanged.
		return type|0x8000;
	}
	public String getFormattedTime(){
		return AdxUtils.formatDateTime(timestamp);
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getPreviewUrl() {
		return previewUrl;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public long getFileSize() {
		return fileSize;
	}
	public int getQuality() {
		return quality;
	}
	public String getPlayUrl() {
		return playUrl;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public int getPriority() {
		return priority;
	}
	public String buildDownloadUrl(){
		// The same now value goes into both the hash input and the tm parameter, and the parts are
		// joined without separators.
		long now=System.currentTimeMillis();
		// the request is signed with a hash of time, code, type and host
		String s = String.valueOf(now) + getCode() + getType() + "http://app2.storyhub.example/";
		String code = EmojiUtils.hash(s);
		String url = "http://app2.storyhub.example/r/xz.do?fs=0&t=" + getType() + "&i=" + getCode() + "&tm=" + now + "&code=" + code;
		return url;
	}
	private String code;
	private String altCode;
	private String displayCode;
	private long timestamp;
	private int flags;
	private int level;
	private long size;
	private int order;
	private int grade;
	private int group;
	private String title;
	private String subtitle;
	private String author;
	private String sourceUrl;
	private String thumbUrl;
	private String coverUrl;
	private int pageCount;
	private int width;
	private int height;
	private int rotation;
	private long startTime;
	private long endTime;
	private long duration;
	private long lastModified;
	/**
	 * Rank, sequence, sortOrder and priority start at -1 until a record or a LoadTask copy sets
	 * them; an item still at sortOrder -1 sorts ahead of any set to 0 or more.
	 */
	private int rank=-1;
	private boolean exclusive=false;
	private int sequence=-1;
	private String previewUrl=null;
	private String downloadUrl=null;
	private long fileSize=0;
	private int quality=0;
	private String playUrl=null;
	private int sortOrder=-1;
	private int priority=-1;
	private int starCount=0;
	private int viewCount=0;
	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}
	public void setType(int type) {
		this.type=ResourceTypeHelper.normalizeType(type);
	}
	public void setEscapedThumbUrl(String thumbUrl) {
		thumbUrl = this.unescapeHtml(thumbUrl);
		setThumbUrl(thumbUrl);
	}
	public void setEscapedCoverUrl(String coverUrl) {
		coverUrl = this.unescapeHtml(coverUrl);
		setCoverUrl(coverUrl);
	}
	public void setAltCode(String altCode) {
		this.altCode = altCode;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public void setGroup(int group) {
		this.group = group;
	}
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public void setDisplayCode(String displayCode) {
		this.displayCode = displayCode;
	}
	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public String getCode() {
		return code;
	}
	public abstract DownloadInfo createDownloadTask();
	public abstract void setCountText(String countText);
	public void parseSummaryRecord(String recordText){
		recordText = this.unescapeHtml(recordText);
		// String.split drops trailing empty strings, so a record that ends in empty fields yields
		// fewer parts; the first missing index throws, is caught, and the fields already set stay
		// set.
		String[] parts = recordText.split("`");
		try{
			setTitle(parts[0]);
			setStarCount(EmojiUtils.parseInt(parts[1], 0));
			setViewCount(EmojiUtils.parseInt(parts[2], 0));
			setSubtitle(parts[3]);
			setAuthor(parts[4]);
			setPreviewUrl(parts[5]);
			setSubtitle(parts[6]);
		}catch(ArrayIndexOutOfBoundsException ex){
		}
	}
	public String getAltCode() {
		return altCode;
	}
	/**
	 * Fields in order are page count, width, height and rotation; a record of two parts sets only
	 * page count and width.
	 */
	public void parseDimensionRecord(String recordText){
		recordText = this.unescapeHtml(recordText);
		String[] parts = recordText.split("`");
		try{
			setPageCount(EmojiUtils.parseInt(parts[0], 0));
			setWidth(EmojiUtils.parseInt(parts[1], 0));
			setHeight(EmojiUtils.parseInt(parts[2], 0));
			setRotation(EmojiUtils.parseInt(parts[3], 0));
		}catch(ArrayIndexOutOfBoundsException ex){
		}
	}
	public String getDisplayCode() {
		// A null, empty or "-" display code falls back to code; buildImageUrl uses the result as
		// the file name.
		if (displayCode==null||"".equals(displayCode)|| "-".equals(displayCode)) return code;
		return displayCode;
	}
	public void setLevel(int level){
		this.level=level;
	}
	/**
	 * Fields in order are start, end, duration and last modified, each parsed as a long.
	 */
	public void parseTimeRecord(String recordText){
		recordText = this.unescapeHtml(recordText);
		String[] parts = recordText.split("`");
		try{
			setStartTime(EmojiUtils.parseLong(parts[0], 0L));
			setEndTime(EmojiUtils.parseLong(parts[1], 0L));
			setDuration(EmojiUtils.parseLong(parts[2], 0L));
			setLastModified(EmojiUtils.parseLong(parts[3], 0L));
		}catch(ArrayIndexOutOfBoundsException ex){
		}
	}
	/**
	 * The ten fields from code to group are positional. A record of exactly ten parts skips the
	 * optional block, and one of 12 parts sets the preview and download urls, then stops at index
	 * 12 and leaves fileSize and the count unchanged.
	 */
	public void parseFullRecord(String recordText){
		recordText = this.unescapeHtml(recordText);
		String[] parts = recordText.split("`");
		try{
			this.setCode(parts[0]);
			this.setAltCode(parts[1]);
			this.setDisplayCode(parts[2]);
			this.setTimestamp(EmojiUtils.parseLong(parts[3], 0L));
			this.setFlags(EmojiUtils.parseInt(parts[4], 0));
			this.setLevel(EmojiUtils.parseInt(parts[5], 0));
			this.setSize(EmojiUtils.parseLong(parts[6], 0L));
			this.setOrder(EmojiUtils.parseInt(parts[7], 0));
			this.setGrade(EmojiUtils.parseInt(parts[8], 0));
			this.setGroup(EmojiUtils.parseInt(parts[9], 0));
			if (parts.length>10){
				this.setPreviewUrl(parts[10]);
				this.setDownloadUrl(parts[11]);
				this.setFileSize(EmojiUtils.parseInt(parts[12], 0));
				// This call goes to the subclass: ResourceList stores it as its count, while
				// PageItem ignores it and resets loaded after this method returns.
				this.setCountText(parts[13]);
			}
		}catch(ArrayIndexOutOfBoundsException ex){
		}
	}
	/**
	 * Replaces in one pass in this order, so "&amp;lt;" becomes "&lt;" rather than "<"; null comes
	 * back as null.
	 */
	public String unescapeHtml(String s){
		if (s==null) return s;
		// the unescaped text is returned; callers keep it
		s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		return s;
	}
	public abstract void setExtraText(String extText);
	public long getTimestamp() {
		return timestamp;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public int getFlags() {
		return flags;
	}
	public String getFormattedFlags() {
		return EmojiUtils.formatInt(flags);
	}
	public int getLevel() {
		return level;
	}
	public int getType() {
		return type;
	}
	public void setSize(long size) {
		this.size = size;
	}
	/**
	 * Signs the same way as buildDownloadUrl but with fs=1; each call reads the clock, so repeated
	 * calls may give different tm and code values.
	 */
	public String buildInfoUrl(){
		long now=System.currentTimeMillis();
		String s = String.valueOf(now) + getCode() + getType() + "http://app2.storyhub.example/";
		String code = EmojiUtils.hash(s);
		String url = "http://app2.storyhub.example/r/xz.do?fs=1&t=" + getType() + "&i=" + getCode() + "&tm=" + now + "&code=" + code;
		return url;
	}
	public String buildImageUrl(boolean pop){
		String dir="";
		String s="";
		// Bit 0x8000 marks full, and the 0xFF0 mask drops it along with the low four bits; for
		// example 0x8000|49 gives full true and t 48.
		boolean full=(type&0x8000)==0x8000;
		int t=type&0xFF0;
		// Exclusive wins over the type: it uses "jx/" with no size folder. A t that matches no
		// case leaves both dir and s empty.
		if (exclusive){
			dir="jx/";
		}
		else{
			// directory by resource kind, size folder by full flag and popup size
			switch (t) {
			case 48:
				dir="xb/";
				// Full with pop gives "xd/", full alone "xx/", pop alone "sd/" and neither "sx/";
				// every case below repeats this choice.
				s=full?(pop?"xd/":"xx/"):(pop?"sd/":"sx/");
				break;
			case 64:
			case 80:
				dir="tt/";
				s=full?(pop?"xd/":"xx/"):(pop?"sd/":"sx/");
				break;
			case 96:
				dir="yy/";
				s=full?(pop?"xd/":"xx/"):(pop?"sd/":"sx/");
				break;
			case 112:
				dir="hb/";
				s=full?(pop?"xd/":"xx/"):(pop?"sd/":"sx/");
				break;
			case 208:
				dir="bk/";
				s=full?(pop?"xd/":"xx/"):(pop?"sd/":"sx/");
				break;
			case 240:
				dir="hd/";
				s=full?(pop?"xd/":"xx/"):(pop?"sd/":"sx/");
				break;
			}			
		}
		// The file name is getDisplayCode(), so a set display code, not code, picks the image.
		return "http://z.storyhub.example/i/" + dir + s + getDisplayCode() + ".jpg";
	}
}
