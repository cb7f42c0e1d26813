/*
 * Keeps a process-wide list of collected resource ids and the flags behind isAvailable. collect
 * and cancelCollect queue network tasks that, on success, call addCollected or removeCollected,
 * which update the list and broadcast ACTION_COLLECT or ACTION_COLLECT_CANCEL with the id and
 * type. addLocal, addAllLocal and restoreCollected fill the list without broadcasting, and reset
 * empties it and re-arms the availability check.
 */
package com.dorvetra.park.cache;

import android.content.Intent;

import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FavoriteManager {
	/**
	 * checked and pending drive isAvailable; reset puts both back to these starting values.
	 */
	private static boolean checked = false,pending = true;
	public static ArrayList collectedIds = new ArrayList();
	
	public static void reset() {
		collectedIds.clear();
		checked = false;
		pending = true;
	}
	
	public static void collect(int type, String resId, ErrorListener listener) {
		AppHost.executor.execute(new CollectTask(resId, type, listener));
	}

	public static synchronized void addCollected(String resId, int type) {
		// Duplicates are ignored, so the broadcast fires only when the id is new.
		if (!collectedIds.contains(resId)) {
			collectedIds.add(resId);

			Intent intent = new Intent(
					"com.dorvetra.park.commom.Actions.ACTION_COLLECT");
			intent.putExtra("orid", resId);
			intent.putExtra("resType", type);

			AppManager.sendBroadcastSafe(intent);
		}
	}
	
	public static void addAllLocal(List resIds) {
		Iterator iterator = resIds.iterator();

		while (iterator.hasNext()) {
			addLocal((String) iterator.next());
		}
	}

	public static synchronized boolean isCollected(String resId) {
		return collectedIds.contains(resId);
	}

	public static void cancelCollect(int type,
			String resId, ErrorListener listener) {
		AppHost.executor.execute(new CancelCollectTask(resId, type,listener));
	}

	public static synchronized void addLocal(String resId) {
		if (!collectedIds.contains(resId))
			collectedIds.add(resId);
	}

	public static void removeCollected(String mergeId, int type) {
		// remove returns false for an id not in the list, and then no cancel broadcast is sent.
		if (collectedIds.remove(mergeId)) {
			Intent intent = new Intent(
					"com.dorvetra.park.commom.Actions.ACTION_COLLECT_CANCEL");
			intent.putExtra("orid", mergeId);
			intent.putExtra("resType", type);
			AppManager.sendBroadcastSafe(intent);
		}
	}
	
	public static boolean isAvailable() {
		// Queries the server with queryMc(0) until a classify result of 1 settles both flags; a
		// result of 3 sets checked but leaves pending true, so later calls query again while
		// already returning true, and other results leave checked unchanged.
		boolean retrive = pending || !checked;
		if (retrive) {
			switch (HttpRequester.classify(ParkRequests
					.queryMc(0))) {
			case 1:
				checked = true;
				pending = false;
				break;
			case 3:
				checked = true;
				break;
			}
		}

		return checked;
	}

	/**
	 * 恢复本地收藏记录
	 */
	public static void restoreCollected(String mcData) {
		// 0:1000762,1000759,1000768;1:1000546,1000542,1000755;2:1000757,1000763;
		if (mcData == null || "".equals(mcData))
			return;

		// For the sample above, splitting on ';' and then ':' gives the id list after each type
		// prefix, e.g. 1000762, 1000759 and 1000768 for type 0; the prefix is discarded and every
		// id goes into one list, and the trailing ';' adds no empty entry.
		String[] types = mcData.split(";");
		for (String type : types) {
			String[] arr = type.split(":");
			// Segments without a ':' are skipped.
			if (arr.length < 2)
				continue;

			String[] ids = arr[1].split(",");
			addAllLocal(Arrays.asList(ids));
		}
	}
}
