/*
 * Pairs an int resource id with its formatted text. Both are set in the constructor and can be
 * replaced through setters.
 */
package com.quanolin.android.cuimi.model;

/**
 * 表情条目的实体类
 */
public class FaceItem {
    /**
     * 表情的ID号
     */
    private int resourceId;
    /**
     * 表情的格式化文本如【高兴】
     */
    private String formatterText;

    /**
     * No null or range check is made; both values are stored exactly as given.
     */
    public FaceItem(int resourceId, String formatterText) {
        this.resourceId = resourceId;
        this.formatterText = formatterText;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getFormatterText() {
        return formatterText;
    }

    public void setFormatterText(String formatterText) {
        this.formatterText = formatterText;
    }
}
