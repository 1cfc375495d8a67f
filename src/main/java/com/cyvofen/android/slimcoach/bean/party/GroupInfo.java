package com.cyvofen.android.slimcoach.bean.party;

public class GroupInfo {

}
