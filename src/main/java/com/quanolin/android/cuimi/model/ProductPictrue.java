/*
 * Holds one picture record of six strings (two ids, two name fields, propkid and a product name),
 * with plain getters and setters.
 */
package com.quanolin.android.cuimi.model;

public class ProductPictrue {
    private String pkid;
    /**
     * nproduct_id and propkid are set separately and never compared, so they can disagree.
     * Likewise, sname and sorg_name are independent.
     */
    private String nproduct_id;
    private String sname;
    private String sorg_name;
    private String propkid;
    /**
     * sproduct_name is stored text, not a reference to a product object, so other data changing
     * does not update it here.
     */
    private String sproduct_name;

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getNproduct_id() {
        return nproduct_id;
    }

    public void setNproduct_id(String nproduct_id) {
        this.nproduct_id = nproduct_id;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getSorg_name() {
        return sorg_name;
    }

    public void setSorg_name(String sorg_name) {
        this.sorg_name = sorg_name;
    }

    public String getPropkid() {
        return propkid;
    }

    public void setPropkid(String propkid) {
        this.propkid = propkid;
    }

    public String getSproduct_name() {
        return sproduct_name;
    }

    public void setSproduct_name(String sproduct_name) {
        this.sproduct_name = sproduct_name;
    }
}
