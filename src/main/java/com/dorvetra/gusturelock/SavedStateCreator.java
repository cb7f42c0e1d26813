/*
 * Parcelable.Creator that rebuilds LockPatternView.SavedState objects from a Parcel; the typed
 * parse and allocate helpers back the untyped createFromParcel and newArray overrides.
 */
package com.dorvetra.gusturelock;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator {
	public LockPatternView.SavedState parse(Parcel in) {
		return new LockPatternView.SavedState(in);
	}

	public LockPatternView.SavedState[] allocate(int size) {
		return new LockPatternView.SavedState[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return parse(source);
	}

	@Override
	public Object[] newArray(int size) {
		return allocate(size);
	}
}
