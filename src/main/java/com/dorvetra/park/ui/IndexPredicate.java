/*
 * Single-method test deciding whether a given integer index is accepted.
 */
package com.dorvetra.park.ui;

public abstract interface IndexPredicate
{
    public abstract boolean accept(int index);
}
