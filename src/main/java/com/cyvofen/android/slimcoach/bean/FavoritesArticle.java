package com.cyvofen.android.slimcoach.bean;

public class FavoritesArticle implements java.io.Serializable {

}
