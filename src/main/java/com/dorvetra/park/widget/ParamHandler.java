/*
 * Receives the parsed name=value map of a block's search path when it has no key entry.
 */
package com.dorvetra.park.widget;

import java.util.HashMap;

public interface ParamHandler {
	public void handle(HashMap<String, String> params);
}
