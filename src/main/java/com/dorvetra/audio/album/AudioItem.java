/*
 * Models one audio track as a Resource and keeps the album link that AudioAlbum sets in extra
 * fields: name holds the album id and coverUrl2 the album name. The priority slot carries the
 * stored download state; AudioAlbum.applyDownloadResult, setDownState and setTypeQuality all write
 * it. Urls prefer local data: getPlayUrl2 takes the local url over the album id, and buildInfoUrl
 * takes an existing local .mp4 over the parent's url. createDownloadTask packs the same four
 * values the download classes queue.
 */
package com.dorvetra.audio.album;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.data.Resource;
import com.dorvetra.park.view2.ParkPathsExt;
import com.dorvetra.service.download.DownloadInfo;

import java.io.File;
import java.io.Serializable;

public class AudioItem extends Resource implements Serializable
{
	private long duration2;
	
	private String title3;
	private String name;
	private long size2;
	private String coverUrl2;
	private String localUrl;
	private int quality2;
	private String bookId;
	private long readTime;
	private long downloadTime;
	private int refCount;
	private int downloadStatus;
	
	public static String buildCoverUrl (String code) {
		return "http://cdn.example/i/tt/sd/" + code + ".jpg";
	}
	
	public AudioItem(int type, String code, String altCode, String coverUrl2, long size) {
		super(type);
		setCode(code);
		this.coverUrl2 = coverUrl2;
		setAltCode(altCode);
		setFileSize(size);
	}
	
	/**
	 * A tingting track built from a shared card (ui InsetTingTingView): title, code, stream url,
	 * album code and cover url.
	 */
	public AudioItem(String title, String code, String playUrl, String albumId, String coverUrl) {
		// Sets the type to 80 whatever the card holds; the list-row constructor below does the
		// same.
		super(80);
		setTitle(title);
		setCode(code);
		setPlayUrl(playUrl);
		setAlbumId(albumId);
		setCoverUrl(coverUrl);
	}
	
	/**
	 * The same from a row of a shared list (ui InsetTingTingViews), with the duration instead of
	 * the cover.
	 */
	public AudioItem(String title, String code, String playUrl, String albumId, long duration) {
		super(80);
		setTitle(title);
		setCode(code);
		setPlayUrl(playUrl);
		setAlbumId(albumId);
		setDuration(duration);
	}
	
	/**
	 * Download records of type 4 become 64, and every other type becomes 80.
	 */
	private static int qualityFromType (int type) {
		return type == 4 ? 64 : 80;
	}
	
	public AudioItem(DownloadInfo di){
		// Only the code and alt code come from the record; all other fields keep their defaults.
		super(qualityFromType(di.getType()));
		setCode(di.getCode());
		setAltCode(di.getAltCode());
	}

	public AudioItem(int type) {
		super(type);
	}

	@Override
	public DownloadInfo createDownloadTask() {
		// These are the same four values AlbumDownloader and AudioDownloadTask pass to
		// onDownloadRequested.
		return new DownloadInfo(getCode(), getAltCode(), buildDownloadUrl(), getThreadCount());
	}

	@Override
	public String buildInfoUrl(){
		// Looks for a file named after the code under the audio path: code x1 gives that path plus
		// x1.mp4. If the file exists, its path is returned; otherwise the parent's url is. The
		// file system is checked on every call.
		String path = new StringBuilder(ParkPathsExt.cdAudioPath).append(getCode()).append(".mp4").toString();
		return !new File(path).exists() ? super.buildInfoUrl() : path;
	}
	
	public String getCoverImageUrl(){
		// Built from the display code, whereas buildCoverUrl and getCoverUrl use the code.
		return "http://cdn.example/i/tt/sd/" + getDisplayCode() + ".jpg";
	}
	
	public String getCoverUrl2(){
		return coverUrl2;
	}
	
	public long getDuration2(){
		return duration2;
	}
	
	public String getHashKey(){
		return EmojiUtils.formatWanCount(getFlags());
	}
	
	public String getName(){
		return getAltCode();
	}
	
	/**
	 * The title of the detail record; list records carry only the name.
	 */
	@Override
	public String getTitle() {
		return super.getTitle() != null ? super.getTitle() : getAltCode();
	}
	
