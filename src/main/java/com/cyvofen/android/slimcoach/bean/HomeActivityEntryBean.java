/*
 * Wraps a list of home activity entries on top of the fields inherited from BaseJsonBean; each
 * entry carries an int status plus type, picture and extra strings.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class HomeActivityEntryBean extends BaseJsonBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an outer instance; its explicit public no-argument
     * constructor leaves all fields at their defaults (0 or null) until the setters fill them.
     */
    public static class DataBean {
        public DataBean() {
        }

        private int act_status;
        private String act_type;
        private String act_pic;
        private String act_extra;

        public int getAct_status() {
            return act_status;
        }

        public void setAct_status(int act_status) {
            this.act_status = act_status;
        }

        public String getAct_type() {
            return act_type;
        }

        public void setAct_type(String act_type) {
            this.act_type = act_type;
        }

        public String getAct_pic() {
            return act_pic;
        }

        public void setAct_pic(String act_pic) {
            this.act_pic = act_pic;
        }

        public String getAct_extra() {
            return act_extra;
        }

        public void setAct_extra(String act_extra) {
            this.act_extra = act_extra;
        }
    }

}
