/*
 * Maps integer resource type codes to objects, labels, icons and screens. Most lookups first run
 * normalizeType, which turns the small ordinals 0 to 20 into full codes, then split the code with
 * isAlbum, getCategory, getBaseType or getSubType. createItem picks a Resource subclass from the
 * category, getTypeLabel and getTypeIcon pick display text and drawables from the base type, and
 * openItemDetail starts the matching screen. That screen starts either through a helper of the
 * target screen or through an Intent, which gains FLAG_ACTIVITY_NEW_TASK when the Context is not
 * an Activity. resolveItemId instead asks a ShelfDao for an item's download state.
 */
package com.dorvetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.audio.activity.AudioAlbumDetailActivity;
import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.baike.activity.BaikeDetailActivity;
import com.dorvetra.baike.data.BaikeInfo;
import com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity;
import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.data.PageItem;
import com.dorvetra.data.Resource;
import com.dorvetra.data.ResourceList;
import com.dorvetra.ecloud.activity.ECloudGradeDetailAct;
import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.group.model.Post;
import com.dorvetra.huiben.R;
import com.dorvetra.huiben.activity.OpenHuibenAct;
import com.dorvetra.huiben.model.BookItem;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.activity.VideoPlayStreamActivity;
import com.dorvetra.park.activity.VideoPlayWebActivity;
import com.dorvetra.park.activity.WebAct;
import com.dorvetra.park.activity.XingbiAct;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.rule.DownloadItem;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.dorvetra.activity.DorveTraDetailActivity;
import com.dorvetra.dorvetra.activity.DorveTraSeriesActivity;
import com.dorvetra.dorvetra.book.Book;
import com.dorvetra.dorvetra.book.BookRefreshList;
import com.dorvetra.dorvetra.book.CoverBook;
import com.dorvetra.dorvetra.book.PaidBook;

public class ResourceTypeHelper {
	// 类型码：0x8000 表示专辑（资源列表），低12位为具体类型，其中 0xff0 为大类，低4位为子类型
	public static int resolveItemId(ShelfDao shelfDao, int resourceType, String itemId){
		int result = -1;
		if(resourceType == 48){
			result = shelfDao.getShelfBookDownState(itemId);	
		}  else if (resourceType == 64) { 
			result = shelfDao.getLocalAudioDownState(itemId, resourceType);
		} else if (resourceType == 65) { 
			result = shelfDao.getLocalAudioDownState(itemId, resourceType);
		}  else if(resourceType == 80){
			result = shelfDao.getLocalAudioDownState(itemId, resourceType);
		}
		return result;
	}
	
	
	/**
	 * Base codes without the album bit; 0x41 and 0x42, 0x61 to 0x63 and 0x91 to 0x93 are subtypes
	 * inside their category.
	 */
	public static final int[] resourceTypes = { 0x20, 0x30, 0x40, 0x41, 0x42,
			0x50, 0x60, 0x61, 0x62, 0x63, 0x70, 0x80, 0x90, 0x91, 0x92, 0x93,
			0xa0, 0xb0, 0xc0, 0xd0, 0xe0, 0xf0 };

	/**
	 * Switches on the category (type & 0xff0), so 65 and 66 share the 64 branch and 97 to 99 share
	 * 96. Video items are built from the subtype alone, while the other classes get the full
	 * normalized code, and createBook picks CoverBook over PaidBook for single books. Category 192
	 * builds a Post even for album codes.
	 */
	public static Resource createItem(int resourceType, boolean createBook) {
		resourceType = normalizeType(resourceType);
		boolean isRegion = isAlbum(resourceType);
		int baseType = getCategory(resourceType);
		int subType = getSubType(resourceType);
		Resource resource = null;
		switch (baseType) {
		case 48:
			if (isRegion) {
				resource = new BookRefreshList();
			} else {
				if (createBook == true) {
					resource = new CoverBook(resourceType);
				} else {
					resource = new PaidBook(resourceType);
				}
			}
			break;
		case 64:
			if (isRegion){
				resource = new AudioAlbum(resourceType);
			} else {
				resource = new AudioItem(resourceType);
			}
			break;
		case 80:
			if (isRegion){
				resource = new AudioAlbum(resourceType);
			} else {
				resource = new AudioItem(resourceType);
			}
			break;	
		case 96:
			if (isRegion) {
				resource = new ResourceList(resourceType);
			} else {
				resource = new CinemaVideoItem(subType);
			}
			break;
		case 112:
			if (!isRegion) {
				resource = new BookItem(resourceType);
			}
			break;

		case 192:
			resource = new Post();
			break;

		case 208:
			resource = new BaikeInfo(resourceType);
			break;

		case 240:
			resource = new DownloadItem(resourceType);
			break;
		}
		// Any album code that no branch handled still yields a list: 0x8070 and 0x8020 give a
		// ResourceList, while 0x20 returns null.
		if (isRegion == true && resource == null)
			resource = new ResourceList(resourceType);
		return resource;
	}

