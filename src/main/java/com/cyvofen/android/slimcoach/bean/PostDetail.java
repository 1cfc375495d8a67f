/*
 * Holds a detail record: title, content, pictures, author display strings, group fields, and int
 * or long counters and flags. Every member is a plain getter or setter except getCreate_time,
 * which converts the stored text to a long on each call.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class PostDetail implements java.io.Serializable {

	/**
	 * Read through getGroup_user_in rather than an is-prefixed getter; a boolean primitive, so it
	 * is false until set.
	 */
	private boolean group_user_in;
	private String groupid;
	private int goods;
	private String title;
	private String group_name;
	private String nickname;
	/**
	 * is_good is a long, while goods, rank, is_top and is_essence are ints; all start at 0, so an
	 * unset value looks the same as a real 0.
	 */
	private long is_good;
	private String content;
	private String url;
	private String shareImage;
	private String postid;
	private String group_icon;
	private String avatar;
	/**
	 * Stored as text and converted only when read, so the field holds whatever the setter
	 * received, even text that is not a number.
	 */
	private String create_time;
	/**
	 * role holds Integer values here, while other beans in this package keep role as List<String>,
	 * so the two lists cannot be assigned to each other.
	 */
	private List<Integer> role;
	private List<String> pics;
	private int rank;
	private int is_top;
	private int is_essence;

	public boolean getGroup_user_in() {
		return group_user_in;
	}

	public void setGroup_user_in(boolean group_user_in) {
		this.group_user_in = group_user_in;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public int getGoods() {
		return goods;
	}

	public void setGoods(int goods) {
		this.goods = goods;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public long getIs_good() {
		return is_good;
	}

	public void setIs_good(long is_good) {
		this.is_good = is_good;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShareImage() {
		return shareImage;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public String getPostid() {
		return postid;
	}

	public void setPostid(String postid) {
		this.postid = postid;
	}

	public String getGroup_icon() {
		return group_icon;
	}

	public void setGroup_icon(String group_icon) {
		this.group_icon = group_icon;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/** The creation time sent as text, as a timestamp (0 when missing or not a number). */
	public long getCreate_time() {
		try {
			// Long.parseLong accepts only an optional sign followed by digits. "1500" gives 1500
			// and "-3" gives -3, while " 1500", "12.5" or a value past Long.MAX_VALUE throw and
			// fall through to 0.
			return Long.parseLong(create_time);
		} catch (NumberFormatException e) {
			// Long.parseLong(null) also throws NumberFormatException, so an unset field lands here
			// too, and a caller cannot tell a missing time from a literal "0".
			return 0;
		}
	}

	/**
	 * Takes a String although getCreate_time returns a long, so copying a value across needs
	 * Long.toString or String.valueOf.
	 */
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public List<Integer> getRole() {
		return role;
	}

	public void setRole(List<Integer> role) {
		this.role = role;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getIs_top() {
		return is_top;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

	public int getIs_essence() {
		return is_essence;
	}

	public void setIs_essence(int is_essence) {
		this.is_essence = is_essence;
	}

}
