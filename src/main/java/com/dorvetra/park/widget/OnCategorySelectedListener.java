/*
 * Callback CategoryTabView fires with the rule's category and the chosen chip's code.
 */
package com.dorvetra.park.widget;

public interface OnCategorySelectedListener {
    void onCategorySelected(String category, int code);
}
