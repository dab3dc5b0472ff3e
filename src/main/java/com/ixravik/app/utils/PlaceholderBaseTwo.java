/*
 * Empty abstract class with nothing for a subclass to inherit.
 */
package com.ixravik.app.utils;

public abstract class PlaceholderBaseTwo {
}
