/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.cyvofen.android.slimcoach.bean;

public class TeamTaskBean 
{
}
