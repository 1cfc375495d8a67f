/*
 * Holds one group post: ids, title, counters and flags as boxed Longs, user display fields, and
 * several timestamps kept as Strings. Three timestamp getters parse their string on each call and
 * turn any unparsable value into 0 after logging and reporting the NumberFormatException through
 * LogUtils with the app context. showTime picks between two of those getters by a type key. All
 * other getters return their field unchanged.
 */
package com.cyvofen.android.slimcoach.bean;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.LogUtils;

import java.io.Serializable;
import java.util.List;

public class GroupPost implements Serializable {

    /**
     * str_time is stored and returned as set, with no parsing, unlike the other time strings.
     */
    public String getStr_time() {
        return str_time;
    }

    public void setStr_time(String str_time) {
        this.str_time = str_time;
    }

    private String postid;
    private String title;
    private Long is_pic;
    private String create_time;
    /**
     * Counters and flags are boxed Long, so their getters return null when unset, and unboxing
     * that null into a long would throw.
     */
    private Long comment_nums;
    private Long goods;
    private Long views;
    private Long is_help;
    private Long is_essence;
    private Long is_top;
    private String avatar;
    private String nickname;
    private String manifesto;
    private String level;
    private String good_time;
    private String latest_comment_time;
    private String user_latest_cmt_time;
    /**
     * del_status is a primitive int and defaults to 0, unlike the boxed fields around it.
     */
    private int del_status;
    private Boolean is_hot;
    private String str_time;
    private List<String> arr_pic;
    private List<Integer> role;
    private Long is_good;

    /**
     * Returns create time when type equals "ctime" and latest comment time for any other value,
     * including null; for example type "ctime" with create_time "120" gives 120, while type
     * "reply" reads latest_comment_time instead.
     */
    public long showTime(String type) {
        return "ctime".equals(type) ? getCreate_time() : getLatest_comment_time();
    }

    public long getLatest_comment_time() {
        // Long.valueOf throws NumberFormatException for null or non-numeric text, so an unset time
        // or "12a" yields 0 here; a successful Long result is unboxed into the long return.
        try {
            return Long.valueOf(latest_comment_time);
        } catch (NumberFormatException e) {
            // The failure is logged and reported with the class and method names before falling
            // back to 0, so callers never see the exception.
            LogUtils.logAndReport(AppRoot.getContext(),"GroupPost","getLatest_comment_time",e);
            return 0;
        }
    }

    public void setLatest_comment_time(String latest_comment_time) {
        this.latest_comment_time = latest_comment_time;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getIs_pic() {
        return is_pic;
    }

    public void setIs_pic(Long is_pic) {
        this.is_pic = is_pic;
    }

    /**
     * Same parsing rule as getLatest_comment_time: the create_time string becomes a long, or 0
     * after a report if it is missing or not a whole number.
     */
    public long getCreate_time() {
        try {
            return Long.valueOf(create_time);
        } catch (NumberFormatException e) {
            LogUtils.logAndReport(AppRoot.getContext(),"GroupPost","getCreate_time",e);
            return 0;
        }
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public Boolean getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(Boolean is_hot) {
        this.is_hot = is_hot;
    }

    public Long getComment_nums() {
        return comment_nums;
    }

    public void setComment_nums(Long comment_nums) {
        this.comment_nums = comment_nums;
    }

    public Long getGoods() {
        return goods;
    }

    public void setGoods(Long goods) {
        this.goods = goods;
    }

    public Long getViews() {
        return views;
    }

    public void setViews(Long views) {
        this.views = views;
    }

    public Long getIs_help() {
        return is_help;
    }

    public void setIs_help(Long is_help) {
        this.is_help = is_help;
    }

    public Long getIs_essence() {
        return is_essence;
    }

    public void setIs_essence(Long is_essence) {
        this.is_essence = is_essence;
    }

    public Long getIs_top() {
        return is_top;
    }

    public void setIs_top(Long is_top) {
        this.is_top = is_top;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getManifesto() {
        return manifesto;
    }

    public void setManifesto(String manifesto) {
        this.manifesto = manifesto;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGood_time() {
        return good_time;
    }

    public void setGood_time(String good_time) {
        this.good_time = good_time;
    }

    public int getDel_status() {
        return del_status;
    }

    public void setDel_status(int del_status) {
        this.del_status = del_status;
    }

    /**
     * Parses user_latest_cmt_time the same way; values beyond the long range also fail to parse
     * and give 0.
     */
    public long getUser_latest_cmt_time() {
        try {
            return Long.valueOf(user_latest_cmt_time);
        } catch (NumberFormatException e) {
            LogUtils.logAndReport(AppRoot.getContext(),"GroupPost","getUser_latest_cmt_time",e);
            return 0;
        }
    }

    public void setUser_latest_cmt_time(String user_latest_cmt_time) {
        this.user_latest_cmt_time = user_latest_cmt_time;
    }

    public List<String> getArr_pic() {
        return arr_pic;
    }

    public void setArr_pic(List<String> arr_pic) {
        this.arr_pic = arr_pic;
    }

    public List<Integer> getRole() {
        return role;
    }

    public void setRole(List<Integer> role) {
        this.role = role;
    }

    public Long getIs_good() {
        return is_good;
    }

    public void setIs_good(Long is_good) {
        this.is_good = is_good;
    }
}
