/*
 * Data record for a recipe: meal category, a string cid, name, love value, creation and update
 * times as text, a creator id, and lists of food entries and images. The constructors fill
 * different subsets of these fields and of the inherited id, uid, status and remark; fields a
 * constructor skips stay null or 0. The cid string also serves as an integer rid through getRid
 * and setRid.
 */
package com.cyvofen.android.slimcoach.db.entity;

import java.util.List;

/**
 * 食谱
 *
 */
public class RecipeBean extends Base {

	private static final long serialVersionUID = 5887560218552301403L;

	/**
	 * This numbering differs from Operation.TipsType, where DINNER is 3 and SNACKS is 4, so the
	 * two sets of values are not interchangeable.
	 */
	public static final int CATE_BREAKFIRST = 1;
	public static final int CATE_LUNCH = 2;
	public static final int CATE_SNACKS = 3;
	public static final int CATE_DINNER = 4;

	private int category;
	/**
	 * Starts as null, so calling getRid on a bean whose cid was never set throws
	 * NumberFormatException from Integer.valueOf.
	 */
	private String cid = null;
	private String name;
	private String love;
	private String create_time;
	private String update_time;
	private List<RecipeFoodBean> detailList;
	private List<RecipeImageBean> picList;
	private int creater;

	public RecipeBean() {
		super();
	}

	public RecipeBean(int id, int category) {
		super();
		this.id = id;
		this.category = category;
	}

	public RecipeBean(int id, int category,
			String name, String create_time, String update_time) {
		super();
		this.id = id;
		this.category = category;
		this.name = name;
		this.create_time = create_time;
		this.update_time = update_time;
	}

	/**
	 * In this constructor, and in the others that take a rid parameter, rid is stored in the
	 * inherited id, not in cid, so getRid does not return it.
	 */
	public RecipeBean(int rid, int category, String love,
			String name, String create_time, String update_time, String remark) {
		super();
		this.id = rid;
		this.category = category;
		this.love = love;
		this.name = name;
		this.create_time = create_time;
		this.update_time = update_time;
		this.remark = remark;
	}

	public RecipeBean(int rid, int category, String love, String name,
			String create_time, String update_time, String remark, int creater) {
		super();
		this.id = rid;
		this.category = category;
		this.love = love;
		this.name = name;
		this.create_time = create_time;
		this.update_time = update_time;
		this.remark = remark;
		this.creater = creater;
	}

	/**
	 * This is the only constructor that sets detailList and picList; the others leave both null
	 * until the setters are used.
	 */
	public RecipeBean(int rid, int category,
			String name, String update_time,
			List<RecipeFoodBean> detailList, List<RecipeImageBean> picList) {
		super();
		this.id = rid;
		this.category = category;
		this.name = name;
		this.update_time = update_time;
		this.detailList = detailList;
		this.picList = picList;
	}

	/**
	 * The state argument goes into the inherited status field; id stays 0.
	 */
	public RecipeBean(int category,
			String name, String love,
			String create_time, String update_time, String remark,
			int creater, int state) {
		super();
		this.category = category;
		this.name = name;
		this.love = love;
		this.create_time = create_time;
		this.update_time = update_time;
		this.remark = remark;
		this.creater = creater;
		this.status = state;
	}

	/**
	 * Also sets uid and cid. This constructor and RecipeBean(String, int) are the only ones that
	 * set cid, which getRid needs.
	 */
	public RecipeBean(int category,
			String name, String love,
			String create_time, String update_time, String remark,
			int creater, int state, int u_id, String c_id) {
		super();
		this.category = category;
		this.name = name;
		this.love = love;
		this.create_time = create_time;
		this.update_time = update_time;
		this.remark = remark;
		this.creater = creater;
		this.status = state;
		this.uid = u_id;
		this.cid = c_id;
	}

	public RecipeBean(String cid, int category) {
		super();
		this.cid = cid;
		this.category = category;
	}

	public String getLove() {
		return love;
	}

	public void setLove(String love) {
		this.love = love;
	}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	@Override
	public String getRemark() {
		return remark;
	}

	@Override
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<RecipeFoodBean> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<RecipeFoodBean> detailList) {
		this.detailList = detailList;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	public List<RecipeImageBean> getPicList() {
		return picList;
	}

	public void setPicList(List<RecipeImageBean> picList) {
		this.picList = picList;
	}

	public int getCreater() {
		return creater;
	}

	public void setCreater(int creater) {
		this.creater = creater;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String rid) {
		cid = rid;
	}

	/**
	 * Parses cid on each call; a non-numeric cid throws NumberFormatException.
	 */
	public int getRid() {
		return Integer.valueOf(cid);
	}

	public void setRid(int rid) {
		cid = String.valueOf(rid);
	}

	@Override
	public String toString() {
		// Labels cid as rid, and leaves out uid, status and remark.
		return "RecipeBean [category=" + category + ", rid=" + cid + ", id="
				+ id + ", love=" + love + ", name=" + name + ", create_time="
				+ create_time + ", update_time=" + update_time
				+ ", detailList=" + detailList + ", picList=" + picList
				+ ", creater=" + creater + "]";
	}
}
