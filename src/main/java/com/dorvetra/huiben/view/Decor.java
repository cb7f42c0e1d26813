package com.dorvetra.huiben.view;

/**
 * Marker interface.
 */
interface Decor {
}
