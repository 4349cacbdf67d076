package com.quanolin.android.cuimi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址；adefault 为 "Y" 表示默认地址
 */
public class ReceivingAddress implements Parcelable {
	private String pkid;
	private String adefault;
	private String scontact_name;
	private String scontact_phone;
	private String scontact_telphone;
	private String scountry;
	private String sprovince;
	private String scity;
	private String sdistrict;
	private String saddress;
	private String spostcode;

	public ReceivingAddress() {
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getAdefault() {
		return adefault;
	}

	public void setAdefault(String adefault) {
		this.adefault = adefault;
	}

	public String getScontact_name() {
		return scontact_name;
	}

	public void setScontact_name(String scontact_name) {
		this.scontact_name = scontact_name;
	}

	public String getScontact_phone() {
		return scontact_phone;
	}

	public void setScontact_phone(String scontact_phone) {
		this.scontact_phone = scontact_phone;
	}

	public String getScontact_telphone() {
		return scontact_telphone;
	}

	public void setScontact_telphone(String scontact_telphone) {
		this.scontact_telphone = scontact_telphone;
	}

	public String getScountry() {
		return scountry;
	}

	public void setScountry(String scountry) {
		this.scountry = scountry;
	}

	public String getSprovince() {
		return sprovince;
	}

	public void setSprovince(String sprovince) {
		this.sprovince = sprovince;
	}

	public String getScity() {
		return scity;
	}

	public void setScity(String scity) {
		this.scity = scity;
	}

	public String getSdistrict() {
		return sdistrict;
	}

	public void setSdistrict(String sdistrict) {
		this.sdistrict = sdistrict;
	}

	public String getSaddress() {
		return saddress;
	}

	public void setSaddress(String saddress) {
		this.saddress = saddress;
	}

	public String getSpostcode() {
		return spostcode;
	}

	public void setSpostcode(String spostcode) {
		this.spostcode = spostcode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pkid);
		dest.writeString(adefault);
		dest.writeString(scontact_name);
		dest.writeString(scontact_phone);
		dest.writeString(scontact_telphone);
		dest.writeString(scountry);
		dest.writeString(sprovince);
		dest.writeString(scity);
		dest.writeString(sdistrict);
		dest.writeString(saddress);
		dest.writeString(spostcode);
	}

	public static final Creator<ReceivingAddress> CREATOR = new Creator<ReceivingAddress>() {

		@Override
		public ReceivingAddress createFromParcel(Parcel source) {
			ReceivingAddress info = new ReceivingAddress();
			info.pkid = source.readString();
			info.adefault = source.readString();
			info.scontact_name = source.readString();
			info.scontact_phone = source.readString();
			info.scontact_telphone = source.readString();
			info.scountry = source.readString();
			info.sprovince = source.readString();
			info.scity = source.readString();
			info.sdistrict = source.readString();
			info.saddress = source.readString();
			info.spostcode = source.readString();
			return info;
		}

		@Override
		public ReceivingAddress[] newArray(int size) {
			return new ReceivingAddress[size];
		}
	};
}
