/*
 * Callbacks for inserts, updates, replaces and deletes on a table, given the values or where
 * clause and row id or count.
 */
package com.cyvofen.android.slimcoach.db;

import android.content.ContentValues;

public interface DBObserver {
	public void onInsertDb(String table, ContentValues values, int rowId);

	public void onUpdateDb(String table, String where, ContentValues values, int updatedCount);

	public void onReplaceDb(String table, ContentValues values, int rowId);

	public void onDeleteDb(String table, String where, int deletedCount);
}
