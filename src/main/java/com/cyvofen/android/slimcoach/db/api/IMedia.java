package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.MediaBase;

/**
 * 媒体文件接口
 * 
 */
public interface IMedia<T extends MediaBase> extends IFace<T> {
	
	/**
	 * 获取指定媒体文件
	 * @param mid
	 * @return
	 */
	public T getByMid(int mid);

}
