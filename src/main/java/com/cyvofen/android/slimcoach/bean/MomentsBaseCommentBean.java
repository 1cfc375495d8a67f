/*
 * Describes one comment on a moments post and, through reply, the replies beneath it, so a single
 * object can be the root of a comment tree of any depth. Besides the comment data it carries a
 * position used as a working value for the reply panel and a linked Android View. All members are
 * plain accessors with no checks or copying.
 */
package com.cyvofen.android.slimcoach.bean;

import android.view.View;

import java.util.List;

public class MomentsBaseCommentBean {
    /**
     * 头像
     */
    private String avatar;
    /**日志id*/
    private String fid;
    /**评论id*/
    private String sid;
    /**key*/
    private String com_key;
    /**用户昵称*/
    private String nickname;
    /**评论内容*/
    private String comment;
    /**用户id*/
    private String xk_id;
    /**昵称*/
    private String re_nickname;
    /**用户id*/
    private String re_xk_id;
    /**
     * Kept alongside str_time with no conversion between them; setting one does not update the
     * other, so a caller changing the time must set both.
     */
    private long time;
    /**格式时间*/
    private String str_time;
    /**一
     * 级回复
     */
    private List<MomentsBaseCommentBean> reply;
    /**
     * 中间计算参数----用于层级回复面板
     */
    private int position;
    /**权限*/
    private List<String> role;

    /**
     * Ties this comment to an Android View; the bean holds that reference for as long as the bean
     * itself is kept.
     */
    private View relevanceView;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCom_key() {
        return com_key;
    }

    public void setCom_key(String com_key) {
        this.com_key = com_key;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getXk_id() {
        return xk_id;
    }

    public void setXk_id(String xk_id) {
        this.xk_id = xk_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRe_xk_id() {
        return re_xk_id;
    }

    public void setRe_xk_id(String re_xk_id) {
        this.re_xk_id = re_xk_id;
    }

    public String getRe_nickname() {
        return re_nickname;
    }

    public void setRe_nickname(String re_nickname) {
        this.re_nickname = re_nickname;
    }

    /**
     * Returns the stored list itself, which is null when no replies were set; each element is
     * another MomentsBaseCommentBean, so walking all replies is recursive.
     */
    public List<MomentsBaseCommentBean> getReply() {
        return reply;
    }

    public void setReply(List<MomentsBaseCommentBean> reply) {
        this.reply = reply;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Plain setter with no range check; the stored number means only what the reply panel code
     * that computes it makes of it.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public List<String> getRole() {
        return role;
    }

    public void setRole(List<String> role) {
        this.role = role;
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

    public String getStr_time() {
        return str_time;
    }

    public void setStr_time(String str_time) {
        this.str_time = str_time;
    }
}
