/*
 * Wraps a list of top-level comments under data; each entry may carry its own nested reply list.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class MomentsCommentBean extends BaseJsonBean {
    private List<MomentsBaseCommentBean> data;

    public List<MomentsBaseCommentBean> getData() {
        return data;
    }

    public void setData(List<MomentsBaseCommentBean> data) {
        this.data = data;
    }
}
