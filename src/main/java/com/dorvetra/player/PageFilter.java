/*
 * A single test applied to a PaidBook, returning whether it is accepted.
 */
package com.dorvetra.player;

import com.dorvetra.dorvetra.book.PaidBook;

public interface PageFilter {
	public boolean accept(PaidBook book);
}
