/*
 * An empty Serializable type with no fields or methods, so its instances carry no data.
 */
package com.cyvofen.android.slimcoach.bean;

public class StakeHolderDescInfo implements java.io.Serializable {

}
