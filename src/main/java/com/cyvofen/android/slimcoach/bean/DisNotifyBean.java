/*
 * Wraps a response whose data object carries a single int flag, if_noticy.
 */
package com.cyvofen.android.slimcoach.bean;

public class DisNotifyBean extends BaseJsonBean{

    private DisNotifyDataBean data;

    public DisNotifyDataBean getData() {
        return data;
    }

    public void setData(DisNotifyDataBean data) {
        this.data = data;
    }

    /**
     * As a non-static inner class, each instance is tied to an enclosing DisNotifyBean.
     */
    public class DisNotifyDataBean{
        private int if_noticy;

        public int getIf_noticy() {
            return if_noticy;
        }

        public void setIf_noticy(int if_noticy) {
            this.if_noticy = if_noticy;
        }
    }
}
