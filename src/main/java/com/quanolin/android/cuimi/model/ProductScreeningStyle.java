/*
 * Wraps a single string, sattr_value, with a getter and a setter and no checks.
 */
package com.quanolin.android.cuimi.model;

public class ProductScreeningStyle {
    private String sattr_value;

    public String getSattr_value() {
        return sattr_value;
    }

    public void setSattr_value(String sattr_value) {
        this.sattr_value = sattr_value;
    }
}
