/*
 * Holds five strings for one product list entry (id, picture, name, original price and an
 * evaluation total), each with a getter and setter and no validation.
 */
package com.quanolin.android.cuimi.model;

public class ProductListItem {
    private String pkid;
    private String spicture;
    private String sproduct_name;
    /**
     * Both the price and the evaluation total are text. Parse them before arithmetic or numeric
     * sorting, and expect null when a value was never set.
     */
    private String nprice_original;
    private String nevaluation_total;

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getSpicture() {
        return spicture;
    }

    public void setSpicture(String spicture) {
        this.spicture = spicture;
    }

    public String getSproduct_name() {
        return sproduct_name;
    }

    public void setSproduct_name(String sproduct_name) {
        this.sproduct_name = sproduct_name;
    }

    public String getNprice_original() {
        return nprice_original;
    }

    public void setNprice_original(String nprice_original) {
        this.nprice_original = nprice_original;
    }

    public String getNevaluation_total() {
        return nevaluation_total;
    }

    public void setNevaluation_total(String nevaluation_total) {
        this.nevaluation_total = nevaluation_total;
    }
}
