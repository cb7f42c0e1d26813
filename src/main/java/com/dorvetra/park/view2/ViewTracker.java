/*
 * Static helpers that change a view's layer type through reflection, so the calls compile and load
 * on platforms older than API 11. resetLayerType and ensureSoftwareLayer both go through
 * setLayerTypeCompat, which returns early on old platforms and prints, rather than throws, any
 * reflection failure.
 */
package com.dorvetra.park.view2;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewTracker {

	public static void resetLayerType(View view){
		// 0 is View.LAYER_TYPE_NONE, which drops any off-screen layer.
		setLayerTypeCompat(view,0);
	}
	public static void setLayerTypeCompat(View view,int type){
		if(Build.VERSION.SDK_INT<11) return;
		try {
			//looked up by reflection so this class still loads below API 11
			Method m=View.class.getMethod("setLayerType", int.class,Paint.class);
			m.invoke(view,type,null);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	public static void ensureSoftwareLayer(View view){
		if(Build.VERSION.SDK_INT<=11) return;
		try {
			Boolean ena=(Boolean)View.class.getMethod("isHardwareAccelerated").invoke(view);
			// Only views that are not hardware accelerated are moved to a software layer.
			if(!ena.booleanValue()){
				setLayerTypeCompat(view,View.LAYER_TYPE_SOFTWARE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
