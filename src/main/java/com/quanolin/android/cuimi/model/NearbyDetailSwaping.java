/*
 * Describes one exchange in progress between two products, with a picture and a name for each side
 * plus the exchange date, all stored as strings.
 */
package com.quanolin.android.cuimi.model;

/**
 * 附近的人-交换中
 */
public class NearbyDetailSwaping {
	/**
	 * Fields come in numbered pairs for the two sides, so spicture1 goes with sproduct_name1 and
	 * display code must keep the numbers aligned.
	 */
	private String spicture1;
	private String spicture2;
	private String sproduct_name1;
	private String sproduct_name2;
	private String dexchange_date;

	public String getSpicture1() {
		return spicture1;
	}

	public void setSpicture1(String spicture1) {
		this.spicture1 = spicture1;
	}

	public String getSpicture2() {
		return spicture2;
	}

	public void setSpicture2(String spicture2) {
		this.spicture2 = spicture2;
	}

	public String getSproduct_name1() {
		return sproduct_name1;
	}

	public void setSproduct_name1(String sproduct_name1) {
		this.sproduct_name1 = sproduct_name1;
	}

	public String getSproduct_name2() {
		return sproduct_name2;
	}

	public void setSproduct_name2(String sproduct_name2) {
		this.sproduct_name2 = sproduct_name2;
	}

	public String getDexchange_date() {
		return dexchange_date;
	}

	public void setDexchange_date(String dexchange_date) {
		this.dexchange_date = dexchange_date;
	}
}
