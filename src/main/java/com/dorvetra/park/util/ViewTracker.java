package com.dorvetra.park.util;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the progress views that are attached to a window: they register when attached and
 * unregister when detached. Held weakly, so a view that is never detached is not kept alive.
 */
public class ViewTracker {
	/**
	 * WeakHashMap is not thread-safe, so every access goes through the synchronized methods.
	 */
	private static final Set<View> views = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	public static synchronized void register(View view) {
		views.add(view);
	}

	public static synchronized void unregister(View view) {
		views.remove(view);
	}

	/**
	 * add and remove are other names for register and unregister, with the same locking.
	 */
	public static void add(View view) {
		register(view);
	}

	public static void remove(View view) {
		unregister(view);
	}

}
