package com.cyvofen.android.slimcoach.bean;

public class FavoritesSport implements java.io.Serializable {

}
