/*
 * Motto access layered on IFace: lookup by id, by user, or by lzId, a random pick, and reading or
 * saving the lzId currently in use.
 */
package com.cyvofen.android.slimcoach.db.api;

public interface IInspirational<T> extends IFace<T> {
	
	/*获取当前使用的铭言*/
	public T getInspirational(int id);
	/*获取默认用户的最后一个铭言*/
	public T getLastInspirational();
	/*获取用户的默认铭言*/
	public T getInspirational(int id,int uId);
	/*根据lzId获取铭言*/
	public T getByLzId(String lzId);
	/*获取当前使用的铭言的lzid*/
	public String getLastLzid();
	/*随机获取铭言*/
	public T getRandomInspirational();
	/*更新当前使用的铭言的lzId*/
	public void setLastLzid(String lzId);
}
