/*
 * Bulletin queries layered on IFace: the latest valid bulletin, valid and invalid lists, a count
 * of valid ones, and lookup or deletion by bulletin id.
 */
package com.cyvofen.android.slimcoach.db.api;

import java.util.List;

public interface IBulletin<T> extends IFace<T> {
	
	/*获取最新有效的bulletin*/
	public T getValidLatestBul();
	/*删除bulletin */
	public int deleByBulId(String bulId);
	/*获取有效的bulletin */
	public List<T> getValid();
	
	public int deleteByBulIds(String bulIds);

	public T getByBuId(int bulId);
	
	public int getValidCount();

	public List<T> getInvalid();

}
