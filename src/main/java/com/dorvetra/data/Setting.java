package com.dorvetra.data;

import java.io.Serializable;

public abstract class Setting implements Serializable {

	public Setting() {
	}
	
	public abstract boolean isSet();
	
	public abstract void clear();
}
