package com.quanolin.android.cuimi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 购物车商品；数量与金额均为文本，计算前须转换
 */
public class Shopcart implements Parcelable {
	private String pkid;
	private String nuser_id;
	private String sproduct_id;
	private String sproduct_name;
	private String sproduct_pic;
	private String nnumber;
	private String norg_amount;
	private String npay_amount;
	private String ndiscount;
	private String scolor;
	private String sremark;
	private String nsum_amount;
	private String dcreate_date;
	private String isgbf;
	private String nstorage_num;
	private String bjfnprice;
	private String zsfprice;

	public Shopcart() {
	}

	public Shopcart(String pkid, String nuser_id, String sproduct_id, String sproduct_name, String sproduct_pic, String nnumber, String norg_amount, String npay_amount, String ndiscount, String scolor, String sremark, String nsum_amount, String dcreate_date, String isgbf, String nstorage_num, String bjfnprice, String zsfprice) {
		this.pkid = pkid;
		this.nuser_id = nuser_id;
		this.sproduct_id = sproduct_id;
		this.sproduct_name = sproduct_name;
		this.sproduct_pic = sproduct_pic;
		this.nnumber = nnumber;
		this.norg_amount = norg_amount;
		this.npay_amount = npay_amount;
		this.ndiscount = ndiscount;
		this.scolor = scolor;
		this.sremark = sremark;
		this.nsum_amount = nsum_amount;
		this.dcreate_date = dcreate_date;
		this.isgbf = isgbf;
		this.nstorage_num = nstorage_num;
		this.bjfnprice = bjfnprice;
		this.zsfprice = zsfprice;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getNuser_id() {
		return nuser_id;
	}

	public void setNuser_id(String nuser_id) {
		this.nuser_id = nuser_id;
	}

	public String getSproduct_id() {
		return sproduct_id;
	}

	public void setSproduct_id(String sproduct_id) {
		this.sproduct_id = sproduct_id;
	}

	public String getSproduct_name() {
		return sproduct_name;
	}

	public void setSproduct_name(String sproduct_name) {
		this.sproduct_name = sproduct_name;
	}

	public String getSproduct_pic() {
		return sproduct_pic;
	}

	public void setSproduct_pic(String sproduct_pic) {
		this.sproduct_pic = sproduct_pic;
	}

	public String getNnumber() {
		return nnumber;
	}

	public void setNnumber(String nnumber) {
		this.nnumber = nnumber;
	}

	public String getNorg_amount() {
		return norg_amount;
	}

	public void setNorg_amount(String norg_amount) {
		this.norg_amount = norg_amount;
	}

	public String getNpay_amount() {
		return npay_amount;
	}

	public void setNpay_amount(String npay_amount) {
		this.npay_amount = npay_amount;
	}

	public String getNdiscount() {
		return ndiscount;
	}

	public void setNdiscount(String ndiscount) {
		this.ndiscount = ndiscount;
	}

	public String getScolor() {
		return scolor;
	}

	public void setScolor(String scolor) {
		this.scolor = scolor;
	}

	public String getSremark() {
		return sremark;
	}

	public void setSremark(String sremark) {
		this.sremark = sremark;
	}

	public String getNsum_amount() {
		return nsum_amount;
	}

	public void setNsum_amount(String nsum_amount) {
		this.nsum_amount = nsum_amount;
	}

	public String getDcreate_date() {
		return dcreate_date;
	}

	public void setDcreate_date(String dcreate_date) {
		this.dcreate_date = dcreate_date;
	}

	public String getIsgbf() {
		return isgbf;
	}

	public void setIsgbf(String isgbf) {
		this.isgbf = isgbf;
	}

	public String getNstorage_num() {
		return nstorage_num;
	}

	public void setNstorage_num(String nstorage_num) {
		this.nstorage_num = nstorage_num;
	}

	public String getBjfnprice() {
		return bjfnprice;
	}

	public void setBjfnprice(String bjfnprice) {
		this.bjfnprice = bjfnprice;
	}

	public String getZsfprice() {
		return zsfprice;
	}

	public void setZsfprice(String zsfprice) {
		this.zsfprice = zsfprice;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pkid);
		dest.writeString(nuser_id);
		dest.writeString(sproduct_id);
		dest.writeString(sproduct_name);
		dest.writeString(sproduct_pic);
		dest.writeString(nnumber);
		dest.writeString(norg_amount);
		dest.writeString(npay_amount);
		dest.writeString(ndiscount);
		dest.writeString(scolor);
		dest.writeString(sremark);
		dest.writeString(nsum_amount);
		dest.writeString(dcreate_date);
		dest.writeString(isgbf);
		dest.writeString(nstorage_num);
		dest.writeString(bjfnprice);
		dest.writeString(zsfprice);
	}

	public static final Creator<Shopcart> CREATOR = new Creator<Shopcart>() {

		@Override
		public Shopcart createFromParcel(Parcel source) {
			Shopcart info = new Shopcart();
			info.pkid = source.readString();
			info.nuser_id = source.readString();
			info.sproduct_id = source.readString();
			info.sproduct_name = source.readString();
			info.sproduct_pic = source.readString();
			info.nnumber = source.readString();
			info.norg_amount = source.readString();
			info.npay_amount = source.readString();
			info.ndiscount = source.readString();
			info.scolor = source.readString();
			info.sremark = source.readString();
			info.nsum_amount = source.readString();
			info.dcreate_date = source.readString();
			info.isgbf = source.readString();
			info.nstorage_num = source.readString();
			info.bjfnprice = source.readString();
			info.zsfprice = source.readString();
			return info;
		}

		@Override
		public Shopcart[] newArray(int size) {
			return new Shopcart[size];
		}
	};
}
