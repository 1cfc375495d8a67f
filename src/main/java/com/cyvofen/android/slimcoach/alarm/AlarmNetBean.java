/*
 * JSON data holder for an alarm sync payload: a list of AlarmBean entries plus a syn_time value.
 * toString includes JsonBase's own fields through super.toString.
 */
package com.cyvofen.android.slimcoach.alarm;

import java.util.List;

import lib.queue.transaction.gson.JsonBase;

public class AlarmNetBean extends JsonBase {

	private static final long serialVersionUID = -974859417717689298L;
	private List<AlarmBean> data;
  private long syn_time;

  public List<AlarmBean> getData() {
    return data;
  }

  public void setData(List<AlarmBean> data) {
    this.data = data;
  }

  public long getSyn_time() {
    return syn_time;
  }

  public void setSyn_time(long syn_time) {
    this.syn_time = syn_time;
  }

  @Override
  public String toString() {
    return "AlarmNetBean [" + super.toString() + ", data=" + data + ", syn_time=" + syn_time + "]";
  }

}
