/*
 * Holds one product entry with an id, a name, two price strings, a picture, a remark, a type and a
 * distance, each behind a getter and setter with no checks.
 */
package com.quanolin.android.cuimi.model;

public class ProductIndexBlock {
    private String pkid;
    private String sproduct_name;
    /**
     * nprice and nenjoy_price are independent, and nothing ensures one is lower. Both must be
     * parsed before comparing, since as text "100" sorts before "20".
     */
    private String nprice;
    private String nenjoy_price;
    private String spicture;
    private String sremark;
    private String stype;
    /**
     * distance is text with no unit or number format fixed here. Sorting by it needs a parse, and
     * a null value has nothing to sort by.
     */
    private String distance;

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getSproduct_name() {
        return sproduct_name;
    }

    public void setSproduct_name(String sproduct_name) {
        this.sproduct_name = sproduct_name;
    }

    public String getNprice() {
        return nprice;
    }

    public void setNprice(String nprice) {
        this.nprice = nprice;
    }

    public String getNenjoy_price() {
        return nenjoy_price;
    }

    public void setNenjoy_price(String nenjoy_price) {
        this.nenjoy_price = nenjoy_price;
    }

    public String getSpicture() {
        return spicture;
    }

    public void setSpicture(String spicture) {
        this.spicture = spicture;
    }

    public String getSremark() {
        return sremark;
    }

    public void setSremark(String sremark) {
        this.sremark = sremark;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
