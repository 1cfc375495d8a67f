/*
 * Operation subtype for a PK item whose constructor fixes the type to TYPE_PK. It adds an int
 * voted value, a picture string and several string fields kept under their short names, including
 * creation and update times stored as text. toString prints its own fields and then appends
 * Operation's description.
 */
package com.cyvofen.android.slimcoach.db.entity;

public class PkVote  extends  Operation{

	private static final long serialVersionUID = -2848012963236982041L;

	public int voted = 0;
	/**
	 * Every string field starts as an empty string rather than null, so the getters return ""
	 * until a value is set.
	 */
	public String pic = "";
	public String zfgd = "";
	public String ffgd = "";
	public String jzrq = "";// 截止日期
	public String xbdh = "";
	public String zfps = "";
	public String ffps = "";
	public String create_time = "";// 创建时间
	public String update_time = "";// 更新时间

	public PkVote() {
		this.setType(Operation.TYPE_PK);
	}

	@Override
	public String toString() {
		return "PkVote [ id=" + id + ", voted=" + voted + ", title=" + title + ", pic="
				+ pic + ", zfgd=" + zfgd + ", ffgd=" + ffgd + ", jzrq="
				+ jzrq + ", xbdh=" + xbdh + ", zfps=" + zfps + ", ffps="
				+ ffps + ", dateText=" + dateText + ", create_time=" + create_time
				+ ", update_time=" + update_time + "]" + super.toString();
	}

	/**
	 * Reads and writes the title field inherited from the superclass.
	 */
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getZfgd() {
		return zfgd;
	}

	public void setZfgd(String zfgd) {
		this.zfgd = zfgd;
	}

	public String getFfgd() {
		return ffgd;
	}

	public void setFfgd(String ffgd) {
		this.ffgd = ffgd;
	}

	public String getJzrq() {
		return jzrq;
	}

	public void setJzrq(String jzrq) {
		this.jzrq = jzrq;
	}

	public String getXbdh() {
		return xbdh;
	}

	public void setXbdh(String xbdh) {
		this.xbdh = xbdh;
	}

	public String getZfps() {
		return zfps;
	}

	public void setZfps(String zfps) {
		this.zfps = zfps;
	}

	public String getFfps() {
		return ffps;
	}

	public void setFfps(String ffps) {
		this.ffps = ffps;
	}

	public int getVoted() {
		return voted;
	}

	public void setVoted(int voted) {
		this.voted = voted;
	}

	/**
	 * Returns the creation time as text, unlike the long creation times of Plan and FoodInfo.
	 */
	public String getCreateTime() {
		return create_time;
	}

	public void setCreateTime(String time) {
		this.create_time = time;
	}

	public String getUpdateTime() {
		return update_time;
	}

	public void setUpdateTime(String time) {
		this.update_time = time;
	}
}
