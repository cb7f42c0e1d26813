/*
 * Display states for a drawn pattern: correct, animated or wrong.
 */
package com.dorvetra.gusturelock;

public enum PatternDisplayMode {

	Correct,

	Animate,

	Wrong
}
