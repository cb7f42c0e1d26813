/*
 * Holds one page event: the item it belongs to, the trigger (eventType), the action to take
 * (eventAction) and that action's parameters, such as target ids, navigation group and page,
 * language, URL, hide levels and a time point. Two setters rescale their input on the way in, so
 * the matching getters return adjusted values. The private name lookups serve only toString, which
 * turns the numeric codes into Chinese labels.
 */
package cn.a.a.util;

public class PageEvent {

	/**
	 * Trigger code; getEventType, getType and getKind all return this same field.
	 */
	private int eventType;
	private int itemId;
	/**
	 * Returned both by getTargetId and by getTargetIndex.
	 */
	private int targetId;
	private int eventAction;
	/**
	 * Starts at 0 explicitly. The other ints also default to 0, and both strings stay null until
	 * set.
	 */
	private int sourceAniId = 0;
	private int targetAniId;
	private int pagenavGroupId;
	private int pagenavPageId;
	private int langId;
	private String url;
	private int hideLevels;
	private String recommendId;
	private int timePoint;

	/**
	 * Maps trigger codes 0–12 to labels; any other value, including a negative one, keeps 未知.
	 */
	private String getEventTypeName(){
		String eventTypeName = "未知";
		switch (eventType){
			case 0:
				eventTypeName = "显示时";
				break;
			case 1:
				eventTypeName = "隐藏时";
				break;
			case 2:
				eventTypeName = "按下时";
				break;
			case 3:
				eventTypeName = "松开时";
				break;
			case 4:
				eventTypeName = "点击时";
				break;
			case 5:
				eventTypeName = "媒体播放时";
				break;
			case 6:
				eventTypeName = "媒体暂停时";
				break;
			case 7:
				eventTypeName = "媒体结束时";
				break;
			case 8:
				eventTypeName = "动画开始时";
				break;
			case 9:
				eventTypeName = "动画结束时";
				break;
			case 10:
				eventTypeName = "正确时";
				break;
			case 11:
				eventTypeName = "错误时";
				break;
			case 12:
				eventTypeName = "时间轴";
				break;
		}
		return eventTypeName;
	}
	/**
	 * Codes 0–24, 29 and 31 have labels, while 25–28, 30 and any other value keep 未知. Codes 7 and
	 * 10 share the same label.
	 */
	private String getEventActionName(){
		String eventActionName = "未知";
		switch (eventAction){
			case 0:
				eventActionName = "显示";
				break;
			case 1:
				eventActionName = "隐藏";
				break;
			case 2:
				eventActionName = "播放媒体";
				break;
			case 3:
				eventActionName = "暂停媒体";
				break;
			case 4:
				eventActionName = "停止媒体";
				break;
			case 5:
				eventActionName = "播放动画";
				break;
			case 6:
				eventActionName = "停止动画";
				break;
			case 7:
				eventActionName = "导航 --- 返回书架（结束阅读）";
				break;
			case 8:
				eventActionName = "导航 --- 上一页";
				break;
			case 9:
				eventActionName = "导航 --- 下一页";
				break;
			case 10:
				eventActionName = "导航 --- 返回书架（结束阅读）";
				break;
			case 11:
				eventActionName = "设置 --- 阅读模式普通模式：读给我听";
				break;
			case 12:
				eventActionName = "设置 --- 阅读模式静音模式：我自己读";
				break;
			case 13:
				eventActionName = "置 --- 阅读模式录音模式 ";
				break;
			case 14:
				eventActionName = "设置 --- 阅读模式睡眠模式";
				break;
			case 15:
				eventActionName = "显示或隐藏";
				break;
			case 16:
				eventActionName = "播放或暂停";
				break;
			case 17:
				eventActionName = "导航 --- 跳转到第几个分组的第几页";
				break;
			case 18:
				eventActionName = "设置 --- 自动翻页";
				break;
			case 19:
				eventActionName = "设置 --- 手动翻页";
				break;
			case 20:
				eventActionName = "切换语言";
				break;
			case 21:
				eventActionName = "打开网页(浏览器)";
				break;
			case 22:
				eventActionName = "开始阅读";
				break;
			case 23:
				eventActionName = "消失";
				break;
			case 24:
				eventActionName = "级别隐藏";
				break;
			case 29:
				eventActionName = "跳转到书店";
				break;
			case 31:
				eventActionName = "停止所有音频";
				break;
		}
		return eventActionName;
	}
	public int getEventType(){
		return eventType;
	}
	public void setEventType(int eventType){
		this.eventType = eventType;
	}
	public void setUrl(String url){
		this.url = url;
	}
	public int getTargetId(){
		return targetId;
	}
	public void setTargetId(int targetId){
		this.targetId = targetId;
	}
	public void setRecommendId(String recommendId){
		this.recommendId = recommendId;
	}
	public int getEventAction(){
		return eventAction;
	}
	/** The names the audio pages (ui game) read an event as a stop rule by. */
	public int getType(){
		return eventType;
	}
	public int getAction(){
		return eventAction;
	}
	/** The event kind (eventType) and the target item id, as the sleep screen reads them. */
	public int getKind(){
		return eventType;
	}
	/**
	 * Returns targetId itself, not a position derived from it.
	 */
	public int getTargetIndex(){
		return targetId;
	}
	public void setEventAction(int eventAction){
		this.eventAction = eventAction;
	}
	public int getItemId(){
		return itemId;
	}
	public void setItemId(int itemId){
		this.itemId = itemId;
	}
	public int getTargetAniId(){
		return targetAniId;
	}
	public void setTargetAniId(int targetAniId){
		this.targetAniId = targetAniId;
	}
	public int getPagenavGroupId() {
		return pagenavGroupId;
	}
	public void setPagenavGroupId(int groupId) {
		this.pagenavGroupId = groupId;
	}
	public int getPagenavPageId() {
		return pagenavPageId;
	}
	public void setPagenavPageId(int pageId) {
		// Input is 1-based and stored 0-based: setPagenavPageId(3) makes getPagenavPageId return
		// 2, and 0 becomes -1.
		this.pagenavPageId = pageId - 1;
	}
	public int getSourceAniId(){
		return sourceAniId;
	}
	public void setSourceAniId(int sourceAniId){
		this.sourceAniId = sourceAniId;
	}
	public int getLangId(){
		return langId;
	}
	public void setLangId(int langId){
		this.langId = langId;
	}
	public String getUrl() {
		return url;
	}
	public void setHideLevels(int hideLevels){
		this.hideLevels = hideLevels;
	}
	public int getHideLevels() {
		return hideLevels;
	}
	public void setTimePoint(int timePoint){
		// Scaled by 100 when stored, so setTimePoint(5) reads back as 500 from getTimePoint.
		this.timePoint = timePoint*100;
	}
	public String getRecommendId(){
		return recommendId;
	}
	public int getTimePoint(){
		return timePoint;
	}
	public String toString(){
		// Uses the name lookups for type and action but prints every other field raw, and a null
		// string appears as "null".
		StringBuilder desc = new StringBuilder();
		desc.append("itemId:").append(itemId).append("--")
				.append("eventType:").append(getEventTypeName()).append("--")
				.append("targetId:").append(targetId).append(",")
				.append("eventAction:").append(getEventActionName()).append(",")
				.append("sourceAniId:").append(sourceAniId).append(",")
				.append("targetAniId:").append(targetAniId).append(",")
				.append("pagenavGroupId:").append(pagenavGroupId).append(",")
				.append("pagenavPageId:").append(pagenavPageId).append(",")
				.append("langId:").append(langId).append(",")
				.append("url:").append(url).append(",")
				.append("hideLevels").append(hideLevels).append(",")
				.append("recommendId:").append(recommendId).append(",")
				.append("timePoint:").append(timePoint);
		return desc.toString();
	}
}
