/*
 * Pairs a user with a qaPairs string. The user is identified either by the inherited int uid or by
 * an account string, depending on the constructor, and the other identifier keeps its default. The
 * fields are public, so callers can bypass the accessors.
 */
package com.cyvofen.android.slimcoach.db.entity;

public class UserQA extends Base {
	
	private static final long serialVersionUID = -6835020407894277335L;
	
	public String qaPairs;
	
	public String account;
	
	public UserQA(){
		
	}
	
	public UserQA(int uid,String qaPairs){
		this.uid = uid;
		this.qaPairs = qaPairs;
	}
	
	public UserQA(String account,String qaPairs){
		this.account = account;
		this.qaPairs = qaPairs;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getQaPairs() {
		return qaPairs;
	}

	public void setQaPairs(String qaPairs) {
		this.qaPairs = qaPairs;
	}
	
}
