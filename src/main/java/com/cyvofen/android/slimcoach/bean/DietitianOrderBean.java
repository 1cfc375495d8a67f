package com.cyvofen.android.slimcoach.bean;

public class DietitianOrderBean {

}
