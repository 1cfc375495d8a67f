/*
 * Fills a feedback UserInfo, creating one if null. It adds a contact map with the user's id,
 * account, login state and contact text, and a remark string that summarizes the user's body data,
 * then returns it.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.fb.model.UserInfo;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;

import java.util.HashMap;
import java.util.Map;

public class FeedbackManager {
	
	public static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "plain";

	public static UserInfo setUmengFeedbackUserInfo(Context context, UserInfo info, String contact_info) {
		
		if(info == null) {
			info = new UserInfo();
		}
		
		Map<String, String> contact = info.getContact();		
		// With no contact text given, it falls back to the account when there is no contact map
		// yet. Otherwise it uses the map's existing plain entry, and failing that an empty string.
		if(TextUtils.isEmpty(contact_info)) {
			String defCon = "";
			if(contact == null) {
				contact = new HashMap<String, String>();
				defCon = PrefConf.getAccount();
			} else if(contact.containsKey(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT)) {
				defCon = contact.get(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT);
			}
			
			contact_info = defCon;
		}
		if(contact == null) {
			contact = new HashMap<String, String>();
		}
		contact.put("UID ", PrefConf.getUid()+"");
		contact.put("account ", PrefConf.getAccount());
		contact.put("Login ", "" + PrefConf.getLoginState());
		contact.put(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT, contact_info);
		info.setContact(contact);
		
		//User info
		Map<String, String> remark = info.getRemark();
		UserData localInfo =UserData.get();
		// Builds a compact string from the current UserData, one tagged value per field, e.g. an
		// age of 30 gives a(30), followed by g(...), w(...) and so on up to Bd(...).
		StringBuffer otherInfo=new StringBuffer();        	
    	otherInfo.append("a("+localInfo.getAge()+"),");
    	otherInfo.append("g("+localInfo.getGender(context)+"),");
    	otherInfo.append("w("+localInfo.getWeight()+"),");
    	otherInfo.append("h("+ localInfo.getHeight()+"),");
    	otherInfo.append("Tw("+localInfo.getWeightTarget()+"),");
    	otherInfo.append("Wl("+localInfo.getUser().getWaistline()+"),");
    	otherInfo.append("Hp("+localInfo.getUser().getHips()+"),");
    	otherInfo.append("Bd("+localInfo.getBirthday()+")");
    	remark.put("info ", otherInfo.toString());
    	info.setRemark(remark);
		return info;
	}
}
