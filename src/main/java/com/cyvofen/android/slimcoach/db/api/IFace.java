/*
 * Declares the generic create-read-update-delete contract that the package's table interfaces
 * extend, with T as the bean type a row maps to. Beside the operations, implementers carry
 * settable query defaults: table name, default where clause, column array, limit, order-by text
 * and the SQLiteDatabase handle. Reads run from query, which yields a raw Cursor, through
 * parseCursor, which turns that Cursor into a List<T>. Lookups return either a List<T> or a single
 * T, and every write method returns an int.
 */
package com.cyvofen.android.slimcoach.db.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 数据库增删改查接口类
 * 
 */
public interface IFace<T> {

	public String getTable();
	
	public String getWhereDef();
	
	public String[] getColumns();
	
	public boolean isIdentical(T bean1, T bean2);
	
	public void setTable(String table);
	
	public void setWhereDef(String where);
	
	public void setColumns(String[] columns);
	
	public SQLiteDatabase getDb();
	
	public void setDb(SQLiteDatabase db);

	public void setLimit(String limit);

	public String getLimit();

	public void setOrderBy(String orderBy);

	public String getOrderBy();

	public Cursor query(String[] columns,String where);

	/**
	 * Declares a checked Exception, so each caller must catch or rethrow it when converting the
	 * Cursor that query returns.
	 */
	public List<T> parseCursor(Cursor cursor) throws Exception;

	public List<T> queryData(String where, String[] selectKeys);

	/**
	 * There are three overloads: one takes a where clause and order-by text, one filters an
	 * already loaded List<T>, and one takes no arguments.
	 */
	public List<T> getUniqueData(String where, String orderBy);
	public List<T> getUniqueData(List<T> list);
	public List<T> getUniqueData();

	/**
	 *  返回符合状态的数据
	 * @param status 返回数据的状态 0：初始状态 1：数据上传成功 2：数据上传失败 
	 */
	public List<T> getByStatus(int status, int uid);

	public List<T> getLimitData(int startLimit,int endLimit,String orderBy);

	public List<T> get(String where, boolean flag);

	public List<T> get(String where);

	public T get(int id);

	public T getUnique(String action);

	/**
	 * These overloads differ only by an extra order-by string, and getMinRecord below mirrors this
	 * pair.
	 */
	public T getMaxRecord(String columns,String whereClause);

	public T getMaxRecord(String columns,String whereClause, String orderby);

	public T getMinRecord(String columns,String whereClause);

	public T getMinRecord(String columns,String whereClause, String orderBy);


	public List<T> getUploadEnabledData(int uid);

	public List<T> getUploadEnabledData(int uid ,String where);
	
	/**
	 * Takes uid as a String here, whereas getByUid and getCount take an int.
	 */
	public List<T> getDeletedData(int data,String uid);

	public List<T> getByUid(int uid);

	public List<T> getAll();

	public int getCount();

	List<T> getOrderData(String where, String orderBy);

	List<T> getOrderLimitData(String where, String orderBy, String limit);

	public int delete(String where);

	public int delete(int id);
	
	public int has(T bean);
	
	public int deleteAll();
	
	public int getCount(int uid);

	/**
	 * replace and insert each accept either raw ContentValues or a bean of type T.
	 */
	public int replace(ContentValues cv);
	
	public int replace(T bean);

	public int insert(ContentValues cv) ;
	
	public int insert(T bean);

	public int save(T bean, String action);
	
	public int save(T bean);

	public int update(T bean);

	public int update(T bean, String action);

	public int update(ContentValues values, String whereClause);

	public int updateStatus(int id, int status);

	public int updateStatus(int id, String whereClause);

	public int updateStatusByUid(int uid, int status);

	public int updateByUid(int sid, ContentValues cv, String whereClause);

	public int updateByUid(int sid, ContentValues cv);

	/**
	 * 批量根据ID更新数据中指定的字段值
	 * @param id 根据ID组批量更新数据
	 * @param field 更新的字段
	 * @param value 值
	 * @return 更新是否成功
	 */
	public int updateField(int id,String field,String value);

	public int updateField(String whereClause, String field,String value);

	/**
	 * 删除单个ID不匹配的记录
	 * @return
	 */
	public int deleteRedundantData();

	List<T> getLimitData(String where,String orderBy);

	public int updateUId(int newUid, int oldUid);

	List<String> getFieldValueList(String keyTable, String selection);

	T getFirst(String where, String orderBy);

	/**
	 * Takes a function name and a column as separate strings, together with where and order-by
	 * text, and returns one T.
	 */
	T getExtremum(String func, String column, String where, String orderBy);

}
