/*
 * Holds an account's profile as plain String fields with a getter and setter each, and has no
 * logic, parsing or validation. It has the same profile fields as the friend profile class, adds
 * salipay_account, and has no ecount, distance or sext_str1. Because the two are unrelated types,
 * neither can be passed where the other is expected, and values must be copied field by field.
 * Every field starts null.
 */
package com.quanolin.android.cuimi.model;

/**
 * 帐号信息
 * 
 */
public class LoginDataInfo {

	private String pkid;
	private String suser_name;
	private String snick_name;
	private String shead_img;
	private String sreal_name;
	private String sid_code;
	private String sex;
	/**
	 * The date is text with no format enforced, so a caller parsing it must handle whatever layout
	 * was stored, and null.
	 */
	private String sbrithday;
	private String sconstellation;
	private String semail;
	private String sphone;
	private String stelphone;
	private String sqq;
	private String sww;
	private String slive_country;
	private String slive_province;
	private String slive_city;
	private String shome_country;
	private String shome_province;
	private String shome_city;
	private String nuser_level;
	private String nuser_score;
	/**
	 * Amount, score and level are text, and compared as strings "10.0" sorts before "9.9", so
	 * parse them before comparing.
	 */
	private String ntotal_amount;
	private String nfourm_score;
	/**
	 * Stored and returned as given with no format check; setting it changes no other field.
	 */
	private String salipay_account;

	/**
	 * Held as a String like the rest, so no conversion or rounding happens here.
	 */
	private String sext_float1;
	/**
	 * An explicit no-arg constructor that sets nothing; it keeps no-argument creation possible
	 * even if a constructor with parameters is added, because Java drops the implicit one in that
	 * case.
	 */
	public LoginDataInfo() {
	}

	public String getPkid() {
		return pkid;
	}

	/**
	 * The id is text, so equality here is string equality, and a null id is allowed.
	 */
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getSuser_name() {
		return suser_name;
	}

	public void setSuser_name(String suser_name) {
		this.suser_name = suser_name;
	}

	public String getSnick_name() {
		return snick_name;
	}

	public void setSnick_name(String snick_name) {
		this.snick_name = snick_name;
	}

	public String getShead_img() {
		return shead_img;
	}

	public void setShead_img(String shead_img) {
		this.shead_img = shead_img;
	}

	public String getSreal_name() {
		return sreal_name;
	}

	public void setSreal_name(String sreal_name) {
		this.sreal_name = sreal_name;
	}

	public String getSid_code() {
		return sid_code;
	}

	public void setSid_code(String sid_code) {
		this.sid_code = sid_code;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSbrithday() {
		return sbrithday;
	}

	public void setSbrithday(String sbrithday) {
		this.sbrithday = sbrithday;
	}

	public String getSconstellation() {
		return sconstellation;
	}

	public void setSconstellation(String sconstellation) {
		this.sconstellation = sconstellation;
	}

	public String getSemail() {
		return semail;
	}

	public void setSemail(String semail) {
		this.semail = semail;
	}

	public String getSphone() {
		return sphone;
	}

	public void setSphone(String sphone) {
		this.sphone = sphone;
	}

	public String getStelphone() {
		return stelphone;
	}

	public void setStelphone(String stelphone) {
		this.stelphone = stelphone;
	}

	public String getSqq() {
		return sqq;
	}

	public void setSqq(String sqq) {
		this.sqq = sqq;
	}

	public String getSww() {
		return sww;
	}

	public void setSww(String sww) {
		this.sww = sww;
	}

	public String getSlive_country() {
		return slive_country;
	}

	public void setSlive_country(String slive_country) {
		this.slive_country = slive_country;
	}

	public String getSlive_province() {
		return slive_province;
	}

	public void setSlive_province(String slive_province) {
		this.slive_province = slive_province;
	}

	public String getSlive_city() {
		return slive_city;
	}

	public void setSlive_city(String slive_city) {
		this.slive_city = slive_city;
	}

	public String getShome_country() {
		return shome_country;
	}

	public void setShome_country(String shome_country) {
		this.shome_country = shome_country;
	}

	public String getShome_province() {
		return shome_province;
	}

	public void setShome_province(String shome_province) {
		this.shome_province = shome_province;
	}

	public String getShome_city() {
		return shome_city;
	}

	public void setShome_city(String shome_city) {
		this.shome_city = shome_city;
	}

	public String getNuser_level() {
		return nuser_level;
	}

	public void setNuser_level(String nuser_level) {
		this.nuser_level = nuser_level;
	}

	public String getNuser_score() {
		return nuser_score;
	}

	public void setNuser_score(String nuser_score) {
		this.nuser_score = nuser_score;
	}

	public String getNtotal_amount() {
		return ntotal_amount;
	}

	public void setNtotal_amount(String ntotal_amount) {
		this.ntotal_amount = ntotal_amount;
	}

	public String getNfourm_score() {
		return nfourm_score;
	}

	public void setNfourm_score(String nfourm_score) {
		this.nfourm_score = nfourm_score;
	}

	public String getSalipay_account() {
		return salipay_account;
	}

	public void setSalipay_account(String salipay_account) {
		this.salipay_account = salipay_account;
	}

	public String getSext_float1() {
		return sext_float1;
	}

	public void setSext_float1(String sext_float1) {
		this.sext_float1 = sext_float1;
	}
}
