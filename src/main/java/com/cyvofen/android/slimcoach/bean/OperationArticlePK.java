/*
 * Extends OperationArticle with seven extra string fields, each a plain get/set pair with no
 * parsing. Only the implicit no-argument constructor exists, so the show type starts at 5 and the
 * four-argument base constructor is unavailable; the inherited Serializable also covers these
 * fields.
 */
package com.cyvofen.android.slimcoach.bean;

public class OperationArticlePK extends OperationArticle{
	
	private String mPic;
	private String mZfgd;
	private String mFfgd;
	private String mJzrq;
	private String mXbdh;
	private String mZfps;
	private String mFfps;
	
	public String getPic() {
		return mPic;
	}
	public void setPic(String pic) {
		mPic = pic;
	}
	public String getZfgd() {
		return mZfgd;
	}
	public void setZfgd(String zfgd) {
		mZfgd = zfgd;
	}
	public String getFfgd() {
		return mFfgd;
	}
	public void setFfgd(String ffgd) {
		mFfgd = ffgd;
	}
	public String getJzrq() {
		return mJzrq;
	}
	public void setJzrq(String jzrq) {
		mJzrq = jzrq;
	}
	public String getXbdh() {
		return mXbdh;
	}
	public void setXbdh(String xbdh) {
		mXbdh = xbdh;
	}
	public String getZfps() {
		return mZfps;
	}
	public void setZfps(String zfps) {
		mZfps = zfps;
	}
	public String getFfps() {
		return mFfps;
	}
	public void setFfps(String ffps) {
		mFfps = ffps;
	}
}
