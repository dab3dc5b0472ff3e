/*
 * Declares an empty abstract class in the utils package with no members.
 */
package com.ixravik.app.utils;

public abstract class ReservedUtil2 {
}
