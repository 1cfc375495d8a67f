/*
 * Reports a vote. The fields are reused under several accessor names: text, voteId, count and
 * selected each have a second getter.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class OperationVoteEvent extends BaseForeEvent {

    private int voteId;

    private int count;

    private boolean selected;

    private String text;

    public int getVoteId() {
        return voteId;
    }

    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The first argument goes to the one-argument base constructor; the other four values are
     * stored directly.
     */
    public OperationVoteEvent(boolean finished, int voteId, int count, boolean selected, String text) {
        super(finished);
        this.voteId = voteId;
        this.count = count;
        this.selected = selected;
        setText(text);
    }

    /**
     * voteId and count keep 0 and selected keeps false; only finished and text are set.
     */
    public OperationVoteEvent(boolean hasNetWork, boolean flag, String text) {
        super(hasNetWork);
        setFinished(flag);
        setText(text);
    }

    /** 发送方把 nid 存在 text、赞成票数存在 voteId、反对票数存在 count、是否已投票存在 selected */
    public String getNid() {
        return text;
    }

    public String getRemark() {
        // Returns the same text field as getNid and getText.
        return text;
    }

    public boolean isVoted() {
        return selected;
    }

    public int getPositiveVotes() {
        return voteId;
    }

    public int getChoice() {
        // Returns the same field as getPositiveVotes. For example, an event built with voteId 5
        // and count 2 gives 5 from getChoice and getPositiveVotes, and 2 from getNegativeVotes.
        return voteId;
    }

    public int getNegativeVotes() {
        return count;
    }
}
