/*
 * Declares a callback that receives one int action code.
 */
package com.dorvetra.ui;

public interface OptionListener {
	void onTitleAction(int action);
}
