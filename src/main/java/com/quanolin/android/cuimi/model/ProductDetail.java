/*
 * Holds the detail of one product as strings (name, picture, prices, counts and stock), plus a
 * Gson JsonElement for attrs. The strings are stored and returned as they are. attrs keeps
 * whatever JSON shape it was given, whether object, array, primitive or JsonNull, so callers must
 * inspect its type before reading it.
 */
package com.quanolin.android.cuimi.model;

import com.google.gson.JsonElement;

public class ProductDetail {
    private String pkid;
    private String sproduct_name;
    private String spicture;
    /**
     * nprice_original, bjfnprice and zsfprice are independent price strings, and no relation
     * between them is computed or checked here.
     */
    private String nprice_original;
    private String bjfnprice;
    private String zsfprice;
    private String nbuy_num;
    private String nevaluation_total;
    /**
     * Stock and count fields are text, so comparing a wanted quantity with nstorage_num needs a
     * parse first. As strings, "10" sorts before "9".
     */
    private String nstorage_num;
    private String sext1;
    /**
     * attrs may be null when unset, which is different from a JsonNull value, so check for both.
     * After that, check the type before calling getAsJsonObject, which throws
     * IllegalStateException for any other element type.
     */
    private JsonElement attrs;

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

    public String getSpicture() {
        return spicture;
    }

    public void setSpicture(String spicture) {
        this.spicture = spicture;
    }

    public String getNprice_original() {
        return nprice_original;
    }

    public void setNprice_original(String nprice_original) {
        this.nprice_original = nprice_original;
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

    public String getNbuy_num() {
        return nbuy_num;
    }

    public void setNbuy_num(String nbuy_num) {
        this.nbuy_num = nbuy_num;
    }

    public String getNevaluation_total() {
        return nevaluation_total;
    }

    public void setNevaluation_total(String nevaluation_total) {
        this.nevaluation_total = nevaluation_total;
    }

    public String getNstorage_num() {
        return nstorage_num;
    }

    public void setNstorage_num(String nstorage_num) {
        this.nstorage_num = nstorage_num;
    }

    public String getSext1() {
        return sext1;
    }

    public void setSext1(String sext1) {
        this.sext1 = sext1;
    }

    public JsonElement getAttrs() {
        return attrs;
    }

    /**
     * Stores the element reference as given. Gson element trees are mutable, so later edits to the
     * passed tree show through getAttrs.
     */
    public void setAttrs(JsonElement attrs) {
        this.attrs = attrs;
    }
}
