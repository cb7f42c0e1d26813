/*
 * Models an audio album as a resource list of tracks and keeps each added AudioItem linked back to
 * the album. setCode, setAltCode and addItem copy the album code and name into the items; for a
 * local id, addItem and setCode write the code as the item's local url instead, and isLocalId
 * decides which branch applies. applyDownloadResult reads the album mark and each item's download
 * state from a ShelfDao, and isCompleted reports bit 0 of that mark. Most remaining methods are
 * aliases that map record field names onto the inherited slots.
 */
package com.dorvetra.audio.album;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.data.Resource;
import com.dorvetra.data.ResourceList;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.service.download.DownloadInfo;
import com.dorvetra.util.ResourceTypeHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class AudioAlbum extends ResourceList
{
	private int state = 0;
	private long lastPlayTime;
	private long lastSyncTime;
	
	/**
	 * The prefix depends on whether the type's category is 64; both prefixes are ones isLocalId
	 * accepts, so an album given this id is treated as local.
	 */
	public static final String buildSourceId (String code, int type) {
		return ResourceTypeHelper.getCategory(type) == 64 ? "DDDDDDDDDDDDDDDDDDDDDDDDPHER" + code : "DDDDDDDDDDDDDDDDDDDDDDDDPHTT" + code;
	}
	
	public static String buildTrackId(String code, int type) {
		return ResourceTypeHelper.getCategory(type) == 64 ? "DDDDDDDDDDDDDDDDDDDDDDDDLCER" + code : "DDDDDDDDDDDDDDDDDDDDDDDDLCTT" + code;
	}
	
	/**
	 * True for -1, or for an album type whose category is 64 or 80; CollectStateListener uses it
	 * to ignore collect broadcasts of other types.
	 */
	public static boolean isValidQuality(int type) {
		boolean flag = ResourceTypeHelper.isAlbum(type);
		int quality = ResourceTypeHelper.getCategory(type);
		
		return type == -1 || flag && (quality == 64 || quality == 80);
	}
	
	/**
	 * The prefix is followed by the current time in milliseconds, so two calls in the same
	 * millisecond return the same id; isLocalId accepts the prefix.
	 */
	public static final String newBatchId() {
		return "BBBBBBBBBBBBBBBBBBB" + System.currentTimeMillis();
	}
	
	public static final String newTempId() {
		return "AAAAAAAAAAAAAAAAAAA" + System.currentTimeMillis();
	}
	
	/**
	 * Local ids for the song and story playlists built from search results.
	 */
	public static final String createSongStyle() {
		return newBatchId();
	}
	
	public static final String createStoryStyle() {
		return newTempId();
	}
	
	public AudioAlbum(int type) {
		super(type);
	}

	/**
	 * A null dao leaves the album unchanged. The mark is read only for non-local ids, so a local
	 * album keeps its state. Every item's priority is then overwritten, and that is the slot
	 * AudioItem.getDownState reads.
	 */
	public void applyDownloadResult(ShelfDao dao) {
		if(dao != null) {
			if(!isLocalId()) {
				state = dao.getAudioAlbumMark(getCode(), getType());
			}
			if(getItems().size() > 0) {
				Iterator it = getItems().iterator();
				while(it.hasNext()) {
					Resource at = (Resource) it.next();
					// Every item's stored download state is rewritten from the dao, whatever its type.
					at.setPriority(ResourceTypeHelper.resolveItemId(dao, at.getType(), at.getCode()));
				}
			}
		}
	}
	
	@Override
	public void addItem(Object track) {
		super.addItem(track);
		
		if(track instanceof AudioItem) {
			AudioItem item = (AudioItem)track;
			
			// Only a track whose type contains every bit of the album's base type is linked. With
			// base 64, an item of type 80 passes because 80 & 64 is 64. With base 80, an item of
			// type 64 fails because 64 & 80 is 64, not 80.
			int quality = ResourceTypeHelper.getBaseType(getType());
			if(quality == (quality & item.getType())) {
				// The parent call has already run, so a track with sort order -1 gets the list
				// size as read after it.
				if(item.getSortOrder() == -1) {
					item.setSortOrder(getItems().size());
				}
				
				// A non-local album becomes the item's album id and album name (coverUrl2); a
				// local album's code goes into the item's local url, which AudioItem.getPlayUrl2
				// prefers.
				if(!isLocalId()) {
					item.setAlbumId(getCode());
					item.setCoverUrl2(getAltCode());
				} else {
					item.setLocalUrl(getCode());
				}
			}
		}
	}
	
	/**
	 * Only bit 0 counts here; markCompleted sets it, while setState, setMark and
	 * applyDownloadResult replace the whole mark.
	 */
	public boolean isCompleted() {
		return (state & 0x1) == 0x1;
	}
	
	@Override
	public void setAltCode(String altCode) {
		// Non-local albums push the new name into each item's coverUrl2; because the argument is
		// used, the call order with super.setAltCode does not affect the items.
		Iterator it = getItems().iterator();
		
		while(it.hasNext()) {
			Object track = it.next();
			
			if(track instanceof AudioItem) {
				if(!isLocalId()) {
					((AudioItem) track).setCoverUrl2(altCode);
				}
			}
		}
		
		super.setAltCode(altCode);
	}

	@Override
	public void setCode(String code) {
		// The parent is updated first so isLocalId and getCode below see the new code, and every
		// item is relinked the way addItem would link it.
		super.setCode(code);
		Iterator it = getItems().iterator();
		
		while(it.hasNext()) {
			Object track = it.next();
			
			if(track instanceof AudioItem) {
				if(!isLocalId()) {
					((AudioItem) track).setAlbumId(getCode());
					((AudioItem) track).setCoverUrl2(getAltCode());
				} else {
					((AudioItem) track).setLocalUrl(getCode());
				}
			}
		}
		
	}

	public boolean isLocalId() {
		// An id is local when it equals one of six fixed values or starts with one of eight
		// prefixes, including those newBatchId, newTempId, buildSourceId and buildTrackId produce;
		// a null code matches none.
		return "9598e18a97fe46c080d78afe71e89040".equals(getCode())
			|| "8b684e5070d041a68cd25fd8225d70fa".equals(getCode())
			|| "a9f8ff5e039f4e71a77d936fd6a5ec38".equals(getCode())
			|| "57d910e228294d1080bb4af3053ea951".equals(getCode())
			|| "3f3ba4a7b2b34b2d8f8827f9807a3ec1".equals(getCode())
			|| "ebb218faa14a4a7c8f2c61788621b3e4".equals(getCode())
			|| getCode() != null && getCode().startsWith("AAAAAAAAAAAAAAAAAAA")
			|| getCode() != null && getCode().startsWith("BBBBBBBBBBBBBBBBBBB")
			|| getCode() != null && getCode().startsWith("DDDDDDDDDDDDDDDDDDDDDDDDPHER")
			|| getCode() != null && getCode().startsWith("DDDDDDDDDDDDDDDDDDDDDDDDPHTT")
			|| getCode() != null && getCode().startsWith("DDDDDDDDDDDDDDDDDDDDDDDDSCER")
			|| getCode() != null && getCode().startsWith("DDDDDDDDDDDDDDDDDDDDDDDDSCTT")
			|| getCode() != null && getCode().startsWith("DDDDDDDDDDDDDDDDDDDDDDDDLCER")
			|| getCode() != null && getCode().startsWith("DDDDDDDDDDDDDDDDDDDDDDDDLCTT")
		;
	}
	
	public void markCompleted() {
		state = (state | 0x1);
	}

	public void setLastPlayTime(long time) {
		this.lastPlayTime = time;
	}

	public void setLastSyncTime(long time) {
		this.lastSyncTime = time;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public DownloadInfo createDownloadTask() {
		// Albums are not queued as one task; AlbumDownloader queues each track's own download.
		return null;
	}
	
	public ArrayList getTracks() {
		return getItems();
	}
	
	public void setLastSyncTime(String time) {
		setLastSyncTime(EmojiUtils.parseLongOrDefault(time, 0));
	}
	
	public String getId() {
		return getCode();
	}
	
	/**
	 * Id, key, style and source id all write the one code slot, so each setter relinks the items
	 * through setCode.
	 */
	public void setId(String id) {
		setCode(id);
	}
	
	public void setKey(String key) {
		setCode(key);
	}
	
	public void setStyle(String id) {
		setCode(id);
	}
	
	public void setSourceId(String id) {
		setCode(id);
	}
	
	/** The album's name: its title, or the name a list record carries (an album the app builds itself has only a title). */
	public String getName() {
		return getTitle();
	}
	
	/**
	 * The title of the detail record; list records carry only the name.
	 */
	@Override
	public String getTitle() {
		// Falls back to the alt code, which setName writes, when the parent has no title.
		return super.getTitle() != null ? super.getTitle() : getAltCode();
	}
	
	public void setName(String name) {
		setAltCode(name);
	}
	
	public int getResType() {
		return getType();
	}
	
	public int getContentNum() {
		return getTotal();
	}
	
	public void setContentNum(int num) {
		setCount(num);
	}
	
	public String getSummary() {
		return getBrief();
	}
	
	public void setSummary(String summary) {
		setSubtitle(summary);
	}
	
	public String getBrief() {
		return getDownloadUrl();
	}
	
	public void setBrief(String brief) {
		setDownloadUrl(brief);
	}
	
	public String getIntro() {
		return getDownloadUrl();
	}
	
	public String getImgUrl() {
		return getCoverUrl();
	}
	
	public void setImgUrl(String url) {
		setCoverUrl(url);
	}
	
	public void setMark(int mark) {
		setState(mark);
	}
	
	public void setCreateTime(long time) {
		setTimestamp(time);
	}
	
	public void setModifyTime(long time) {
		setLastModified(time);
	}
	
	public String getThumbUrl(boolean pop) {
		return buildImageUrl(pop);
	}
	
	public boolean isDownloaded() {
		return isCompleted();
	}
	
	public ArrayList getAudios() {
		return getItems();
	}
	
	public void addAudio(AudioItem item) {
		addItem(item);
	}
	
	public void addAudioItem(AudioItem item) {
		addItem(item);
	}
	
	public void bindStorage(ShelfDao dao) {
		applyDownloadResult(dao);
	}
	
	public void setStorageHelper(ShelfDao dao) {
		applyDownloadResult(dao);
	}
	
}
