package com.dorvetra.data;

import com.dorvetra.service.download.DownloadInfo;
import com.dorvetra.util.AppHost;

import java.lang.ref.WeakReference;

public class PageItem extends Resource {
	public String localPath;
	public int mode=3;
	public boolean loaded=false;
	boolean loading=false;
	private String imageUrl=null;
	WeakReference listener=null;
	
	public PageItem(int type) {
		super(type);
	}
	/** The item's code: the id the ui cards, the preview popup and the player match on. */
	public String getId() {
		return getCode();
	}
	/** A tingting card's resource is the audio itself, so its code is the audio id. */
	public String getAudioId() {
		return getCode();
	}
	public String getAudioUrl() {
		return getPlayUrl();
	}
	public String getUrl() {
		return getPlayUrl();
	}
	public String getPageUrl(int page){
		String url="http://z.storyhub.example/i/xb/yl/" + getCode() + "-" + page + ".jpg";
		return url;
	}
	public String getImageUrl(boolean pop){
		// an explicitly set url wins over the one built from the type
		if (imageUrl!=null && !"".equals(imageUrl)) 
			return imageUrl;
		return buildImageUrl(pop);
	}
	/**
	 * The listener is held weakly, so a listener with no other reference can be collected and then
	 * simply gets no callbacks. Passing null clears it.
	 */
	public void setListener(LoadListener listener) {
		if (listener==null) this.listener=null;
		else this.listener=new WeakReference(listener);
	}
	/**
	 * Only one LoadTask runs per item at a time. A second call while one is in flight returns
	 * false and queues nothing. LoadTask clears the flag when it finishes.
	 */
	synchronized
	public boolean startLoading(){
		if (loading) return false;
		loading=true;
		AppHost.executor.execute(new LoadTask(this));
		return true;
	}
	/**
	 * Only types 64 and 80 produce a task; every other type returns null.
	 */
	public DownloadInfo createDownloadTask(){
		DownloadInfo info=null;
		int type = getType();
		String code=getCode();
		if (type==64){
			String url=buildDownloadUrl();
			info=new DownloadInfo(code, getAltCode(), url, 4);
		}
		else if (type==80){
			String url=buildDownloadUrl();
			info=new DownloadInfo(code, getAltCode(), url, 3);
		}
		return info;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	@Override
	public void setCountText(String countText) {
	}
	@Override
	public void setExtraText(String extText) {
		super.unescapeHtml(extText);
	}
	@Override
	public void parseFullRecord(String recordText){
		super.parseFullRecord(recordText);
		loaded=false;
	}
}
