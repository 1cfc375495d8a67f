/*
 * Cache entry that adds a soft-reference bitmap holder to the fields of CacheBase; recycle frees a
 * bitmap and detaches the entry from its key.
 */
package com.syviza.cache.bitmap;

import android.graphics.Bitmap;

import com.syviza.cache.CacheBase;

public class BitmapEntity extends CacheBase{
	
	 BitmapCache.BitmapSoftRef bitmapRef = null;
	
	@Override
	public String toString() {
		return super.toString() + ", bitmapRef= " + bitmapRef;
	}

	public BitmapCache.BitmapSoftRef getBitmapRef() {
		return bitmapRef;
	}

	public void setBitmapRef(BitmapCache.BitmapSoftRef bitmap) {
		this.bitmapRef = bitmap;
	}

	/**
	 * The bitmap to free is passed in rather than read from bitmapRef; a null bitmap is skipped,
	 * but the key is cleared in either case.
	 */
	public void recycle(Bitmap bitmap){
		if(bitmap != null){
			bitmap.recycle();
		}
		setKey(null);
	}
}