	/**
	 * Switches on type & 0xfff, so subtypes such as 97 to 99 get their own text, and the album bit
	 * picks the series or collection wording. Ordinals are converted first, so 1 labels like 48.
	 * Codes 144 to 147 give an empty string, and an unlisted code such as 0x100 gives the
	 * unknown-resource text.
	 */
	public static final String getTypeLabel(int type) {
		type = normalizeType(type);
		String typeName;
		boolean isResourceList = (type & 0x8000) == 0x8000;
		switch (type & 0xfff) {
		case 48:
			if (isResourceList) {
				typeName = "[星宝书系列]";
			} else {
				typeName = "[星宝书]";
			}
			break;
		case 64:
			if (isResourceList) {
				typeName = "[儿歌专辑]";
			} else {
				typeName = "[星宝儿歌]";
			}
			break;
		case 65:
			if (isResourceList) {
				typeName = "[儿歌专辑]";
			} else {
				typeName = "[星宝儿歌]";
			}
			break;
		case 66:
			if (isResourceList) {
				typeName = "[动画儿歌专辑]";
			} else {
				typeName = "[动画儿歌]";
			}
			break;			
		case 80:
			if (isResourceList) {
				typeName = "[听听专辑]";
			} else {
				typeName = "[星宝听听]";
			}
			break;
		case 96:
			if (isResourceList) {
				typeName = "[视频专辑]";
			} else {
				typeName = "[星宝视频]";
			}
			break;
		case 97:
			if (isResourceList) {
				typeName = "[电影集合]";
			} else {
				typeName = "[星宝电影]";
			}
			break;
		case 98:
			if (isResourceList) {
				typeName = "[连续剧]";
			} else {
				typeName = "[星宝视频]";
			}
			break;	
		case 99:
			if (isResourceList) {
				typeName = "[小视频剧集]";
			} else {
				typeName = "[星宝小视频]";
			}
			break;			
		case 224:
			if (isResourceList) {
				typeName = "[网页列表]";
			} else {
				typeName = "[网页]";
			}
			break;
			
		case 160:
			if (isResourceList) {
				typeName = "[商品套装]";
			} else {
				typeName = "[星宝商品]";
			}
			break;

		case 192:
			if (isResourceList) {
				typeName = "[话题集合]";
			} else {
				typeName = "[星宝话题]";
			}
			break;

		case 208:
			if (isResourceList) {
				typeName = "[百科集合]";
			} else {
				typeName = "[星宝百科]";
			}
			break;

		case 240:
			if (isResourceList) {
				typeName = "[活动列表]";
			} else {
				typeName = "[活动]";
			}
			break;
		case 32:
			if (isResourceList) {
				typeName = "[图片集]";
			} else {
				typeName = "[图片]";
			}
			break;
		case 112:
			if (isResourceList) {
				typeName = "[绘本系列]";
			} else {
				typeName = "[绘本]";
			}
			break;
		case 176:
			if (isResourceList) {
				typeName = "[圈子集合]";
			} else {
				typeName = "[星宝圈子]";
			}
			break;
		case 128:
			if (isResourceList) {
				typeName = "[星宝课系列]";
			} else {
				typeName = "[星宝课]";
			}
			break;
		case 147:
			typeName = "";
			break;
		case 146:
			typeName = "";
			break;	
		case 144:
			typeName = "";
			break;
		case 145:
			typeName = "";
			break;	

		default:
			typeName = "未知资源";
			break;
		}
		return typeName;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is added for a non-Activity context, because Android needs it to
	 * start an activity from there.
	 */
	public static void openXingbiPage(Context context) {
		Intent intent = new Intent(context, XingbiAct.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	/**
	 * Returns silently on a null argument. Dispatch is on the base type, so 65 and 80 share the
	 * audio path, while 64 has no case and falls to the unsupported-type toast. Branches either
	 * launch through the target screen's own helper and leave intent null, or fill intent, which
	 * is started once at the end.
	 */
	public static void openItemDetail(final Context context, final Resource resource) {
		if (null == context || null == resource)
			return;
		int resourceType = normalizeType(resource.getType());
		resourceType = normalizeType(resourceType);
		boolean isResourceList = isAlbum(resourceType);
		int category = getBaseType(resourceType);
		Intent intent = null;
		switch (category) {
		case 48:
			// The series screen takes the code as its id and the alt code as its name.
			if (isResourceList){
				intent = new Intent(context,DorveTraSeriesActivity.class);
				intent.putExtra("com.dorvetra.park.activity.TellStorySeriesActivity.INTENT_SERIESID", resource.getCode());
				intent.putExtra("com.dorvetra.park.activity.TellStorySeriesActivity.INTENT_SERIESNAME", resource.getAltCode());
			} else {
				// A finished Book opens straight in the reader; unfinished books and other
				// resources go to the detail screen.
				if(resource instanceof Book){
					Book book = (Book) resource;
					if(book.isFinished()){
						OpenBookAct.openBook(context, resource.getCode(), true);
					} else
						DorveTraDetailActivity.launch(context, resource.getCode(), false);
				}else{
					DorveTraDetailActivity.launch(context, resource.getCode(), false);
				}
			}
			break;
		case 66:
			if (isResourceList){
				// The album screen is given the album form of the base type, so 66 becomes 0x8042.
				AudioAlbumDetailActivity.startWithAlbumInfo(context,
						resource.getCode(), resource.getAltCode(), category | 0x8000);
			}else{
				// A single item of type 66 is played through playVideo, with -1 and null meaning
				// no series.
				playVideo(context, resource, -1, null);
			}
			break;				
		case 65:
		case 80:
			if (isResourceList){
				AudioAlbumDetailActivity.startWithAlbumInfo(context,
						resource.getCode(), resource.getAltCode(), category | 0x8000);
			}else{
				// 单曲：包装成临时专辑后进入播放页
				if(resource instanceof PageItem){
					// Each branch builds a one-item album with a fixed code and label, then plays
					// index 0. A resource that is neither a PageItem nor an AudioItem does
					// nothing.
					PageItem pageItem = (PageItem)resource;
					AudioAlbum album = new AudioAlbum(-1);
					album.setAltCode("单曲");
					album.setCode("f2bad3d750e04cfc9907284c5d381d38");
					album.addItem(new AudioItem(pageItem.getType(),pageItem.getCode(),pageItem.getAltCode(),album.getAltCode(),pageItem.getFileSize()));					
					TingPlayAct.playAlbum(album, 0 , context, false, true) ;
				} else if(resource instanceof AudioItem){					
					AudioItem audioItem = (AudioItem)resource;
					AudioAlbum album = new AudioAlbum(-1);
					album.setAltCode("单曲");
					album.setCode("f2bad3d750e04cfc9907284c5d381d38");
					album.addItem(audioItem);					
					TingPlayAct.playAlbum(album, 0 , context, false, true) ;
				}
			}
			break;
		case 96:
		case 97:
		case 98:
		case 99:
			if (isResourceList) {
				// The series screen receives the resource's raw type, not the normalized one.
				XingVideoSeriesDetailActivity.start(context, resource.getType(), resource.getCode(), resource.getAltCode());
			} else {
				playVideo(context, resource, -1, null);
			}
			break;
		case 112:// 绘本
			if (!isResourceList) {
				OpenHuibenAct.start(context, resource.getCode());
			}
			break;
		case 192:// 话题
			if (!isResourceList) {
				intent = new Intent(context, GroupTopicDetail.class);
				intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", resource.getCode());
			}
			break;
		case 208:// 百科
			// Type 208 opens the same detail screen whether or not the album bit is set.
			intent = new Intent(context, BaikeDetailActivity.class);
			intent.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID", resource.getCode());
			break;
		case 160:// 商品
			// The orders link carries the user id as u and the current time in milliseconds as t.
			// It also carries c, a hash of a fixed prefix joined with the user id and the time as
			// prefix`userid*time.
			if (!isResourceList){
				intent = new Intent(context,WebAct.class);
				intent.putExtra("title", "宝贝详情");
				intent.putExtra("jsEnabled", true);
				intent.putExtra("finishAni", 5);
				intent.putExtra("url", "http://app2.store.example/" + resource.getCode()+".html");
				intent.putExtra("optionTitle", "我的订单");
				long date = System.currentTimeMillis();
				long userid = AppManager.getUserSession().getUserId();
				String hash=EmojiUtils.hash("YOUR_WECHAT_APP_ID`"+userid+"*"+date);
				intent.putExtra("optionUrl", "http://app2.store.example/store/myOrders.do?u="+userid+"&t="+date+"&c="+hash);
				intent.putExtra("titleColor", 0xFFFF6600);
			}
			break;
			
		case 128:
			// Type 128 opens this screen with no extras, for albums and single items alike.
			intent = new Intent(context,ECloudGradeDetailAct.class);
			break;
			
		case 176://圈子		
			if (!isResourceList) {
				intent = new Intent(context,GroupDetailActivity.class);
				intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", resource.getCode());
			}
			break;
		case 240:// 活动详情
			if (!isResourceList) {
				// Type 240 reuses the topic detail screen, with the code as the topic id.
				intent = new Intent(context, GroupTopicDetail.class);
				intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", resource.getCode());
			}
			break;
			
		default:
			Toast.makeText(context, "暂不支持该类型", Toast.LENGTH_SHORT).show();
		}

		if (null != intent) {
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/** A video card of the today page opens like any other item. */
	public static void openCinemaItem(Context context, Resource resource) {
		openItemDetail(context, resource);
	}

	/** A download card of the today page opens like any other item. */
	public static void openDownloadItem(Context context, Resource resource) {
		openItemDetail(context, resource);
	}

	/**
	 * Picks the player by getQuality. 0 plays a stream through the native player with the play URL
	 * and optional series info, 1 or 2 opens the web player, and anything else shows a toast.
	 * Before either player starts, a service intent with a fixed STOP action is sent.
	 */
	public static void playVideo(final Context context, final Resource resource, int seriesType, String seriesId) {
		if (resource.getQuality() == 0) {
			context.startService(new Intent("com.111.xingpark.ting.play.musicservice.action.STOP"));
			VideoPlayStreamActivity.launch(context, resource.getType(), resource.getCode(), resource.getAltCode(), resource.getPlayUrl(), seriesType, seriesId);
		} else if (resource.getQuality() == 2 || resource.getQuality() == 1) {
			context.startService(new Intent("com.111.xingpark.ting.play.musicservice.action.STOP"));
			VideoPlayWebActivity.launch(context, resource.getType(), resource.getCode(), resource.getAltCode());
		} else {
			Toast.makeText(context, "当前版本不支持该类型视频", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Compares only bits 0xff0 without normalizing, so album and single forms match: 0x8060 and
	 * 0x61 both give 0x60.
	 */
	public static boolean sameCategory(int resourceType , int selfResourceType) {
		return getCategory(resourceType) == getCategory(selfResourceType);
	}

	/**
	 * Starts from the default app icon and overrides it for listed base types; the album bit is
	 * ignored, and 66 uses the video icon.
	 */
	public static final int getTypeIcon(int type) {
		int resid = R.drawable.icon;
		type = normalizeType(type);
		switch (type & 0xfff) {
		case 48:
			resid = R.drawable.emoji_dorvetra;
			break;

		case 192:
			resid = R.drawable.emoji_xingtopic;
			break;
			
		case 64:
			resid = R.drawable.emoji_xingtingting;
			break;	
		case 65:
			resid = R.drawable.emoji_xingtingting;
			break;
		case 80:
			resid = R.drawable.emoji_xingtingting;
			break;

		case 98:
			resid = R.drawable.emoji_xingvideo;
			break;

		case 99:
			resid = R.drawable.emoji_xingvideo;
			break;

		case 97:
			resid = R.drawable.emoji_xingvideo;
			break;

		case 66:
			resid = R.drawable.emoji_xingvideo;
			break;

		case 208:
			resid = R.drawable.emoji_xingbaike;
			break;
			
		case 160:
			resid = R.drawable.emoji_xinggoods;
			break;

		case 96:
			resid = R.drawable.emoji_xingvideo;
			break;

		}
		return resid;
	}
	
	/**
	 * Opens the group detail screen for one fixed group id.
	 */
	public static void openDefaultGroup(Context context) {
		Intent intent = new Intent(context, GroupDetailActivity.class);
		intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", "74458a07325a45889aa22d7094d39bdf");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Needs equal album bits and the first code equal to the second's category, without
	 * normalizing: 0x40 against 0x41 is true, but 0x41 against 0x41 is false because 0x41 is not
	 * the category 0x40.
	 */
	public static boolean matchesKind(int resourceType , int selfResourceType) {
		boolean isalbum = isAlbum(resourceType);
		boolean isRegion = isAlbum(selfResourceType);
		return isalbum==isRegion && resourceType == getCategory(selfResourceType);
	}
	/**
	 * Normalizes first so ordinals work, so markAlbum(1) gives 0x8030.
	 */
	public static int markAlbum(int selfResourceType){
		return normalizeType(selfResourceType)|0x8000;
	}
	
	// 将序号形式的类型转换为类型码，其他值原样返回
	public static int normalizeType(int type) {
		// Ordinals 7, 10, 15, 18 and 19 already carry the album bit. Some ordinals share a code: 5
		// and 17 both give 80, and 10 and 19 both give 0x8050. A real code from 0 to 20 cannot
		// pass through unchanged.
		if (type == 0)
			type = 32;
		else if (type == 1)
			type = 48;
		else if (type == 2)
			type = 160;
		else if (type == 3)
			type = 176;
		else if (type == 4)
			type = 192;
		else if (type == 5)
			type = 80;
		else if (type == 6)
			type = 96;
		else if (type == 7)
			type = 0x8060;
		else if (type == 8)
			type = 128;
		else if (type == 9)
			type = 208;
		else if (type == 10)
			type = 0x8050;
		else if (type == 11)
			type = 146;
		else if (type == 12)
			type = 147;
		else if (type == 13)
			type = 224;
		else if (type == 14)
			type = 240;
		else if (type == 15)
			type = 0x8030;
		else if (type == 16)
			type = 65;
		else if (type == 17)
			type = 80;
		else if (type == 18)
			type = 0x8041;
		else if (type == 19)
			type = 0x8050;
		else if (type == 20)
			type = 112;
		return type;
	}
	
	/**
	 * Bit masks of the type layout, where 0x8063 splits into album true, base 0x63, category 0x60
	 * and subtype 3.
	 */
	public static boolean isAlbum(int type) {
		return (type & 0x8000) == 0x8000;
	}
	public static int getBaseType(int type) {
		return type & 0xfff;
	}
	
	public static int getCategory(int type) {
		return type & 0xff0;
	}

	public static int getSubType(int type) {
		return type & 0xf;
	}

	/**
	 * Sets both 0x8000 and 0x4000, so isAlbum reports true, while the 0x4000 bit lies outside
	 * every other mask used here.
	 */
	public static int withFlags(int dataType) {
		return 0xc000 | dataType;
	}
}
