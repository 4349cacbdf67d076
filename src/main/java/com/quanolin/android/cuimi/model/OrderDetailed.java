/*
 * Holds one order's full detail as a plain mutable bean: identifiers, a status, totals, several
 * price strings, payment and invoice text, two timestamps, recipient contact fields and a list of
 * Orders line items. Every scalar is a String, so counts, amounts and dates arrive and leave as
 * text, and any parsing or arithmetic happens in the caller. Each getter returns its field and
 * each setter overwrites it with no check, so null, empty and malformed values pass through, and
 * every field starts null. Unlike Orders and OrderListType it implements neither Parcelable nor
 * Serializable, so it cannot go into a Bundle or Intent as is.
 */
package com.quanolin.android.cuimi.model;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailed {
    private String         pkid;
    private String         sorder_number;
    /**
     * Status is text, so compare it with equals rather than ==, since two equal strings from
     * different sources are normally different objects. Calling "x".equals(getNstatus_id()) on a
     * null status gives false instead of throwing.
     */
    private String         nstatus_id;
    /**
     * Nothing here ties ntotal_number or ntotal_product_price to the orders list. A total of "3"
     * can sit beside a list of two items, and the price total is not recomputed from each item's
     * nsum_amount.
     */
    private String         ntotal_number;
    private String         ntotal_product_price;
    /**
     * bjprice, gbpric and propric are independent strings with no arithmetic between them. A
     * caller that adds them must parse each one and decide what an empty or null value counts as;
     * for example, treating null as 0 turns "10", null and "2.5" into 12.5.
     */
    private String         bjprice;
    private String         gbpric;
    private String         propric;
    private String         rreason;
    private String         payment;
    private String         methods;
    private String         invoicetype;
    private String         invoicetitle;
    private String         invoicecontent;
    private String         rmsg;
    private String         zfbnum;
    /**
     * Both timestamps are unparsed text with no format enforced. Comparing them as strings orders
     * them correctly only if both use the same fixed-width, year-first layout.
     */
    private String         dcreate_date;
    private String         dmodi_date;
    /**
     * addid and the sreceive_user_* fields are set separately, so changing addid does not refresh
     * the recipient details below it.
     */
    private String         addid;
    private String         sreceive_user_account;
    private String         sreceive_user_name;
    private String         sreceive_user_address;
    private String         sreceive_user_postcode;
    private String         sreceive_user_telphone;
    private String         sreceive_user_phone;
    /**
     * Null until set, and the list is held by reference rather than copied.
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

    public String getBjprice() {
        return bjprice;
    }

    public void setBjprice(String bjprice) {
        this.bjprice = bjprice;
    }

    public String getGbpric() {
        return gbpric;
    }

    public void setGbpric(String gbpric) {
        this.gbpric = gbpric;
    }

    public String getPropric() {
        return propric;
    }

    public void setPropric(String propric) {
        this.propric = propric;
    }

    public String getRreason() {
        return rreason;
    }

    public void setRreason(String rreason) {
        this.rreason = rreason;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getMethods() {
        return methods;
    }

    public void setMethods(String methods) {
        this.methods = methods;
    }

    public String getInvoicetype() {
        return invoicetype;
    }

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }

    public String getInvoicetitle() {
        return invoicetitle;
    }

    public void setInvoicetitle(String invoicetitle) {
        this.invoicetitle = invoicetitle;
    }

    public String getInvoicecontent() {
        return invoicecontent;
    }

    public void setInvoicecontent(String invoicecontent) {
        this.invoicecontent = invoicecontent;
    }

    public String getRmsg() {
        return rmsg;
    }

    public void setRmsg(String rmsg) {
        this.rmsg = rmsg;
    }

    public String getZfbnum() {
        return zfbnum;
    }

    public void setZfbnum(String zfbnum) {
        this.zfbnum = zfbnum;
    }

    public String getDcreate_date() {
        return dcreate_date;
    }

    public void setDcreate_date(String dcreate_date) {
        this.dcreate_date = dcreate_date;
    }

    public String getDmodi_date() {
        return dmodi_date;
    }

    public void setDmodi_date(String dmodi_date) {
        this.dmodi_date = dmodi_date;
    }

    public String getAddid() {
        return addid;
    }

    public void setAddid(String addid) {
        this.addid = addid;
    }

    public String getSreceive_user_account() {
        return sreceive_user_account;
    }

    public void setSreceive_user_account(String sreceive_user_account) {
        this.sreceive_user_account = sreceive_user_account;
    }

    public String getSreceive_user_name() {
        return sreceive_user_name;
    }

    public void setSreceive_user_name(String sreceive_user_name) {
        this.sreceive_user_name = sreceive_user_name;
    }

    public String getSreceive_user_address() {
        return sreceive_user_address;
    }

    public void setSreceive_user_address(String sreceive_user_address) {
        this.sreceive_user_address = sreceive_user_address;
    }

    public String getSreceive_user_postcode() {
        return sreceive_user_postcode;
    }

    public void setSreceive_user_postcode(String sreceive_user_postcode) {
        this.sreceive_user_postcode = sreceive_user_postcode;
    }

    public String getSreceive_user_telphone() {
        return sreceive_user_telphone;
    }

    public void setSreceive_user_telphone(String sreceive_user_telphone) {
        this.sreceive_user_telphone = sreceive_user_telphone;
    }

    public String getSreceive_user_phone() {
        return sreceive_user_phone;
    }

    public void setSreceive_user_phone(String sreceive_user_phone) {
        this.sreceive_user_phone = sreceive_user_phone;
    }

    /**
     * Returns the stored list itself, so adding or removing through the result changes this order.
     * The result is null if setOrders was never called.
     */
    public List<Orders> getOrders() {
        return orders;
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to it are visible here.
     */
    public void setOrders(List<Orders> orders) {
        this.orders = orders;
    }
}
