/*
 * Holds one record of ten string fields (ids, a cash amount, cis_add, a type, a time, a remark,
 * isok and two order fields), each with a getter and setter. Nothing is parsed or checked, and
 * every field starts null.
 */
package com.quanolin.android.cuimi.model;

public class RebateListItem {
    private String         pkid;
    private String         nuser_id;
    /**
     * ncash is text. A caller summing records must parse each value and decide how null or empty
     * counts; for example, "5" and "2.50" give 7.5.
     */
    private String         ncash;
    /**
     * cis_add and isok are free strings with no fixed set of values. Compare them with equals, and
     * note that a null matches no expected value.
     */
    private String         cis_add;
    private String         stype;
    private String         dtime;
    private String         sremark;
    private String         isok;
    /**
     * ordernum and orderno are separate fields with no rule between them, so either may be set
     * without the other.
     */
    private String         ordernum;
    private String         orderno;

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

    public String getNcash() {
        return ncash;
    }

    public void setNcash(String ncash) {
        this.ncash = ncash;
    }

    public String getCis_add() {
        return cis_add;
    }

    public void setCis_add(String cis_add) {
        this.cis_add = cis_add;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    public String getSremark() {
        return sremark;
    }

    public void setSremark(String sremark) {
        this.sremark = sremark;
    }

    public String getIsok() {
        return isok;
    }

    public void setIsok(String isok) {
        this.isok = isok;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }
}
