/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.ixravik.app.utils;

public abstract class UtilsBaseA {}
