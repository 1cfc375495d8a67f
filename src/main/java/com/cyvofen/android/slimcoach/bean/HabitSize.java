/*
 * Pairs an id with a size. Both are boxed Integers, so either can be null, and unboxing a null
 * throws.
 */
package com.cyvofen.android.slimcoach.bean;

public class HabitSize implements java.io.Serializable {

	private Integer id;
	private Integer size;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

}
