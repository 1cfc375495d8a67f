/*
 * Knowledge-item lookup by id or kid, a random pick, and reading or saving the last kid.
 */
package com.cyvofen.android.slimcoach.db.api;

public interface IKnowledge<T> extends IFace<T> {
	
	/*获取当前使用的kid*/
	public T getKnowledge(int id);
	public T getLastKnowledge();
	public T getByKid(String kid);
	public String getLastKid();
	public void setLastKid(String kid);
	public T getRandomKnowledge();

}
