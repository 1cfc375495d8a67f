/*
 * Holds the result of a camp check: an int existence flag and a list of joined camps. Each joined
 * camp is a nested bean with an id, an int status, gotitle and gosubtitle, the strings spic and
 * bpic, a title and a start time. Both classes are Serializable, so the whole object, list
 * included, can go through Java serialization; the outer class also extends BaseJsonBean.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EnterpriseCampCheckBean extends BaseJsonBean implements Serializable {

    private int if_camp_exist;
    /**
     * The list reference is stored as given and stays null if never set. Serializing it requires
     * every element to be Serializable, which JoinedCampBean is.
     */
    private ArrayList<JoinedCampBean> joined_camp;

    public int getIf_camp_exist() {
        return if_camp_exist;
    }

    public void setIf_camp_exist(int if_camp_exist) {
        this.if_camp_exist = if_camp_exist;
    }

    public ArrayList<JoinedCampBean> getJoined_camp() {
        return joined_camp;
    }

    public void setJoined_camp(ArrayList<JoinedCampBean> joined_camp) {
        this.joined_camp = joined_camp;
    }

    /**
     * Declared static, so instances can be created without an enclosing EnterpriseCampCheckBean.
     */
    public static class JoinedCampBean implements Serializable {
        private String camp_id;
        private int status;
        private String gotitle;
        private String gosubtitle;
        private String spic;
        private String bpic;
        private String title;
        /**
         * The start time is kept as an unparsed String.
         */
        private String start_time;

        public String getCamp_id() {
            return camp_id;
        }

        public void setCamp_id(String camp_id) {
            this.camp_id = camp_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getGotitle() {
            return gotitle;
        }

        public void setGotitle(String gotitle) {
            this.gotitle = gotitle;
        }

        public String getGosubtitle() {
            return gosubtitle;
        }

        public void setGosubtitle(String gosubtitle) {
            this.gosubtitle = gosubtitle;
        }

        public String getSpic() {
            return spic;
        }

        public void setSpic(String spic) {
            this.spic = spic;
        }

        public String getBpic() {
            return bpic;
        }

        public void setBpic(String bpic) {
            this.bpic = bpic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

    }

}
