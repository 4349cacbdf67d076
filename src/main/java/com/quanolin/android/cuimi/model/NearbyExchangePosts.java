/*
 * Holds one post by a nearby user: id, title, creation date and nrecovery_times, all strings with
 * plain accessors.
 */
package com.quanolin.android.cuimi.model;

/**
 * 附近的人-发表的帖子
 */
public class NearbyExchangePosts {
	private String pkid;
	private String stitle;
	private String dcreate_date;
	/**
	 * nrecovery_times is text, so it must be parsed, allowing for null, before any arithmetic.
	 */
	private String nrecovery_times;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getStitle() {
		return stitle;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public String getDcreate_date() {
		return dcreate_date;
	}

	public void setDcreate_date(String dcreate_date) {
		this.dcreate_date = dcreate_date;
	}

	public String getNrecovery_times() {
		return nrecovery_times;
	}

	public void setNrecovery_times(String nrecovery_times) {
		this.nrecovery_times = nrecovery_times;
	}
}
