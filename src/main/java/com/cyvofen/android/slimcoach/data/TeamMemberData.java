/*
 * Stores team members in the team_member table and reads avatar and slimnum values back from it,
 * with each call going straight to DBManager.getSlimDB().
 */
package com.cyvofen.android.slimcoach.data;

import android.database.Cursor;

import com.cyvofen.android.slimcoach.bean.UserBean;
import com.cyvofen.android.slimcoach.db.DBManager;

public class TeamMemberData {
    /**
     * 添加成员
     * @param app
     */
    public void insertTeamMember(UserBean app)
    {
	try {
	    // REPLACE lets a row that clashes on a unique or primary key take the place of the old row
	    // instead of failing. Every value goes through String.valueOf, so a null field is stored
	    // as the text "null". getTeam_nu() fills the team_id column. Errors are printed and not
	    // passed on.
	    String Insertsql = "replace into team_member"+"(nickname,slimnum,status,avatar,team_id) values "+
	"(?,?,?,?,?)";
	    DBManager.getSlimDB().execSQL(Insertsql, new Object[] {
		    String.valueOf(app.getNickname()),
		    String.valueOf(app.getSlimnum()),
		    String.valueOf(app.getStatus()),
		    String.valueOf(app.getAvatar()),
		    String.valueOf(app.getTeam_nu()) });	
	} catch (Exception e) {
	    e.printStackTrace();
	}
	 
    }
    
    /**
     * 根据用户id获取头像
     * @param num
     */
    public String getMemberAvatar(String num){
    	// Returns "" when no member has this slimnum; if several do, the last row read wins.
    	String temp = "";
    	String sql = "SELECT avatar FROM team_member WHERE slimnum=?";
    	
		Cursor cursor = DBManager.getSlimDB().rawQuery(sql, new String[] { String.valueOf(num) });
		while (cursor.moveToNext()) {
			temp = cursor.getString(0);
		}
		
		cursor.close();
		return temp;
    	
    }
    
    /**
     * 获取第一个用户id
     */
    public String getSlimNumById(){
    	String temp = "";
    	// Takes the member with the lowest id, or returns "" when the table is empty.
    	String sql = "SELECT slimnum FROM team_member ORDER BY id asc LIMIT 1";
    	
		Cursor cursor = DBManager.getSlimDB().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			temp = cursor.getString(0);
		}
		cursor.close();
		
		return temp;
    }
}
