package com.cyvofen.android.slimcoach.bean;

public class FavoritesFood implements java.io.Serializable {

}
