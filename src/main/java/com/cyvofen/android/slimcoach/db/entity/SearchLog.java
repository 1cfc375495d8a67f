/*
 * Records one search: an int type, the keyword, an optional backup string and a history string.
 * history is filled only through its setter, never by a constructor. The fields are
 * package-private, so other classes in this package can read and write them without the accessors.
 */
package com.cyvofen.android.slimcoach.db.entity;

public class SearchLog extends Base {


	private static final long serialVersionUID = 7620615258368642773L;

	int type;
	
	String keyword;
	
	String backup;
	
	String history;//查询历史记录
	
	public SearchLog(){
		
	}
	
	public SearchLog(int type,String keyword){
		this.type = type;
		this.keyword = keyword;
	}
	
	/**
	 * Only this constructor sets backup; with the two-argument form it stays null.
	 */
	public SearchLog(int type,String keyword,String backup){
		this.type = type;
		this.keyword = keyword;
		this.backup = backup;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public String getBackup() {
		return backup;
	}

	public void setBackup(String backup) {
		this.backup = backup;
	}
	
}
