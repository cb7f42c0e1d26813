/*
 * Parcel creator callbacks that rebuild ViewPagerModify.SavedState with the given class loader and
 * allocate typed arrays of it.
 */
package com.dorvetra.huiben.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class SavedStateCreator implements ParcelableCompatCreatorCallbacks<ViewPagerModify.SavedState> {
	public ViewPagerModify.SavedState createFromParcel(Parcel in, ClassLoader loader) {
		return new ViewPagerModify.SavedState(in, loader);
	}

	public ViewPagerModify.SavedState[] newArray(int size) {
		return new ViewPagerModify.SavedState[size];
	}
}
