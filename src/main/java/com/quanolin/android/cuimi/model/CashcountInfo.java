/*
 * Holds a single String value, sums, behind a plain getter and setter.
 */
package com.quanolin.android.cuimi.model;

public class CashcountInfo {

	private String sums;

	public void setSums(String sums) {
		this.sums = sums;
	}

	public String getSums() {
		return sums;
	}
}
