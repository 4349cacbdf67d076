package com.quanolin.android.cuimi.model;

/**
 * 版本信息；sremark 为安装包相对路径
 */
public class VersionInfo {
	private int sversion;
	private String sremark;

	public int getSversion() {
		return sversion;
	}

	public void setSversion(int sversion) {
		this.sversion = sversion;
	}

	public String getSremark() {
		return sremark;
	}

	public void setSremark(String sremark) {
		this.sremark = sremark;
	}
}