	public String getPlayUrl2(){
		// A local url, set when the track joined a local album, wins; otherwise the album id kept
		// in name is returned.
		return localUrl != null ? localUrl : name;
	}
	
	public String getTitle4(){
		return title3;
	}
	
	@Override
	public void setCountText(String text){
		// Only type 66 parses the text. "3,abc" sets quality 3 and play url abc, while "7" sets
		// quality 7 and leaves the play url unchanged. The first field is parsed with 0 as the
		// default, and other types ignore the text.
		if(getType() == 66){
			String[] strs = text.split(",");
			
			setQuality(EmojiUtils.parseIntOrDefault(strs[0], 0));
			if(strs.length >= 2) {
				setPlayUrl(strs[1]);
			}
		}
	}
	
	public void setCoverUrl2(String coverUrl2){
		this.coverUrl2 = coverUrl2;
	}
	
	public void setDuration2(long duration2){
		this.duration2 = duration2;
	}

	@Override
	public void setExtraText(String text){
		super.unescapeHtml(text);
	}

	public void setLocalUrl(String url){
		this.localUrl = url;
	}

	public void setName(String name){
		setAltCode(name);
	}

	public void setQuality2(int quality2){
		this.quality2 = quality2;
	}

	public void setSize2(long size2){
		this.size2 = size2;
	}

	public void setTitle2(String title2){
		this.title3 = title2;
	}

	public void setTypeQuality(int value){
		// Writes the priority slot, the same one getDownState reads and AudioAlbum overwrites.
		setPriority(mapType(value));
	}
	
	/**
	 * Cache key of the cover ImageLoader fetches for the track with this code.
	 */
	public static String getCacheKey(String code) {
		return buildCoverUrl(code);
	}
	
	/**
	 * A cover given by the server wins; otherwise the track's cover under its code.
	 */
	@Override
	public String getCoverUrl() {
		return super.getCoverUrl() != null ? super.getCoverUrl() : buildCoverUrl(getCode());
	}
	
	public String getCoverUrl(boolean pop) {
		return buildImageUrl(pop);
	}
	
	public String getDataUrl() {
		return buildInfoUrl();
	}
	
	public String getId() {
		return getCode();
	}
	
	public void setId(String id) {
		setCode(id);
	}
	
	public String getAudioId() {
		return getCode();
	}
	
	/**
	 * The album code is kept in the name field, as AudioAlbum.addItem sets it.
	 */
	public String getAlbumId() {
		return name;
	}
	
	public void setAlbumId(String albumId) {
		this.name = albumId;
	}
	
	public String getAlbumCode() {
		return name;
	}
	
	public String getAlbumName() {
		// The album name shares coverUrl2 with setCoverUrl2, which AudioAlbum calls with its alt
		// code.
		return coverUrl2;
	}
	
	public void setAlbumName(String albumName) {
		this.coverUrl2 = albumName;
	}
	
	public String getBrief() {
		return getDownloadUrl();
	}
	
	public void setBrief(String brief) {
		setDownloadUrl(brief);
	}
	
	/**
	 * The stored download state (-1 none, 0..4) lives in the priority, as park's Group writes it.
	 */
	public int getDownState() {
		return getPriority();
	}
	
	public void setDownState(int state) {
		setPriority(state);
	}
	
	public int getDownloadStatus() {
		return downloadStatus;
	}
	
	public void setDownloadStatus(int status) {
		this.downloadStatus = status;
	}
	
	public int getPosition() {
		return getSortOrder();
	}
	
	public String getRecommendText() {
		return getHashKey();
	}
	
	public String getBookId() {
		return bookId;
	}
	
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	
	public long getReadTime() {
		return readTime;
	}
	
	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}
	
	public long getDownloadTime() {
		return downloadTime;
	}
	
	public void setDownloadTime(long time) {
		this.downloadTime = time;
	}
	
	public void setDownTime(long time) {
		this.downloadTime = time;
	}
	
	public int getRefCount() {
		return refCount;
	}
	
	public void setRefCount(int refCount) {
		this.refCount = refCount;
	}
	
	public void setRef(int refCount) {
		this.refCount = refCount;
	}
	
}
