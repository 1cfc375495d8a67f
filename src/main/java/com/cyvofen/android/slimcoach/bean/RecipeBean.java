/*
 * Holds one recipe as plain data: category, name, the love string, creation and update time
 * strings, the creator, an optional string cid, and lists of food lines and images. The id,
 * remark, status and u_id fields it writes are inherited from Base, not declared here. Each
 * constructor fills a different subset of fields and leaves the rest untouched, so which getters
 * return meaningful values depends on which constructor or setters the caller used.
 */
package com.cyvofen.android.slimcoach.bean;

import com.cyvofen.android.slimcoach.db.entity.RecipeImageBean;

import com.cyvofen.android.slimcoach.db.Base;

import java.util.List;

public class RecipeBean extends Base {
	private static final long serialVersionUID = 5887560218552301403L;
	/**
	 * Stays 0 until a constructor or setCategory assigns it.
	 */
	private int category;

	private String love;
	private String name;
	private String create_time;
	private String update_time;
	private List<RecipeFoodBean> detailList;
	private List<RecipeImageBean> picList;
	/**
	 * Only the (String, int) constructor, the ten-argument constructor and setCid assign cid, so
	 * it is null for every other construction path.
	 */
	private String cid = null;
	private int creater;

	public RecipeBean() {

	}

	/**
	 * Identifies the recipe by the string cid rather than the numeric id, which is left untouched.
	 */
	public RecipeBean(String cid, int category) {

		this.cid = cid;
		this.category = category;
	}

	public RecipeBean(int id, int category) {

		this.id = id;
		this.category = category;

	}

	public RecipeBean(int id, int category, String name, String create_time,
			String update_time) 
	{

		this.id = id;
		this.category = category;
		this.name = name;
		this.create_time = create_time;
		this.update_time = update_time;
	}
	/**
	 * Same as the five-argument form but also sets love and remark; the next constructor adds
	 * creater on top of these.
	 */
	public RecipeBean(int id, int category,String love, String name, String create_time,
			String update_time, String remark) 
	{

		this.id = id;
		this.category = category;
		this.love = love;
		this.name = name;
		this.create_time = create_time;
		this.update_time = update_time;
		this.remark = remark;
	}
	public RecipeBean(int id, int category,String love, String name, String create_time,
			String update_time, String remark,int creater) {

		this.id = id;
		this.category = category;
		this.love = love;
		this.name = name;
		this.create_time = create_time;
		this.update_time = update_time;
		this.remark = remark;
		this.creater=creater;
	}
	public String getLove() {
		return love;
	}

	public void setLove(String love) {
		this.love = love;
	}

	/**
	 * The only constructor that fills detailList and picList; create_time, love and remark stay
	 * null.
	 */
	public RecipeBean(int id, int category, String name, String update_time,
			List<RecipeFoodBean> detailList, List<RecipeImageBean> picList) {
		this.id = id;
		this.category = category;
		this.name = name;
		this.update_time = update_time;
		this.detailList = detailList;
		this.picList = picList;
	}

	public int getId() {
		return id;
	}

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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<RecipeFoodBean> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<RecipeFoodBean> detailList) {
		this.detailList = detailList;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<RecipeImageBean> getPicList() {
		return picList;
	}

	public void setPicList(List<RecipeImageBean> picList) {
		this.picList = picList;
	}
	
	/**
	 * Sets status but never id or cid, so both keep their prior values.
	 */
	public RecipeBean(int category, String name,  
			 String love, String create_time, String update_time,
			String remark, int creater, int status ) {

		this.category = category;
		this.name = name;		
		this.love=love;
		this.create_time = create_time;
		this.update_time = update_time;
		this.remark = remark;
		this.creater=creater;
		this.status = status;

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

	public void setCid(String cid) {
		this.cid = cid;
	}


	/**
	 * Same fields as the previous constructor plus u_id, with the c_id argument stored in cid; the
	 * explicit super() matches what Java would insert anyway.
	 */
	public RecipeBean(int category, String name, String love,
			String create_time, String update_time, String remark,
			int creater, int status, int u_id, String c_id)
	{
		super();
		this.category = category;
		this.name = name;
		this.love = love;
		this.create_time = create_time;
		this.update_time = update_time;
		this.remark = remark;
		this.creater = creater;
		this.status = status;
		this.u_id=u_id;
		this.cid=c_id;
	}


	/**
	 * Leaves out id, cid, remark, status and u_id; the lists print through their own toString, and
	 * a null list prints as "null".
	 */
	public String toString() {
		return "RecipeBean [category=" + category +", love="
				+ love + ", name=" + name + ", create_time=" + create_time
				+ ", update_time=" + update_time + ", detailList=" + detailList
				+ ", picList=" + picList + ", creater=" + creater + "]";
	}


}
