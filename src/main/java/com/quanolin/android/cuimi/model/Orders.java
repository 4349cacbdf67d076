/*
 * Holds one line item of an order (product id, name, picture, and quantity and amount strings) and
 * flattens it to and from an Android Parcel. writeToParcel writes the ten fields as strings in
 * declaration order, and the private constructor, reached through CREATOR, reads them in the same
 * order. OrderListType relies on this when it parcels its item arrays. Values are text with no
 * checks, and null strings survive the round trip as null.
 */
package com.quanolin.android.cuimi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单列表-商品
 */
public class Orders implements Parcelable {
    /**
     * Starts null like every field, and the getters and setters below copy nothing and check
     * nothing.
     */
    private String pkid;
    private String sproduct_id;
    private String sproduct_name;
    /**
     * nnumber, norg_amount and nsum_amount are separate strings. Nothing here checks that
     * nsum_amount equals nnumber times norg_amount, so "2" and "5.00" may sit beside any sum.
     */
    private String nnumber;
    private String norg_amount;
    private String nsum_amount;
    private String sproduct_pic;
    private String bjfnprice;
    private String zsfprice;
    /**
     * This is the last field in the Parcel layout. A new field added after it must be written
     * after isgbf in writeToParcel and read after it in the constructor.
     */
    private String isgbf;

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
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

    public String getNsum_amount() {
        return nsum_amount;
    }

    public void setNsum_amount(String nsum_amount) {
        this.nsum_amount = nsum_amount;
    }

    public String getSproduct_pic() {
        return sproduct_pic;
    }

    public void setSproduct_pic(String sproduct_pic) {
        this.sproduct_pic = sproduct_pic;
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

    public String getIsgbf() {
        return isgbf;
    }

    public void setIsgbf(String isgbf) {
        this.isgbf = isgbf;
    }

    @Override
    public int describeContents() {
        // The value 0 means only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the layout the Parcel constructor reads back, so swapping
        // two lines swaps those two values on arrival.
        dest.writeString(pkid);
        dest.writeString(sproduct_id);
        dest.writeString(sproduct_name);
        dest.writeString(nnumber);
        dest.writeString(norg_amount);
        dest.writeString(nsum_amount);
        dest.writeString(sproduct_pic);
        dest.writeString(bjfnprice);
        dest.writeString(zsfprice);
        dest.writeString(isgbf);
    }

    /**
     * This field is required under this exact name, because unparceling from OrderListType finds
     * it through the class loader passed there.
     */
    public static final Creator<Orders> CREATOR = new Creator<Orders>() {

        @Override
        public Orders createFromParcel(Parcel source) {
            return new Orders(source);
        }

        @Override
        public Orders[] newArray(int size) {
            return new Orders[size];
        }
    };

    /**
     * Private, so outside code obtains Orders only through CREATOR, and this class declares no
     * no-argument constructor.
     */
    private Orders(Parcel source) {
        pkid = source.readString();
        sproduct_id = source.readString();
        sproduct_name = source.readString();
        nnumber = source.readString();
        norg_amount = source.readString();
        nsum_amount = source.readString();
        sproduct_pic = source.readString();
        bjfnprice = source.readString();
        zsfprice = source.readString();
        isgbf = source.readString();
    }
}
