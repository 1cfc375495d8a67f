/*
 * A payload-free event for removing favorites data; the two-argument constructor also stores
 * iFinished through setFinished.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class DeleteFavoritesDataEvent extends BaseForeEvent {
	
	public DeleteFavoritesDataEvent(boolean enabled) {
		super(enabled);
	}
	
	public DeleteFavoritesDataEvent(boolean enabled, boolean iFinished){
		super(enabled);
		this.setFinished(iFinished);
	}
}
