/*
 * Empty interface declaring no methods, so implementing it adds no behaviour.
 */
package com.dorvetra.park.cache;

public interface RecommendMarker {
}
