/*
 * Requests the current user's group and parses the JSON reply into a GroupBean. When the group id
 * is positive and the group has more than one member, it adds a PartnersBean per member to
 * partnerList. handleResult always ends in sendToTarget, which hands the group id (or -1) and the
 * list to the handler as a PARTNERS_INFO message and to the observer, whichever of them are set. A
 * reply whose success flag is 0 and that carries an error is shown as a toast posted through the
 * handler.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.transaction.Observer;
import com.syviza.transaction.ReqPostTask;
import com.syviza.transaction.gson.GsonError;
import com.cyvofen.android.slimcoach.bean.PartnersBean;
import com.cyvofen.android.slimcoach.bean.UserBean;
import com.cyvofen.android.slimcoach.bean.party.GroupBean;
import com.cyvofen.android.slimcoach.bean.party.GroupOfData;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeamMemberInfo extends ReqPostTask {

	/**
	 * The what code of the result message sent to mHandler.
	 */
	public static final int PARTNERS_INFO = -1;
	private static final String TAG = "TeamMemberInfo";
	
	/**
	 * Never cleared here, so a second handleResult on the same instance appends to the entries
	 * already present.
	 */
	private List<PartnersBean> partnerList = new ArrayList<PartnersBean>();
	
	public TeamMemberInfo(Context context) {
		super(context);
		init();
	}

	public TeamMemberInfo(Context context, Handler handler){
        super(context, handler);
        init();
    }
	
	public TeamMemberInfo(Context context, Observer observer){
        super(context, observer);
        init();
    }
	
	void init(){
        mUrl = ServerUrl.siteUrl + ServerUrl.getGroupInfo;
    }
	
	@Override
	public void handleResult(String result) {
		Gson gson = new Gson();
        Type type = new TypeToken<GroupBean>() {}.getType();
        GroupBean base = gson.fromJson(result, type);
        // Stays -1 unless a group is parsed. For example, a group id "12" with 3 users sends 12
        // and three partners, while the same id with 1 user sends -1 and an empty list.
        int partnerId=-1;
        if(base != null){
        	if (base.getSuccess() == 1) {
        		GroupOfData data=base.getData();
        		if(data!=null){
        			String status = data.getGroup().getId();
        			int userNum = data.getGroup().getUsers().length;
                    if(Integer.valueOf(status) > 0 && userNum > 1){
                    	UserBean[] user = data.getGroup().getUsers();
                    	String id = base.getData().getGroup().getId();
                    	for (int i = 0; i < userNum; i++) {
    						partnerList.add(new PartnersBean(user[i].getSlimnum(), user[i]
    								.getAvatar(), user[i].getNickname(), user[i]
    								.getStatus()));
    					}
                    	partnerId=Integer.valueOf(id);
    					
                    } 
                }
        	}else if(base.getSuccess() == 0) {
                final GsonError err = base.getError();
                if(err != null && mHandler != null) {
                	// Posted through the handler so the toast runs on the handler's thread instead
                	// of the thread calling handleResult.
                	mHandler.post(new Runnable() {
						@Override
						public void run() {							
							ToastManager.showTeamToast(mContext, err.toString());
						}
					});
                }
            }
        }
        sendToTarget(partnerId);
	}
	
    /**
     * Both channels receive the same list object.
     */
    void sendToTarget(int partnerId) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(PARTNERS_INFO);
            msg.arg1 = partnerId;
            msg.obj = partnerList;
            msg.sendToTarget();
        }
        if (mObserver != null) {
        	mObserver.post(partnerId, partnerList);
        }
    }

	@Override
	public Map<String, String> formatData() {
		Map<String, String> map = formatDataBase();
        return map;
	}
	
}
