/*
 * Extends IFace for Operation beans with lookups by nid, uid and type, and with writes that take a
 * where clause.
 */
package com.cyvofen.android.slimcoach.db.api;

import android.content.ContentValues;

import com.cyvofen.android.slimcoach.db.entity.Operation;

import java.util.List;

/**
 * 任务接口
 * 
 */
public interface IOperations extends IFace<Operation> {

	/**
	 * This no-argument overload pairs with getRealTimeItems(String where) further down, which
	 * takes a filter.
	 */
	List<Operation> getRealTimeItems();

	List<Operation> getTips();

	List<Operation> getTips(int uid);

	int updateByNid(int nid, ContentValues cv);

	List<Operation> getByType(int type);
	
	/**
	 * isDone and isRead each answer for a single nid, while markAsDone and markAsRead below
	 * instead take a boolean plus a where clause.
	 */
	boolean isDone(int nid);
	
	boolean isRead(int nid);
	
	List<Operation> getOperations(int uid, int type);

	List<Operation> getOperations(int uid, int type, String where);

	List<Operation> getRealTimeOperations(int uid, int type);

	Operation getLatestTip(int uid);

	int getStars(int uid);

	Operation getByNid(int nid);

	Operation getOperation(String where);

	String getUniqueWhere(int nid);

	int markAsDone(boolean done, String where);

	int markAsRead(boolean read, String where);

	int updateOperation(Operation operd, String where);

	/**
	 * Takes both uid and nid together with an Operation, whereas updateOperation takes an
	 * Operation and a where clause.
	 */
	int updateLog(int uid, int nid, Operation operd);

	int saveIndexLog(Operation operd);

	List<Operation> getRealTimeItems(String where);

	int updateRealTime(int nid, String where);

	List<Operation> getByType(int type, String where);

}
