/*
 * Carries one sync response body: an array of new BulletinReq entries and a delBltIds string.
 * toString reports only the array length, giving 0 when the array is null.
 */
package com.cyvofen.android.slimcoach.bean.bulletin;

public class BulletinData
{
    BulletinReq [] newBulletins;
    String delBltIds;
	
    public BulletinReq[] getNewBulletins() {
		return newBulletins;
	}

	public void setNewBulletins(BulletinReq[] newBulletins) {
		this.newBulletins = newBulletins;
	}

	public String getDelBltIds() {
		return delBltIds;
	}

	public void setDelBltIds(String delBltIds) {
		this.delBltIds = delBltIds;
	}

	@Override
	public String toString() {
		return "delBltIds=" + delBltIds + ",newBulletins.length="
				+ (newBulletins == null ? 0 : newBulletins.length);
	}
}
