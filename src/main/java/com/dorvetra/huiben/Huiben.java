/*
 * Empty final class; it declares no fields, methods or constructors.
 */
package com.dorvetra.huiben;

public final class Huiben
{
}
