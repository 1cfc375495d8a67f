/*
 * Plain data record for a food category with cateId, catePid, cateType, name, description and logo
 * fields, each exposed through a getter and setter.
 */
package com.cyvofen.android.slimcoach.db.entity;

/**
 * 食物分类
 *
 */
public class FoodCategory extends Base {

	private static final long serialVersionUID = -7547890977043769087L;
	
	/**
	 * These fields are package-private, so other classes in the entity package can read and write
	 * them directly without the setters.
	 */
	int cateId;
	int catePid;
	int cateType;
	String cateName;
	String cateDesc;
	String cateLogo;
	
	public FoodCategory() {
		super();
	}
	/**
	 * Sets only the category fields; the inherited id, uid, date and status keep the Base defaults
	 * of 0 and STATUS_UNSPECIFIED.
	 */
	public FoodCategory(int cateId,int catePid,int cateType,String cateName,String cateDesc,String cateLogo) {
		this.cateId =  cateId;
		this.catePid = catePid;
		this.cateType = cateType;
		this.cateName = cateName;
		this.cateDesc = cateDesc;
		this.cateLogo = cateLogo;
	}
	public int getCateId() {
		return cateId;
	}
	public void setCateId(int cateId) {
		this.cateId = cateId;
	}
	public int getCatePid() {
		return catePid;
	}
	public void setCatePid(int catePid) {
		this.catePid = catePid;
	}
	public int getCateType() {
		return cateType;
	}
	public void setCateType(int cateType) {
		this.cateType = cateType;
	}
	public String getCateName() {
		return cateName;
	}
	public void setCateName(String cateName) {
		this.cateName = cateName;
	}
	public String getCateDesc() {
		return cateDesc;
	}
	public void setCateDesc(String cateDesc) {
		this.cateDesc = cateDesc;
	}
	public String getCateLogo() {
		return cateLogo;
	}
	public void setCateLogo(String cateLogo) {
		this.cateLogo = cateLogo;
	}
	

}
