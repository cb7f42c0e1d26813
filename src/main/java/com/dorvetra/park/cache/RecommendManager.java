/*
 * Keeps a process-wide list of resource ids the user has recommended, plus a cached flag for
 * whether recommending is available. Requests and cancellations run as tasks on AppHost.executor
 * with a MessageCallback. addRecommend and removeRecommend broadcast only when the list actually
 * changes, while markRecommended and addRecommendList fill it silently. reset empties the list and
 * makes the next isRecommendEnabled call query again.
 */
package com.dorvetra.park.cache;

import android.content.Intent;

import com.dorvetra.park.remote.LikesApi;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class RecommendManager {
	
	public static void reset() {
		recommendedIds.clear();
		recommendEnabled = false;
		recommendNeedRefresh = true;
	}
	
	public static void requestRecommend(int resType, String oriId, MessageCallback callback) {
		AppHost.executor.execute(new RecommendTask(oriId, resType, callback));
	}
	
	public static synchronized void addRecommend(String oriId, int resType) {
		if(!recommendedIds.contains(oriId)) {
			recommendedIds.add(oriId);
			Intent intent = new Intent("com.dorvetra.park.commom.Actions.ACTION_RECOMMEND");
			intent.putExtra("orid", oriId);
			intent.putExtra("resType", resType);
			AppManager.sendBroadcastSafe(intent);
		}
	}
	
	public static void addRecommendList(List list) {
		for(String oriId:(List<String>)list) {
			markRecommended(oriId);
		}
	}
	
	public static synchronized boolean isRecommended(String oriId) {
		return recommendedIds.contains(oriId);
	}
	
	public static void cancelRecommendRequest(int resType, String oriId, MessageCallback callback) {
		AppHost.executor.execute(new CancelRecommendTask(oriId, resType, callback));
	}
	
	public static synchronized void markRecommended(String oriId) {
		if(!recommendedIds.contains(oriId)) {
			recommendedIds.add(oriId);
		}
	}
	
	public static void removeRecommend(String oriId, int resType) {
		if(recommendedIds.remove(oriId)) {
			Intent intent = new Intent("com.dorvetra.park.commom.Actions.ACTION_RECOMMEND_CANCEL");
			intent.putExtra("orid", oriId);
			intent.putExtra("resType", resType);
			AppManager.sendBroadcastSafe(intent);
		}
	}

	public static boolean isRecommendEnabled() {
		// Result 1 enables the feature and stops further queries until reset. Result 3 enables it
		// but keeps querying on every call. Any other result leaves the flag as it was.
		if(recommendNeedRefresh || !recommendEnabled) {
			int result = HttpRequester.classify(LikesApi.getInstance().getAllLikes());
			if(result == 1) {
				recommendEnabled = true;
				recommendNeedRefresh = false;
			}else if(result == 3) {
				recommendEnabled = true;
			}
		}
		return recommendEnabled;
	}
	
	public static ArrayList recommendedIds = new ArrayList();
	private static boolean recommendEnabled = false;
	private static boolean recommendNeedRefresh = true;
}
