/*
 * Serializable comment entry that can hold replies to itself. Each CommentBase may carry a
 * subCommentList of further CommentBase objects, forming a tree. Besides its content and author
 * display data (nickname, avatar, level, manifesto, role), it keeps string ids id, fid, sid and
 * blogid, a receiver_name, an int position, a long time, an int prove and a reference to an
 * Android View. The class only stores these values, and callers fill and link them.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

import android.widget.TextView;

public class CommentBase implements java.io.Serializable {

	private String nickname;
	private String fid;
	private String id;
	private String receiver_name;
	/**
	 * Each reply is a full CommentBase, so replies can nest to any depth. The list is null until
	 * set.
	 */
	private List<CommentBase> subCommentList;
	private String content;
	/**
	 * View does not implement Serializable, so Java serialization of this object only succeeds
	 * while relevanceView is null.
	 */
	private android.view.View relevanceView;
	private String sid;
	private String blogid;
	private int position;
	/**
	 * Same role list shape as AuthStatusBean.DataBean: several integer roles per author.
	 */
	private List<Integer> role;
	private String avatar;
	private String level;
	private String manifesto;
	/**
	 * time is a long, unlike the text ctime in ArticleInfoDetail, so it sorts and compares without
	 * parsing.
	 */
	private long time;
	private int prove;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReceiver_name() {
		return receiver_name;
	}

	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}

	public List<CommentBase> getSubCommentList() {
		return subCommentList;
	}

	public void setSubCommentList(List<CommentBase> subCommentList) {
		this.subCommentList = subCommentList;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public android.view.View getRelevanceView() {
		return relevanceView;
	}

	public void setRelevanceView(android.view.View relevanceView) {
		this.relevanceView = relevanceView;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getBlogid() {
		return blogid;
	}

	public void setBlogid(String blogid) {
		this.blogid = blogid;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public List<Integer> getRole() {
		return role;
	}

	public void setRole(List<Integer> role) {
		this.role = role;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getManifesto() {
		return manifesto;
	}

	public void setManifesto(String manifesto) {
		this.manifesto = manifesto;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getProve() {
		return prove;
	}

	public void setProve(int prove) {
		this.prove = prove;
	}
}
