/*
 * Lets a caller take over a video item's click; returning true skips opening the detail.
 */
package com.dorvetra.cinema.item;

import com.dorvetra.cinema.model.CinemaVideoItem;

public interface CinemaClickFilter {
	public boolean interceptClick(CinemaVideoItem video);
}
