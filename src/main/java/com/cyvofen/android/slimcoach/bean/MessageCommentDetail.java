/*
 * Holds one comment record with nickname, avatar, content, time and several id and text fields, as
 * a serializable object with a getter and setter per field and no logic of its own. Because the
 * class extends CommentBase, subCommentList can hold further MessageCommentDetail objects, so
 * replies can nest to any depth through the same type.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;
import android.view.View;

public class MessageCommentDetail extends CommentBase implements java.io.Serializable {

	/**
	 * The setter stores the caller's list as it is, and the getter returns that same reference, so
	 * adding to the returned list changes this object's replies; it stays null until set.
	 */
	private List<CommentBase> subCommentList;
	private String id;
	private String nickname;
	private String title;
	private String avatar;
	private String content;
	/**
	 * time and view are long primitives, so an unset value reads as 0 rather than null.
	 */
	private long time;
	/**
	 * Marked transient, so Java serialization skips it: a copy read back from a stream has this
	 * field null, and any view link must be set again with setRelevanceView.
	 */
	private transient View relevanceView;
	private String level;
	private String manifesto;
	private String fid;
	private String sid;
	private String receiver;
	private String blogid;
	private String cover;
	private long view;

	public List<CommentBase> getSubCommentList() {
		return subCommentList;
	}

	public void setSubCommentList(List<CommentBase> subCommentList) {
		this.subCommentList = subCommentList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public View getRelevanceView() {
		return relevanceView;
	}

	public void setRelevanceView(View relevanceView) {
		this.relevanceView = relevanceView;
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

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getBlogid() {
		return blogid;
	}

	public void setBlogid(String blogid) {
		this.blogid = blogid;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public long getView() {
		return view;
	}

	public void setView(long view) {
		this.view = view;
	}

}
