/*
 * Stores one bulletin built from a BulletinReq: title, content, image URL, a creation time parsed
 * to a long, an invalidation time kept as a string, and a sync time supplied by the caller.
 * Defaults mark an unfilled bulletin: buId "-1" and both long times 0. isExpired evaluates
 * invalid_time with DateTimeUtil and caches the result in expired, which toString prints.
 */
package com.cyvofen.android.slimcoach.bean.bulletin;

import com.cyvofen.android.slimcoach.db.entity.Base;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

public class Bulletin extends Base 
{
	private static final long serialVersionUID = -8135063285774178439L;

	private String buId = "-1";
	private String title;
	private String content;
	private String imgUrl;
	private long create_time = 0;
	private String remark;
	private String invalid_time;
	private long syn_time = 0;
	
	private boolean expired = false;
	
	public Bulletin(){
	
	}
	
	/**
	 * The request's creation time string goes through DateTimeUtil.parseTime before being stored
	 * as a long; syn_time is taken from the argument, not the request.
	 */
	public Bulletin( BulletinReq req ,long syn_time){
		this.setBuId(req.getId());
		this.setTitle(req.getTitle());
		this.setContent(req.getContent());
		this.setImgUrl(req.getImg());
		this.setInvalidTime(req.getInvalidTime());
		this.setSynTime(syn_time);
		
		long ctreateTime = DateTimeUtil.parseTime(req.getCreateTime());
		this.setCreateTime(ctreateTime);
	}
	
	public String getBuId() {
		return buId;
	}
	public void setBuId(String buId) {
		this.buId = buId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public long getCreateTime() {
		return create_time;
	}
	public void setCreateTime(long createTime) {
		this.create_time = createTime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getInvalidTime() {
		return invalid_time;
	}

	public void setInvalidTime(String invalid_time) {
		this.invalid_time = invalid_time;
	}
	

	public long getSynTime() {
		return syn_time;
	}

	public void setSynTime(long syn_time) {
		this.syn_time = syn_time;
	}

	/**
	 * Recomputes on every call from invalid_time read with FORMAT_DATE and stores the answer in
	 * expired as a side effect.
	 */
	public boolean isExpired() {
		this.expired = DateTimeUtil.isExpired(this.invalid_time,
				DateTimeUtil.FORMAT_DATE); 
		return expired;
	}
	
	/**
	 * The expired value printed is the last isExpired result, or false if isExpired was never
	 * called.
	 */
	@Override
	public String toString() {
		return "id=" + this.getId() + ",buId=" + buId + ",title=" + title
				+ ",content=" + content + ",imgUrl=" + imgUrl + ",create_time="
				+ create_time + ",invalid_time=" + invalid_time + ",expired="
				+ expired;
	}
}
