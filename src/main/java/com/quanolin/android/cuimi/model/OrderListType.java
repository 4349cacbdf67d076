/*
 * Carries a summary of one order (its identifier, number, status, totals and Orders line items)
 * and lets Android copy it through a Parcel. writeToParcel writes five strings and then the item
 * array, and the private Parcel constructor, reached through CREATOR, reads them back in that same
 * order. The two must stay in step field by field, or every later value lands in the wrong field.
 */
package com.quanolin.android.cuimi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class OrderListType implements Parcelable {
    private String pkid;
    private String sorder_number;
    private String nstatus_id;
    private String ntotal_number;
    private String ntotal_product_price;
    /**
     * Must be non-null before writeToParcel runs, because its size and elements are read there
     * directly.
     */
    private List<Orders> orders;

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getSorder_number() {
        return sorder_number;
    }

    public void setSorder_number(String sorder_number) {
        this.sorder_number = sorder_number;
    }

    public String getNstatus_id() {
        return nstatus_id;
    }

    public void setNstatus_id(String nstatus_id) {
        this.nstatus_id = nstatus_id;
    }

    public String getNtotal_number() {
        return ntotal_number;
    }

    public void setNtotal_number(String ntotal_number) {
        this.ntotal_number = ntotal_number;
    }

    public String getNtotal_product_price() {
        return ntotal_product_price;
    }

    public void setNtotal_product_price(String ntotal_product_price) {
        this.ntotal_product_price = ntotal_product_price;
    }

    public List<Orders> getOrders() {
        return orders;
    }

    public void setOrders(List<Orders> orders) {
        this.orders = orders;
    }

    @Override
    public int describeContents() {
        // The value 0 says the flattened content holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkid);
        dest.writeString(sorder_number);
        dest.writeString(nstatus_id);
        dest.writeString(ntotal_number);
        dest.writeString(ntotal_product_price);

        // Writes each Orders with its class name so the reader can find Orders.CREATOR. An empty
        // list writes a zero-length array and reads back as an empty list.
        dest.writeParcelableArray(orders.toArray(new Orders[orders.size()]), flags);
    }

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds the object
     * from a Parcel.
     */
    public static final Creator<OrderListType> CREATOR = new Creator<OrderListType>() {

        @Override
        public OrderListType createFromParcel(Parcel source) {
            return new OrderListType(source);
        }

        @Override
        public OrderListType[] newArray(int size) {
            return new OrderListType[size];
        }
    };

    /**
     * This is the only constructor and it is private, so other code cannot use new on this class,
     * and instances come from CREATOR.
     */
    private OrderListType(Parcel source) {
        pkid = source.readString();
        sorder_number = source.readString();
        nstatus_id = source.readString();
        ntotal_number = source.readString();
        ntotal_product_price = source.readString();

        // Orders' own class loader is passed so the unparceling can load the Orders class and
        // reach its CREATOR.
        Parcelable[] pars = source.readParcelableArray(Orders.class.getClassLoader());
        // The Parcelable[] is copied into an Orders[], where an element of another type would
        // throw ArrayStoreException, and then wrapped by Arrays.asList. The restored list
        // therefore has a fixed size: set works, but add and remove throw
        // UnsupportedOperationException. Two items written give an array of length 2 and a list of
        // size 2.
        orders = Arrays.asList(Arrays.asList(pars).toArray(new Orders[pars.length]));
    }
}
