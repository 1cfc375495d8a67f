/*
 * Serializable product entry with a thumbnail string, a name, a list of CommodityFilter entries
 * and two prices, price and price_original. Both prices are Strings, so comparing them or working
 * out a discount needs parsing by the caller. filters is null until set.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

public class Commodity implements java.io.Serializable {

	private String thumb;
	private String name;
	private List<CommodityFilter> filters;
	private String price;
	private String price_original;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CommodityFilter> getFilters() {
		return filters;
	}

	public void setFilters(List<CommodityFilter> filters) {
		this.filters = filters;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_original() {
		return price_original;
	}

	public void setPrice_original(String price_original) {
		this.price_original = price_original;
	}

}
