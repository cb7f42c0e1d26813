/*
 * Holds the signed-in account's identity, its cached member list and app and device details, all
 * persisted in the private "_openread" SharedPreferences file. load() must run after construction
 * and before most getters return stored values: it parses or rebuilds the comma-separated
 * "identify" record, reads the members list, icons and guide flag, reconciles the "version_mini"
 * pair and computes device strings. Setters write through a single shared editor and commit at
 * once, and toString() produces exactly the ten-field record load() parses back. Many public
 * methods are aliases that return the same few fields.
 */
package com.dorvetra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.park.cache.FavoriteManager;
import com.dorvetra.park.cache.RecommendManager;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.dorvetra.listener.PaidBookRegistry;
import com.dorvetra.data.ItemInfo;
import com.dorvetra.data.UserInfo;
import com.dorvetra.park.model.ApiResponse;

import cn.a.a.util.EmojiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class UserSession {
	private long userId = 0;
	private String nickname = "";
	private int userType = 0;
	private int grade = 0;
	private int status = 0;
	private String deviceId = "";
	private String channel = "";
	private String signature = "";
	private int loginCount = 0;
	private long lastActiveTime = 0;
	private long lastSyncTime = 0;
	private String token;
	private String deviceModel = "";
	private String osVersion = "";
	private String locale = "";
	/**
	 * Fixed when the session is constructed; saveIdentity() stores it as lastActiveTime, not the
	 * time of the save.
	 */
	private long createTime = System.currentTimeMillis();
	private int sdkVersion;
	private SharedPreferences prefs;
	/**
	 * One editor is reused for every write; each setter commits straight after its put or remove.
	 */
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Holds major 111 and the flavor name from the constructor, minor and label from the package,
	 * and the update time and size from "version_mini".
	 */
	private UpdateInfo versionInfo;
	private Context context;	
	
	/**
	 * Device specified shipping address
	 */
	public String shippingAddress;

	/**
	 * Subscribed account users
	 */
	public int[] memberIds;
	
	/**
	 * Millisecond time of the last member-list update; isMembersExpired() compares its day with
	 * today's.
	 */
	public long membersTime = 0;
	
	private boolean showGuide = true;	

	/**
	 * Only opens prefs and fills the fixed version fields; stored values are read later by load().
	 */
	public UserSession(Context ctx) {
		context = ctx;
		prefs = context.getSharedPreferences("_openread", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		versionInfo = new UpdateInfo();
		versionInfo.setMajor(111);
		versionInfo.setName(String.valueOf(AppConfig.flavor));
		sdkVersion = android.os.Build.VERSION.SDK_INT;
	}
	/**
	 * Tries the Wi-Fi MAC first, with ':', '.' and '-' removed, so "aa:bb:cc:dd:ee:ff" becomes
	 * "aabbccddeeff"; an empty MAC or either of the two rejected values falls through to the
	 * telephony device id, then to generateDeviceId().
	 */
	private String resolveDeviceId(){
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		String wifiMac = wifiInfo.getMacAddress();
		
		if(wifiMac != null && !"".equals(wifiMac) && !"000000000000".equals(wifiMac.replaceAll("[:\\.-]", "")) && !"020000000000".equals(wifiMac.replaceAll("[:\\.-]", ""))){
			return wifiMac.replaceAll("[:\\.-]", "");
		}else{
			TelephonyManager imeiMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(imeiMgr != null){
				String deviceId = imeiMgr.getDeviceId();
				if(deviceId == null || "".equals(deviceId) || "000000000000000".equals(deviceId)){
					return generateDeviceId();
				}else{
					return deviceId;
				}
			}else{
				return generateDeviceId();
			}
		}
	}
	/**
	 * Drops caches of the previous account when the user id changes; GroupHelper is released and
	 * then marked ready again.
	 */
	private void resetSession(){
		PaidBookRegistry.clear();		
		FavoriteManager.reset();
		RecommendManager.reset();
		GroupHelper.release();
		GroupHelper.ready=true;
		membersTime=0;
	}
	/**
	 * One builder is cleared and reused, giving e.g. "MANUFACTURER_MODEL", "android_RELEASE" and
	 * "en_US".
	 */
	private void initDeviceInfo(){
		StringBuilder sb=new StringBuilder();
		deviceModel=sb.append(Build.MANUFACTURER).append('_').append(Build.MODEL).toString();
		osVersion=sb.delete(0, sb.length()).append("android").append('_').append(Build.VERSION.RELEASE).toString();
		
		Locale localize = context.getResources().getConfiguration().locale;
		locale = sb.delete(0, sb.length()).append(localize.getLanguage()).append('_').append(localize.getCountry()).toString();
	}
	/**
	 * Keeps an already known device id; otherwise returns the first 12 hex characters of a random
	 * UUID with its dashes removed. The caller stores the result.
	 */
	private String generateDeviceId(){
		if("".equals(deviceId)){
			String randomId = UUID.randomUUID().toString();
			randomId = randomId.replaceAll("-", "");
			return randomId.substring(0, 12);
		}else
			return deviceId;
	}
	private void onUpgrade() {
	}
	/**
	 * Fills every field from prefs; isInitialized() turns true only when this finishes.
	 */
	public void load() {
		String val = prefs.getString("identify", null);
		boolean validate=false;
		if(val!=null){
			try{
				String[] vs=val.split(String.valueOf(','));
				// Only a record of exactly ten fields is accepted; any other count, or a number
				// that fails to parse, leaves validate false and the record is rebuilt.
				if(vs.length==10){
					userId=Long.parseLong(vs[0]);
					nickname=vs[1];
					userType=Integer.parseInt(vs[2]);
					deviceId=vs[3];
					if(deviceId==null || "".equals(deviceId) || "000000000000".equals(deviceId)){
						deviceId = resolveDeviceId();
					}
					channel=vs[4];
					// The count is raised on every load but is written back only by the next
					// saveIdentity().
					loginCount=Integer.parseInt(vs[5])+1;
					lastActiveTime=Long.parseLong(vs[6]);
					lastSyncTime=Long.parseLong(vs[7]);
					signature=vs[8];
					grade=Integer.parseInt(vs[9]);
					validate=true;
				}
			}catch (NumberFormatException ex){
				// a malformed identity is rebuilt below
			}
		}
		// A fresh identity gets a new device id and a signature derived from it, and is committed
		// straight away so the next load finds it.
		if(!validate){
			userId=0;
			nickname="";
			userType=0;
			deviceId=resolveDeviceId();
			signature=EmojiUtils.encode(deviceId+"lM(0%");
			channel="";
			loginCount=1;
			lastActiveTime=0;
			lastSyncTime=0;
			prefsEditor.putString("identify", toString());
			prefsEditor.commit();
		}
		
		shippingAddress = prefs.getString("ShippingAddress", null);
		showGuide = prefs.getBoolean("showguideview", true);

		childUserIcon=prefs.getString("usericondetailforchild", null);
		parentUserIcon=prefs.getString("usericondetailforparent", null);		
		
		// Stored as "time,id1,id2,..."; for example "500,3,5" gives membersTime 500 and memberIds
		// {3,5}. A value holding only the time sets membersTime and leaves memberIds as it was.
		val = prefs.getString("members", null);
		if(val!=null){
			String[] temps=val.split(",");
			if(temps.length>1){				
				memberIds=new int[temps.length-1];
				for(int i=temps.length-1;i>0;i--){
					memberIds[i-1]=EmojiUtils.parseInt(temps[i], 0);
				}
				membersTime=EmojiUtils.parseLong(temps[0], 0);
			}else if(temps.length>0){
				membersTime=EmojiUtils.parseLong(temps[0], 0);
			}
		}else{
			memberIds=null;
		}
		// The installed version code and name become minor and label; if the package cannot be
		// found they fall back to 0 and "".
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionInfo.setMinor(pi.versionCode);
			versionInfo.setLabel(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			versionInfo.setMinor(0);
			versionInfo.setLabel("");
		}
		// A stored first value below 20150429 calls onUpgrade(), re-enables the guide and rewrites
		// the pair; a missing pair is written with that value in both halves.
		val = prefs.getString("version_mini", null);
		if(val!=null){			
			String[] vs=val.split(String.valueOf(','));
			long major=Long.parseLong(vs[0]);
			long minor=Long.parseLong(vs[1]);
			if(major<20150429L){
				onUpgrade();
				versionInfo.setUpdateTime(20150429L);
				versionInfo.setSize(20150429L);
				prefsEditor.putString("version_mini", versionInfo.getUpdateTime() + "," + versionInfo.getSize());
				prefsEditor.putBoolean("showguideview", true);
				showGuide=true;
				prefsEditor.commit();
			}else{
				versionInfo.setUpdateTime(major);
				versionInfo.setSize(minor);
			}
		}else{
			versionInfo.setUpdateTime(20150429L);
			versionInfo.setSize(20150429L);
			prefsEditor.putString("version_mini", versionInfo.getUpdateTime() + "," + versionInfo.getSize());
			prefsEditor.commit();
		}
		initDeviceInfo();
		initialized=true;
	}
	/**
	 * Both halves of "version_mini" get the same value.
	 */
	public void setVersionMini(long val){
		versionInfo.setUpdateTime(val);
		versionInfo.setSize(val);
		prefsEditor.putString("version_mini", versionInfo.getUpdateTime() + "," + versionInfo.getSize());
		prefsEditor.commit();
	}
	/**
	 * Stamps the list with the current time. For "3,5" memberIds becomes {3,5} and "now,3,5" is
	 * stored; null clears memberIds and stores the time alone. Each entry is parsed with 0 passed
	 * as the fallback.
	 */
	public void setMembers(String last){
		membersTime=System.currentTimeMillis();
		
		if(last!=null){
			String[] temps=last.split(",");
			memberIds=new int[temps.length];
			for(int i=temps.length-1;i>=0;i--){
				memberIds[i]=EmojiUtils.parseInt(temps[i], 0);
			}
		}else{
			memberIds=null;
		}
		if(last!=null){
			prefsEditor.putString("members", membersTime + "," + last);
		}else{
			prefsEditor.putString("members", ""+membersTime);
		}		
		prefsEditor.commit();
	}
	public void saveString(String key,String val){
		prefsEditor.putString(key, val);
		prefsEditor.commit();
	}
	public void setShowGuide(boolean isShow) {

		prefsEditor.putBoolean("showguideview", isShow);
		prefsEditor.commit();
	}
	/**
	 * Linear scan; a null list yields false.
	 */
	public boolean containsMember(int member){
		boolean isContain=false;
		if(memberIds!=null){
			for(int i:memberIds){
				if(member==i){
					isContain=true;
					break;
				}
			}
		}
		return isContain;
	}
	/**
	 * Stops at the first id present in both arrays; false if either array is null.
	 */
	public boolean containsAnyMember(int[] members){
		boolean isContain=false;
		if(members!=null && memberIds!=null){
			mainloop:
			for(int i:members){
				for(int j:memberIds){
					if(i==j){
						isContain=true;
						break mainloop;
					}
				}
			}
		}
		return isContain;
	}
	/**
	 * Rewrites the whole identity record, so fields set only in memory, such as channel, are
	 * persisted here.
	 */
	public void saveIdentity(){		
		lastActiveTime=createTime;
		lastSyncTime=System.currentTimeMillis();
		prefsEditor.putString("identify", toString());
		prefsEditor.commit();
	}
	public void setUserType(int t){
		userType=t;
		saveIdentity();
	}
	/**
	 * The per-account caches are cleared only when the id really changes, but the record is saved
	 * either way.
	 */
	public void setUserId(long id){
		if(userId!=id){
			resetSession();
		}
		userId=id;
		saveIdentity();
	}
	/**
	 * Kept in memory only until the next saveIdentity().
	 */
	public void setChannel(String c){
		channel=c;
	}	
	public void setPrice(int p){
		prefsEditor.putInt("price", p);
		prefsEditor.commit();
	}
	/**
	 * Null or an unchanged address is ignored; a new one is also copied to AppManager's
	 * deliveryInfo when an instance exists.
	 */
	public void setShippingAddress(String add){
		
		if(add!=null && !add.equals(shippingAddress)){
			shippingAddress=add;
			if(AppManager.getInstance()!=null) AppManager.getInstance().deliveryInfo=add;
			prefsEditor.putString("ShippingAddress", shippingAddress);
			prefsEditor.commit();
		}
	}
	// re-queries the members online when the stored list is not from today
	public boolean isMembersExpired(){
		// On the same day no request is made and true is returned. Otherwise only a result
		// classified as 1 or 3 counts as success; any other code returns false and keeps the old
		// list.
		boolean isSuber=true;
		if(!EmojiUtils.formatDay(membersTime).equals(EmojiUtils.formatDay(System.currentTimeMillis()))){
			ArrayList<ItemInfo> olds=new ArrayList<ItemInfo>();
			int code=HttpRequester.classify(AccountApi.getInstance().getSuberMembers(olds));
			if(code!=1 && code!=3){
				isSuber=false;
			}else{
				// the ids of the member kinds the account has now
				StringBuilder ids=new StringBuilder();
				for(ItemInfo item:olds){
					if(ids.length()>0) ids.append(',');
					ids.append(item.code);
				}
				// An empty answer stores null, which clears memberIds.
				setMembers(ids.length()>0?ids.toString():null);
			}
		}
		return isSuber;
	}
	/**
	 * Always false.
	 */
	public boolean isSyncing(){
		return false;
	}	
	/**
	 * Both icon fields are filled by load() from prefs and written through by their setters.
	 */
	private String childUserIcon=null;
	private String parentUserIcon=null;
	public long getUserId(){
		return userId;
	}
	public void setChildUserIcon(String iconUrl) {
		childUserIcon=iconUrl;
		prefsEditor.putString("usericondetailforchild", iconUrl);
		prefsEditor.commit();		
	}

	public int getUserType() {
		return userType;
	}

	public void setParentUserIcon(String iconUrl) {
		parentUserIcon=iconUrl;
		prefsEditor.putString("usericondetailforparent", iconUrl);
		prefsEditor.commit();

	}
	public String getDeviceId(){
		return deviceId;
	}
	public String getString(String key) {
		return prefs.getString(key, null);
	}
	public String getChannel(){
		return channel;
	}
	public void removeString(String key) {
		prefsEditor.remove(key);
		prefsEditor.commit();
	}
	/**
	 * Always false.
	 */
	public boolean isBlocked(){
		return false;
	}
	public String getSignature(){
		return signature;
	}
	public String getToken(){
		return token;
	}
	public String getDeviceModel(){
		return deviceModel;
	}
	public String getOsVersion(){
		return osVersion;
	}
	public String getLocale(){
		return locale;
	}
	public UpdateInfo getVersionInfo(){
		return versionInfo;
	}
	public int getPrice(){
		// Falls back to AppConfig.defaultPageCount when no price was saved.
		return prefs.getInt("price", AppConfig.defaultPageCount);
	}
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append(userId).append(',').append(nickname).append(',').append(userType).append(',');
		sb.append(deviceId == null || "000000000000000".equals(deviceId) ? "" : deviceId).append(',');
		sb.append(channel).append(',').append(loginCount).append(',');
		sb.append(lastActiveTime).append(',').append(lastSyncTime).append(',');
		sb.append(signature).append(',').append(grade);
		return sb.toString();
	}	
	

	private boolean initialized=false;

	/** True once load() has run. */
	public boolean isInitialized(){
		return initialized;
	}
	/** The product: its id (major) and flavor name. */
	public UpdateInfo getProduct(){
		return versionInfo;
	}
	public UpdateInfo getAppInfo(){
		return versionInfo;
	}
	/** The member kind of the account (the "mid" of check-in, kept as userType). */
	public int getMemberId(){
		return userType;
	}
	/** The device key sent with every request. */
	public String getKey(){
		return signature;
	}
	public String getModel(){
		return deviceModel;
	}
	public String getLocation(){
		return locale;
	}
	/** The kind of the current network connection ("wifi", the mobile access point), "" when offline. */
	public String getApn(){
		ConnectivityManager cm=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=cm==null?null:cm.getActiveNetworkInfo();
		if(info==null) return "";
		if(info.getType()==ConnectivityManager.TYPE_WIFI) return "wifi";
		// For a non-Wi-Fi connection the network's extra info is preferred, and its type name is
		// used when that is null.
		return info.getExtraInfo()==null?info.getTypeName():info.getExtraInfo();
	}
	public long getUid(){
		return userId;
	}
	public void setUid(long id){
		setUserId(id);
	}
	public long getSuberId(){
		return userId;
	}
	public long getAccountId(){
		return userId;
	}
	/** The session id the server gave; kept as the channel of the identity record (StartAct sets it there). */
	public String getSid(){
		return channel;
	}
	public void setSid(String s){
		channel=s;
	}
	public UserInfo getUser(){
		return AppManager.account;
	}
	public void setAddressInfo(String add){
		setShippingAddress(add);
	}
	/** Last-Modified dates of cached server answers, by cache path. */
	public String getServerDate(String path){
		// Uses the separate "_serverdate" prefs file, opened on each call; returns null when the
		// path has no entry.
		return context.getSharedPreferences("_serverdate", Context.MODE_PRIVATE).getString(path, null);
	}
	public void saveServerDate(String path, String date){
		context.getSharedPreferences("_serverdate", Context.MODE_PRIVATE).edit().putString(path, date).commit();
	}
	public void removeServerDate(String path){
		context.getSharedPreferences("_serverdate", Context.MODE_PRIVATE).edit().remove(path).commit();
	}
	/**
	 * These array overloads all delegate to containsAnyMember().
	 */
	public boolean containsMember(int[] members){
		return containsAnyMember(members);
	}
	public boolean hasMemberType(int[] members){
		return containsAnyMember(members);
	}
	public boolean hasPrivilege(int[] members){
		return containsAnyMember(members);
	}
	public boolean supports(int[] members){
		return containsAnyMember(members);
	}
	/**
	 * Both single-id checks delegate to containsMember(int).
	 */
	public boolean hasFlag(int member){
		return containsMember(member);
	}
	public boolean hasRight(int member){
		return containsMember(member);
	}
}
