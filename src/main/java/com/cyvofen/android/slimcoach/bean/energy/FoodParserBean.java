package com.cyvofen.android.slimcoach.bean.energy;

public class FoodParserBean {

}
