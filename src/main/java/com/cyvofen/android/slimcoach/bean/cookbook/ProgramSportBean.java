package com.cyvofen.android.slimcoach.bean.cookbook;

public class ProgramSportBean {

}
