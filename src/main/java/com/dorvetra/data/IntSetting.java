/*
 * Holds one int setting where -1 means unset: null, empty or non-numeric text parses to -1, and
 * any negative value reports unset and prints as an empty string.
 */
package com.dorvetra.data;

public class IntSetting extends Setting {
	
	private int value;

	public IntSetting(String text) {
		super();
		if ( text==null || "".equals(text) ) {
			value = -1;
		} else {
			try {
				value = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				value = -1;
			}
		}
	}
	
	@Override
	public boolean isSet() {
		return (value>-1);
	}
	
	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public void clear() {
		value = -1;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return (value>-1)? String.valueOf(value): "";
	}

}
