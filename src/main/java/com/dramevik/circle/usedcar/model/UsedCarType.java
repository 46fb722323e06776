/*
 * Data holder for one used-car type, with an id, display text and an int flag. The setters store
 * values unchanged, and toString prints all three fields.
 */
package com.dramevik.circle.usedcar.model;

/**
 * 描述：二手车类型实体
 */
public class UsedCarType {

    /**
     * 二手车类型id
     */
    private String usedCarTypeId;

    /**
     * 二手车类型名称
     */
    private String usedCarTypeContent;

    /**
     * Plain int with no meaning assigned in this class. It defaults to 0 until setFlag is called.
     */
    private int flag;

    public String getUsedCarTypeId() {
        return usedCarTypeId;
    }

    public void setUsedCarTypeId(String usedCarTypeId) {
        this.usedCarTypeId = usedCarTypeId;
    }

    public String getUsedCarTypeContent() {
        return usedCarTypeContent;
    }

    public void setUsedCarTypeContent(String usedCarTypeContent) {
        this.usedCarTypeContent = usedCarTypeContent;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "UsedCarType{" +
                "usedCarTypeId='" + usedCarTypeId + '\'' +
                ", usedCarTypeContent='" + usedCarTypeContent + '\'' +
                ", flag=" + flag +
                '}';
    }
}
