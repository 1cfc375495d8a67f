/*
 * Carries one ranking activity's details under data: times, status and count flags, titles,
 * distance, rank and a prize notice. The three time getters scale their stored values by 1000
 * while the setters store values as given, so get and set are not inverse operations. Both the
 * outer and the inner class implement Serializable, so the whole object can be serialized
 * together.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

public class RankListInfoBean extends BaseJsonBean implements Serializable{


    /**
     * Null until set; getData returns the field directly without creating one.
     */
    private RankListInfoDataBean data;


    public RankListInfoDataBean getData() {
        return data;
    }

    public void setData(RankListInfoDataBean data) {
        this.data = data;
    }


    /**
     * Non-static inner class: each instance keeps a hidden reference to an enclosing
     * RankListInfoBean, and since the outer class is Serializable too, serializing this object
     * also writes that outer object.
     */
    public class RankListInfoDataBean implements Serializable{
        private long start_time;
        private long end_time;
        private long online_time;
        private int act_status;
        private int total_num;
        private String title;
        private int has_act;
        private int if_click;
        private String new_title;
        private int ifjoin;
        private String sub_title;
        private int distance;
        private int bingo;
        private int emp;
        private String term;
        private int rank;
        /**
         * 获奖公告
         */
        private String prize;

        /**
         * A stored 1500 is returned as 1500000; feeding this result back into setStart_time would
         * scale it again, giving 1500000000 on the next read.
         */
        public long getStart_time() {
            return start_time * 1000;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        /**
         * Scaled by 1000 like getStart_time; end_time and online_time both follow the same
         * store-raw, return-scaled rule.
         */
        public long getEnd_time() {
            return end_time * 1000;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public long getOnline_time() {
            return online_time * 1000;
        }

        public void setOnline_time(long online_time) {
            this.online_time = online_time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIfjoin() {
            return ifjoin;
        }

        public void setIfjoin(int ifjoin) {
            this.ifjoin = ifjoin;
        }

        /**
         * Returned as stored; this class defines no named constants or checks for its values.
         */
        public int getAct_status() {
            return act_status;
        }

        public void setAct_status(int act_status) {
            this.act_status = act_status;
        }

        public int getTotal_num() {
            return total_num;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public int getBingo() {
            return bingo;
        }

        public void setBingo(int bingo) {
            this.bingo = bingo;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getEmp() {
            return emp;
        }

        public void setEmp(int emp) {
            this.emp = emp;
        }



        public String getTerm() {
            return term;
        }

        public void setTerm(String term) {
            this.term = term;
        }

        public int getHas_act() {
            return has_act;
        }

        public void setHas_act(int has_act) {
            this.has_act = has_act;
        }

        public int getIf_click() {
            return if_click;
        }

        public void setIf_click(int if_click) {
            this.if_click = if_click;
        }

        public String getNew_title() {
            return new_title;
        }

        public void setNew_title(String new_title) {
            this.new_title = new_title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        /**
         * Returns the prize announcement text exactly as set, with no formatting.
         */
        public String getPrize() {
            return prize;
        }

        public void setPrize(String prize) {
            this.prize = prize;
        }
    }
}
