package com.dorvetra.pay;

import android.util.Base64;

/**
 * Standard Base64 (no line breaks) for RsaSigner's keys and signatures.
 */
class Base64Codec {

	static byte[] decode(String text) {
		// NO_WRAP on both sides: keys and signatures must have no line breaks. Malformed text
		// makes decode throw IllegalArgumentException.
		return Base64.decode(text, Base64.NO_WRAP);
	}

	static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
