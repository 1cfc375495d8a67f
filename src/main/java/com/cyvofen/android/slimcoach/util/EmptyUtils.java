/*
 * Declares an empty class with no fields or methods.
 */
package com.cyvofen.android.slimcoach.util;

public class EmptyUtils {

}
